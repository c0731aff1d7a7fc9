/*
 * Maps between quotation types and trade-section types with two switch tables, returning -1 for
 * any value a table does not list. The tables are not exact inverses: quotation types 1 and 6, 2
 * and 4, and 3 and 5 each collapse onto trade types 4, 1 and 3, and converting back yields only 1,
 * 2 or 3.
 */
package gnnt.MEBS.QuotationF.zhyh.utils;

public class TypeConvertUtil {
    /**
     * 通过行情类型返回交易板块类型
     */
    public static int quotationTypeToTradeType(int quotationType) {
        int tradeType = -1;
        switch (quotationType) {
            case 1:
            case 6:
                tradeType = 4;
                break;

            case 2:
            case 4:
                tradeType = 1;
                break;


            case 3:
            case 5:
                tradeType = 3;
                break;

            default:
                break;
        }
        return tradeType;
    }

    /**
     * 通过交易板块类型返回行情类型
     */
    public static int TradeTypeToQuotationType(int tradeType) {
        // Example: quotation type 6 maps to trade type 4, which maps back here to quotation type
        // 1.
        int quotationType = -1;
        switch (tradeType) {
            case 4:
                quotationType = 1;
                break;
            case 1:
                quotationType = 2;
                break;

            case 3:
                quotationType = 3;
                break;

            default:
                break;

        }
        return quotationType;
    }
}
