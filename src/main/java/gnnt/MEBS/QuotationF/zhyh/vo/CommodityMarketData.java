package gnnt.MEBS.QuotationF.zhyh.vo;

import gnnt.MEBS.QuotationF.zhyh.vo.response.TradeSectionResponseVO.TradeSection;

import java.util.List;

/**
 * The market facts a commodity's charts need: type, name, trade sections and the server's date and
 * time.
 */
public class CommodityMarketData {
    public int marketType;
    public String marketName;
    public List<TradeSection> tradeSectionList;
    public int date;
    public int time;
}
