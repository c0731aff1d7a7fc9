/*
 * Base for a unit of work that reports back through an IPostRepVOToUI callback. Subclasses supply
 * run, needExecuteImmediate and info. The class holds a task id, submit, start and finish times
 * that outside code sets, and progress dialog settings. showProgressDialog reads dialogType and
 * dialogMessage to decide whether to open a ProgressDialog on the callback's activity, and how.
 */
package gnnt.MEBS.IPostRepVOToUI.task;

import android.app.ProgressDialog;

import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;

import java.util.Date;

public abstract class Task implements Runnable  {

	/**
	 * Values for dialogType; the field starts at 0, DIALOG_CANCELABLE, so a dialog is shown unless
	 * the type is set to DIALOG_NO or any other value.
	 */
	public final static int DIALOG_CAN_NOT_CANCEL = 1;
	public final static int DIALOG_CANCELABLE = 0;
	public final static int DIALOG_NO = 2;
	
	public static final String DIALOG_MESSAGE = "通讯中，请稍后..";
	
	private long taskId;//任务id
	//提交时间
	private Date submitTime =null;
	//开始运行时间
	private Date beginExceuteTime =null;
	//完成时间
	private Date finishTime=null;
	//用来回调
	protected IPostRepVOToUI postRepVOToUI;

	/**
	 * 1:dialog不能取消, 0:dialog可以取消;
	 */
	private int dialogType;

	/**
	 * 显示的对话框
	 */
	protected ProgressDialog dialog;
	
	/**
	 * Set to DIALOG_MESSAGE by the constructor; setDialogMessage only affects dialogs opened after
	 * it is called.
	 */
	private String dialogMessage;
	
	/**
	 * 是否需要立即执行
	 */
	public abstract boolean needExecuteImmediate();
	
	/**
	 * 给自己看的信息
	 */
	public abstract String info();
	
	/**
	 * 显示对话框
	 */
	public void showProgressDialog() {
		// Any exception while opening the dialog is printed and swallowed, and the dialog field is
		// left as it was.
		try {
			if (dialogType == DIALOG_CANCELABLE) {
				dialog = ProgressDialog.show(getPostRepVOToUI().getActivity(),
						null, dialogMessage);
				dialog.setCancelable(true);
				
			} else if (dialogType == DIALOG_CAN_NOT_CANCEL) {
				// No setCancelable call here, so the dialog keeps the non-cancelable default of
				// this ProgressDialog.show overload.
				dialog = ProgressDialog.show(getPostRepVOToUI().getActivity(),
						null, dialogMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 构造函数
	 * @param postRepVOToUI 回调函数
	 */
	public Task(IPostRepVOToUI postRepVOToUI) {
		// Rejecting null here lets showProgressDialog call getPostRepVOToUI without its own check.
		if(postRepVOToUI==null)
			throw new IllegalArgumentException("postRepVOToUI is null");
		this.postRepVOToUI = postRepVOToUI;
		dialogMessage = DIALOG_MESSAGE;
		
	}
	
	public int getDialogType() {
		return dialogType;
	}

	/**
	 * The value is not checked against the three constants.
	 */
	public void setDialogType(int dialogType) {
		this.dialogType = dialogType;
	}

	/**
	 * 重写线程的run方法
	 */
	public abstract void run();
	
	
	

	public IPostRepVOToUI getPostRepVOToUI() {
		return postRepVOToUI;
	}

	public Date getBeginExceuteTime() {
		return beginExceuteTime;
	}

	public void setBeginExceuteTime(Date beginExceuteTime) {
		this.beginExceuteTime = beginExceuteTime;
	}

	public Date getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(Date finishTime) {
		this.finishTime = finishTime;
	}

	public Date getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(Date submitTime) {
		this.submitTime = submitTime;
	}

	public long getTaskId() {
		return taskId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}
	
	public void setDialogMessage(String msg){
		this.dialogMessage = msg;
	}
	
}
