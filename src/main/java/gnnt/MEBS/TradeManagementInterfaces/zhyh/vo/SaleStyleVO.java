/*
 * Result of getSaleStyle. It holds a single flag for whether buy pending orders are supported, and
 * the flag reads false until it is set.
 */
package gnnt.MEBS.TradeManagementInterfaces.zhyh.vo;

/**
 * 发售方式
 */
public class SaleStyleVO {
    private boolean supportBuyPendingOrder;

    /**
     * 是否支持买入挂单
     */
    public boolean isSupportBuyPendingOrder() {
        return supportBuyPendingOrder;
    }

    public void setSupportBuyPendingOrder(boolean supportBuyPendingOrder) {
        this.supportBuyPendingOrder = supportBuyPendingOrder;
    }
}
