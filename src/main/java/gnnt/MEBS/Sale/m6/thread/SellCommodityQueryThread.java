/*
 * Polls the trade server on a background thread for changes to the sellable-commodity data,
 * sending the counter kept in MemoryData with each request. A successful reply stores the new
 * counter and merges the returned entries into the shared commodity map by commodity ID. When the
 * server flags a reload, the reply also starts a rebuild of the commodity data on a separate
 * thread. Each reply that carries a result is then handed to the registered listener on the UI
 * thread of MemoryData's activity. pause and restore toggle polling without ending the thread, and
 * pleaseStop ends it.
 */
package gnnt.MEBS.Sale.m6.thread;

import android.app.Activity;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Sale.m6.Config;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.vo.ERefreshDataType;
import gnnt.MEBS.Sale.m6.vo.requestvo.SellCommodityQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.SellCommodityQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.util.HashMap;
import java.util.List;

public class SellCommodityQueryThread extends Thread
{
  private String mTag = getClass().getName();
  /**
   * Volatile because callers on other threads write these flags while run's loop reads them.
   */
  private volatile boolean mIsStop = false;
  private volatile boolean mIsPause = false;
  private HTTPCommunicate mHttpCommunicate = new HTTPCommunicate(MemoryData.getInstance().getIssueURLVO().getTradeURL());
  private OnReceiveRepVOListener mOnReceiveRepVOListener;

  public SellCommodityQueryThread()
  {
    this.mHttpCommunicate.setIncludeNullTag(false);
  }

  public void pause() {
    this.mIsPause = true;
  }

  public void restore() {
    this.mIsPause = false;
  }

  public void pleaseStop() {
    GnntLog.d(this.mTag, "stop SellCommodityQueryThread");
    this.mIsStop = true;
    try {
      // Interrupting wakes the thread from its sleep, so it sees mIsStop without waiting out the
      // full interval.
      interrupt();
    }
    catch (Exception e) {
    }
  }

  public void run() {
    super.run();
    while (!this.mIsStop) {
      try 
      {
        // while paused, only the sleep in the finally block runs
        if (!this.mIsPause) {
          SellCommodityQueryReqVO sellCommodityQueryReqVO = new SellCommodityQueryReqVO();
          sellCommodityQueryReqVO.setCounter(MemoryData.getInstance().getCounter());
          final SellCommodityQueryRepVO commodityQueryRepVO = (SellCommodityQueryRepVO)this.mHttpCommunicate.getResponseVO(sellCommodityQueryReqVO);
          // A reply without a result skips both the data update and the listener callback.
          if (commodityQueryRepVO.getResult() != null) {
            if (commodityQueryRepVO.getResult().getRetcode() >= 0L) {
              MemoryData.getInstance().setCounter(commodityQueryRepVO.getResult().getCounter());
              if (commodityQueryRepVO.getResult().getReload() != null) {
                // The reload runs on its own thread so polling continues while commodity data is
                // rebuilt; a failed rebuild is only printed.
                new Thread(new Runnable()
                {
                  public void run() {
                    try {
                      if (MemoryData.getInstance().initCommodityData(true))
                        MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.REFRESH);
                    }
                    catch (Exception e) {
                      e.printStackTrace();
                    }
                  }
                }).start();
              }

              SellCommodityQueryRepVO.SellCommodityQueryResultList sellCommodityQueryResultList = commodityQueryRepVO.getResultList();

              if ((sellCommodityQueryResultList != null) && (sellCommodityQueryResultList.getSellCommodityInfoList() != null) && (sellCommodityQueryResultList.getSellCommodityInfoList().size() > 0))
              {
                List<SellCommodityQueryRepVO.SellCommodityInfo> sellCommodityInfoList = sellCommodityQueryResultList.getSellCommodityInfoList();

                for (int i = 0; i < sellCommodityInfoList.size(); i++) {
                  HashMap<String, SellCommodityQueryRepVO.SellCommodityInfo> sellCommodityMap = MemoryData.getInstance().getSellCommodityMap();
                  SellCommodityQueryRepVO.SellCommodityInfo sellCommodityInfo = sellCommodityInfoList.get(i);
                  // An ID already in the map is replaced, so for duplicates the latest reply wins.
                  sellCommodityMap.put(sellCommodityInfo.getCommodityID(), sellCommodityInfo);
                }
              }

            }

            Activity activity = MemoryData.getInstance().getActivity();
            // without an activity the thread stops polling after the final sleep
            if (activity == null)
              return;
            // This runs even when retcode is negative, so the listener also receives error
            // replies.
            activity.runOnUiThread(new Runnable()
            {
              public void run() {
                if (SellCommodityQueryThread.this.mOnReceiveRepVOListener != null)
                  SellCommodityQueryThread.this.mOnReceiveRepVOListener.onReceiveRepVO(commodityQueryRepVO);
              }
            });
          }
        }
      } catch (Exception e){
        // Any failure, including a null reply, is logged and the loop retries after the usual
        // sleep.
        e.printStackTrace();
        if (e.getMessage() != null)
          GnntLog.e(this.mTag, e.getMessage());
      }
      finally
      {
        try {
          sleep(Config.QUOTATIONQUERY_TIMESPACE);
        }
        catch (InterruptedException e)
        {
        }
      }
    }
  }

  public void setOnReceiveRepVOListener(OnReceiveRepVOListener onReceiveRepVOListener) {
    this.mOnReceiveRepVOListener = onReceiveRepVOListener;
  }
}
