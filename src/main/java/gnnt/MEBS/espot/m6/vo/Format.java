/*
 * Pairs each style with a String.format pattern; for example, YUAN's pattern formats 12.5 as
 * "12.50元".
 */
package gnnt.MEBS.espot.m6.vo;

/**
 * 格式化方式，info为String.format的格式串（NONE、DOUBLE不经过格式串）
 */
public enum Format {
    NONE(""), DOUBLE(""), YUAN("%.2f元"), YUAN1("%.2f元"), DOUBLE2("%.2f"), USD("$%.2f"),
    DOUBLE0("%.0f"), INTEGER("%d"), PERCENT("%s%%");

    private final String info;

    Format(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }
}
