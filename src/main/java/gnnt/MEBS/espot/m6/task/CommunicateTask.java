/*
 * Runs one request on a task thread and passes the response straight to the IPostRepVOToUI while
 * its activity is alive and not finishing, first dismissing the task's dialog if one is set. When
 * the activity is finishing or absent and isDisplayMessage was set, the reply's message is shown
 * in a dialog on the UI thread, found by reflection on the response object. needExecuteImmediate
 * is reported back to the Task scheduler.
 */
package gnnt.MEBS.espot.m6.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.lang.reflect.Method;

/**
 * 通讯请求任务类
 */
public class CommunicateTask extends Task {
	private String tag = this.getClass().getName();
	private ReqVO reqVO;
	private boolean needExecuteImmediate = false;
	private boolean isDisplayMessage = false;

	public CommunicateTask(IPostRepVOToUI postRepVOToUI, ReqVO reqVO, boolean needExecuteImmediate, boolean isDisplayMessage) {
		super(postRepVOToUI);
		// Rejected early because info and run both dereference the request.
		if (reqVO == null) {
			throw new IllegalArgumentException("reqVO is null");
		}
		this.isDisplayMessage = isDisplayMessage;
		this.reqVO = reqVO;
		this.needExecuteImmediate = needExecuteImmediate;
	}

	public CommunicateTask(IPostRepVOToUI postRepVOToUI, ReqVO reqVO) {
		// Defaults: not run immediately and no fallback message dialog.
		this(postRepVOToUI, reqVO, false);
	}

	public CommunicateTask(IPostRepVOToUI postRepVOToUI, ReqVO reqVO, boolean needExecuteImmediate) {
		this(postRepVOToUI, reqVO, needExecuteImmediate,false);
	}

	@Override
	public boolean needExecuteImmediate() {
		return needExecuteImmediate;
	}

	@Override
	public String info() {
		return "通讯请求包内容［" + reqVO.toXmlString() + "]";
	}

	@Override
	public void run() {
		HTTPCommunicate httpCommunicate = new HTTPCommunicate(Config.COMMUNICATE_URL);
		httpCommunicate.setIncludeNullTag(false);
		RepVO repVO = httpCommunicate.getResponseVO(reqVO);
		GnntLog.d(tag, repVO.toString());
		/** 处理响应结果 */
		Activity activity = this.getPostRepVOToUI().getActivity();
		if (activity != null && !activity.isFinishing()) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// Delivered on the thread running run(); any switch to the UI thread is left to the
			// IPostRepVOToUI implementation.
			postRepVOToUI.postRepVOToUI(repVO);
		} else if (isDisplayMessage && postRepVOToUI.getActivity() != null) {
			Activity baseActivity = postRepVOToUI.getActivity();
			baseActivity.runOnUiThread(new UIDisplayMessageRunnable(baseActivity, repVO));
		}
	}

	private class UIDisplayMessageRunnable implements Runnable {
		private Activity baseActivity;
		private RepVO repVO;

		public UIDisplayMessageRunnable(Activity baseActivity, RepVO repVO) {
			this.baseActivity = baseActivity;
			this.repVO = repVO;
		}

		@Override
		public void run() {
			try {
				// Only methods declared on the response class itself are found. A missing method
				// or a null result throws into the catch, which logs a warning and shows nothing.
				Method getResultMethod = repVO.getClass().getDeclaredMethod("getResult");
				Object resultObj = getResultMethod.invoke(repVO);

				Class<?> resultCls = resultObj.getClass();
				Method getMessageMethod = resultCls.getDeclaredMethod("getRetMessage");
				String messageVal = (String) getMessageMethod.invoke(resultObj);

				Dialog dialog = DialogTool.createMessageDialog(baseActivity,
						baseActivity.getString(R.string.confirmDialogTitle), messageVal,
						baseActivity.getString(R.string.ensure), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}, -1);
				dialog.show();
			} catch (Exception e) {
				GnntLog.w(tag, "UIDisplayMessageRunnable error ，error info ：" + e.getMessage());
			}
		}
	}
}
