/*
 * Reads responses from the service's socket: one byte names the protocol, then
 * ResponseVO.getResponseVO parses the body from the same stream, and any non-null result goes to
 * the service. While the socket is null it checks every 500 ms. On any read failure it closes the
 * stream and sets the socket to null, so the next pass waits for a new socket and builds a fresh
 * stream. HeartThread compares LastReceiveTime against its timeout.
 */
package gnnt.MEBS.QuotationF.zhyh.service;

import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class ReceiveThread extends Thread {
    private String tag = getClass().getName();
    private volatile boolean stop = false;

    private QuotationConnectionService mService;

    public ReceiveThread(QuotationConnectionService qcs) {
        mService = qcs;
    }

    /**
     * Static and volatile so HeartThread sees each update; it starts at class load, so the 20
     * second timeout counts from then until the first byte arrives.
     */
    public static volatile long LastReceiveTime = System.currentTimeMillis();

    public void pleaseStop() {
        GnntLog.d(tag, "stop ReceiveThread");
        stop = true;
        try {
            this.interrupt();
        } catch (Exception e) {
        }
    }

    public void run() {
        byte protocolName;
        DataInputStream dis = null;
        while (!stop) {
            // The old stream is dropped so a socket set later gets its own stream rather than one
            // bound to a dead socket.
            if (mService.getSocket() == null) {
                if (dis != null) {
                    dis = null;
                }
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                }
                continue;
            }
            try {
                // One buffered stream is kept per socket and reused for every message, since a new
                // stream would lose bytes the old buffer has already read.
                if (dis == null) {
                    dis = new DataInputStream(new BufferedInputStream(mService.getSocket().getInputStream()));
                }
                protocolName = dis.readByte();
                // The time is stamped before parsing, so a message whose body then fails still
                // counts as received.
                LastReceiveTime = System.currentTimeMillis();
                if (protocolName != -1) {
                    GnntLog.d(tag, "Receive cmd: " + protocolName);
                }

                ResponseVO responseVO = ResponseVO.getResponseVO(protocolName, dis);
                processResponseVO(responseVO);
            } catch (EOFException e) {
                e.printStackTrace();
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (IOException e1) {
                    }
                    dis = null;
                }
                GnntLog.e(tag, e.toString());
                // Setting the socket to null makes every thread that checks it treat the
                // connection as gone, and this loop idles until a new socket is set.
                mService.setSocket(null);
            } catch (Exception e) {
                e.printStackTrace();
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (IOException e1) {
                    }
                    dis = null;
                }
                GnntLog.e(tag, e.toString());
                mService.setSocket(null);
            }
        }
        GnntLog.d(tag, "ReceiveThread Exit !");
    }

    private void processResponseVO(ResponseVO responseVO) {
        if (responseVO == null) {
            return;
        }
        mService.handleReceiveResponse(responseVO);
    }
}
