package gnnt.MEBS.QuotationF.zhyh.vo;

import gnnt.MEBS.QuotationF.zhyh.vo.response.TradeSectionResponseVO.TradeSection;

import java.util.List;

/**
 * One market of the quotation server, as kept in the service's market table.
 */
public class MarketDataVO {
    public String marketID;
    public String marketName;
    public int marketType;
    public int date;
    public int time;
    public List<TradeSection> tradeSectionList;
}
