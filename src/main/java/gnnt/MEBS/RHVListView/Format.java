/*
 * Column formats for ColItemInfo. Only YUAN's info is used as a format string, giving two decimals
 * followed by the yuan sign.
 */
package gnnt.MEBS.RHVListView;

/**
 * 列的格式化方式，info 为 String.format 的格式串（NONE、DOUBLE 不经过格式串）
 */
public enum Format {
    NONE(""), DOUBLE(""), YUAN("%.2f元");

    private final String info;

    Format(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }
}
