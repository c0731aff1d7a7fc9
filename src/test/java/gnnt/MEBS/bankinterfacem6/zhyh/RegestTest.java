/*
 * Tests signing and the card pages of the bank screen opened on the Regest key. For trader02 it
 * signs two banks and changes the main bank. For trader01 it unbinds the card, rebinds it through
 * BindCardActivity and opens the branch-number lookup in NormalWebViewActivity. rows reads the
 * main-bank list on SetMainBankFragment, and row builds one row view so that its labels and
 * buttons can be read or clicked. Results are checked both on screen and in the host's card
 * records.
 */
package gnnt.MEBS.bankinterfacem6.zhyh;

import static gnnt.MEBS.bankinterfacem6.zhyh.BankHost.answer;
import static gnnt.MEBS.bankinterfacem6.zhyh.BankHost.click;
import static gnnt.MEBS.bankinterfacem6.zhyh.BankHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.bankinterfacem6.zhyh.activity.BindCardActivity;
import gnnt.MEBS.bankinterfacem6.zhyh.activity.NormalWebViewActivity;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.FundWorkFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.RegestFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.deleteRegest.SetMainBankFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Signing, main bank, unbind and bind card, branch-number lookup. */
@RunWith(RobolectricTestRunner.class)
public class RegestTest {
    private BankHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    private ListAdapter rows() {
        ListView list = ((PullToRefreshListView) host.page(SetMainBankFragment.class).getView()
                .findViewById(R.id.m6b_lv_main_bank)).getRefreshableView();
        // The pull-to-refresh view wraps a plain ListView whose adapter is a HeaderViewListAdapter
        // when headers are present. The wrapped adapter is returned so that positions match data
        // rows, and the method returns null while no adapter is set.
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private View row(int position) {
        // Each call builds a new view for the position, with no recycled view, so it reflects data
        // changed since an earlier call.
        return rows().getView(position, null, null);
    }

    private void sign(int bankPosition, String card) throws Exception {
        View page = host.page(RegestFragment.class).getView();
        Spinner banks = (Spinner) page.findViewById(R.id.m6b_sp_regest_bank);
        banks.setSelection(bankPosition);
        ((EditText) page.findViewById(R.id.m6b_edt_regest_card)).setText(card);
        ((EditText) page.findViewById(R.id.m6b_edt_regest_fund_pwd)).setText("fund2234");
        click(page.findViewById(R.id.m6b_btn_regest));
        // sign expects success, so any other message fails the test; both signings use the same
        // fund password.
        assertEquals("签约成功", answer(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void signTwoBanksAndChooseTheMainOne() throws Exception {
        host = new BankHost("trader02", E_M6FundsFunctionKey.Regest);
        Spinner banks = (Spinner) host.page(RegestFragment.class).getView().findViewById(R.id.m6b_sp_regest_bank);
        // Four banks are offered before any signing.
        waitFor(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 4);
        assertEquals("建设银行", banks.getAdapter().getItem(2));
        sign(2, "6222000033334444");
        // Once signed, the bank leaves the signing list and shows on the main-bank page.
        waitFor(() -> banks.getAdapter().getCount() == 3 && rows() != null && rows().getCount() == 1);
        sign(1, "6222000044445555");
        waitFor(() -> rows().getCount() == 2);
        // After the second signing, the bank signed first is still the main one in row 0, showing
        // the last four digits of its card.
        assertEquals("主银行", ((TextView) row(0).findViewById(R.id.m6b_mainbank_level)).getText().toString());
        assertEquals("4444", ((TextView) row(0).findViewById(R.id.m6b_mainbank_bankcard_suffix)).getText().toString());

        click(row(1).findViewById(R.id.m6b_mainbank_set_level));
        // Setting row 1 as main shows a confirmation, then a success alert, answered in turn.
        assertEquals("确定设置为主银行?", answer(DialogInterface.BUTTON_POSITIVE));
        assertEquals("主银行设置成功", answer(DialogInterface.BUTTON_POSITIVE));
        // Card 01, from the second signing, becomes main, card 02 loses it, and the new main bank
        // moves up to row 0.
        assertTrue(host.account.card("01").main);
        assertFalse(host.account.card("02").main);
        assertEquals("工商银行", ((TextView) row(0).findViewById(R.id.m6b_mainbank_banknm)).getText().toString());
    }

    @Test
    public void unbindThenBindAgainWithBranchLookup() throws Exception {
        host = new BankHost("trader01", E_M6FundsFunctionKey.Regest);
        ((FundWorkFragment) host.activity.getSupportFragmentManager().getFragments().get(0)).gotoFragment(1);
        waitFor(() -> rows() != null && rows().getCount() == 1);
        TextView bind = (TextView) row(0).findViewById(R.id.m6b_mainbank_bind_card);
        assertEquals("解绑", bind.getText().toString());
        click(bind);
        // The first alert asks for confirmation and its text is not checked; the second reports
        // the result.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("提交成功", answer(DialogInterface.BUTTON_POSITIVE));
        assertFalse(host.account.card("01").bound);
        // The label changes once the list reloads after the unbind.
        waitFor(() -> "绑定".equals(((TextView) row(0).findViewById(R.id.m6b_mainbank_bind_card)).getText().toString()));

        click(row(0).findViewById(R.id.m6b_mainbank_bind_card));
        // Binding starts BindCardActivity with bank id 01. The test builds that activity from the
        // captured intent, and the card field starts with the card on record.
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("01", intent.getStringExtra(BindCardActivity.EXTRA_BANK_ID));
        BindCardActivity bindCard = Robolectric.buildActivity(BindCardActivity.class, intent).setup().get();
        assertEquals("6222000011112222", ((EditText) bindCard.findViewById(R.id.edt_bank_card)).getText().toString());

        click(bindCard.findViewById(R.id.btn_query));
        Intent lookup = shadowOf(bindCard).getNextStartedActivity();
        // The query button starts NormalWebViewActivity with the host's lookup URL, and its web
        // view loads exactly that URL.
        assertEquals(host.server.base() + "/tsf-front/common/mobile/queryUnionPayForward.action",
                lookup.getStringExtra(NormalWebViewActivity.INTENT_KEY_URL));
        NormalWebViewActivity web = Robolectric.buildActivity(NormalWebViewActivity.class, lookup).setup().get();
        assertEquals(lookup.getStringExtra(NormalWebViewActivity.INTENT_KEY_URL),
                shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        ((EditText) bindCard.findViewById(R.id.edt_bank_card)).setText("6222000077778888");
        // The other-branch option is chosen before the branch name and number are typed; those
        // values and the new card reach the host on confirm.
        click(bindCard.findViewById(R.id.rbtn_other));
        ((EditText) bindCard.findViewById(R.id.edt_branch_name)).setText("工商银行天津分行");
        ((EditText) bindCard.findViewById(R.id.edt_branch_number)).setText("102100000011");
        click(bindCard.findViewById(R.id.btn_confirm));
        assertEquals("提交成功", answer(DialogInterface.BUTTON_POSITIVE));
        // After the bind succeeds, BindCardActivity sets RESULT_OK for its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(bindCard).getResultCode());
        assertTrue(host.account.card("01").bound);
        assertEquals("102100000011", host.account.card("01").branchNo);
        assertEquals("6222000077778888", host.account.card("01").card);
    }
}
