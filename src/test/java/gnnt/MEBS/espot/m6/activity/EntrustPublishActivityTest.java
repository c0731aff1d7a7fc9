/*
 * Tests the three-page entrust publishing screen, whose basic, trade and delivery pages are
 * separate fragments in a ViewPager. Each test starts a stub market server, logs in one trader and
 * captures that session. The static helpers open the activity in a chosen mode, find a page
 * fragment by class and reach or fill views inside it. Tests either check on-screen state (field
 * errors, toasts, pager position, result code) or ask the server directly for saved orders and
 * templates. Those direct queries go over HTTPCommunicate with the captured session.
 */
package gnnt.MEBS.espot.m6.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.MarketHost;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.EntrustPublishBIFragment;
import gnnt.MEBS.espot.m6.fragment.EntrustPublishDIFragment;
import gnnt.MEBS.espot.m6.fragment.EntrustPublishTIFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.vo.request.TemplateDetailReqVO;
import gnnt.MEBS.espot.m6.vo.request.TemplateQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateRepVO;
import gnnt.MEBS.gnntUtil.tools.Path;

import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Orders;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EntrustPublishActivityTest {
    private StubServer server;
    /**
     * Kept so that later requests sent straight to the server act as the same logged-in user.
     */
    private String session;

    @Before
    public void setUp() throws Exception {
        Path.init(RuntimeEnvironment.getApplication());
        server = MarketHost.start();
        MarketHost.login(server, "trader01");
        session = UserService.getInstance().getUser().getSessionId();
    }

    @After
    public void tearDown() {
        MarketHost.stop(server);
    }

    /**
     * The mode and template id go into the start intent; setup() runs the lifecycle through
     * resume, so the page fragments exist once this returns.
     */
    static EntrustPublishActivity open(int mode, String templateId) {
        Intent intent = EntrustPublishActivity.getStartIntent(RuntimeEnvironment.getApplication(), mode, templateId);
        return Robolectric.buildActivity(EntrustPublishActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(EntrustPublishActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Looks only inside that page's view, so an id from another page gives null here.
     */
    static View view(EntrustPublishActivity a, Class<? extends Fragment> type, int id) {
        return page(a, type).getView().findViewById(id);
    }

    static void type(EntrustPublishActivity a, Class<? extends Fragment> page, int id, String text) {
        ((EditText) view(a, page, id)).setText(text);
    }

    /** Fills the three pages as a user would: buy 铝锭, price 3000, 10 of min 2 step 2, delivery address. */
    static void fillPages(EntrustPublishActivity a) throws InterruptedException {
        Class<EntrustPublishBIFragment> bi = EntrustPublishBIFragment.class;
        view(a, bi, R.id.rb_buy).performClick();
        view(a, bi, R.id.rl_commodity_type).performClick();
        // Idling the main looper lets the picker dialog fragment be committed, so it can be found
        // by tag and has a view.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) page(a, bi).getFragmentManager().findFragmentByTag("CommodityPickerDialogFragment");
        ListView breeds = (ListView) picker.getView().findViewById(R.id.lv_commodity_picker_breed);
        breeds.performItemClick(null, 1, 1);
        ListView commodities = (ListView) picker.getView().findViewById(R.id.lv_commodity_picker_commodity);
        commodities.performItemClick(null, 1, 1);
        // The commodity label is polled because the pick completes asynchronously; the expected
        // text is breed and commodity joined by "-".
        MarketHost.waitFor(() -> "有色金属-铝锭".equals(((TextView) view(a, bi, R.id.tv_commodity_type)).getText().toString()));
        view(a, bi, R.id.tv_next_first).performClick();
        assertEquals(1, a.mViewPager.getCurrentItem());

        Class<EntrustPublishTIFragment> ti = EntrustPublishTIFragment.class;
        type(a, ti, R.id.et_commodity_price, "3000");
        type(a, ti, R.id.et_entrust_num, "10");
        // Minimum 2 with increment 2 is a whole multiple and does not exceed the total of 10, so
        // the trade page accepts it (see tradePageRejectsBadNumbers).
        type(a, ti, R.id.et_oder_min_num, "2");
        type(a, ti, R.id.et_unit, "2");
        view(a, ti, R.id.tv_next_second).performClick();
        assertEquals(2, a.mViewPager.getCurrentItem());

        Class<EntrustPublishDIFragment> di = EntrustPublishDIFragment.class;
        view(a, di, R.id.rb_designated_place).performClick();
        type(a, di, R.id.et_delivery_address, "天津市滨海新区");
    }

    @Test
    public void publishAddsTheEntrustToTheMarket() throws Exception {
        EntrustPublishActivity a = open(EntrustPublishActivity.OPEN_FROM_ENTRUST_PUBLISH, null);
        fillPages(a);
        // A photo from the pictures folder through the image selector.
        File pics = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pics.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pics, "goods.png"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        view(a, EntrustPublishBIFragment.class, R.id.iv_add_picture).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        // The selector is built from the very intent the publish screen started, so it runs with
        // the options that screen passed.
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, pick).setup().get();
        // The selector's views are reached by position under the content frame: child 1 is the
        // picture list and child 0 the view clicked to confirm.
        ViewGroup root = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) root.getChildAt(1)).performItemClick(null, 0, 0);
        root.getChildAt(0).performClick();
        // Hands the selector's result code and data back to the publish screen as if the selector
        // had returned.
        shadowOf(a).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        // After one picture the picture row is expected to hold two child views.
        assertEquals(2, ((ViewGroup) view(a, EntrustPublishBIFragment.class, R.id.ll_add_picture)).getChildCount());

        // The terms box must be checked first, otherwise publishing stops at a toast (see
        // deliveryPageChecksDepositsAndTerms).
        view(a, EntrustPublishDIFragment.class, R.id.cb_agree_term).performClick();
        view(a, EntrustPublishDIFragment.class, R.id.tv_click_publish).performClick();
        MarketHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "委托发布成功！".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the OK click lets the screen set its result, which must be RESULT_OK.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Orders.Order o = null;
        // Keeps the last of this dealer's orders titled "铝锭"; if none exists, o stays null and the
        // next line fails with an exception.
        for (Orders.Order x : server.part(Orders.class).byDealer("D001")) {
            if ("铝锭".equals(x.title)) o = x;
        }
        // The buy side chosen in fillPages is stored as 1; quantity is compared with a zero delta
        // because it is a floating-point value.
        assertEquals(1, o.buySell);
        assertEquals(10, o.quantity, 0);
        assertEquals("天津市滨海新区", o.address);
        assertEquals(1, o.images.size());
    }

    @Test
    public void templateSavedFromTheAddScreenIsListed() throws Exception {
        EntrustPublishActivity a = open(EntrustPublishActivity.OPEN_FROM_ADD_TEMPLATE, null);
        fillPages(a);
        view(a, EntrustPublishDIFragment.class, R.id.tv_add_to_template).performClick();
        // Saving a template ends with the activity finishing, so finishing is the signal that the
        // save round-trip is over.
        MarketHost.waitFor(a::isFinishing);
        TemplateQueryReqVO req = new TemplateQueryReqVO();
        req.setUserID("trader01");
        req.setSessionID(session);
        req.setTemplateType("2");
        TemplateRepVO rep = (TemplateRepVO) new HTTPCommunicate(Config.COMMUNICATE_URL).getResponseVO(req);
        // Index 1 is expected to be the new template, so the list of type "2" already holds one
        // entry ahead of it.
        assertEquals("铝锭", rep.getResultList().getTemplateList().get(1).getTitle());
    }

    @Test
    public void editFillsAllPagesAndSaves() throws Exception {
        EntrustPublishActivity a = open(EntrustPublishActivity.OPEN_FROM_EDIT_TEMPLATE, "T3");
        // The first property cell reading "Φ20" signals that T3's details have been loaded into
        // the pages; the other fields are asserted only after that.
        MarketHost.waitFor(() -> "Φ20".equals(propertyText(a)));
        assertEquals("我的螺纹钢求购", ((EditText) view(a, EntrustPublishBIFragment.class, R.id.et_commodity_title)).getText().toString());
        assertEquals("钢材-螺纹钢", ((TextView) view(a, EntrustPublishBIFragment.class, R.id.tv_commodity_type)).getText().toString());
        assertEquals("3500", ((EditText) view(a, EntrustPublishTIFragment.class, R.id.et_commodity_price)).getText().toString());
        assertEquals("W02-上海宝山库", ((TextView) view(a, EntrustPublishDIFragment.class, R.id.tv_delivery_warehouse_num)).getText().toString());

        // Moving on through the next buttons means the edited values pass the same page checks as
        // a new entrust.
        view(a, EntrustPublishBIFragment.class, R.id.tv_next_first).performClick();
        type(a, EntrustPublishTIFragment.class, R.id.et_commodity_price, "3550");
        view(a, EntrustPublishTIFragment.class, R.id.tv_next_second).performClick();
        view(a, EntrustPublishDIFragment.class, R.id.tv_add_to_template).performClick();
        MarketHost.waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // T3 is read back from the server to prove the changed price, "3550", was saved.
        TemplateDetailReqVO req = new TemplateDetailReqVO();
        req.setU("trader01");
        req.setSI(session);
        req.setN("T3");
        TemplateDetailRepVO rep = (TemplateDetailRepVO) new HTTPCommunicate(Config.COMMUNICATE_URL).getResponseVO(req);
        assertEquals("3550", rep.getResult().getPrice());
    }

    /** The first property cell's value on the basic page. */
    private static String propertyText(EntrustPublishActivity a) {
        TextView tv = (TextView) view(a, EntrustPublishBIFragment.class, R.id.tv_entrust_publish_property_select_item);
        return tv == null ? null : tv.getText().toString();
    }

    @Test
    public void choosingATemplateWhilePublishingFillsTheForm() throws Exception {
        EntrustPublishActivity a = open(EntrustPublishActivity.OPEN_FROM_ENTRUST_PUBLISH, null);
        // The title's right button opens the template chooser; the test supplies its result with
        // template id "T1" directly.
        a.findViewById(R.id.title_right_button).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderTemplateActivity.class.getName(), chooser.getComponent().getClassName());
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("templateId", "T1"));
        MarketHost.waitFor(() -> "螺纹钢标准供应".equals(((EditText) view(a, EntrustPublishBIFragment.class, R.id.et_commodity_title)).getText().toString()));
        // The chosen template also fills the trade page, not only the basic page where the wait
        // was made.
        assertEquals("100", ((EditText) view(a, EntrustPublishTIFragment.class, R.id.et_entrust_num)).getText().toString());
    }

    @Test
    public void propertyEditorsFillTheGrid() throws Exception {
        EntrustPublishActivity a = open(EntrustPublishActivity.OPEN_FROM_ENTRUST_PUBLISH, null);
        Class<EntrustPublishBIFragment> bi = EntrustPublishBIFragment.class;
        view(a, bi, R.id.rb_sell).performClick();
        view(a, bi, R.id.rl_commodity_type).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Here only commodity row 0 is clicked, with no breed click first.
        DialogFragment picker = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("CommodityPickerDialogFragment");
        ((ListView) picker.getView().findViewById(R.id.lv_commodity_picker_commodity)).performItemClick(null, 0, 0);
        // The "用途" cell appearing shows that the chosen commodity's property grid has been built.
        MarketHost.waitFor(() -> cell(a, "用途") != null);

        cell(a, "产地").performClick();
        // Each editor dialog is a dialog fragment that becomes findable only after the looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment input = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("InputDialogFragment");
        ((EditText) input.getView().findViewById(R.id.et_dialog_input)).setText("唐山");
        input.getView().findViewById(R.id.tv_dialog_ensure).performClick();
        cell(a, "用途").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment multi = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("MultipleSelectionDialogFragment");
        ListView values = (ListView) multi.getView().findViewById(R.id.lv_dialog_list);
        // Rows 0 and 2 are checked, and the cell shows their values joined by a comma in list
        // order.
        values.setItemChecked(0, true);
        values.setItemChecked(2, true);
        multi.getView().findViewById(R.id.tv_dialog_ensure).performClick();
        assertEquals("唐山", valueOf(cell(a, "产地")));
        assertEquals("建筑,机械", valueOf(cell(a, "用途")));

        // 规格 must be filled before the next page.
        view(a, bi, R.id.tv_next_first).performClick();
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
        assertEquals(0, a.mViewPager.getCurrentItem());
    }

    /** The clickable value cell of a property on the basic page, by property name. */
    private static View cell(EntrustPublishActivity a, String name) {
        ViewGroup grids = (ViewGroup) view(a, EntrustPublishBIFragment.class, R.id.ll_property_select);
        for (int i = 0; i < grids.getChildCount(); i++) {
            if (!(grids.getChildAt(i) instanceof ViewGroup)) continue;
            ViewGroup grid = (ViewGroup) grids.getChildAt(i);
            for (int j = 0; j < grid.getChildCount(); j++) {
                View item = grid.getChildAt(j);
                TextView tv = (TextView) item.findViewById(R.id.tv_entrust_publish_property_select_item_name);
                if (name.equals(tv.getText().toString())) return item.findViewById(R.id.layout_entrust_publish_property_select_item);
            }
        }
        return null;
    }

    private static String valueOf(View cell) {
        return ((TextView) cell.findViewById(R.id.tv_entrust_publish_property_select_item)).getText().toString();
    }

    @Test
    public void linkingADeliveryNoteFillsThePages() throws Exception {
        EntrustPublishActivity a = open(EntrustPublishActivity.OPEN_FROM_ENTRUST_PUBLISH, null);
        view(a, EntrustPublishBIFragment.class, R.id.rb_sell).performClick();
        // The related delivery note row starts the selection screen; the test builds that screen
        // from the started intent.
        view(a, EntrustPublishBIFragment.class, R.id.rl_related_to_delivery_note).performClick();
        Intent select = shadowOf(a).getNextStartedActivity();
        DeliveryNoteSelectActivity notes = Robolectric.buildActivity(DeliveryNoteSelectActivity.class, select).setup().get();
        ListView list = (ListView) notes.findViewById(R.id.lv_delivery_note);
        // The two notes load asynchronously, so the list count is awaited before row 1 is picked.
        MarketHost.waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 1);
        // The selection screen's own result is passed back, so the fields filled afterwards come
        // from that chosen note.
        shadowOf(a).receiveResult(select, shadowOf(notes).getResultCode(), shadowOf(notes).getResultIntent());
        // The link label shows the commodity with the note id in parentheses; the title, quantity
        // and warehouse are filled on all three pages.
        MarketHost.waitFor(() -> "螺纹钢(DN001)".equals(((TextView) view(a, EntrustPublishBIFragment.class, R.id.tv_related_to_delivery_note)).getText().toString()));
        assertEquals("螺纹钢仓单现货", ((EditText) view(a, EntrustPublishBIFragment.class, R.id.et_commodity_title)).getText().toString());
        assertEquals("60", ((EditText) view(a, EntrustPublishTIFragment.class, R.id.et_entrust_num)).getText().toString());
        assertEquals("W01-天津港一号库", ((TextView) view(a, EntrustPublishDIFragment.class, R.id.tv_delivery_warehouse_num)).getText().toString());
    }

    @Test
    public void tradePageRejectsBadNumbers() {
        EntrustPublishActivity a = open(EntrustPublishActivity.OPEN_FROM_ENTRUST_PUBLISH, null);
        // Jumps straight to the trade page, so the basic page's checks never run in this test.
        a.mViewPager.setCurrentItem(1);
        Class<EntrustPublishTIFragment> ti = EntrustPublishTIFragment.class;
        // "1.234" has three decimals, the empty quantity is blank, a minimum of 3 is not a
        // multiple of the increment 2, and a term of 0 is below 1; each field gets its own error
        // and the pager stays on page 1.
        type(a, ti, R.id.et_commodity_price, "1.234");
        type(a, ti, R.id.et_entrust_num, "");
        type(a, ti, R.id.et_oder_min_num, "3");
        type(a, ti, R.id.et_unit, "2");
        type(a, ti, R.id.et_designated_info_term, "0");
        view(a, ti, R.id.tv_next_second).performClick();
        assertEquals("最多2位小数", error(a, ti, R.id.et_commodity_price));
        assertEquals("不能为空", error(a, ti, R.id.et_entrust_num));
        assertEquals("起订量必须为超出部分递增值的整数倍", error(a, ti, R.id.et_oder_min_num));
        assertEquals("最小值为1", error(a, ti, R.id.et_designated_info_term));
        assertEquals(1, a.mViewPager.getCurrentItem());

        // Price 0 is under 0.01, a minimum of 4 exceeds the total of 2, and 100000 exceeds 99999;
        // the quantity error is not asserted this round.
        type(a, ti, R.id.et_commodity_price, "0");
        type(a, ti, R.id.et_entrust_num, "2");
        type(a, ti, R.id.et_oder_min_num, "4");
        type(a, ti, R.id.et_designated_info_term, "100000");
        view(a, ti, R.id.tv_next_second).performClick();
        assertEquals("最小值为0.01", error(a, ti, R.id.et_commodity_price));
        assertEquals("不能大于交易总量", error(a, ti, R.id.et_oder_min_num));
        assertEquals("最大值为99999", error(a, ti, R.id.et_designated_info_term));

        // Price 10, minimum 2 (a multiple of 2 and not above the total of 2) and term 24 clear the
        // errors, so the minimum field's error is null and the pager reaches page 2.
        type(a, ti, R.id.et_commodity_price, "10");
        type(a, ti, R.id.et_oder_min_num, "2");
        type(a, ti, R.id.et_designated_info_term, "24");
        view(a, ti, R.id.tv_next_second).performClick();
        assertNull(error(a, ti, R.id.et_oder_min_num));
        assertEquals(2, a.mViewPager.getCurrentItem());
    }

    @Test
    public void deliveryPageChecksDepositsAndTerms() {
        EntrustPublishActivity a = open(EntrustPublishActivity.OPEN_FROM_ENTRUST_PUBLISH, null);
        a.mViewPager.setCurrentItem(2);
        Class<EntrustPublishDIFragment> di = EntrustPublishDIFragment.class;
        // Deposits follow the same decimal and empty checks as the trade page, and each field gets
        // its own error.
        type(a, di, R.id.et_buyer_deposit, "1.234");
        type(a, di, R.id.et_seller_deposit, "");
        view(a, di, R.id.tv_click_publish).performClick();
        assertEquals("最多2位小数", error(a, di, R.id.et_buyer_deposit));
        assertEquals("不能为空", error(a, di, R.id.et_seller_deposit));

        type(a, di, R.id.et_buyer_deposit, "100");
        type(a, di, R.id.et_seller_deposit, "100");
        // Valid deposits and a delivery address get past the field checks, leaving only the
        // unchecked terms box to stop publishing with a toast.
        view(a, di, R.id.rb_designated_place).performClick();
        type(a, di, R.id.et_delivery_address, "上海");
        view(a, di, R.id.tv_click_publish).performClick();
        assertEquals("请确认同意市场条款", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fixedDepositFollowsTheQuantity() {
        EntrustPublishActivity a = open(EntrustPublishActivity.OPEN_FROM_ENTRUST_PUBLISH, null);
        // The fixed-value call fills the buyer field with the product of its two numbers, 3 × 1.5
        // = 4.50; the rate call with false fills the seller field with 10 × 2.5 × 0.1 = 2.50. Both
        // are shown with two decimals.
        a.setBuyerOrSellerDepositWhenFixedValue("3", "1.5", true);
        a.setBuyerOrSellerDepositWhenRate("10", "2.5", "0.1", false);
        assertEquals("4.50", ((EditText) view(a, EntrustPublishDIFragment.class, R.id.et_buyer_deposit)).getText().toString());
        assertEquals("2.50", ((EditText) view(a, EntrustPublishDIFragment.class, R.id.et_seller_deposit)).getText().toString());
    }

    /**
     * Returns null when the field has no error, which is what assertNull relies on to see an error
     * cleared.
     */
    private static String error(EntrustPublishActivity a, Class<? extends Fragment> page, int id) {
        CharSequence e = ((EditText) view(a, page, id)).getError();
        return e == null ? null : e.toString();
    }
}
