package gnnt.MEBS.InteractionInterfaces.zhyh;

/**
 * 嵌入框架的碎片
 */
public interface I_Fragment {

    /**
     * 处理返回键
     *
     * @return true 已处理，框架不再处理
     */
    boolean onBackPressed();

    /**
     * 设置交易价格
     */
    void setTradePrice(String price);
}
