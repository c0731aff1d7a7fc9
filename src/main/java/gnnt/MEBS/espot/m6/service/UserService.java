/*
 * Keeps one logged-in user for the app and polls the server for that user in two background
 * threads: one checks the session every 30 seconds and one queries system time every 240 seconds.
 * Both hand their responses to handleResponse, which posts runnables to a main-thread Handler that
 * notify the registered activities of a login failure or a trade-day change. initService must run
 * on the main thread before startService, because it creates the Handler, the HTTP client and the
 * listener list that the threads and dispatchers use. USER_LOCK guards the current user and the
 * check thread, and stopping the service also clears the cached entrust and bargain data in
 * MemoryData.
 */
package gnnt.MEBS.espot.m6.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.activity.BaseActivity;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.CheckUserReqVO;
import gnnt.MEBS.espot.m6.vo.request.SysTimeQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.CheckUserRepVO;
import gnnt.MEBS.espot.m6.vo.response.SysTimeQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UserService {
	private static final String TAG = "UserService";

	/**
	 * Volatile so that the double-checked locking in getInstance never hands another thread a
	 * partly built instance.
	 */
	private static volatile UserService sInstance;
	/**
	 * Null means logged out; both polling threads compare their own user with this field by
	 * reference to detect a logout or user switch.
	 */
	private volatile User mUser;
	private Object USER_LOCK = new Object();
	private HTTPCommunicate mHttpCommunicate;
	private Handler mMainHandler;
	/**
	 * Weak references let registered activities be collected even if never unregistered; entries
	 * whose referent is gone stay in the list and are skipped at dispatch.
	 */
	private List<WeakReference<BaseActivity>> mListenerList;
	private String mTradeDay;
	private CheckUserLoginThread mCheckUserLoginThread;
	private SysTimeQueryThread mSystemTimeThread;

	private UserService() {
	}

	public static UserService getInstance() {
		if (sInstance == null) {
			synchronized (MemoryData.class) {
				if (sInstance == null) {
					sInstance = new UserService();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Handler() with no arguments binds to the calling thread's looper, which is why the main
	 * thread is enforced: every posted dispatch then runs on the UI thread.
	 */
	public void initService() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalArgumentException("必须在主线程初始化用户登录服务");
		}
		mMainHandler = new Handler();
		mHttpCommunicate = new HTTPCommunicate(Config.COMMUNICATE_URL);
		mListenerList = new ArrayList<WeakReference<BaseActivity>>();
	}

	/**
	 * Stopping first guarantees only one check thread runs; the check thread captures this user,
	 * so later changes to mUser make it drop its responses.
	 */
	public void startService(final User user) {
		synchronized (USER_LOCK) {
			stopService();
			mUser = user;
			mCheckUserLoginThread = new CheckUserLoginThread(mUser);
			mCheckUserLoginThread.start();
		}
		mSystemTimeThread = new SysTimeQueryThread();
		mSystemTimeThread.start();
	}

	/**
	 * pleaseStop sets each thread's stop flag and interrupts its sleep, so a thread in the middle
	 * of a request still finishes that request but skips handling the result.
	 */
	public void stopService() {
		synchronized (USER_LOCK) {
			if (mCheckUserLoginThread != null) {
				mCheckUserLoginThread.pleaseStop();
				mCheckUserLoginThread = null;
			}
			mUser = null;
		}
		if (mSystemTimeThread != null) {
			mSystemTimeThread.pleaseStop();
			mSystemTimeThread = null;
		}
		// 停止服务后，清空单例中缓存的委托和成交数据
		MemoryData.getInstance().setEntrustUpdateTime(0L);
		MemoryData.getInstance().getEntrustInfoList().clear();
		MemoryData.getInstance().setBargainUpdateTime(0);
		MemoryData.getInstance().getBargainInfoList().clear();
	}

	public void destroy() {
		stopService();
		if (mListenerList != null) {
			mListenerList.clear();
		}
		// Clearing the singleton makes the next getInstance build a fresh service, which then
		// needs initService again.
		sInstance = null;
	}

	/**
	 * Runs on the polling threads and only posts work to the main Handler. A check reply whose
	 * code is in LOGIN_VERIFY_FAIL triggers a login-failure dispatch; other codes are ignored. For
	 * time replies only code 0 counts: with "X" stored and "Y" returned, mTradeDay becomes "Y" and
	 * a change is posted.
	 */
	private void handleResponse(RepVO repVO) {
		if (repVO instanceof CheckUserRepVO) {
			CheckUserRepVO.CheckUserResult result = ((CheckUserRepVO) repVO).getResult();
			if (Config.LOGIN_VERIFY_FAIL.contains(result.getRetCode())) {
				mMainHandler.post(new DispatchLoginFailureRunnable(result.getRetCode(), result.getRetMessage()));
			}
		} else if (repVO instanceof SysTimeQueryRepVO) {
			SysTimeQueryRepVO.SystemTimeQueryResult result = ((SysTimeQueryRepVO) repVO).getResult();
			if (result.getRetCode() == 0) {
				String currentTrade = result.getTradeDay();
				// An empty stored trade day is never filled in here, so changes are reported only
				// after setTradeDay has seeded a value.
				if (!TextUtils.isEmpty(mTradeDay) && !TextUtils.isEmpty(currentTrade)) {
					if (!mTradeDay.equals(currentTrade)) {
						mTradeDay = currentTrade;
						mMainHandler.post(new DispatchTradeDateChangedRunnable());
					}
				}
			}
		}
	}

	/**
	 * 用户被踢登录处理函数
	 * 
	 * @param retcode
	 * @param message
	 */
	public void loginFailure(long retcode, String message) {
		// Posts the same runnable the session check uses, so it can be called from any thread once
		// initService has run.
		mMainHandler.post(new DispatchLoginFailureRunnable(retcode, message));
	}

	/**
	 * 注册状态变化监听函数
	 * 
	 * @param listener
	 */
	public void registerStateChangedListener(BaseActivity listener) {
		// Ignored until initService has created the list.
		if (listener == null || mListenerList == null) {
			return;
		}
		// Duplicates are found with equals on the live referent, so registering the same activity
		// twice adds it once.
		for (WeakReference<BaseActivity> reference : mListenerList) {
			if (reference.get() != null && reference.get().equals(listener)) {
				GnntLog.d(TAG, "Already registered, connection count:" + mListenerList.size());
				return;
			}
		}
		WeakReference<BaseActivity> weakListener = new WeakReference<BaseActivity>(listener);
		mListenerList.add(weakListener);
		GnntLog.d(TAG, "Register listener successful, connection count:" + mListenerList.size());
	}

	/**
	 * 反注册状态变化监听函数
	 * 
	 * @param listener
	 */
	public void unRegisterStateChangedListener(BaseActivity listener) {
		if (listener == null || mListenerList == null) {
			return;
		}
		WeakReference<BaseActivity> weakListener = null;
		if (mListenerList != null) {
			for (WeakReference<BaseActivity> reference : mListenerList) {
				if (reference.get() != null && reference.get().equals(listener)) {
					weakListener = reference;
					break;
				}
			}
		}
		if (weakListener != null) {
			mListenerList.remove(weakListener);
			GnntLog.d(TAG, "Unregister listener successful, connection count:" + mListenerList.size());
		} else {
			GnntLog.d(TAG, "Unregister listener failed, can't found the listener");
		}
	}

	public User getUser() {
		synchronized (USER_LOCK) {
			return mUser;
		}
	}

	public String getTradeDay() {
		return mTradeDay;
	}

	public void setTradeDay(String tradeDay) {
		this.mTradeDay = tradeDay;
	}

	/**
	 * Being logged in means only that startService has set a user that no stop has cleared yet.
	 */
	public boolean isLogin() {
		synchronized (USER_LOCK) {
			return mUser != null ? true : false;
		}
	}

	/**
	 * 登录状态检查线程
	 * 
	 */
	private class CheckUserLoginThread extends Thread {
		final String tag = CheckUserLoginThread.class.getSimpleName();
		User user;
		/**
		 * Volatile so the loop sees a flag set by pleaseStop from another thread.
		 */
		volatile boolean stop = false;

		public CheckUserLoginThread(User user) {
			this.user = user;
		}

		public void pleaseStop() {
			GnntLog.d(tag, "stop CheckUserLoginThread");
			stop = true;
			try {
				this.interrupt();
			} catch (Exception e) {
				// doNothing
			}
		}

		@Override
		public void run() {
			GnntLog.d(tag, "start CheckUserLoginThread");
			while (!stop) {
				try {
					CheckUserReqVO req = new CheckUserReqVO();
					req.setUserID(user.getUserId());
					req.setSessionID(user.getSessionId());
					req.setModuleID(user.getModuleID());
					RepVO repVO = mHttpCommunicate.getResponseVO(req);
					// A response for a user that has since been replaced or logged out is dropped.
					if (!stop && user == mUser) {
						handleResponse(repVO);
					}
				} catch (Exception e) {
					// A failed request is only logged; the loop keeps polling.
					GnntLog.e(tag, e.getMessage());
				} finally {
					try {
						// 30000 ms gives a 30-second cycle after both success and failure; an
						// interrupt from pleaseStop ends the wait early and the loop then sees
						// stop.
						sleep(30000);
					} catch (InterruptedException e) {
						// doNothing
					}
				}
			}
		}
	}

	/**
	 * 系统时间查询线程
	 * 
	 */
	private class SysTimeQueryThread extends Thread {
		final String tag = SysTimeQueryThread.class.getSimpleName();
		volatile boolean stop = false;

		public void pleaseStop() {
			GnntLog.d(tag, "stop SysTimeQueryThread");
			stop = true;
			try {
				this.interrupt();
			} catch (Exception e) {
				// doNothing
			}
		}

		@Override
		public void run() {
			GnntLog.d(tag, "start SysTimeQueryThread");
			while (!stop) {
				try {
					SysTimeQueryReqVO req = new SysTimeQueryReqVO();
					// With no user the request goes out without session fields; mUser is then also
					// null, so the reference check below still passes.
					User user = getUser();
					if (user != null) {
						req.setSessionID(user.getSessionId());
						req.setUserID(user.getUserId());
						req.setFirstLogin("0");
					}

					RepVO repVO = mHttpCommunicate.getResponseVO(req);
					// If the user changed during the request, the whole service is stopped instead
					// of handling the response, unless this thread has already been stopped.
					if (!stop && user == mUser) {
						handleResponse(repVO);
					} else {
						// stopService calls pleaseStop on this very thread, which sets stop and
						// its interrupt flag, so the sleep below returns at once and the loop
						// ends.
						synchronized (USER_LOCK) {
							if (!stop) {
								stopService();
							}
						}
					}

				} catch (Exception e) {
					GnntLog.e(tag, e.getMessage());
				} finally {
					try {
						// 240000 ms is a four-minute interval.
						sleep(240000);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	/**
	 * Runs on the main thread and always stops the service first, ending polling and clearing
	 * cached data. If mUser is already null, an earlier dispatch has handled the failure, so
	 * listeners are told at most once per startService.
	 */
	public class DispatchLoginFailureRunnable implements Runnable {
		private long retcode;
		private String message;

		public DispatchLoginFailureRunnable(long retcode, String message) {
			this.retcode = retcode;
			this.message = message;
		}

		@Override
		public void run() {
			if (mUser == null) {
				stopService();
				return;
			}
			stopService();
			GnntLog.d(TAG, "dispatch login failure");
			for (WeakReference<BaseActivity> listener : mListenerList) {
				if (listener != null) {
					BaseActivity activity = listener.get();
					if (activity != null) {
						activity.onLoginFailure(retcode, message);
					}
				}
			}
		}
	}

	/**
	 * Notifies every live listener but, unlike a login failure, leaves the service running.
	 */
	public class DispatchTradeDateChangedRunnable implements Runnable {
		@Override
		public void run() {
			GnntLog.d(TAG, "dispatch login failure");
			for (WeakReference<BaseActivity> listener : mListenerList) {
				if (listener != null) {
					BaseActivity activity = listener.get();
					if (activity != null) {
						activity.onTradeDayChanged();
					}
				}
			}
		}
	}
}
