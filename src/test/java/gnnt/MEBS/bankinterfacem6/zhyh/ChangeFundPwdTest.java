/*
 * Tests the fund password page of the bank screen. The title bar's right button opens it from the
 * fund flow page, and a wrong old password is refused. Two changes in a row both succeed and
 * update the password in the host's account record. The helper change writes the new password into
 * both the new and confirm fields, presses the change button and returns the message of the alert
 * that follows.
 */
package gnnt.MEBS.bankinterfacem6.zhyh;

import static gnnt.MEBS.bankinterfacem6.zhyh.BankHost.answer;
import static gnnt.MEBS.bankinterfacem6.zhyh.BankHost.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import gnnt.MEBS.bankinterfacem6.zhyh.fragment.ChangeFundPwdFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangeFundPwdTest {
    private BankHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    private String change(View page, String oldPwd, String newPwd) throws Exception {
        ((EditText) page.findViewById(R.id.m6b_edt_old_fund_pwd)).setText(oldPwd);
        ((EditText) page.findViewById(R.id.m6b_edt_new_fund_pwd)).setText(newPwd);
        ((EditText) page.findViewById(R.id.m6b_edt_confirm_fund_pwd)).setText(newPwd);
        click(page.findViewById(R.id.m6b_btn_change_fund_pwd));
        // Success and refusal both arrive as an alert, so its message is what the test compares.
        return answer(DialogInterface.BUTTON_POSITIVE);
    }

    private String title() {
        return ((TextView) host.activity.findViewById(R.id.title_bar_text)).getText().toString();
    }

    @Test
    public void titleButtonOpensItWrongOldPasswordIsRefusedAndTheSessionOutlivesAChange() throws Exception {
        host = new BankHost("trader01", E_M6FundsFunctionKey.FundFlow);
        host.activity.findViewById(R.id.title_right_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("修改资金密码", title());
        View page = host.page(ChangeFundPwdFragment.class).getView();
        assertEquals("原资金密码错误", change(page, "wrong123", "newpwd88"));
        // The refused change leaves the account password at its starting value.
        assertEquals("fund1234", host.account.fundsPassword);
        assertEquals("资金密码修改成功", change(page, "fund1234", "newpwd88"));
        assertEquals("newpwd88", host.account.fundsPassword);
        // The module keeps its session after a change, so the next request still goes out.
        assertEquals("资金密码修改成功", change(page, "newpwd88", "fund5678"));
        assertEquals("fund5678", host.account.fundsPassword);

        // The title bar's left button returns to the fund flow page that the activity opened on.
        host.activity.findViewById(R.id.title_left_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("资金流水", title());
    }
}
