package gnnt.MEBS.QuotationF.zhyh.vo;

import gnnt.MEBS.QuotationF.zhyh.vo.response.BillDataResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO;

import java.util.Vector;

/**
 * Everything the minute-line page holds for one commodity; minLineList index i is minute i of
 * the trade day.
 */
public class MinLineCommodityData {
    public CommodityInfo commodityInfo;
    public CommodityMarketData commodityMarketData;
    public CommodityPropertyResponseVO.CommodityProperty commodityProperty;
    public QuoteResponseVO.Quote quote;
    public Vector<MinDataVO> minLineList;
    public Vector<BillDataResponseVO.BillData> billDataList;
}
