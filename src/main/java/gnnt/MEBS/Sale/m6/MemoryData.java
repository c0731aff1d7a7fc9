/*
 * Process-wide singleton holding the sale module's session state: trader and URL settings from
 * init, one HTTPCommunicate per URL, a task thread pool, the commodity and listed-commodity maps,
 * the trade day and a counter. init must run before getUserID, getSessionID, getMarketID or
 * getHttpCommunicate(), which read its values. initData loads the trade day and then the
 * commodities, and initCommodityData falls back to a serialized buffer when its query fails.
 * Fragments record themselves through setCurFragment and setActivity, so refreshDataChangeTime can
 * post onDataRefresh to the current page on the UI thread. destroyInstance exits the pool and
 * drops the instance, and the next getInstance builds a new one.
 */
package gnnt.MEBS.Sale.m6;

import android.app.Activity;
import android.support.v4.app.Fragment;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.IPostRepVOToUI.threadpool.ThreadPool;
import gnnt.MEBS.IPostRepVOToUI.threadpool.ThreadPoolFactory;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.Sale.m6.fragment.BaseFragment;
import gnnt.MEBS.Sale.m6.util.SerializationSuper;
import gnnt.MEBS.Sale.m6.vo.ERefreshDataType;
import gnnt.MEBS.Sale.m6.vo.requestvo.CommodityQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.SysTimeQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.CommodityQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.SellCommodityQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.SysTimeQueryRepVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueURLVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 发售模块共享数据：交易员、地址、商品、挂牌商品、任务线程池
 */
public class MemoryData {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static MemoryData sInstance;
    private static final String COMMODITY_BUFFER = "commodity";

    private TraderVO mTraderVO;
    private IssueURLVO mIssueURLVO;
    private I_FrameworkInterface mFrameworkInterface;
    private final HashMap<String, HTTPCommunicate> mHttpCommunicateMap = new HashMap<String, HTTPCommunicate>();
    /**
     * Up to 1000 waiting tasks can queue; the pool belongs to this instance and is exited in
     * destroyInstance.
     */
    private final ThreadPool mThreadPool = ThreadPoolFactory.newDynamicThreadPool(2, 4, 4, 10, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(1000));
    /** 为false时（需要重新登录）不再接收任务 */
    private volatile boolean mAcceptTaskFlag = true;
    /**
     * The page most recently resumed, set by BaseFragment.onResume and onDestroyView and read by
     * refreshDataChangeTime.
     */
    private Fragment mCurFragment;
    private Activity mActivity;
    /**
     * Null until initCommodityData succeeds and again after clearData; null makes the next
     * initCommodityData(false) load.
     */
    private HashMap<String, CommodityQueryRepVO.M_CommodityInfo> mCommodityMap;
    /**
     * Final and cleared in place, so a reference returned by getSellCommodityMap stays the live
     * map.
     */
    private final HashMap<String, SellCommodityQueryRepVO.SellCommodityInfo> mSellCommodityMap = new HashMap<String, SellCommodityQueryRepVO.SellCommodityInfo>();
    /**
     * Set from initData's argument and reset to 0 by clearData.
     */
    private long mCounter;
    private String mCurTradeDay;

    public static synchronized MemoryData getInstance() {
        if (sInstance == null)
            sInstance = new MemoryData();
        return sInstance;
    }

    public static synchronized void destroyInstance() {
        // The pool is exited before the instance is dropped, so its threads do not outlive it.
        if (sInstance != null)
            sInstance.mThreadPool.exit();
        sInstance = null;
    }

    public void init(TraderVO traderVO, IssueURLVO issueURLVO, I_FrameworkInterface frameworkInterface) {
        mTraderVO = traderVO;
        mIssueURLVO = issueURLVO;
        mFrameworkInterface = frameworkInterface;
    }

    public IssueURLVO getIssueURLVO() {
        return mIssueURLVO;
    }

    public I_FrameworkInterface getFrameworkInterface() {
        return mFrameworkInterface;
    }

    public String getUserID() {
        return mTraderVO.getTraderId();
    }

    public long getSessionID() {
        return mTraderVO.getSessionID();
    }

    public String getMarketID() {
        return mTraderVO.getMarketId();
    }

    /** 交易地址的通讯对象 */
    public HTTPCommunicate getHttpCommunicate() {
        return getHttpCommunicate(mIssueURLVO.getTradeURL());
    }

    /** 指定地址的通讯对象（交易、提货、申购地址各一个） */
    public synchronized HTTPCommunicate getHttpCommunicate(String url) {
        // Synchronized so that callers asking for the same URL share one object, created on first
        // request and kept by URL string.
        HTTPCommunicate httpCommunicate = mHttpCommunicateMap.get(url);
        if (httpCommunicate == null) {
            httpCommunicate = new HTTPCommunicate(url);
            mHttpCommunicateMap.put(url, httpCommunicate);
        }
        return httpCommunicate;
    }

    public void addTask(Task task) {
        // Null tasks, and all tasks after setAcceptTaskFlag(false), are dropped without showing
        // progress.
        if (task == null || !mAcceptTaskFlag)
            return;
        // Progress is shown before queuing, so it covers the time a task waits in the queue.
        task.showProgressDialog();
        mThreadPool.addTask(task);
    }

    public void setAcceptTaskFlag(boolean acceptTaskFlag) {
        mAcceptTaskFlag = acceptTaskFlag;
    }

    public Fragment getCurFragment() {
        return mCurFragment;
    }

    public void setCurFragment(Fragment curFragment) {
        mCurFragment = curFragment;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public HashMap<String, CommodityQueryRepVO.M_CommodityInfo> getCommodityMap() {
        return mCommodityMap;
    }

    public HashMap<String, SellCommodityQueryRepVO.SellCommodityInfo> getSellCommodityMap() {
        return mSellCommodityMap;
    }

    public long getCounter() {
        return mCounter;
    }

    public void setCounter(long counter) {
        mCounter = counter;
    }

    public String getCurTradeDay() {
        return mCurTradeDay;
    }

    /** 商品缓存文件（每个市场一个） */
    private static class CommodityBuffer extends SerializationSuper<CommodityQueryRepVO.M_CommodityInfo> {
        @Override
        protected CommodityQueryRepVO.M_CommodityInfo getObject() {
            // M_CommodityInfo is an inner class, so an outer CommodityQueryRepVO is created to
            // construct it.
            return new CommodityQueryRepVO().new M_CommodityInfo();
        }
    }

    /**
     * 加载商品并写入缓存；已加载且不要求重新加载时直接返回，查询失败时读缓存
     *
     * @return 商品已加载
     */
    public boolean initCommodityData(boolean reload) {
        // Keeps the loaded map unless reload is requested.
        if (!reload && mCommodityMap != null)
            return true;
        CommodityQueryReqVO reqVO = new CommodityQueryReqVO();
        reqVO.setUserID(getUserID());
        reqVO.setSessionID(getSessionID());
        CommodityQueryRepVO repVO = (CommodityQueryRepVO) getHttpCommunicate().getResponseVO(reqVO);
        List<CommodityQueryRepVO.M_CommodityInfo> list;
        // A retcode of 0 or more counts as success; a missing list becomes an empty one, which is
        // still written to the buffer and yields an empty map.
        if (repVO.getResult() != null && repVO.getResult().getRetcode() >= 0) {
            list = repVO.getResultList() == null || repVO.getResultList().getCommodityInfoList() == null
                    ? new ArrayList<CommodityQueryRepVO.M_CommodityInfo>() : repVO.getResultList().getCommodityInfoList();
            new CommodityBuffer().writeTradeBuffer(list, COMMODITY_BUFFER);
        } else {
            // On failure the last buffered list is used; null returns false and leaves the
            // previous map in place.
            list = new CommodityBuffer().readTradeBuffer(COMMODITY_BUFFER);
            if (list == null)
                return false;
        }
        HashMap<String, CommodityQueryRepVO.M_CommodityInfo> map = new HashMap<String, CommodityQueryRepVO.M_CommodityInfo>();
        // A duplicate commodity ID keeps the later entry.
        for (CommodityQueryRepVO.M_CommodityInfo info : list)
            map.put(info.getCommodityID(), info);
        // The map is assigned only when complete, so readers never see it half filled.
        mCommodityMap = map;
        return true;
    }

    /**
     * 加载交易日和商品，挂牌商品计数器从counter开始
     *
     * @return 全部加载成功
     */
    public boolean initData(int counter) {
        SysTimeQueryReqVO reqVO = new SysTimeQueryReqVO();
        reqVO.setUserID(getUserID());
        reqVO.setSessionID(getSessionID());
        SysTimeQueryRepVO repVO = (SysTimeQueryRepVO) getHttpCommunicate().getResponseVO(reqVO);
        // A failed trade-day query returns false before the counter or the commodities change.
        if (repVO.getResult() == null || repVO.getResult().getRetcode() < 0)
            return false;
        mCurTradeDay = repVO.getResult().getTradeDay();
        mCounter = counter;
        // Always reloads commodities, ignoring any cached map.
        return initCommodityData(true);
    }

    /** 交易日变化时清除交易日相关数据 */
    public void clearData() {
        // With the map null, the next initCommodityData(false) queries again.
        mCurTradeDay = null;
        mCommodityMap = null;
        mSellCommodityMap.clear();
        mCounter = 0;
    }

    /** 通知当前页面共享数据已变化 */
    public void refreshDataChangeTime(final ERefreshDataType type) {
        // Fields are copied to locals, so the check and the posted runnable use the same page even
        // if another page resumes in between.
        Activity activity = mActivity;
        final Fragment fragment = mCurFragment;
        if (activity == null || !(fragment instanceof BaseFragment))
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, because the fragment may be detached between
                // posting and running.
                if (fragment.isAdded())
                    ((BaseFragment) fragment).onDataRefresh(type);
            }
        });
    }
}
