/*
 * Hosts the bank-funds pages of the M6FundsManagement library for one function key passed in the
 * launching intent. onCreate reads the key, sets the title, creates the manager and sends a user
 * check. The reply arrives in onReceiveRep, which initialises the manager with the user's id,
 * session and bank interface URL. It then either queries the bank list for in/out money or places
 * the library's own fragment in the container. The right title button pushes a
 * change-fund-password fragment onto the back stack, and the left button pops it or closes the
 * page.
 */
package gnnt.MEBS.espot.m6.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.bankinterfacem6.zhyh.E_M6FundsFunctionKey;
import gnnt.MEBS.bankinterfacem6.zhyh.I_FrameworkInterface;
import gnnt.MEBS.bankinterfacem6.zhyh.M6FundsManagement;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.BankInterfaceActionFragment;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.BankInterfaceCommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.BankQueryReqVO;
import gnnt.MEBS.espot.m6.vo.request.CheckUserReqVO;
import gnnt.MEBS.espot.m6.vo.response.BankQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.CheckUserRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

public class BankInterfaceActivity extends BaseActivity implements I_FrameworkInterface {
	public static final String PAGE_TAG = "pageTag";
	private TitleBar mTitleBar;
	private M6FundsManagement mM6FundsManagement;
	private E_M6FundsFunctionKey mFunctionKey;
	private FragmentManager mFragmentManager;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_interface);
		this.mFragmentManager = getSupportFragmentManager();
		// The key is read under the same "pageTag" name as PAGE_TAG. A missing extra leaves it
		// null, which changeTitle matches to no title.
		this.mFunctionKey = ((E_M6FundsFunctionKey) getIntent().getSerializableExtra("pageTag"));
		initView();
		// Created before checkUser, so onReceiveRep and onDestroy both find it set even when
		// checkUser finishes the page at once.
		this.mM6FundsManagement = new M6FundsManagement();
		checkUser();
	}

	private void initView() {
		this.mTitleBar = ((TitleBar) findViewById(R.id.titleBar));
		this.mTitleBar.setOnLeftButtonClickListener(this.onClickListener);
		this.mTitleBar.setOnRightButtonClickListener(this.onClickListener);
		changeTitle();
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left_button:
				// Back first unwinds the change-password fragment added by the right button, and
				// only closes the activity when the back stack is empty.
				if (BankInterfaceActivity.this.mFragmentManager.getBackStackEntryCount() > 0) {
					BankInterfaceActivity.this.mFragmentManager.popBackStack();
				} else {
					BankInterfaceActivity.this.finish();
				}
				break;
			case R.id.title_right_button:
				User user = UserService.getInstance().getUser();
				// The manager is initialised here with the current user's session before the
				// password view is requested, so this path does not depend on the user-check
				// reply.
				BankInterfaceActivity.this.mM6FundsManagement.init(user.getUserId(), user.getSessionId(), MemoryData.getInstance().getBankInterfaceUrl(),
						BankInterfaceActivity.this);
				Fragment fragment = BankInterfaceActivity.this.mM6FundsManagement.gotoMainViewByFunctionKey(E_M6FundsFunctionKey.ChangeFundPwd);
				BankInterfaceActivity.this.mFragmentManager.beginTransaction().add(R.id.fragment_container, fragment).addToBackStack(null).commit();
				// Each click registers one more back stack listener. It shows the password title
				// and clears the right button while an entry exists, and restores the function
				// title and the right button text once the stack is empty.
				BankInterfaceActivity.this.mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
					public void onBackStackChanged() {
						if (BankInterfaceActivity.this.mFragmentManager.getBackStackEntryCount() > 0) {
							BankInterfaceActivity.this.mTitleBar.setTitle("修改资金密码");
							BankInterfaceActivity.this.mTitleBar.setRightButtonText("");
						} else {
							BankInterfaceActivity.this.changeTitle();
							BankInterfaceActivity.this.mTitleBar.setRightButtonText("修改资金密码");
						}
					}
				});
				break;
			}
		}
	};

	/**
	 * Sets a title for five function keys. Any other key, including ChangeFundPwd or null, leaves
	 * the title unchanged.
	 */
	private void changeTitle() {
		if (this.mFunctionKey == E_M6FundsFunctionKey.InOutMoney) {
			this.mTitleBar.setTitle("出入金");
		} else if (this.mFunctionKey == E_M6FundsFunctionKey.Regest) {
			this.mTitleBar.setTitle("签解约");
		} else if (this.mFunctionKey == E_M6FundsFunctionKey.FundTransfer) {
			this.mTitleBar.setTitle("资金划转");
		} else if (this.mFunctionKey == E_M6FundsFunctionKey.FundFlow) {
			this.mTitleBar.setTitle("资金流水");
		} else if (this.mFunctionKey == E_M6FundsFunctionKey.UserToatlAsset) {
			this.mTitleBar.setTitle("查询用户总资金");
		}
	}

	protected void onReceiveRep(RepVO repVO) {
		if ((repVO != null) && ((repVO instanceof CheckUserRepVO))) {
			CheckUserRepVO checkUserRepVO = (CheckUserRepVO) repVO;
			CheckUserRepVO.CheckUserResult result = checkUserRepVO.getResult();
			// A non-negative return code counts as success. A negative one shows the server's
			// message in a dialog and leaves the container empty.
			if (result.getRetCode() >= 0L) {
				User user = UserService.getInstance().getUser();
				this.mM6FundsManagement.init(user.getUserId(), user.getSessionId(), MemoryData.getInstance().getBankInterfaceUrl(), this);
				if (this.mFunctionKey == E_M6FundsFunctionKey.InOutMoney) {
					// 出入金用本应用的界面，先查询可用银行
					BankQueryReqVO bankQueryReqVO = new BankQueryReqVO();
					bankQueryReqVO.setUserID(user.getUserId());
					bankQueryReqVO.setSessionID(user.getSessionId());
					MemoryData.getInstance().addTask(new BankInterfaceCommunicateTask(this, bankQueryReqVO));
					return;
				}
				// Other function keys show the library's fragment directly. Using replace keeps a
				// single page in the container and leaves the back stack untouched.
				Fragment fragment = this.mM6FundsManagement.gotoMainViewByFunctionKey(this.mFunctionKey);
				this.mFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit();
			} else {
				DialogTool.createMessageDialog(this.mContext, getString(R.string.confirmDialogTitle), result.getRetMessage(), getString(R.string.ensure),
						null, -1).show();
			}
		} else if (repVO instanceof BankQueryRepVO) {
			BankQueryRepVO bankQueryRepVO = (BankQueryRepVO) repVO;
			if (bankQueryRepVO.getResult().getRetCode() >= 0L) {
				BankQueryRepVO.BankQueryResultList list = bankQueryRepVO.getResultList();
				// The result list is split by the "0" and "1" keys into two bank lists for
				// BankInterfaceActionFragment. A null list passes null for both.
				this.mFragmentManager.beginTransaction().replace(R.id.fragment_container, BankInterfaceActionFragment.newInstance(
						list == null ? null : list.getBankList("0"), list == null ? null : list.getBankList("1"))).commit();
			} else {
				DialogTool.createMessageDialog(this.mContext, getString(R.string.confirmDialogTitle), bankQueryRepVO.getResult().getRetMessage(),
						getString(R.string.ensure), null, -1).show();
			}
		}
	}

	public boolean isNeedUserLogin() {
		return true;
	}

	private void checkUser() {
		User user = UserService.getInstance().getUser();
		// Without a logged-in user no check request can be built, so the page shows the
		// login-failure text and closes.
		if (user != null) {
			CheckUserReqVO checkUserReqVO = new CheckUserReqVO();
			checkUserReqVO.setUserID(user.getUserId());
			checkUserReqVO.setSessionID(user.getSessionId());
			checkUserReqVO.setModuleID(user.getModuleID());
			BankInterfaceCommunicateTask task = new BankInterfaceCommunicateTask(this, checkUserReqVO);
			MemoryData.getInstance().addTask(task);
		} else {
			Toast.makeText(this.mContext, R.string.main_login_failure, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Funds-library callback for an invalid login. The status and message are passed to
	 * UserService unchanged.
	 */
	public void loginInvalid(long status, String msg) {
		UserService.getInstance().loginFailure(status, msg);
	}

	/**
	 * Releases the manager before the base class teardown.
	 */
	protected void onDestroy() {
		this.mM6FundsManagement.destory();
		super.onDestroy();
	}
}
