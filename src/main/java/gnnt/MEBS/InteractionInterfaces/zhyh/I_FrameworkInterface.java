/*
 * Services the hosting framework gives the quotation and trade modules: its quotation and
 * trade-management interfaces, the F10 URL, the shared trade keyboard, and teardown.
 */
package gnnt.MEBS.InteractionInterfaces.zhyh;

import gnnt.MEBS.Widget.TradeKeyBoard;

/**
 * 框架提供给行情、交易模块的接口
 */
public interface I_FrameworkInterface {

    void destroy();

    I_QuotationInterface getQuotationInterfaceDao();

    I_TradeManagementInterface getTradeManagementInterfaceDao();

    String getF10Url();

    TradeKeyBoard getTradeKeyboard();
}
