package gnnt.MEBS.QuotationF.zhyh.vo;

/**
 * The sort chosen for one list: the column tag, its sort type (TitleTagVO.getSortTypeByTag) and
 * the direction (0 ascending, 1 descending). Type 0 is the commodity code order.
 */
public class SortType {
    public int mSortTag = -1;
    public byte mSortType = 0;
    public byte mSequenceType = 0;
}
