package gnnt.MEBS.InteractionInterfaces.zhyh;

import android.support.v4.app.Fragment;

import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeVO;

/**
 * 框架提供的交易管理接口：行情界面由此下单，交易模块由此要求重新登录
 */
public interface I_TradeManagementInterface {

    /**
     * 快捷下单界面，不能下单时返回 null
     */
    Fragment getQuickTradeViewByTradeVO(TradeVO tradeVO);

    /**
     * 转到交易界面
     */
    boolean gotoTradeViewByTradeVO(TradeVO tradeVO);

    /**
     * 会话失效时提示重新登录
     */
    void displayReLoginDialog(int retcode, String message);
}
