package gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey;

/**
 * 进入商品详情时先显示分时线还是 K 线
 */
public enum E_KLineOrMin {
    MINLINE, KLINE
}
