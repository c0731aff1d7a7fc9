/*
 * Rounds a double half-up through a BigDecimal built from Double.toString, so 2.675 at scale 2
 * gives 2.68, not the 2.67 its binary value would give.
 */
package gnnt.MEBS.gnntUtil.tools;

import java.math.BigDecimal;

/**
 * 精确的浮点运算
 */
public class Arith {

    /** 保留 scale 位小数，四舍五入 */
    public static double format(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
