/*
 * Gathers the app's fixed settings as static constants: market and bank interface ids, timer
 * intervals, numeric input limits, the return codes that count as a failed login check, and server
 * addresses. Addresses come from setting, which reads JVM system properties and falls back to a
 * built-in default. The three sale paths are only suffixes, which MemoryData joins to a base
 * address.
 */
package gnnt.MEBS.espot.m6;

import java.util.Arrays;
import java.util.List;

/**
 * 配置
 */

public class Config {
    //=====================应用配置信息=====================//
    //市场id
    public static final String MARKET_ID = "1004";
    //是否是调试模式
    public static final boolean isDebug = true;
    //sharedPreference
    public static final String SHARED_PREFERENCE_SPACE = "Espot_m6_" + MARKET_ID;
    //默认银行接口标识
    public static final String BANK_INTERFACE_ID = "104";
    //认证因子数值
    public static final int SECRET_A = 78;
    //认证因子
    public static final int SECRET_B = 131928;
    //check用户是否登录的时间间隔（单位ms）
    public static final int CHECK_USER_LOGIN_TIME_SPACE = 30000;
    //fragment刷新的时间间隔
    public static final int FRAGMENT_TIME_SPACE = 0;
    //查询系统时间的间隔时间
    public static final int SYS_TIME_QUERY_TIME_SPACE = 240000;
    //最大的小数位数
    public static final int MAX_DECIMAL_PLACES = 2;
    //最大可输入数字设置
    public static final double MAX_NUMBER = 9.99999999999999E12;
    //登陆验证失败返回码
    public static final List<Long> LOGIN_VERIFY_FAIL = Arrays.asList(-301100000101L, -301100010001L, -998100000001L,
            -302120000003L, -102130040002L, -102130040004L, -102130040005L, -102130030003L);


    //=====================应用配置地址=====================//
    //定制服务行情地址
    public static final String CUSTOM_MARKET_URL = setting("espot.custom", "http://203.0.113.10:30200") + "/sdk_tradeweb/communicateServlet";
    //竞拍挂牌（二次竞价）的地址
    public static final String VENDUE_URL = setting("espot.vendue", "http://simulate.market.example:6190") + "/erbuy/m_index.html#/loginm?";
    /**
     * COMMUNICATE_URL and BANK_COMMUNICATE_URL below are built from ip, and Java rejects a plain
     * forward reference in a static initializer, so ip must stay above them.
     */
    private static final String ip = setting("espot.server", "https://simulate.market.example:6200");

    // 通信地址
    public static final String COMMUNICATE_URL = ip + "/espot-frontend/mobileHttpServlet";
    // 银行接口地址
    public static final String BANK_COMMUNICATE_URL = ip + "/tsf-frontend/mobileHttpServlet";
    // 现货销售
    public static final String SALE_TRADE_COMMUNICATE_URL = "/sale-frontend-trade/mobileHttpServlet";
    public static final String SALE_DELIVER_COMMUNICATE_URL = "/sale-frontend-delivery/mobileHttpServlet";
    public static final String SALE_SUBSCRIBE_COMMUNICATE_URL = "/sale-frontend-subscribe/mobileHttpServlet";
    //市场条款地址
    public static final String MARKET_TERMS = setting("espot.terms", "http://dealpre.market.example:2060") + "/yszc/yszc.html";

    //=====================其他=====================//
    //缓存目录
    public static final String CACHE_PATH = "espotM6Cache";

    /**
     * An address setting (scheme://host:port): the system property of that name, else the property
     * espot.server (one server for every address), else the given value.
     */
    private static String setting(String name, String def) {
        // Lookup order is the named property, then espot.server, then def. For example, with only
        // espot.server set to X, CUSTOM_MARKET_URL becomes X + /sdk_tradeweb/communicateServlet.
        // The values are read once, when the class is initialised, so setting a property later
        // does not change these constants.
        return System.getProperty(name, System.getProperty("espot.server", def));
    }

}
