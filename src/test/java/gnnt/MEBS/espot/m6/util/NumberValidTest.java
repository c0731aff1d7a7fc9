/*
 * Checks NumberValid.integralMultipleValid(value, step): 15 and 0 count as multiples of 5, while
 * 12 and 3 do not. 0.3 must count as a multiple of 0.1, although 0.3 % 0.1 in double arithmetic is
 * about 0.09999999999999998, not 0.
 */
package gnnt.MEBS.espot.m6.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NumberValidTest {
    @Test
    public void multiplesToTwoDecimals() {
        assertTrue(NumberValid.integralMultipleValid(15, 5));
        assertTrue(NumberValid.integralMultipleValid(0.3, 0.1));
        assertTrue(NumberValid.integralMultipleValid(0, 5));
        assertFalse(NumberValid.integralMultipleValid(12, 5));
        assertFalse(NumberValid.integralMultipleValid(3, 5));
    }
}
