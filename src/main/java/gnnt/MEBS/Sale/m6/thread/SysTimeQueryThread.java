/*
 * Every ten seconds, asks the trade server for the system time using the stored user and session
 * IDs. When the reported trade day differs from MemoryData's current trade day, it clears all
 * data, reloads it and signals a refresh. A negative return code stops the thread, while
 * exceptions are logged and polling continues.
 */
package gnnt.MEBS.Sale.m6.thread;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.vo.ERefreshDataType;
import gnnt.MEBS.Sale.m6.vo.requestvo.SysTimeQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.SysTimeQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

public class SysTimeQueryThread extends Thread
{
  private String mTag = getClass().getName();
  private volatile boolean mIsStop = false;
  private HTTPCommunicate mHttpCommunicate = new HTTPCommunicate(MemoryData.getInstance().getIssueURLVO().getTradeURL());

  public SysTimeQueryThread()
  {
    this.mHttpCommunicate.setIncludeNullTag(false);
  }

  public void pleaseStop() {
    GnntLog.d(this.mTag, "stop SysTimeQueryThread");
    this.mIsStop = true;
    try {
      interrupt();
    }
    catch (Exception e) {
    }
  }

  public void run() {
    while (!this.mIsStop)
      try {
        SysTimeQueryReqVO sysTimeQueryReqVO = new SysTimeQueryReqVO();
        sysTimeQueryReqVO.setUserID(MemoryData.getInstance().getUserID());
        sysTimeQueryReqVO.setSessionID(MemoryData.getInstance().getSessionID());
        SysTimeQueryRepVO sysTimeQueryRepVO = (SysTimeQueryRepVO)this.mHttpCommunicate.getResponseVO(sysTimeQueryReqVO);
        if (sysTimeQueryRepVO.getResult().getRetcode() >= 0L) {
          String tradeDay = sysTimeQueryRepVO.getResult().getTradeDay();
          // A null trade day throws here and is only logged, leaving the data unchanged.
          if (!tradeDay.equals(MemoryData.getInstance().getCurTradeDay())) {
            MemoryData.getInstance().clearData();

            if (MemoryData.getInstance().initData(0)) {
              MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.REFRESH);
            }
          }
        }
        else
        {
          // When called from this thread, interrupt sets the interrupt flag, so the following
          // sleep throws at once and the loop exits on the mIsStop check.
          pleaseStop();
        }
      } catch (Exception e) {
        e.printStackTrace();
        if (e.getMessage() != null)
          GnntLog.e(this.mTag, e.getMessage());
      }
      finally
      {
        try {
          sleep(10000L);
        } catch (InterruptedException e) {
        }
      }
  }
}
