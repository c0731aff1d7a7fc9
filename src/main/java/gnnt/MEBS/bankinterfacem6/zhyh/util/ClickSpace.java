/*
 * Gates clicks on one shared static timestamp; a click passes only when more than sClickSpace
 * milliseconds have passed since the last click that passed.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.util;

import java.util.Date;

/**
 * Button 防重复点击工具类
 */
public class ClickSpace {
    /**
     * With 0, only a second click within the same millisecond is refused.
     */
    public static final long sClickSpace = 0L;//点击间隔时间
    public static long sClickSpaceStart = 0L;//点击间隔起始时间
    /**
     * @return 点击之间的间距是否大于指定时间
     */
    public static boolean isCanableClick() {
        long now = new Date().getTime();
        if (now - sClickSpaceStart > sClickSpace) {
            sClickSpaceStart = now;
            return true;
        }
        return false;
    }
}
