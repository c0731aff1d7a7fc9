/*
 * Checks whether one amount is a whole multiple of another, comparing them in hundredths.
 */
package gnnt.MEBS.espot.m6.util;

import java.math.BigDecimal;

public class NumberValid {


    /**
     * more是否是less的整数倍(精确到两位小数)
     *
     * @return false 不是整数倍
     */
    public static boolean integralMultipleValid(double more, double less) {
        boolean result = true;
        // Either value being zero counts as valid.
        if (more == 0 || less == 0) return true;
        if (more < less) return false;
        // Scaling by 100 with half-up rounding avoids double remainders: 0.3 and 0.1 become 30 and
        // 10, and 30 % 10 is 0, so the result is true.
        long amountLong = new BigDecimal(more * 100).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
        long stepLong = new BigDecimal(less * 100).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
        if (amountLong % stepLong != 0)
            result = false;
        return result;
    }

}
