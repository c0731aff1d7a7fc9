package gnnt.MEBS.QuotationF.zhyh.vo.http;

/**
 * Names the commodity whose day-line history files are loaded (path market/commodity/day/N.zip).
 */
public class DayLineHttpRequestVO {
    public String marketID;
    public String commodityID;
}
