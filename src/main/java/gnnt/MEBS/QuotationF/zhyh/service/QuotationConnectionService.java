/*
 * A single, lazily built instance holds the connection and the shared quotation tables. Callers
 * queue requests through askForData. The send thread polls that queue, opens a socket when it
 * needs one, writes each request, and closes the socket on any I/O error. Replies come back
 * through handleReceiveResponse, which moves to the main thread, folds market, trade-section,
 * date-time, property and clear messages into the tables, and then passes the reply to a snapshot
 * of the listeners. destroy clears the singleton and the running flag, which the send loop and
 * each posted task check, so a later getInstance builds a fresh service with empty tables.
 */
package gnnt.MEBS.QuotationF.zhyh.service;

import android.os.Handler;
import android.os.Looper;

import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.vo.BillDetailCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.MarketDataVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.CommodityPropertyRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.HeartRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.RequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.TradeSectionRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ClearResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.DateTimeResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MarketInfoResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MyCommodityResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.TradeSectionResponseVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The one socket to the quotation server. Requests are queued and written by a send thread that
 * (re)connects when there is no socket; ReceiveThread parses the replies, which update the market
 * and commodity-property tables and then reach the registered listeners on the main thread.
 * HeartThread keeps the line alive and drops a silent socket, so the next request reconnects.
 */
public class QuotationConnectionService {
    private static final String TAG = "QuotationConnectionService";
    /**
     * Guarded by the class lock through getInstance and destroy, and null between destroy and the
     * next getInstance.
     */
    private static QuotationConnectionService sInstance;

    public interface OnQuotationReceiveListener {
        void onReceive(ResponseVO repVO);
    }

    private final String mIp;
    private final int mSocketPort;
    private final int mHttpPort;
    /**
     * Volatile because the send thread reads it while setSocket may replace it from other threads;
     * null means not connected, so the next polled request connects.
     */
    private volatile Socket mSocket;
    /**
     * Set to false only by destroy; after that askForData ignores requests, the send loop ends,
     * and tasks already posted to the main thread return without touching anything.
     */
    private volatile boolean mRunning = true;
    /**
     * Unbounded, so offer never refuses a request, and requests are written in the order they were
     * queued.
     */
    private final LinkedBlockingQueue<RequestVO> mQueue = new LinkedBlockingQueue<RequestVO>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by its own monitor; the main thread only iterates a copy taken under that lock.
     */
    private final List<OnQuotationReceiveListener> mListeners = new ArrayList<OnQuotationReceiveListener>();
    private final ReceiveThread mReceiveThread;
    private final HeartThread mHeartThread;
    private final Thread mSendThread;

    /**
     * Keyed by marketID; a market seen again is updated in place rather than replaced.
     */
    private final Hashtable<String, MarketDataVO> mMarketDataTable = new Hashtable<String, MarketDataVO>();
    private final Hashtable<CommodityInfo, CommodityPropertyResponseVO.CommodityProperty> mCommodityPropertyTable =
            new Hashtable<CommodityInfo, CommodityPropertyResponseVO.CommodityProperty>();
    private final Hashtable<CommodityInfo, MyCommodityResponseVO.MyCommodityQuote> mMyCommodityMap =
            new Hashtable<CommodityInfo, MyCommodityResponseVO.MyCommodityQuote>();
    /**
     * The K-line and tick caches are filled by callers through the put methods and emptied per
     * market by a clear message (protocol 14).
     */
    private final Hashtable<CommodityInfo, KLineCommodityData> mKLineCache = new Hashtable<CommodityInfo, KLineCommodityData>();
    private final Hashtable<CommodityInfo, BillDetailCommodityData> mBillCache = new Hashtable<CommodityInfo, BillDetailCommodityData>();
    private int mCurPage = -100;
    /**
     * Starts at Integer.MAX_VALUE and changes only through setStoredVirtualRatio.
     */
    private int mStoredVirtualRatio = Integer.MAX_VALUE;

    /** The service of the current start info, created and connected on first use. */
    public static synchronized QuotationConnectionService getInstance() {
        // Synchronized, so two racing threads cannot create two services with two sets of threads;
        // with null start info the service has no address and connect never opens a socket.
        if (sInstance == null) {
            sInstance = new QuotationConnectionService(QuotationManager.getInstance().getQuotationStartInfo());
        }
        return sInstance;
    }

    /** Stops the threads, closes the socket and forgets the tables. */
    public static synchronized void destroy() {
        if (sInstance == null) {
            return;
        }
        QuotationConnectionService s = sInstance;
        // The singleton is cleared first, so a getInstance after this returns a new service
        // instead of this stopped one.
        sInstance = null;
        s.mRunning = false;
        s.mHeartThread.pleaseStop();
        s.mReceiveThread.pleaseStop();
        // The interrupt breaks the send thread out of its one-second poll; the loop then sees
        // mRunning false and ends.
        s.mSendThread.interrupt();
        // Going through setSocket both closes the socket and leaves mSocket null.
        s.setSocket(null);
        synchronized (s.mListeners) {
            s.mListeners.clear();
        }
    }

    private QuotationConnectionService(QuotationStartInfoVO info) {
        mIp = info == null ? null : info.getIp();
        mSocketPort = info == null ? 0 : info.getSocketPort();
        mHttpPort = info == null ? 0 : info.getHttpPort();
        mReceiveThread = new ReceiveThread(this);
        mHeartThread = new HeartThread(this);
        mSendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                sendLoop();
            }
        }, "QuotationSend");
        // Daemon threads do not keep the process alive if destroy is never called.
        mReceiveThread.setDaemon(true);
        mHeartThread.setDaemon(true);
        mSendThread.setDaemon(true);
        mSendThread.start();
        mReceiveThread.start();
        mHeartThread.start();
    }

    /** Queues a request; it goes out once a socket is open. */
    public void askForData(RequestVO requestVO) {
        // Null requests, and any request after destroy, are silently dropped.
        if (requestVO != null && mRunning) {
            mQueue.offer(requestVO);
        }
    }

    private void sendLoop() {
        while (mRunning) {
            RequestVO vo;
            try {
                // The one-second timeout bounds how long the loop waits before it checks mRunning
                // again.
                vo = mQueue.poll(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                continue;
            }
            if (vo == null) {
                continue;
            }
            // The socket is read into a local once, so a request is written to a single socket
            // even if another thread replaces mSocket meanwhile.
            Socket socket = mSocket;
            try {
                if (socket == null) {
                    socket = connect();
                    if (socket == null) {
                        // When no connection can be made, the request just taken is not queued
                        // again; the loop moves on to the next one.
                        continue;
                    }
                }
                vo.sendRequest(socket);
            } catch (IOException e) {
                GnntLog.e(TAG, e.toString());
                // Any I/O error while connecting or writing closes and clears the current socket,
                // so the next polled request reconnects from scratch.
                setSocket(null);
            }
        }
    }

    /** Opens a new socket and asks for the market list first; null when the server is not there. */
    private Socket connect() throws IOException {
        if (mIp == null || mIp.length() == 0) {
            return null;
        }
        Socket socket = new Socket();
        try {
            // Waits at most 5000 ms for the connection.
            socket.connect(new InetSocketAddress(mIp, mSocketPort), 5000);
        } catch (IOException e) {
            GnntLog.e(TAG, "connect " + mIp + ":" + mSocketPort + " " + e);
            try {
                // The one-second pause after a failed connect spaces out retries while requests
                // keep arriving; an interrupt only ends the pause early.
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
            }
            return null;
        }
        // The socket is stored before the heartbeat request is written; if that write throws, the
        // IOException reaches sendLoop, which closes and clears the socket again.
        setSocket(socket);
        new HeartRequestVO().sendRequest(socket);
        return socket;
    }

    public Socket getSocket() {
        return mSocket;
    }

    /** Replaces the socket; null closes the current one. A new socket restarts the silence clock. */
    public synchronized void setSocket(Socket socket) {
        Socket old = mSocket;
        if (socket != null) {
            ReceiveThread.LastReceiveTime = System.currentTimeMillis();
        }
        mSocket = socket;
        // Only a different old socket is closed, so setting the same socket again leaves it open;
        // close errors are ignored because the socket is being dropped anyway.
        if (old != null && old != socket) {
            try {
                old.close();
            } catch (IOException e) {
            }
        }
    }

    public boolean isThreadRunning() {
        return mRunning;
    }

    /** Called on the receive thread: tables and listeners are served on the main thread. */
    public void handleReceiveResponse(final ResponseVO responseVO) {
        // Posted to the main looper, so updateTables and every listener run on the main thread, in
        // the order replies arrived.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mRunning) {
                    return;
                }
                // Tables are updated before listeners run, so a listener reading them already sees
                // this reply.
                updateTables(responseVO);
                List<OnQuotationReceiveListener> copy;
                synchronized (mListeners) {
                    // Listeners are called from a copy, so one may register or unregister
                    // listeners inside onReceive without disturbing this loop.
                    copy = new ArrayList<OnQuotationReceiveListener>(mListeners);
                }
                for (OnQuotationReceiveListener l : copy) {
                    l.onReceive(responseVO);
                }
            }
        });
    }

    private void updateTables(ResponseVO vo) {
        // Protocol codes other than 1, 3, 8, 9 and 14 change no table but still reach the
        // listeners.
        switch (vo.getProtocolName()) {
            case 1:
                for (MarketDataVO m : ((MarketInfoResponseVO) vo).marketList) {
                    MarketDataVO old = mMarketDataTable.get(m.marketID);
                    // A market seen for the first time is stored and triggers two follow-up
                    // requests: its trade sections, and its commodity properties with an empty
                    // commodityID. A repeated market only has its name, type, date and time
                    // copied, so its trade sections are kept.
                    if (old == null) {
                        mMarketDataTable.put(m.marketID, m);
                        TradeSectionRequestVO ts = new TradeSectionRequestVO();
                        ts.marketID = m.marketID;
                        askForData(ts);
                        // every commodity of the market, so lists and search know their names
                        CommodityPropertyRequestVO p = new CommodityPropertyRequestVO();
                        p.marketID = m.marketID;
                        p.commodityID = "";
                        askForData(p);
                    } else {
                        old.marketName = m.marketName;
                        old.marketType = m.marketType;
                        old.date = m.date;
                        old.time = m.time;
                    }
                }
                break;
            case 3:
                for (CommodityPropertyResponseVO.CommodityProperty p : ((CommodityPropertyResponseVO) vo).commodityPropertyList) {
                    // A property for a commodity already present replaces the earlier one.
                    mCommodityPropertyTable.put(new CommodityInfo(p.marketID, p.commodityID), p);
                }
                break;
            case 8: {
                TradeSectionResponseVO ts = (TradeSectionResponseVO) vo;
                MarketDataVO m = mMarketDataTable.get(ts.marketID);
                // Trade sections, or a date and time, for a market not yet in the table are
                // dropped.
                if (m != null) {
                    m.tradeSectionList = ts.tradeSetionList;
                }
                break;
            }
            case 9: {
                DateTimeResponseVO dt = (DateTimeResponseVO) vo;
                MarketDataVO m = mMarketDataTable.get(dt.marketID);
                if (m != null) {
                    m.date = dt.date;
                    m.time = dt.time;
                }
                break;
            }
            case 14: {
                String marketID = ((ClearResponseVO) vo).marketID;
                // A clear removes the cached K-line, tick and favourite-quote data of that market;
                // the market and property tables are kept.
                removeMarket(mKLineCache.keySet().iterator(), marketID);
                removeMarket(mBillCache.keySet().iterator(), marketID);
                removeMarket(mMyCommodityMap.keySet().iterator(), marketID);
                break;
            }
        }
    }

    /**
     * Removing through the key-set iterator deletes the entry from the backing Hashtable.
     */
    private static void removeMarket(Iterator<CommodityInfo> keys, String marketID) {
        while (keys.hasNext()) {
            if (keys.next().marketID.equals(marketID)) {
                keys.remove();
            }
        }
    }

    public void registerQuotationReceiveListener(OnQuotationReceiveListener listener) {
        synchronized (mListeners) {
            // A listener already present (by equals) is not added twice, so it is not called twice
            // per reply.
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void unregisterQuotationReceiveListener(OnQuotationReceiveListener listener) {
        synchronized (mListeners) {
            // Removing a listener that is not registered does nothing.
            mListeners.remove(listener);
        }
    }

    public Hashtable<String, MarketDataVO> getMarketDataTable() {
        // Returns the live table, not a copy, so changes made by the caller affect the service.
        return mMarketDataTable;
    }

    public Hashtable<CommodityInfo, CommodityPropertyResponseVO.CommodityProperty> getCommodityPropertyTable() {
        return mCommodityPropertyTable;
    }

    public Hashtable<CommodityInfo, MyCommodityResponseVO.MyCommodityQuote> getMyCommodityMap() {
        return mMyCommodityMap;
    }

    /** The page that asked for pushed refreshes (7 favourites, 2 K line, 4 ticks), -100 for none. */
    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int curPage) {
        mCurPage = curPage;
    }

    public KLineCommodityData getKLineCommodityData(CommodityInfo info) {
        // Hashtable.get throws NullPointerException for a null info.
        return mKLineCache.get(info);
    }

    public void putKLineCommodityData(CommodityInfo info, KLineCommodityData data) {
        // Null keys or values are skipped because Hashtable rejects both with a
        // NullPointerException.
        if (info != null && data != null) {
            mKLineCache.put(info, data);
        }
    }

    public BillDetailCommodityData getBillDetailCommodityData(CommodityInfo info) {
        return mBillCache.get(info);
    }

    public void putBillDetailCommodityData(CommodityInfo info, BillDetailCommodityData data) {
        if (info != null && data != null) {
            mBillCache.put(info, data);
        }
    }

    public int getStoredVirtualRatio() {
        return mStoredVirtualRatio;
    }

    public void setStoredVirtualRatio(int ratio) {
        mStoredVirtualRatio = ratio;
    }

    /** Base URL of the history files: http://ip:httpPort/hq/ then marketID/commodityID/... */
    public String getHttpURLPath() {
        // Built on each call from the start info read in the constructor.
        return "http://" + mIp + ":" + mHttpPort + "/hq/";
    }
}
