package gnnt.MEBS.QuotationF.zhyh.vo.http;

/**
 * Names the commodity whose 5-minute history files are loaded (path market/commodity/5min/N.zip).
 */
public class FiveMinLineHttpRequestVO {
    public String marketID;
    public String commodityID;
}
