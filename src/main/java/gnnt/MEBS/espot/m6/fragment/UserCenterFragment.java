/*
 * Shows the logged-in user's account page and routes each menu entry to its screen. onCreateView
 * inflates the layout, caches the text views and points every menu entry at one shared click
 * listener, which dispatches on the view id. onViewCreated then fills the profile from the user
 * held by UserService and hides entries the account may not use. Most entries start an activity,
 * while the funds-detail entry shows one reused dialog fragment. Logout asks for confirmation,
 * stops the user service, tells the hosting MainActivity, and queues a logoff request for the
 * session that was active.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.bankinterfacem6.zhyh.E_M6FundsFunctionKey;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BankInterfaceActivity;
import gnnt.MEBS.espot.m6.activity.BargainManageActivity;
import gnnt.MEBS.espot.m6.activity.EntrustManageActivity;
import gnnt.MEBS.espot.m6.activity.EntrustPublishActivity;
import gnnt.MEBS.espot.m6.activity.FundsFlowActivity;
import gnnt.MEBS.espot.m6.activity.MainActivity;
import gnnt.MEBS.espot.m6.activity.OrderTemplateActivity;
import gnnt.MEBS.espot.m6.activity.SaleMainActivity;
import gnnt.MEBS.espot.m6.activity.SecurityPaymentsActivity;
import gnnt.MEBS.espot.m6.activity.SettingActivity;
import gnnt.MEBS.espot.m6.activity.WebActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.LogoffReqVO;
import gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

/**
 * 用户账户信息界面
 */
public class UserCenterFragment extends BaseFragment {

    public static final String TAG = "UserCenterFragment";
    private TextView mTvUserId;
    private TextView mTvTradeId;
    private TextView mTvAddress;
    private TextView mTvTelephone;
    private TitleBar mTitleBar;
    private TextView mTvDelegationManage;
    private TextView mTvBargainManage;
    /**
     * Created once per view in onCreateView and reused on every funds-detail click, so its isAdded
     * state tells whether it is already showing.
     */
    private FundsDetailDialogFragment mFundsDetailDialogFragment;
    private TextView mTvFundsDetail;
    private TextView mTvSecurityPayments;
    private TextView mTvBankInterface;
    private TextView mTvUserSigned;
    private TextView mTvUserTransfer;
    private TextView mTvUserFundFlow;
    private TextView mTvUserFundQuery;
    private TextView mTvFundsFlow;
    private TextView mTvMyTemplate;
    private TextView mTvSystemTemplate;
    private TextView mTvAddTemplate;
    private TextView mTvLogout;
    private TextView mTvSale;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_center, container, false);

        mTitleBar = (TitleBar) view.findViewById(R.id.titleBar);
        mTvUserId = (TextView) view.findViewById(R.id.tv_user_id);
        mTvTradeId = (TextView) view.findViewById(R.id.tv_user_trade_id);
        mTvAddress = (TextView) view.findViewById(R.id.tv_user_address);
        mTvTelephone = (TextView) view.findViewById(R.id.tv_user_telephone);
        mTvDelegationManage = (TextView) view.findViewById(R.id.tv_user_delegation_manage);
        mTvBargainManage = (TextView) view.findViewById(R.id.tv_user_bargain_manage);
        mTvFundsDetail = (TextView) view.findViewById(R.id.tv_user_funds_detail);
        mTvSecurityPayments = (TextView) view.findViewById(R.id.tv_user_security_payments);
        mTvBankInterface = (TextView) view.findViewById(R.id.tv_user_bank_interface);
        mTvUserSigned = (TextView) view.findViewById(R.id.tv_user_signed);
        mTvUserTransfer = (TextView) view.findViewById(R.id.tv_user_transfer);
        mTvUserFundFlow = (TextView) view.findViewById(R.id.tv_user_fund_flow);
        mTvUserFundQuery = (TextView) view.findViewById(R.id.tv_user_fund_query);
        mTvFundsFlow = (TextView) view.findViewById(R.id.tv_user_funds_flow);
        mTvMyTemplate = (TextView) view.findViewById(R.id.tv_user_my_template);
        mTvSystemTemplate = (TextView) view.findViewById(R.id.tv_user_system_template);
        mTvAddTemplate = (TextView) view.findViewById(R.id.tv_user_add_template);
        mTvSale = (TextView) view.findViewById(R.id.tv_user_sale_trade);
        mTvLogout = (TextView) view.findViewById(R.id.tv_user_logout);


        // The left title button is labelled here unconditionally; onViewCreated may hide it later
        // once the user's rights are known.
        mTitleBar.getLeftButton().setText(R.string.user_publish);
        mTitleBar.setOnLeftButtonClickListener(onTitleLeftClickListener);
        mTitleBar.setOnRightButtonClickListener(onTitleRightClickListener);
        mTvDelegationManage.setOnClickListener(onClickListener);
        mTvBargainManage.setOnClickListener(onClickListener);
        // The vendue entry has no cached field; it is only looked up here to attach the shared
        // listener.
        view.findViewById(R.id.tv_user_vendue).setOnClickListener(onClickListener);
        mTvFundsDetail.setOnClickListener(onClickListener);
        mTvSecurityPayments.setOnClickListener(onClickListener);
        mTvBankInterface.setOnClickListener(onClickListener);
        mTvUserSigned.setOnClickListener(onClickListener);
        mTvUserTransfer.setOnClickListener(onClickListener);
        mTvUserFundFlow.setOnClickListener(onClickListener);
        mTvUserFundQuery.setOnClickListener(onClickListener);
        mTvFundsFlow.setOnClickListener(onClickListener);
        mTvMyTemplate.setOnClickListener(onClickListener);
        mTvSystemTemplate.setOnClickListener(onClickListener);
        mTvAddTemplate.setOnClickListener(onClickListener);
        mTvLogout.setOnClickListener(onClickListener);
        mTvSale.setOnClickListener(onClickListener);

        // A new instance each time the view is rebuilt, so a dialog from an earlier view is not
        // reused.
        mFundsDetailDialogFragment = new FundsDetailDialogFragment();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If there is no user or no user info, every profile text keeps its layout default, the
        // publish button stays visible and the bank-interface entry keeps its layout visibility.
        User user = UserService.getInstance().getUser();
        if (user != null) {
            UserInfoRepVO.UserInfoResult userInfo = user.getUserInfo();
            if (userInfo != null) {
                String traderName = userInfo.getTraderName();
                // Falls back to the login id when the trader name is null or empty, e.g.
                // traderName "" with userId "u01" shows "u01".
                if (TextUtils.isEmpty(traderName)) {
                    traderName = user.getUserId();
                }
                mTvUserId.setText(traderName);

                mTvTradeId.setText(userInfo.getTraderID());
                mTvAddress.setText(userInfo.getAddress());
                mTvTelephone.setText(userInfo.getMobilePhone());

                // Accounts that may not publish entrusts lose the title-bar publish button, which
                // is the only route to onTitleLeftClickListener.
                if (!userInfo.isCanPublishEntrust()) {
                    mTitleBar.getLeftButton().setVisibility(View.GONE);
                }

                // Both branches are set explicitly so the entry's visibility always follows the
                // current account, whatever the layout default is.
                if (userInfo.isHaveBankInterface()) {
                    mTvBankInterface.setVisibility(View.VISIBLE);
                } else {
                    mTvBankInterface.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Opens the entrust publish screen with the argument 3 and no extra data; the add-template
     * entry below opens the same screen with 1.
     */
    OnClickListener onTitleLeftClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            //发布委托
            Intent intent = EntrustPublishActivity.getStartIntent(mContext, 3, null);
            startActivity(intent);
        }
    };
    OnClickListener onTitleRightClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            //设置
            Intent intent = new Intent(mContext, SettingActivity.class);
            startActivity(intent);
        }
    };

    /**
     * One listener serves every menu entry; the Intent built first is filled by the plain setClass
     * cases and replaced in the cases that use a getStartIntent helper.
     */
    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            //页面跳转
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.tv_user_delegation_manage:
                    //委托管理
                    intent.setClass(mContext, EntrustManageActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_user_bargain_manage:
                    //成交管理
                    intent.setClass(mContext, BargainManageActivity.class);
                    startActivity(intent);
                    break;

                case R.id.tv_user_vendue:
                    //分享竞价
                    User user = UserService.getInstance().getUser();
                    if (user != null) {
                        // Builds the query part appended to Config.VENDUE_URL, e.g. user "u01"
                        // with session "s9" gives "userID=u01&sessionID=s9".
                        String params = String.format("userID=%s&sessionID=%s", user.getUserId(), user.getSessionId());
                        intent = WebActivity.getStartIntent(getContext(), Config.VENDUE_URL + params, "分享竞价");
                        startActivity(intent);
                    }

                    break;

                case R.id.tv_user_funds_detail:
                    //资金明细  --from对话框
                    if (!mFundsDetailDialogFragment.isAdded()) {
                        mFundsDetailDialogFragment.show(getChildFragmentManager(), "FundsDetailDialogFragment");
                    }

                    break;

                case R.id.tv_user_security_payments:
                    intent.setClass(mContext, SecurityPaymentsActivity.class);
                    startActivity(intent);
                    break;

                // The five bank entries all open BankInterfaceActivity and differ only in the
                // "pageTag" extra, which carries the function key for that screen.
                case R.id.tv_user_bank_interface:
                    //银期转账  --from界面
                    intent.setClass(mContext, BankInterfaceActivity.class);
                    intent.putExtra("pageTag", E_M6FundsFunctionKey.InOutMoney);
                    startActivity(intent);
                    break;
                case R.id.tv_user_signed:
                    //签约  --from界面
                    intent.setClass(mContext, BankInterfaceActivity.class);
                    intent.putExtra("pageTag", E_M6FundsFunctionKey.Regest);
                    startActivity(intent);
                    break;
                case R.id.tv_user_transfer:
                    //银期转账
                    intent.setClass(mContext, BankInterfaceActivity.class);
                    intent.putExtra("pageTag", E_M6FundsFunctionKey.FundTransfer);
                    startActivity(intent);
                    break;
                case R.id.tv_user_fund_flow:
                    //银期流水
                    intent.setClass(mContext, BankInterfaceActivity.class);
                    intent.putExtra("pageTag", E_M6FundsFunctionKey.FundFlow);
                    startActivity(intent);
                    break;
                case R.id.tv_user_fund_query:
                    //资产查询
                    intent.setClass(mContext, BankInterfaceActivity.class);
                    intent.putExtra("pageTag", E_M6FundsFunctionKey.UserToatlAsset);
                    startActivity(intent);
                    break;

                case R.id.tv_user_funds_flow:
                    //资金流水
                    intent.setClass(mContext, FundsFlowActivity.class);
                    startActivity(intent);
                    break;

                case R.id.tv_user_my_template:
                    //我的模板
                    intent = OrderTemplateActivity.getStartIntent(mContext, 2);
                    startActivity(intent);
                    break;
                case R.id.tv_user_system_template:
                    //系统默认模板
                    intent = OrderTemplateActivity.getStartIntent(mContext, 1);
                    startActivity(intent);
                    break;
                case R.id.tv_user_add_template:
                    //添加模板
                    intent = EntrustPublishActivity.getStartIntent(mContext, 1, null);
                    startActivity(intent);
                    break;

                case R.id.tv_user_sale_trade:
                    intent.setClass(mContext, SaleMainActivity.class);
                    startActivity(intent);

                    break;

                case R.id.tv_user_logout:
                    //退出登录
                    DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle), "确定退出当前账号吗？",
                            getString(R.string.ensure),
                            getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The user is read before stopService is called, so the logoff
                                    // request is built from the values held when the user
                                    // confirmed, whatever stopService does to the stored user.
                                    User user = UserService.getInstance().getUser();
                                    UserService.getInstance().stopService();

                                    ((MainActivity) mContext).checkUserLoginStatus(false);
                                    if (user != null) {
                                        LogoffReqVO reqVO = new LogoffReqVO();
                                        reqVO.setSessionID(user.getSessionId());
                                        reqVO.setUserID(user.getUserId());
                                        // The logoff request is queued through MemoryData rather
                                        // than run here, with this fragment passed as the task's
                                        // owner.
                                        CommunicateTask task = new CommunicateTask(UserCenterFragment.this, reqVO);
                                        task.setDialogType(2);
                                        MemoryData.getInstance().addTask(task);
                                    }
                                }
                            }, null, -1).show();

                    break;
            }
        }
    };

    /**
     * Left empty, so any response that reaches this fragment, including one for the logoff
     * request, is not acted on here.
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {

    }
}
