/*
 * Contract a host framework uses to drive the sale trading module. init hands over the trader, the
 * service addresses and the framework callback. After that, the host asks for screens as
 * Fragments, or as an Intent for address management, either from an IssueTradeVO or from an
 * E_M6SaleFunctionKey, and each key family has its own method. getSaleStyle communicates over the
 * network, so it belongs on a worker thread, and it returns null on failure. Callers must check
 * for null before reading the sale style.
 */
package gnnt.MEBS.TradeManagementInterfaces.zhyh;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_TradeManagementInterface;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6SaleFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueTradeVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueURLVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.SaleStyleVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;

/**
 * 发售交易模块提供给框架的接口
 */
public interface I_M6SaleTrade {

    /**
     * 初始化：交易员、各服务地址、框架回调
     */
    void init(TraderVO traderVO, IssueURLVO issueURLVO, I_FrameworkInterface frameworkInterface);

    /**
     * 查询发售方式（在工作线程中调用，会通讯）；失败时返回 null
     */
    SaleStyleVO getSaleStyle(String tradeUrl);

    /**
     * 快捷下单界面
     */
    Fragment getQuickTradeViewByTradeVO(IssueTradeVO issueTradeVO, String tradeUrl,
            I_TradeManagementInterface tradeManagementInterface);

    /**
     * 按商品直接进入交易界面
     */
    Fragment gotoTradeViewByTradeVO(IssueTradeVO issueTradeVO);

    /**
     * 交易类功能（Trade_*、PickBill_*）
     */
    Fragment gotoMainTradeViewByFunctionKey(E_M6SaleFunctionKey functionKey);

    /**
     * 业务类功能（Business_*）
     */
    Fragment gotoBusinessViewByFunctionKey(E_M6SaleFunctionKey functionKey);

    /**
     * 交收类功能（DeliveryBusiness_*）
     */
    Fragment gotoDeliveryBusinessViewByFunctionKey(E_M6SaleFunctionKey functionKey);

    /**
     * 门店提货网页
     */
    Fragment gotoStorePickUpGoodsWeb();

    /**
     * 收货地址管理界面
     */
    Intent gotoAddressManage(Context context);

    void destroy();
}
