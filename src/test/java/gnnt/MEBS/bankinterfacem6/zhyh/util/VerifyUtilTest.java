/*
 * Checks VerifyUtil's funds-password and amount rules, and JinEInputFilter, against a single
 * EditText built on the Robolectric application. The helper methods put text into that field and
 * run a check, which returns a boolean and, on failure, sets an error on the field; the tests read
 * both. The filter tests install JinEInputFilter and feed keys through the field's Editable, so
 * each insertion passes through the filter as typing would.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The funds password rule, the amount rule and the amount input filter. */
@RunWith(RobolectricTestRunner.class)
public class VerifyUtilTest {
    /**
     * JUnit creates a new instance for each test, so each test starts with a fresh field, with no
     * text, error or filters carried over.
     */
    private final EditText edit = new EditText(RuntimeEnvironment.getApplication());

    private boolean pwd(String input) {
        // Clears any earlier error first, so a passing call can be confirmed by the error being
        // null rather than left over from a previous failure.
        edit.setError(null);
        edit.setText(input);
        return VerifyUtil.verifyChangeFundPwdTipMessage(edit, edit.getContext(), "新密码");
    }

    private boolean money(String input) {
        edit.setText(input);
        return VerifyUtil.verifyMoney(edit, edit.getContext());
    }

    @Test
    public void fundPasswordNeedsEightToSixteenWithLetterAndDigit() {
        assertTrue(pwd("abcd1234"));
        assertNull(edit.getError());
        assertTrue(pwd("abcdefgh12345678"));
        assertFalse(pwd(""));
        assertEquals("新密码不能为空", edit.getError().toString());
        assertFalse(pwd("abc1234"));
        assertEquals("新密码必须使用8-16位数字与字母组合的密码", edit.getError().toString());
        assertFalse(pwd("abcdefgh123456789"));
        assertFalse(pwd("abcdefgh"));
        assertFalse(pwd("12345678"));
    }

    @Test
    public void amountIsPositiveWithAtMostTwoDecimals() {
        assertTrue(money("12.5"));
        assertTrue(money("0.01"));
        assertTrue(money("9999999999.99"));
        assertFalse(money(""));
        assertFalse(money("0.00"));
        assertEquals("金额必须大于0", edit.getError().toString());
        assertFalse(money("1.234"));
        // A leading zero followed by more digits is refused, and so is a dot with no decimals
        // after it.
        assertFalse(money("012"));
        assertFalse(money("1."));
        // Eleven integer digits are refused, while ten digits with two decimals pass.
        assertFalse(money("10000000000"));
    }

    @Test
    public void filterKeepsTheAmountTypable() {
        edit.setFilters(new InputFilter[]{new JinEInputFilter()});
        edit.setText("");
        // Trace: 0 is kept, 5 is refused after the leading zero, the dot is kept, 1 and 2 are
        // kept, 3 is refused as a third decimal, and the second dot is refused, leaving 0.12.
        for (String key : new String[]{"0", "5", ".", "1", "2", "3", "."}) {
            edit.getText().append(key);
        }
        // No digit after a leading zero, one dot, two decimals.
        assertEquals("0.12", edit.getText().toString());
        edit.setText("12");
        edit.getText().append("a");
        assertEquals("12", edit.getText().toString());
        // Typing over a selection replaces it.
        edit.setText("12.5");
        // Replaces the span from index 3 to 4 (the 5) with 6, so the filter sees a non-empty span
        // being replaced; the result still has one decimal and is kept.
        edit.getText().replace(3, 4, "6");
        assertEquals("12.6", edit.getText().toString());
    }

    @Test
    public void filterRefusesASecondDotInOneInput() {
        edit.setFilters(new InputFilter[]{new JinEInputFilter()});
        edit.setText("1.");
        // The whole string arrives in one call while the text already holds a dot, so all of it is
        // refused, including the 0 before its dot.
        edit.getText().append("0.5");
        assertEquals("1.", edit.getText().toString());
    }
}
