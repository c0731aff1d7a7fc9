/*
 * Hosts a tabbed trading screen (quotation, watch list, trade) for a logged-in user, starting two
 * external modules only after the server accepts the stored session. onCreate closes the screen
 * when no user is stored; otherwise checkUser queues a check request, and onReceiveRep either
 * starts the quotation module and then the trade module, or shows the server message and closes.
 * initTrade loads the sale style on a worker thread and then, on the UI thread, builds the hidden
 * trade fragment and checks the first tab. ComposeInterface is the single callback object for both
 * modules and reads the same activity fields the tab listener uses. Tabs switch through
 * showFragment, which hides every fragment and then adds or shows the chosen one.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_Fragment;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_QuotationInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_TradeManagementInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.Sale.m6.SaleM6Manager;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.I_M6SaleTrade;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueTradeVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueURLVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.SaleStyleVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;
import gnnt.MEBS.Widget.TradeKeyBoard;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.SaleM6Fragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.UrlCommunicateTask;
import gnnt.MEBS.espot.m6.vo.AppInfo;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.CheckUserReqVO;
import gnnt.MEBS.espot.m6.vo.response.CheckUserRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

public class SaleMainActivity extends BaseActivity {
    /**
     * Single callback object handed to both modules; it is created in onCreate only after a stored
     * user has been found.
     */
    private ComposeInterface mInterface;

    /**
     * Stays null until the user check succeeds, which is why onDestroy tests it before destroying.
     */
    private I_M6SaleTrade mTradeInterface;

    private I_QuotationInterface mQuotationInterface;

    /**
     * Null until the sale style has loaded; the tab listener uses this as its sign that setup is
     * complete.
     */
    private SaleM6Fragment mTradeFragment;

    /**
     * Written on the worker thread in initTrade and read on the UI thread once runOnUiThread has
     * posted back.
     */
    private SaleStyleVO mSaleStyleVO;

    private RadioGroup mRgMain;
    private TradeKeyBoard mTradeKeyBoard;

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_main);
        mRgMain = (RadioGroup) findViewById(R.id.rg_main_tab);
        mTradeKeyBoard = (TradeKeyBoard) findViewById(R.id.keyBoard);
        // The listener is attached before the user test, but it does nothing while mTradeFragment
        // is still null.
        mRgMain.setOnCheckedChangeListener(onCheckedChangeListener);
        // With no stored user, the screen closes without sending any request.
        if (UserService.getInstance().getUser() == null) {
            finish();
            return;
        }
        mInterface = new ComposeInterface();
        checkUser();
    }

    private void checkUser() {
        User user = UserService.getInstance().getUser();
        if (user == null) {
            return;
        }
        CheckUserReqVO reqVO = new CheckUserReqVO();
        reqVO.setModuleID(user.getModuleID());
        reqVO.setUserID(user.getUserId());
        reqVO.setSessionID(user.getSessionId());
        // The CheckUserRepVO answer is handled in onReceiveRep.
        UrlCommunicateTask task = new UrlCommunicateTask(MemoryData.getInstance().getSaleTradeUrl(), this, reqVO);
        task.setDialogType(1);
        // The task is queued through the shared MemoryData instance rather than run here.
        MemoryData.getInstance().addTask(task);
    }

    @Override
    protected void onReceiveRep(RepVO vo) {
        // Other response types reach this method but are ignored.
        if (vo instanceof CheckUserRepVO) {
            CheckUserRepVO repVO = (CheckUserRepVO) vo;
            // A return code of zero or more counts as success. Quotation starts before trade so
            // that mQuotationInterface is set by the time initTrade checks the quotation tab,
            // whose view comes from that interface.
            if (repVO.getResult().getRetCode() >= 0) {
                initQuotation();
                initTrade();
            } else {
                DialogTool.createMessageDialog(this, getString(R.string.alert_title), repVO.getResult().getRetMessage(), getString(R.string.ensure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, -1).show();
            }
        }
    }

    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // A tab tapped before initTrade has finished shows nothing; initTrade checks the
            // first tab once every field the tabs use is set.
            if (mTradeFragment == null) {
                return;
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The quotation and watch-list views are looked up by tag, so each module view is
            // built only on its first visit; showFragment adds it under that tag.
            if (checkedId == R.id.rb_quotation) {
                Fragment fragment = fragmentManager.findFragmentByTag("quotation");
                if (fragment == null)
                    fragment = mQuotationInterface.getQuoteView();
                showFragment(fragment, "quotation");
            } else if (checkedId == R.id.rb_optional) {
                Fragment frag = fragmentManager.findFragmentByTag("optional");
                if (frag == null)
                    frag = mQuotationInterface.getMyCommodityView();
                showFragment(frag, "optional");
            } else if (checkedId == R.id.rb_trade) {
                // The trade fragment has no tag; showFragment finds it in the manager's fragment
                // list and shows it.
                showFragment(mTradeFragment, "trade");
            }
        }
    };

    private void initQuotation() {
        mQuotationInterface = QuotationManager.getInstance();
        QuotationStartInfoVO vo = new QuotationStartInfoVO();
        AppInfo appInfo = MemoryData.getInstance().getAppInfo();
        vo.setIp(appInfo.getQuotationIP());
        vo.setSocketPort(appInfo.getSocketPort());
        vo.setHttpPort(appInfo.getHttpPort());
        vo.setTradeTypes(new int[]{1});
        vo.setSingleMarket(true);

        // A one-entry market list, matching the single-market flag set above.
        List<QuotationStartInfoVO.FrameMarketInfo> list = new ArrayList<>(1);
        QuotationStartInfoVO.FrameMarketInfo info = new QuotationStartInfoVO.FrameMarketInfo();
        info.marketName = appInfo.getMarketName();
        // Same market ID that initTrade gives the TraderVO, so both modules refer to one market.
        info.marketID = Integer.valueOf("1004");
        info.hqMarketID = appInfo.getQuotationMarketId();
        info.tradeType = StrConvertTool.strToInt(appInfo.getTradeType(), 10);
        list.add(info);
        vo.setMarketList(list);
        // Passing mInterface lets the quotation module reach trade views through
        // getTradeManagementInterfaceDao.
        mQuotationInterface.init(mInterface, vo);
    }

    private void initTrade() {
        User user = UserService.getInstance().getUser();
        TraderVO traderVO = new TraderVO();
        traderVO.setMarketId("1004");
        traderVO.setMarketName(MemoryData.getInstance().getAppInfo().getMarketName());
        // The session ID is stored as a string on the user and converted to a long here.
        traderVO.setSessionID(StrConvertTool.strToLong(user.getSessionId()));
        traderVO.setTraderId(user.getUserId());
        traderVO.setTraderIDForDisplay(user.getUserId());
        traderVO.setTraderNameForDisplay(user.getUserInfo().getTraderName());

        IssueURLVO url = new IssueURLVO();
        url.setTradeURL(MemoryData.getInstance().getSaleTradeUrl());
        url.setDeliveryURL(MemoryData.getInstance().getSaleDeliverUrl());
        url.setSubscribeURL(MemoryData.getInstance().getSaleSubscribeUrl());

        // A new manager is built for each activity and released in onDestroy.
        mTradeInterface = new SaleM6Manager();
        mTradeInterface.init(traderVO, url, mInterface);

        // getSaleStyle runs off the main thread; everything that uses its result is posted back to
        // the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mSaleStyleVO = mTradeInterface.getSaleStyle(MemoryData.getInstance().getSaleTradeUrl());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may have been left while the request ran.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // A null style is treated as a failed request: the dialog closes the
                        // screen, and no tab is ever shown.
                        if (mSaleStyleVO == null) {
                            DialogTool.createMessageDialog(SaleMainActivity.this, getString(R.string.alert_title), "请求交易参数失败", getString(R.string.ensure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }, -1).show();
                            return;
                        }
                        mTradeFragment = new SaleM6Fragment();
                        mTradeFragment.init(mTradeInterface, mSaleStyleVO);
                        // The fragment is added but hidden, without a tag. When the trade tab is
                        // chosen later, showFragment finds it in the manager's list and shows it
                        // instead of adding it a second time.
                        // State loss is allowed as in showFragment: the answer may come after
                        // the screen was stopped and its state saved.
                        getSupportFragmentManager().beginTransaction().add(R.id.layout_container, mTradeFragment).hide(mTradeFragment).commitAllowingStateLoss();
                        // Checking the first tab fires the listener, which displays the quotation
                        // view. This runs last so that every field the tabs use is already set.
                        // A tab tapped earlier is cleared first, so that the check still fires.
                        mRgMain.clearCheck();
                        mRgMain.check(R.id.rb_quotation);
                    }
                });

            }
        }).start();
    }

    /**
     * Implements both module callbacks in one object; getTradeManagementInterfaceDao returns the
     * object itself.
     */
    private class ComposeInterface implements I_FrameworkInterface, I_TradeManagementInterface {
        @Override
        public void destroy() {

        }

        @Override
        public Fragment getQuickTradeViewByTradeVO(TradeVO tradeVO) {
            // A buyOrSell of 1 is refused when the sale style does not support buy pending orders;
            // the dialog opens on the caller's activity and no view is returned.
            if (tradeVO.getBuyOrSell() == 1 && !mSaleStyleVO.isSupportBuyPendingOrder()) {
                DialogTool.createMessageDialog(tradeVO.activity, getString(R.string.alert_title),
                        "不支持买入操作", getString(R.string.ensure), null, -1).show();
                return null;
            }
            IssueTradeVO vo = new IssueTradeVO();
            vo.setMarketId(tradeVO.getMarketId());
            // The market name here comes from the app name, not from AppInfo as in initTrade.
            vo.setMarketName(getString(R.string.app_name));
            vo.setBuyOrSell(tradeVO.getBuyOrSell());
            vo.setCommodityId(tradeVO.getCommodityId());
            vo.setHqMarketId(tradeVO.getHqMarketId());
            vo.setSessionID(Long.parseLong(UserService.getInstance().getUser().getSessionId()));
            vo.setTraderId(UserService.getInstance().getUser().getUserId());
            vo.setPrice(tradeVO.getDefaultPrice());
            // Passing this lets the trade module call back into the same interface.
            return mTradeInterface.getQuickTradeViewByTradeVO(vo, MemoryData.getInstance().getSaleTradeUrl(), this);
        }

        @Override
        public boolean gotoTradeViewByTradeVO(TradeVO tradeVO) {
            ((RadioButton) mRgMain.findViewById(R.id.rb_trade)).setChecked(true);
            IssueTradeVO vo = new IssueTradeVO();
            vo.setMarketId(tradeVO.getMarketId());
            vo.setCommodityId(tradeVO.getCommodityId());
            vo.setHqMarketId(tradeVO.getHqMarketId());
            vo.setSessionID(Long.parseLong(UserService.getInstance().getUser().getSessionId()));
            vo.setTraderId(UserService.getInstance().getUser().getUserId());
            vo.setBuyOrSell(tradeVO.getBuyOrSell());
            mTradeFragment.gotoTrade(vo);
            return true;
        }

        @Override
        public void displayReLoginDialog(int retcode, String message) {
            // Re-login handling is left to UserService.
            UserService.getInstance().loginFailure(retcode, message);
        }

        @Override
        public I_QuotationInterface getQuotationInterfaceDao() {
            return mQuotationInterface;
        }

        @Override
        public I_TradeManagementInterface getTradeManagementInterfaceDao() {
            return this;
        }

        @Override
        public String getF10Url() {
            return "";
        }

        @Override
        public TradeKeyBoard getTradeKeyboard() {
            return mTradeKeyBoard;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either module can still be null if the check failed or the screen closed before setup.
        if (mTradeInterface != null) {
            mTradeInterface.destroy();
        }
        if (mQuotationInterface != null) {
            mQuotationInterface.destory();
        }
    }

    @Override
    public void onBackPressed() {
        // When the trade keyboard is visible, Back only hides it.
        if (mTradeKeyBoard != null && mTradeKeyBoard.getVisibility() == View.VISIBLE) {
            mTradeKeyBoard.hideKeyboard();
            return;
        }

        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList == null || fragmentList.isEmpty()) {
            super.onBackPressed();
        } else {
            // Each visible I_Fragment may consume Back; the first one returning true stops the
            // loop, and if none does, the activity handles it.
            for (Fragment fragment : fragmentList) {
                if(fragment instanceof I_Fragment && fragment.isVisible()){
                    I_Fragment me = (I_Fragment) fragment;
                    if(me.onBackPressed())
                        return;
                }
            }
            super.onBackPressed();
        }
    }

    /**
     * Hides every fragment the manager holds, then adds the given one under its tag if it is not
     * in the list, or else shows it. Example: choosing the watch list after quotation hides
     * quotation and adds the tagged watch-list view; choosing quotation again finds it in the list
     * and shows it without adding it.
     */
    public void showFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment frag : fragmentList) {
                transaction.hide(frag);
            }
        }
        if (fragmentList == null || !fragmentList.contains(fragment))
            transaction.add(R.id.layout_container, fragment, tag);
        else
            transaction.show(fragment);
        // State loss is allowed because tab switches can run after the activity's state has been
        // saved.
        transaction.commitAllowingStateLoss();
    }
}
