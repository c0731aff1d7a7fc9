package gnnt.MEBS.Sale.m6.vo;

/**
 * 共享数据变化的类型
 */
public enum ERefreshDataType {
    /** 商品等基础数据已重新加载 */
    REFRESH
}
