/*
 * Fetches the bank list on a background thread and delivers the response to an
 * IRequestBankInfoComplete callback on the activity's UI thread. The request carries the session
 * ID and user ID held in MemoryData and goes out through the shared HTTPCommunicate stored there.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.util;

import android.app.Activity;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.IRequestBankInfoComplete;
import gnnt.MEBS.bankinterfacem6.zhyh.log.OutPutStackTrace;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.BanksInfoQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.BanksInfoQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

/**类说明：请求银行信息的操作类 
 * @ClassName: RequestBankInfoUtil.java
 */
public class RequestBankInfoUtil {
	private IRequestBankInfoComplete iRequestBankInfoComplete;
	public RequestBankInfoUtil(IRequestBankInfoComplete iRequestBankInfoComplete) {
		this.iRequestBankInfoComplete = iRequestBankInfoComplete;
	}
	/**
	 * 请求银行信息的方法,结果在UI线程中回调
	 */
	public void requestBankInfoThread(final Activity activity) {
		// Each call starts its own thread, so overlapping calls run overlapping requests and
		// deliver separate callbacks.
		new Thread(){
			public void run() {
				BanksInfoQueryReqVO  inBank = new BanksInfoQueryReqVO();
				inBank.setSessionId(MemoryData.getInstance().getSessionId());
				inBank.setUserId(MemoryData.getInstance().getUserId());
				final HTTPCommunicate communicate = MemoryData.getInstance().getHttpCommunicate();
				// Without a client the thread ends here and no callback runs, not even onFinally.
				if(communicate == null){
					return;
				}
				final BanksInfoQueryRepVO outBank = (BanksInfoQueryRepVO) communicate.getResponseVO(inBank);
				activity.runOnUiThread(new Runnable(){
				    public void run(){
					try {
							// A retcode of zero or more counts as success: for example, 0 goes to
							// onSuccessed and -1 goes to onFailed. onFinally follows either
							// branch.
							if(outBank.getResult().getRetcode() >= 0){
								iRequestBankInfoComplete.onSuccessed(outBank);
							}else{
								iRequestBankInfoComplete.onFailed(outBank);
							}
							iRequestBankInfoComplete.onFinally(outBank);
						} catch (Exception e) {
							e.printStackTrace();
							GnntLog.e(RequestBankInfoUtil.this.getClass().getName(), OutPutStackTrace.outPutStackTraceString(e));
						}
					}
				});
			}
			
		}.start();
	}
}
