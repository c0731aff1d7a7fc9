/*
 * A background loop that, every 10 seconds, sends a heartbeat request while the service reports
 * its thread running, and drops the socket when ReceiveThread has recorded no incoming byte for
 * more than 20 seconds. pleaseStop sets the volatile flag and interrupts, so a sleeping loop wakes
 * and exits.
 */
package gnnt.MEBS.QuotationF.zhyh.service;

import gnnt.MEBS.QuotationF.zhyh.vo.request.HeartRequestVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

public class HeartThread extends Thread {
    String tag = getClass().getName();
    private QuotationConnectionService mService;
    private volatile boolean stop = false;

    public HeartThread(QuotationConnectionService service) {
        this.mService = service;
    }

    public void pleaseStop() {
        GnntLog.d(tag, "stop HeartThread");
        stop = true;
        try {
            this.interrupt();
        } catch (Exception e) {
        }
    }

    public void run() {
        while (!stop) {
            try {
                /**
                 * 心跳
                 *
                 */
                if (mService.isThreadRunning()) {
                    HeartRequestVO requVO = new HeartRequestVO();
                    mService.askForData(requVO);
                }

                // 超过20秒未收到数据则断开连接
                if ((System.currentTimeMillis() - ReceiveThread.LastReceiveTime) > 20 * 1000) {
                    mService.setSocket(null);
                }
            } catch (Exception e) {
                GnntLog.e(tag, e.getMessage());
            } finally {
                try {
                    // Sleeping in finally paces the loop at 10 seconds even after an exception; an
                    // interrupt from pleaseStop ends the sleep early.
                    sleep(10 * 1000);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
