package gnnt.MEBS.QuotationF.zhyh.vo;

import gnnt.MEBS.QuotationF.zhyh.vo.response.BillDataResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO;

import java.util.Vector;

/**
 * Everything the tick page holds for one commodity; tradeDate 0 means not yet known.
 */
public class BillDetailCommodityData {
    public CommodityInfo commodityInfo;
    public CommodityPropertyResponseVO.CommodityProperty commodityProperty;
    public QuoteResponseVO.Quote quote;
    public Vector<BillDataResponseVO.BillData> detailPageBillDataList;
    public int tradeDate;
}
