/*
 * A market and commodity pair kept as one search-history entry. Two entries are equal when both
 * IDs match.
 */
package gnnt.MEBS.QuotationF.zhyh.vo;

import android.text.TextUtils;

/**
 * One searched commodity, kept in the search history.
 */
public class SearchHistory {
    public String marketId;
    public String commodityId;

    public SearchHistory(String marketId, String commodityId) {
        this.marketId = marketId;
        this.commodityId = commodityId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SearchHistory)) {
            return false;
        }
        SearchHistory h = (SearchHistory) o;
        // TextUtils.equals counts two nulls as equal, so a null ID matches only another null ID.
        return TextUtils.equals(marketId, h.marketId) && TextUtils.equals(commodityId, h.commodityId);
    }

    @Override
    public int hashCode() {
        // Equal pairs give equal hashes. A null ID becomes the text "null" in the joined key.
        return (marketId + "_" + commodityId).hashCode();
    }
}
