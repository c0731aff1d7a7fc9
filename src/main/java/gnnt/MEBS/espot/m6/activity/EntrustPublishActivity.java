/*
 * Runs a three-step form made of the BI, TI and DI fragments, in that order, inside a pager, used
 * to add, edit or view an order template or to publish an entrust. The opening mode arrives as
 * startFrom and sets the title and the right title button. A templateId, either passed at start or
 * picked from the template list, triggers a template detail request; a successful reply returns
 * the pager to the first page and is fed to every fragment. The public helpers relay values
 * between fragments: reads come from the one fragment type that holds the field, and writes go to
 * that type or to all three. Back steps through pages before asking to leave.
 */
package gnnt.MEBS.espot.m6.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.EntrustPublishBIFragment;
import gnnt.MEBS.espot.m6.fragment.EntrustPublishBaseFragment;
import gnnt.MEBS.espot.m6.fragment.EntrustPublishDIFragment;
import gnnt.MEBS.espot.m6.fragment.EntrustPublishTIFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.view.MultipleStepView;
import gnnt.MEBS.espot.m6.view.NoScrollViewPager;
import gnnt.MEBS.espot.m6.vo.request.OrderSubmitReqVO;
import gnnt.MEBS.espot.m6.vo.request.TemplateAddOrUpdateReqVO;
import gnnt.MEBS.espot.m6.vo.request.TemplateDetailReqVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryNoteDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateDetailRepVO;

import java.util.ArrayList;

public class EntrustPublishActivity extends BaseActivity {
    public final static int OPEN_FROM_ADD_TEMPLATE = 1; //从添加模板跳转而来
    public final static int OPEN_FROM_EDIT_TEMPLATE = 2; //从编辑模板跳转而来
    public final static int OPEN_FROM_ENTRUST_PUBLISH = 3; //从委托发布跳转而来
    public final static int OPEN_FROM_SYSTEM_TEMPLATE = 4; //从系统模板跳转而来
    public final static int REQ_CODE = 55; //用于startActivityForResult
    private final String TAG = "EntrustPublishActivity";
    private TitleBar mTileBar;
    private MultipleStepView mMultipleStepView;
    private ArrayList<EntrustPublishBaseFragment> mFragmentList;
    public NoScrollViewPager mViewPager;
    public int mStartFrom = 0; //这个Activity由哪个Activity打开，取值如上
    public int mCurPage = 0; //发布委托时界面上当前显示的是哪一个Fragment，取值为0,1,2
    public String mTemplateId; //打开时传入的模板Id
    private String mTitle;

    /**
     * Pages come straight from mFragmentList, so the list must be filled, and swapped for restored
     * fragments, before the adapter is set on the pager.
     */
    private FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrust_publish);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Each failed check below returns before the views and pager are set up.
        if (bundle == null) {
            Log.e(TAG, "intent's bundle is null");
            return;
        }
        // getInt returns 0 when the key is missing, so 0 serves as the missing marker and is not a
        // valid mode.
        mStartFrom = bundle.getInt("startFrom");
        if (mStartFrom == 0) {
            Log.e(TAG, "startFrom is not in bundle");
            return;
        }
        if (mStartFrom != OPEN_FROM_ADD_TEMPLATE
                && mStartFrom != OPEN_FROM_EDIT_TEMPLATE
                && mStartFrom != OPEN_FROM_ENTRUST_PUBLISH
                && mStartFrom != OPEN_FROM_SYSTEM_TEMPLATE) {
            Log.e(TAG, "startFrom is not valid");
            return;
        }
        mTemplateId = bundle.getString("templateId");
        // The detail request is sent only when a template id was passed; onReceiveRep handles a
        // TemplateDetailRepVO reply.
        if (mTemplateId != null) {
            TemplateDetailReqVO reqVO = new TemplateDetailReqVO();
            reqVO.setU(UserService.getInstance().getUser().getUserId());
            reqVO.setSI(UserService.getInstance().getUser().getSessionId());
            reqVO.setN(mTemplateId);
            CommunicateTask task = new CommunicateTask(this, reqVO);
            MemoryData.getInstance().addTask(task);
        }
        mMultipleStepView = (MultipleStepView) findViewById(R.id.multipleStepView);
        mViewPager = (NoScrollViewPager) findViewById(R.id.noScrollViewPager);
        mTileBar = (TitleBar) findViewById(R.id.title_bar);
        mTileBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only publish mode keeps the right title button and wires it to the template picker; the
        // other three modes clear it.
        if (mStartFrom == OPEN_FROM_ADD_TEMPLATE) {
            mTitle = "添加模板";
            mTileBar.setTitle(mTitle);
            mTileBar.clearRightButton();
        } else if (mStartFrom == OPEN_FROM_EDIT_TEMPLATE) {
            mTitle = "编辑模板";
            mTileBar.setTitle(mTitle);
            mTileBar.clearRightButton();
        } else if (mStartFrom == OPEN_FROM_ENTRUST_PUBLISH) {
            mTitle = "发布委托";
            mTileBar.setTitle(mTitle);
            mTileBar.setOnRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Template picking is refused while the BI fragment reports a delivery note
                    // link. Otherwise the picker opens with REQ_CODE, and its choice comes back
                    // through onActivityResult.
                    if (isRelatedToDeliveryNote()) {
                        Toast.makeText(EntrustPublishActivity.this.mContext, "请先取消仓单关联", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //选择模板跳转
                    startActivityForResult(OrderTemplateActivity.getStartIntent(mContext, OPEN_FROM_ENTRUST_PUBLISH), REQ_CODE);
                }
            });
        } else if (mStartFrom == OPEN_FROM_SYSTEM_TEMPLATE) {
            mTitle = "模板详情";
            mTileBar.setTitle(mTitle);
            mTileBar.clearRightButton();
        }
        // The list order fixes the page order: BI is page 0, TI is page 1 and DI is page 2.
        mFragmentList = new ArrayList<>(3);
        mFragmentList.add(new EntrustPublishBIFragment());
        mFragmentList.add(new EntrustPublishTIFragment());
        mFragmentList.add(new EntrustPublishDIFragment());
        // After recreation the pager shows the fragments restored by the FragmentManager, so the
        // list must hold those instead of the new ones.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            for (int i = 0; i < mFragmentList.size(); i++) {
                // Matching is by exact class, so each slot takes the restored fragment of its own
                // type, and unmatched slots keep the new instance.
                if (f.getClass() == mFragmentList.get(i).getClass()) {
                    mFragmentList.set(i, (EntrustPublishBaseFragment) f);
                }
            }
        }
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        // A limit of 3 covers both other pages of the three, so no page is destroyed while off
        // screen.
        mViewPager.setOffscreenPageLimit(3);
    }

    /**
     * The templateId key is written only when the id is non-null, so initView then reads null and
     * sends no detail request.
     */
    public static Intent getStartIntent(Context context, int startFrom, String templateId) {
        Intent res = new Intent(context, EntrustPublishActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("startFrom", startFrom);
        if (templateId != null) {
            bundle.putString("templateId", templateId);
        }
        res.putExtras(bundle);
        return res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from the template list opened by the right title button loads the
        // chosen template; a cancelled pick leaves the form unchanged.
        if (requestCode == REQ_CODE && resultCode == RESULT_OK) {
            String templateId = data.getStringExtra("templateId");
            TemplateDetailReqVO reqVO = new TemplateDetailReqVO();
            reqVO.setSI(UserService.getInstance().getUser().getSessionId());
            reqVO.setU(UserService.getInstance().getUser().getUserId());
            reqVO.setN(templateId);
            CommunicateTask task = new CommunicateTask(this, reqVO);
            task.setDialogType(1);
            MemoryData.getInstance().addTask(task);
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves one page toward the start, for example from page 2 to page 1. Only on page 0
        // does it ask before finishing, and the dialog names the current mode through mTitle.
        if (mViewPager.getCurrentItem() > 0) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        } else {
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setTitle("信息提示")
                    .setMessage("确定退出" + mTitle + "？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // mCurPage and the step indicator follow every page change, including the ones made in
            // code by onBackPressed and onReceiveRep.
            mCurPage = position;
            mMultipleStepView.setCurStepPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mViewPager.removeOnPageChangeListener(onPageChangeListener);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof TemplateDetailRepVO) {
            // A retCode of 0 marks success: the pager returns to page 0 before the template is
            // spread over all fragments. Any other code shows the server message and leaves the
            // form as it is. Replies of other types are ignored.
            if (((TemplateDetailRepVO) repVO).getResult().getRetCode() == 0) {
                mViewPager.setCurrentItem(0); //跳回第一页
                fillDataToUI(((TemplateDetailRepVO) repVO));
            } else {
                Toast.makeText(mContext, ((TemplateDetailRepVO) repVO).getResult().getRetMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }

    /**
     * Each fragment takes its own share of the template detail, in list order BI, TI, DI.
     */
    public void fillDataToUI(TemplateDetailRepVO templateDetailRepVO) {
        for (EntrustPublishBaseFragment f : mFragmentList) {
            f.fillDataToUI(templateDetailRepVO);
        }
    }

    /**
     * Delivery note data is spread to, or cleared from, all three fragments the same way.
     */
    public void fillDeliveryDetailDataToUI(DeliveryNoteDetailRepVO deliveryNoteDetailRepVO) {
        for (EntrustPublishBaseFragment f : mFragmentList) {
            f.fillDeliveryDetailDataToUI(deliveryNoteDetailRepVO);
        }
    }

    public void deleteDeliveryDetailDataFromUI() {
        for (EntrustPublishBaseFragment f : mFragmentList) {
            f.deleteDeliveryDetailDataFromUI();
        }
    }

    /**
     * Each fragment writes its own fields into the same request object, so the request is complete
     * only after all three have run.
     */
    public void getDataFromUIForSavaTemplate(TemplateAddOrUpdateReqVO templateAddOrUpdateReqVO) {
        for (EntrustPublishBaseFragment f : mFragmentList) {
            f.getDataFromUIForSaveTemplate(templateAddOrUpdateReqVO);
        }
    }

    public void getDataFromUIForPublish(OrderSubmitReqVO orderSubmitReqVO) {
        for (EntrustPublishBaseFragment f : mFragmentList) {
            f.getDataFromUIForPublish(orderSubmitReqVO);
        }
    }

    /**
     * Price and quantity come from the TI fragment; an empty string is returned when the list
     * holds none.
     */
    public String getEntrustPrice() {
        for (EntrustPublishBaseFragment f : mFragmentList) {
            if (f instanceof EntrustPublishTIFragment) {
                return ((EntrustPublishTIFragment)f).getEntrustPrice();
            }
        }
        return "";
    }

    public String getEntrustQuantity() {
        for (EntrustPublishBaseFragment f : mFragmentList) {
            if (f instanceof EntrustPublishTIFragment) {
                return ((EntrustPublishTIFragment)f).getEntrustQuantity();
            }
        }
        return "";
    }

    public void setBuyerOrSellerDepositWhenFixedValue(String curEntrustQuantity, String fixedValue, boolean isBuyer) {
        // Empty input or a lone decimal point, as can appear while typing, returns early without
        // touching the DI fragment.
        if (TextUtils.isEmpty(curEntrustQuantity) || ".".equals(curEntrustQuantity)
                || TextUtils.isEmpty(fixedValue)) {
            return;
        }
        for (EntrustPublishBaseFragment f : mFragmentList) {
            if (f instanceof EntrustPublishDIFragment) {
                ((EntrustPublishDIFragment)f).setBuyerOrSellerDepositWhenFixedValue(curEntrustQuantity, fixedValue, isBuyer, false);
            }
        }
    }

    public void setBuyerOrSellerDepositWhenRate(String curEntrustQuantity, String curEntrustPrice, String rate, boolean isBuyer) {
        // Same guard as above, extended to the price, because the rate-based deposit takes both
        // quantity and price.
        if (TextUtils.isEmpty(curEntrustQuantity) || TextUtils.isEmpty(curEntrustPrice)
                || ".".equals(curEntrustQuantity) || ".".equals(curEntrustPrice)
                || TextUtils.isEmpty(rate)) {
            return;
        }
        for (EntrustPublishBaseFragment f : mFragmentList) {
            if (f instanceof EntrustPublishDIFragment) {
                ((EntrustPublishDIFragment)f).setBuyerOrSellerDepositWhenRate(curEntrustQuantity, curEntrustPrice, rate, isBuyer, false);
            }
        }
    }

    /**
     * Returns false when no BI fragment is in the list, which lets the template picker open.
     */
    private boolean isRelatedToDeliveryNote() {
        for (EntrustPublishBaseFragment f : mFragmentList) {
            if (f instanceof EntrustPublishBIFragment) {
                return ((EntrustPublishBIFragment)f).isRelatedToDeliveryNote();
            }
        }
        return false;
    }

    /**
     * Setters like this one reach every TI fragment in the list instead of stopping at the first
     * match.
     */
    public void addQuantityUnitToTI(String quantityUnit) {
        for (EntrustPublishBaseFragment f : mFragmentList) {
            if (f instanceof EntrustPublishTIFragment) {
                ((EntrustPublishTIFragment)f).addQuantityUnitToTI(quantityUnit);
            }
        }
    }

    public void showOrHidePayDepositLayout(boolean isShow) {
        for (EntrustPublishBaseFragment f : mFragmentList) {
            if (f instanceof EntrustPublishTIFragment) {
                ((EntrustPublishTIFragment)f).showOrHidePayDepositLayout(isShow);
            }
        }
    }

    /**
     * Commodity and side come from the BI fragment; null, null and 0 are the fallbacks when it is
     * absent.
     */
    public String getCurCommodityTradeMode() {
        for (EntrustPublishBaseFragment f : mFragmentList) {
            if (f instanceof EntrustPublishBIFragment) {
                return ((EntrustPublishBIFragment)f).getCurCommodityTradeMode();
            }
        }
        return null;
    }

    public String getCurCommodityTypeId() {
        for (EntrustPublishBaseFragment f : mFragmentList) {
            if (f instanceof EntrustPublishBIFragment) {
                return ((EntrustPublishBIFragment)f).getCurCommodityTypeId();
            }
        }
        return null;
    }

    public int getCurBuyOrSell() {
        for (EntrustPublishBaseFragment f : mFragmentList) {
            if (f instanceof EntrustPublishBIFragment) {
                return ((EntrustPublishBIFragment)f).getCurBuyOrSell();
            }
        }
        return 0;
    }

}
