/*
 * Four log levels whose value rises from DEBUG at 1 to ERROR at 4, so levels compare by value;
 * info repeats each constant's name.
 */
package gnnt.MEBS.gnntUtil.log;

/**
 * 日志级别，值越大级别越高
 */
public enum ELogLevel {
    DEBUG(1, "DEBUG"), INFO(2, "INFO"), WARN(3, "WARN"), ERROR(4, "ERROR");

    private final int value;
    private final String info;

    ELogLevel(int value, String info) {
        this.value = value;
        this.info = info;
    }

    public int getValue() {
        return value;
    }

    public String getInfo() {
        return info;
    }
}
