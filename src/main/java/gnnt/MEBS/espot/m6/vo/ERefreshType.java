package gnnt.MEBS.espot.m6.vo;

/**
 * 刷新类型
 */
public enum ERefreshType {
    /** 界面显示 */
    SHOW,
    /** 手动刷新 */
    REFRESH,
    /** 数据变化 */
    DATA_CHANGE
}
