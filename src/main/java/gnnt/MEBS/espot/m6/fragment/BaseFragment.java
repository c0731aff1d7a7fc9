/*
 * Base for fragments that take server responses and refresh when shown again. postRepVOToUI reads
 * the response's result code by reflection and sends login-verification failures to UserService.
 * Other responses go to onReceiveRep on the UI thread. Hide and show events are timed so that
 * showing the fragment again calls refresh, which subclasses override along with the empty login
 * and trade-day hooks.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.vo.ERefreshType;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.lang.reflect.Method;
import java.util.HashMap;

public abstract class BaseFragment extends Fragment implements
		IPostRepVOToUI {
	private static final String TAG = "BaseFragment";
	/**
	 * 隐藏时间
	 */
	private long mHiddenTime;
	/**
	 * 前一刷新时间
	 */
	private long mPreRefreshTime;
	
	protected Context mContext;
	private Toast mToast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	/**
	 * 登录用户状态发生变化时候调用
	 */
	public void onUserLoginStatusChanged(boolean isLogin) {

	}

	/**
	 * 切换了登录用户
	 */
	public void onLoginUserChanged(User newUser) {

	}

	/**
	 * 切换交易日
	 */
	public void onTradeDayChanged() {

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			mHiddenTime = System.currentTimeMillis();
		} else {
			// Takes the SHOW refresh when at least one millisecond has passed since hiding.
			// Otherwise it refreshes each data type whose recorded change time is later than the
			// last refresh.
			if (System.currentTimeMillis() - mHiddenTime > 0) {
				refresh(ERefreshType.SHOW);
				mPreRefreshTime = System.currentTimeMillis();
			} else {
				HashMap<ERefreshType, Long> preDataChangeTimeMap = MemoryData
						.getInstance().getPreDataChangeTimeMap();
				if (preDataChangeTimeMap == null)
					return;
				for (ERefreshType refreshDataType : preDataChangeTimeMap.keySet()) {
					Long preDataChangeTime = preDataChangeTimeMap.get(refreshDataType);
					if (mPreRefreshTime < preDataChangeTime) {
						refresh(refreshDataType);
						mPreRefreshTime = System.currentTimeMillis();
					}
				}
			}
		}
	}

	public void refresh(ERefreshType refreshType) {

	}

	@Override
	public void postRepVOToUI(final RepVO repVO) {
		try {
			// getDeclaredMethod finds only methods declared on the concrete class. Any reflection
			// failure is logged, and the response is still delivered below.
			Method getResult = repVO.getClass().getDeclaredMethod("getResult");
			Object result = getResult.invoke(repVO);
			Method getRetMessage = result.getClass().getDeclaredMethod(
					"getRetMessage");
			Method getRetCode = result.getClass().getDeclaredMethod("getRetCode");

			String errorMsg = (String) getRetMessage.invoke(result);
			long ret = (Long) getRetCode.invoke(result);
			// Codes in Config.LOGIN_VERIFY_FAIL go to UserService.loginFailure, and that response
			// never reaches onReceiveRep.
			if (Config.LOGIN_VERIFY_FAIL.contains(ret)) {
				UserService.getInstance().loginFailure(ret, errorMsg);
				return;
			}
		} catch (Exception e) {
			GnntLog.e(TAG, e.getMessage());
		}
		// With no activity the response is dropped. The check inside run skips delivery if the
		// fragment was removed or detached while queued.
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isRemoving() && !isDetached()) {
						onReceiveRep(repVO);
						return;
					}
				}
			});
		}
	}

	/**
	 * 收到来自服务器的响应
	 * 
	 * @param repVO
	 */
	protected abstract void onReceiveRep(RepVO repVO);

	/**
	 * 关闭软键盘
	 */
	protected void hideInputMethod() {
		try {
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = getActivity().getCurrentFocus();
			if (view != null && view.getWindowToken() != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showToast(String str) {
		// One Toast is reused, so quick calls replace its text instead of queuing several toasts.
		if (null == mToast) {
			mToast = Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(str);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
}
