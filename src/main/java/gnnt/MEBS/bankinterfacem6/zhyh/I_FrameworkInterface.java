package gnnt.MEBS.bankinterfacem6.zhyh;

/**
 * 资金管理模块回调框架的接口，由宿主实现
 */
public interface I_FrameworkInterface {
    /**
     * 交易用户登录失效
     */
    void loginInvalid(long status, String msg);
}
