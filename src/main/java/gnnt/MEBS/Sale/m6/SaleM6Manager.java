/*
 * Entry point through which the framework sets up the sale module and obtains its pages. init
 * stores the session in MemoryData, and getSaleStyle queries the sale style and then loads the
 * trade day and commodities. Each goto method builds a fragment tree through manager(): a
 * ManagerFragment holding a SaleFunctionFragment, either directly or through a MainFragment
 * (PendingOrderMainFragment for buy and sell). destroy discards the MemoryData singleton.
 */
package gnnt.MEBS.Sale.m6;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_TradeManagementInterface;
import gnnt.MEBS.Sale.m6.fragment.MainFragment;
import gnnt.MEBS.Sale.m6.fragment.ManagerFragment;
import gnnt.MEBS.Sale.m6.fragment.PendingOrderMainFragment;
import gnnt.MEBS.Sale.m6.fragment.SaleFunctionFragment;
import gnnt.MEBS.Sale.m6.vo.requestvo.SaleStyleQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.SaleStyleQueryRepVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6SaleFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.I_M6SaleTrade;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueTradeVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueURLVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.SaleStyleVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;

/**
 * 发售交易模块入口：框架由此取得各功能界面
 */
public class SaleM6Manager implements I_M6SaleTrade {

    @Override
    public void init(TraderVO traderVO, IssueURLVO issueURLVO, I_FrameworkInterface frameworkInterface) {
        MemoryData.getInstance().init(traderVO, issueURLVO, frameworkInterface);
    }

    /**
     * 查询发售方式，成功后加载交易日和商品
     */
    @Override
    public SaleStyleVO getSaleStyle(String tradeUrl) {
        SaleStyleQueryReqVO reqVO = new SaleStyleQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        // The style query goes to the tradeUrl given, which also becomes a key in MemoryData's
        // communicator map.
        SaleStyleQueryRepVO repVO = (SaleStyleQueryRepVO) MemoryData.getInstance().getHttpCommunicate(tradeUrl).getResponseVO(reqVO);
        // initData runs only after a successful style query; either failure returns null.
        // initData(0) starts the listing counter at 0.
        if (repVO.getResult() == null || repVO.getResult().getRetcode() < 0 || !MemoryData.getInstance().initData(0))
            return null;
        SaleStyleVO saleStyleVO = new SaleStyleVO();
        saleStyleVO.setSupportBuyPendingOrder(repVO.getResult().isSupportBuyPendingOrder());
        return saleStyleVO;
    }

    @Override
    public Fragment getQuickTradeViewByTradeVO(IssueTradeVO issueTradeVO, String tradeUrl, I_TradeManagementInterface tradeManagementInterface) {
        // The quick-trade page ignores tradeUrl and the interface and is the same as the page from
        // gotoTradeViewByTradeVO.
        return gotoTradeViewByTradeVO(issueTradeVO);
    }

    /** 下单页，商品、方向和价格取自行情 */
    @Override
    public Fragment gotoTradeViewByTradeVO(IssueTradeVO issueTradeVO) {
        // buyOrSell 1 gives the buy page; any other value, for example 2, gives the sell page.
        E_M6SaleFunctionKey key = issueTradeVO.getBuyOrSell() == 1 ? E_M6SaleFunctionKey.Trade_Buy : E_M6SaleFunctionKey.Trade_Sell;
        return manager(key, issueTradeVO, new PendingOrderMainFragment());
    }

    @Override
    public Fragment gotoMainTradeViewByFunctionKey(E_M6SaleFunctionKey functionKey) {
        boolean order = functionKey == E_M6SaleFunctionKey.Trade_Buy || functionKey == E_M6SaleFunctionKey.Trade_Sell;
        // Buy and sell get PendingOrderMainFragment, other trade keys a plain MainFragment; both
        // run the listing query thread while shown.
        return manager(functionKey, null, order ? new PendingOrderMainFragment() : new MainFragment());
    }

    @Override
    public Fragment gotoBusinessViewByFunctionKey(E_M6SaleFunctionKey functionKey) {
        // Business and delivery pages have no MainFragment, so only ManagerFragment's system-time
        // query runs while they are shown.
        return manager(functionKey, null, null);
    }

    @Override
    public Fragment gotoDeliveryBusinessViewByFunctionKey(E_M6SaleFunctionKey functionKey) {
        return manager(functionKey, null, null);
    }

    /** 本模块没有门店提货网页 */
    @Override
    public Fragment gotoStorePickUpGoodsWeb() {
        return null;
    }

    /** 本模块没有收货地址管理界面 */
    @Override
    public Intent gotoAddressManage(Context context) {
        return null;
    }

    @Override
    public void destroy() {
        MemoryData.destroyInstance();
    }

    /** 功能页：外层 ManagerFragment，交易类功能中间再加一层 MainFragment */
    private Fragment manager(E_M6SaleFunctionKey key, IssueTradeVO tradeVO, MainFragment main) {
        // The function fragment gets its key and quotation data before it is placed, because its
        // onCreateView reads them.
        SaleFunctionFragment function = new SaleFunctionFragment();
        function.init(key, tradeVO);
        ManagerFragment manager = new ManagerFragment();
        // A null main puts the function fragment directly under the manager.
        if (main == null) {
            manager.init(function);
        } else {
            main.init(function);
            manager.init(main);
        }
        return manager;
    }
}
