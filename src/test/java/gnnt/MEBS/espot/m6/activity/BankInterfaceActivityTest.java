/*
 * Drives the transfer page of BankInterfaceActivity against a StubServer whose BankHandlers part
 * holds trader01's funds. Each test starts the server and logs in beforehand, and stops everything
 * afterwards. open builds the activity with a function key in its intent, and message waits for
 * the resulting alert, dismisses it and returns its text. The test deposits, tries to withdraw
 * more than the balance, then withdraws a valid amount, checking the dialogs, the balance shown on
 * the page and the balance held by the server.
 */
package gnnt.MEBS.espot.m6.activity;

import static gnnt.MEBS.espot.m6.MarketHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import gnnt.MEBS.bankinterfacem6.zhyh.E_M6FundsFunctionKey;
import gnnt.MEBS.espot.m6.MarketHost;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.BankInterfaceActionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;

import stub.BankHandlers;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BankInterfaceActivityTest {
    private StubServer server;
    /**
     * The server-side account of trader01; its funds map is read directly to see what each
     * transfer changed.
     */
    private BankHandlers.Account account;

    @Before
    public void setUp() throws Exception {
        server = MarketHost.start();
        MarketHost.login(server, "trader01");
        account = server.part(BankHandlers.class).account("trader01");
    }

    @After
    public void tearDown() {
        MarketHost.stop(server);
    }

    private static BankInterfaceActivity open(E_M6FundsFunctionKey key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BankInterfaceActivity.class);
        // The page shown depends on this key; InOutMoney opens the deposit and withdrawal page.
        intent.putExtra(BankInterfaceActivity.PAGE_TAG, key);
        return Robolectric.buildActivity(BankInterfaceActivity.class, intent).setup().get();
    }

    /** Waits for a message dialog, closes it, returns its text. */
    private static String message() throws InterruptedException {
        AlertDialog[] found = new AlertDialog[1];
        // Keeps the last showing AlertDialog that is not a ProgressDialog, because ProgressDialog
        // is itself an AlertDialog and could otherwise be picked while a request is still running.
        waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (Dialog d : shown) {
                if (d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog)) found[0] = (AlertDialog) d;
            }
            return found[0] != null;
        });
        String text = String.valueOf(shadowOf(found[0]).getMessage());
        // Pressing the positive button closes the dialog, and idling runs the resulting callbacks,
        // so a later call does not find the same dialog still showing.
        found[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void depositRaisesTheBalanceAndWithdrawalBeyondItIsRefused() throws Exception {
        BankInterfaceActivity a = open(E_M6FundsFunctionKey.InOutMoney);
        // The page fragment is attached asynchronously, so its view is read only after the wait.
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BankInterfaceActionFragment);
        View page = a.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        assertEquals("工商银行", text(page, R.id.tv_bank_interface_bank));
        // This bank asks the bank password for deposits, the funds password for withdrawals.
        assertEquals(View.GONE, page.findViewById(R.id.linear_funds_password).getVisibility());
        ((EditText) page.findViewById(R.id.edt_bank_interface_money)).setText("500");
        ((EditText) page.findViewById(R.id.edt_bank_interface_bank_password)).setText("123456");
        page.findViewById(R.id.tv_bank_interface_ensure).performClick();
        assertEquals("入金成功，金额500", message());
        // The account starts at 100000.00 and 500 is added under key 1, which gives 100500.00.
        assertEquals(new BigDecimal("100500.00"), account.funds.get("1"));

        page.findViewById(R.id.rb_bank_interface_out).performClick();
        // Switching to withdrawal reloads the balance, and waiting for 100500.00 makes sure the
        // deposit is shown before the next amount is checked against it.
        waitFor(() -> "100500.00".equals(text(page, R.id.tv_bank_interface_firm_money)));
        ((EditText) page.findViewById(R.id.edt_bank_interface_money)).setText("100500.01");
        ((EditText) page.findViewById(R.id.edt_bank_interface_password)).setText("fund1234");
        page.findViewById(R.id.tv_bank_interface_ensure).performClick();
        // One cent above the 100500.00 balance is refused, and the server balance stays unchanged.
        assertEquals("可出资金不足，可出资金为100500.00", message());
        assertEquals(new BigDecimal("100500.00"), account.funds.get("1"));

        ((EditText) page.findViewById(R.id.edt_bank_interface_money)).setText("500.5");
        ((EditText) page.findViewById(R.id.edt_bank_interface_password)).setText("fund1234");
        page.findViewById(R.id.tv_bank_interface_ensure).performClick();
        assertEquals("出金成功，金额500.5", message());
        // 100500.00 minus 500.5 gives 99999.50, which the page shows with two decimals.
        waitFor(() -> "99999.50".equals(text(page, R.id.tv_bank_interface_firm_money)));
    }
}
