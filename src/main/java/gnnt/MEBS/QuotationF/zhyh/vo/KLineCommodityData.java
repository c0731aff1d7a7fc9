/*
 * Holds what the K-line page draws for one commodity: its info, market data, properties, latest
 * quote, ticks, and three bar arrays (day, month and five-minute). It also records which history
 * file numbers are already known for the day and five-minute bars.
 */
package gnnt.MEBS.QuotationF.zhyh.vo;

import gnnt.MEBS.QuotationF.zhyh.vo.response.BillDataResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO;

import java.util.Vector;

/**
 * Everything the K-line page holds for one commodity. The file numbers start at -1 (unknown).
 */
public class KLineCommodityData {
    public CommodityInfo commodityInfo;
    public CommodityMarketData commodityMarketData;
    public CommodityPropertyResponseVO.CommodityProperty commodityProperty;
    public QuoteResponseVO.Quote quote;
    public Vector<BillDataResponseVO.BillData> billDataList;
    public KLineData[] dayKLine;
    public KLineData[] monthKLine;
    public KLineData[] min5KLine;
    /**
     * Stays -1 until a day history file number is stored. Bars parsed by KLineResponseVO are
     * tagged with that reply's preFileNO + 1.
     */
    public int preDayKLineFileNo = -1;
    public int preMin5KLineFileNo = -1;
    /**
     * Unlike the two file numbers above, this one is a short, but it also starts at -1 (unknown).
     */
    public short todayMin5KLineFileNo = -1;
}
