/*
 * Checks the fund pages of the bank screen against the host's account records for trader01 and
 * trader02. The pages are fund transfer between systems, a session lost mid-use, the bank flow
 * list, total assets, and user info in view and edit modes. Each test opens BankHost on one
 * function key and waits for the page's adapter to be filled from the server. It then acts through
 * the views and checks either the screen text or the account record the host keeps.
 */
package gnnt.MEBS.bankinterfacem6.zhyh;

import static gnnt.MEBS.bankinterfacem6.zhyh.BankHost.answer;
import static gnnt.MEBS.bankinterfacem6.zhyh.BankHost.click;
import static gnnt.MEBS.bankinterfacem6.zhyh.BankHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import gnnt.MEBS.bankinterfacem6.zhyh.fragment.BankFlowFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.FundTransferFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.TotalAssetFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.UserInfoFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Map;

import stub.MarketState;

/** Fund transfer, bank flow, total assets, user info and its change. */
@RunWith(RobolectricTestRunner.class)
public class FundPagesTest {
    private BankHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void transferMovesFundsBetweenSystemsWithinTheBalance() throws Exception {
        host = new BankHost("trader01", E_M6FundsFunctionKey.FundTransfer);
        View page = host.page(FundTransferFragment.class).getView();
        Spinner out = (Spinner) page.findViewById(R.id.m6b_sp_transfer_out);
        // The transfer-out spinner is filled after a reply and holds three entries.
        waitFor(() -> out.getAdapter() != null && out.getAdapter().getCount() == 3);
        // As the balances checked below show, position 2 out and position 1 in map to the
        // account's fund keys 2 and 1.
        out.setSelection(2);
        ((Spinner) page.findViewById(R.id.m6b_sp_transfer_in)).setSelection(1);
        ((EditText) page.findViewById(R.id.m6b_edt_transfer_money)).setText("1000.5");
        ((EditText) page.findViewById(R.id.m6b_edt_transfer_fund_pwd)).setText("fund1234");
        click(page.findViewById(R.id.m6b_btn_transfer));
        assertEquals("划转成功", answer(DialogInterface.BUTTON_POSITIVE));
        // Pool 2 falls from 5000.00 to 3999.50 and pool 1 rises from 100000.00 to 101000.50.
        // BigDecimal equality also compares scale, so the host must keep two decimals.
        assertEquals(new BigDecimal("3999.50"), host.account.funds.get("2"));
        assertEquals(new BigDecimal("101000.50"), host.account.funds.get("1"));

        ((EditText) page.findViewById(R.id.m6b_edt_transfer_money)).setText("4000");
        ((EditText) page.findViewById(R.id.m6b_edt_transfer_fund_pwd)).setText("fund1234");
        click(page.findViewById(R.id.m6b_btn_transfer));
        // 4000 is more than the 3999.50 left, so the host refuses and the balance stays as it was.
        assertEquals("可划转资金不足", answer(DialogInterface.BUTTON_POSITIVE));
        assertEquals(new BigDecimal("3999.50"), host.account.funds.get("2"));
    }

    @Test
    public void lostSessionIsHandedToTheHost() throws Exception {
        host = new BankHost("trader01", E_M6FundsFunctionKey.FundTransfer);
        View page = host.page(FundTransferFragment.class).getView();
        Spinner out = (Spinner) page.findViewById(R.id.m6b_sp_transfer_out);
        waitFor(() -> out.getAdapter() != null && out.getAdapter().getCount() == 3);
        // Closes, on the host, the session id the bank module holds, so the next transfer goes out
        // with a closed session.
        MarketState.of(host.server).closeSession(gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData.getInstance().getSessionId());
        // The positions are swapped from the transfer test, and the amount is 1.
        out.setSelection(1);
        ((Spinner) page.findViewById(R.id.m6b_sp_transfer_in)).setSelection(2);
        ((EditText) page.findViewById(R.id.m6b_edt_transfer_money)).setText("1");
        ((EditText) page.findViewById(R.id.m6b_edt_transfer_fund_pwd)).setText("fund1234");
        click(page.findViewById(R.id.m6b_btn_transfer));
        // The app's screen hears of it and closes.
        waitFor(() -> host.activity.isFinishing());
    }

    @Test
    public void bankFlowListsTheSigningRecords() throws Exception {
        host = new BankHost("trader01", E_M6FundsFunctionKey.FundFlow);
        View page = host.page(BankFlowFragment.class).getView();
        ListView list = (ListView) page.findViewById(R.id.m6b_lv_list);
        // The adapter is set only once the flow reply has arrived.
        waitFor(() -> list.getAdapter() != null);
        assertEquals("共1条记录", text(page, R.id.m6b_tv_list_head));
        @SuppressWarnings("unchecked")
        Map<String, String> row = (Map<String, String>) list.getAdapter().getItem(0);
        assertEquals("工商银行  签约", row.get("title"));
        assertEquals("6222000011112222  2026-01-05 09:30:00", row.get("detail"));
    }

    @Test
    public void totalAssetSumsEveryFundPool() throws Exception {
        host = new BankHost("trader01", E_M6FundsFunctionKey.UserToatlAsset);
        View page = host.page(TotalAssetFragment.class).getView();
        ListView list = (ListView) page.findViewById(R.id.m6b_lv_list);
        waitFor(() -> list.getAdapter() != null);
        // 105000.00 is the two pools' starting balances, 100000.00 plus 5000.00, and the list has
        // one row per pool.
        assertEquals("总资金：105000.00", text(page, R.id.m6b_tv_list_head));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void userInfoShowsTheDecryptedAccount() throws Exception {
        host = new BankHost("trader01", E_M6FundsFunctionKey.UserInfo);
        View page = host.page(UserInfoFragment.class).getView();
        Spinner type = (Spinner) page.findViewById(R.id.m6b_sp_user_credent_type);
        waitFor(() -> type.getAdapter() != null);
        // In view mode the fields show the account's name, user type, credential number and
        // credential type, the name field is disabled and submit is hidden.
        assertEquals("张三", text(page, R.id.m6b_edt_user_account));
        assertEquals("个人", text(page, R.id.m6b_tv_user_type));
        assertEquals("120101199001010011", text(page, R.id.m6b_edt_user_credent_card));
        assertEquals("身份证", type.getSelectedItem());
        assertFalse(page.findViewById(R.id.m6b_edt_user_account).isEnabled());
        assertEquals(View.GONE, page.findViewById(R.id.m6b_btn_user_submit).getVisibility());
    }

    @Test
    public void userInfoChangesOnlyBeforeSigning() throws Exception {
        host = new BankHost("trader02", E_M6FundsFunctionKey.ChangeUserInfo);
        View page = host.page(UserInfoFragment.class).getView();
        Spinner type = (Spinner) page.findViewById(R.id.m6b_sp_user_credent_type);
        waitFor(() -> type.getAdapter() != null);
        // trader02 starts with a different credential type; choosing spinner position 0 stores
        // code 1 on the host.
        assertEquals("营业执照", type.getSelectedItem());
        ((EditText) page.findViewById(R.id.m6b_edt_user_account)).setText("李四贸易");
        type.setSelection(0);
        click(page.findViewById(R.id.m6b_btn_user_submit));
        assertEquals("修改成功", answer(DialogInterface.BUTTON_POSITIVE));
        assertEquals("李四贸易", host.account.accountName);
        assertEquals("1", host.account.credentType);

        // Adding a card makes trader02 count as signed, so the second submit is refused, and the
        // name field stays editable afterwards.
        host.account.cards.add(new stub.BankHandlers.Card());
        click(page.findViewById(R.id.m6b_btn_user_submit));
        assertEquals("您已进行过签约，不能修改用户信息", answer(DialogInterface.BUTTON_POSITIVE));
        assertTrue(page.findViewById(R.id.m6b_edt_user_account).isEnabled());
    }
}
