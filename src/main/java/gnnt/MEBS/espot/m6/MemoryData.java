/*
 * Process-wide holder for data shared between screens: communication URLs, the breed list, system
 * info, commodity properties, entrust and bargain lists, app info and refresh timestamps, plus a
 * thread pool that runs tasks. getInstance creates the single instance lazily with double-checked
 * locking. destroyInstance stops its pool and drops it, so the next getInstance builds a fresh
 * instance. Setters replace references and getters return them directly, with no copying or
 * locking, so callers share the stored lists and maps.
 */
package gnnt.MEBS.espot.m6;

import android.text.TextUtils;

import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.IPostRepVOToUI.threadpool.ThreadPool;
import gnnt.MEBS.IPostRepVOToUI.threadpool.ThreadPoolFactory;
import gnnt.MEBS.espot.m6.vo.AppInfo;
import gnnt.MEBS.espot.m6.vo.ERefreshType;
import gnnt.MEBS.espot.m6.vo.response.BargainQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.BreedCommodityQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityPropertyQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.CommunicateUrlInfoRepVO;
import gnnt.MEBS.espot.m6.vo.response.EntrustQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.SystemInfoRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DevicesInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 内存数据
 */
public final class MemoryData {
    private static final String tag = "MemoryData";
    /**
     * volatile lets the unlocked read in getInstance see a fully built instance published by
     * another thread.
     */
    private static volatile MemoryData sInstance;

    //当前页面是否正在加载当前fragment
    private boolean isRunning = false;
    //通信接口
    private CommunicateUrlInfoRepVO.CommunicateUrlInfoResult mCommunicateUrlInfo;
    //统一的品种列表
    private List<BreedCommodityQueryRepVO.BreedInfo> mBreedList;
    //系统信息
    private SystemInfoRepVO.SystemInfoResult mSystemInfo;
    //状态变化信息
    private List<SystemInfoRepVO.War> mWarList;
    //参数类商品属性
    private HashMap<String, List<CommodityPropertyQueryRepVO.CommodityProperty>> mCommodityPropertyMap;
    //委托列表
    private List<EntrustQueryRepVO.EntrustInfo> mEntrustInfoList;
    //成交列表
    private List<BargainQueryRepVO.BargainInfo> mBargainInfoList;
    //AppInfo
    private AppInfo mAppInfo;
    //线程池
    private ThreadPool mThreadPool;
    //委托列表上次刷新新变化的时间
    private long mEntrustUpdateTime;
    //成交列表上次刷新新变化的时间
    private long mBargainUpdateTime;
    //各刷新类型上次数据变化的时间
    private HashMap<ERefreshType, Long> mPreDataChangeTimeMap;


    /**
     * Only the property map and the two lists start non-null; the breed list, system info, war
     * list, URL info and app info stay null until set, and the change-time map is made on first
     * get.
     */
    private MemoryData() {
        mCommodityPropertyMap = new HashMap<>();
        mEntrustInfoList = new ArrayList<>();
        mBargainInfoList = new ArrayList<>();

        int coreNum = DevicesInfo.getNumCores();
        GnntLog.d(tag, "coreNum=" + coreNum);
        // Pool sizing follows the core count: with 4 cores, the first two arguments come to 4*2+2
        // = 10 and 4*4+2 = 18. The bounded queue takes up to 100000 pending tasks.
        mThreadPool = ThreadPoolFactory.newDynamicThreadPool(coreNum * 2 + 2, coreNum * 4 + 2, 100, 10, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(100000));
    }

    public static MemoryData getInstance() {
        if (sInstance == null)
            synchronized (MemoryData.class) {
                // The second check inside the lock stops two threads that both saw null from
                // building two instances.
                if (sInstance == null)
                    sInstance = new MemoryData();
            }
        return sInstance;
    }

    public void addTask(Task task) {
        if (task == null)
            return;
        // The task's progress dialog is requested on the calling thread before the task is queued;
        // a null task is dropped with no dialog.
        task.showProgressDialog();
        mThreadPool.addTask(task);
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    public void setCommunicateUrlInfo(CommunicateUrlInfoRepVO.CommunicateUrlInfoResult mCommunicateUrlInfo) {
        this.mCommunicateUrlInfo = mCommunicateUrlInfo;
    }

    public String getVersionInfoUrl() {
        if (mCommunicateUrlInfo == null)
            return "";
        // Each URL getter of this kind returns "" until setCommunicateUrlInfo has supplied a
        // value, so callers get an empty string rather than a null dereference.
        return mCommunicateUrlInfo.getVersionUrl();
    }

    public String getStoreImageUrl() {
        if (mCommunicateUrlInfo == null) return "";
        return mCommunicateUrlInfo.getStoreImageUrl();
    }

    public String getCommodityImageUrl() {
        if (mCommunicateUrlInfo == null) return "";
        return mCommunicateUrlInfo.getCommodityImageUrl();
    }

    public String getOrderImageUrl() {
        if (mCommunicateUrlInfo == null) return "";
        return mCommunicateUrlInfo.getOrderImageUrl();
    }

    public String getMarketServiceProvisionUrl() {
        if (mCommunicateUrlInfo == null) return "";
        return mCommunicateUrlInfo.getMarketServiceProvision();
    }

    public String getBankInterfaceUrl() {
        // Unlike the other URL getters, this one ignores the stored URL info and returns the fixed
        // address from Config.
        return Config.BANK_COMMUNICATE_URL;
    }

    public List<BreedCommodityQueryRepVO.BreedInfo> getBreedList() {
        return mBreedList;
    }

    public BreedCommodityQueryRepVO.BreedInfo getBreedInfo(String breedID) {
        // Linear search by breed ID. It returns null when the list is unset, the id is null or
        // empty, or no entry matches, and the first match wins if IDs repeat.
        if (mBreedList == null || TextUtils.isEmpty(breedID)) return null;
        for (BreedCommodityQueryRepVO.BreedInfo breedInfo : mBreedList) {
            if (breedID.equals(breedInfo.getBreedID()))
                return breedInfo;
        }
        return null;
    }

    public void setBreedList(List<BreedCommodityQueryRepVO.BreedInfo> breedList) {
        this.mBreedList = breedList;
    }

    public SystemInfoRepVO.SystemInfoResult getSystemInfo() {
        return mSystemInfo;
    }

    public void setSystemInfo(SystemInfoRepVO.SystemInfoResult systemInfo) {
        this.mSystemInfo = systemInfo;
    }

    public List<SystemInfoRepVO.War> getWarList() {
        return mWarList;
    }

    public void setWarList(List<SystemInfoRepVO.War> mWarList) {
        this.mWarList = mWarList;
    }

    public HashMap<String, List<CommodityPropertyQueryRepVO.CommodityProperty>> getCommodityPropertyMap() {
        return mCommodityPropertyMap;
    }

    public void setCommodityPropertyMap(HashMap<String, List<CommodityPropertyQueryRepVO.CommodityProperty>> mCommodityPropertyMap) {
        this.mCommodityPropertyMap = mCommodityPropertyMap;
    }

    public List<EntrustQueryRepVO.EntrustInfo> getEntrustInfoList() {
        return mEntrustInfoList;
    }

    public List<BargainQueryRepVO.BargainInfo> getBargainInfoList() {
        return mBargainInfoList;
    }

    public long getEntrustUpdateTime() {
        return mEntrustUpdateTime;
    }

    /**
     * Takes a boxed Long that is unboxed on assignment, so passing null throws a
     * NullPointerException.
     */
    public void setEntrustUpdateTime(Long entrustUpdateTime) {
        this.mEntrustUpdateTime = entrustUpdateTime;
    }

    public long getBargainUpdateTime() {
        return mBargainUpdateTime;
    }

    public void setBargainUpdateTime(long bargainUpdateTime) {
        this.mBargainUpdateTime = bargainUpdateTime;
    }

    public HashMap<ERefreshType, Long> getPreDataChangeTimeMap() {
        // The map is created on first call and the same map is returned afterwards, so callers add
        // entries to it directly.
        if (mPreDataChangeTimeMap == null)
            mPreDataChangeTimeMap = new HashMap<>();
        return mPreDataChangeTimeMap;
    }

    private void destroy() {
        this.mThreadPool.exit();
    }

    public static void destroyInstance() {
        // Stops the old instance's pool, then clears the reference, so the next getInstance call
        // builds a new instance with its own pool and empty lists; with no instance, it only
        // clears the field.
        if (sInstance != null)
            sInstance.destroy();
        sInstance = null;
    }

    public AppInfo getAppInfo() {
        return mAppInfo;
    }

    public void setAppInfo(AppInfo mAppInfo) {
        this.mAppInfo = mAppInfo;
    }

    public String getSaleTradeUrl() {
        if (mAppInfo != null) {
            // Sale URLs are the trade base address from AppInfo plus a fixed Config path; for
            // example, a base B gives B/sale-frontend-trade/mobileHttpServlet. Before setAppInfo
            // is called, they return "".
            return mAppInfo.getTradeUrl() + Config.SALE_TRADE_COMMUNICATE_URL;
        }
        return "";
    }

    public String getSaleDeliverUrl() {
        if (mAppInfo != null) {
            return mAppInfo.getTradeUrl() + Config.SALE_DELIVER_COMMUNICATE_URL;
        }
        return "";
    }

    public String getSaleSubscribeUrl() {
        if (mAppInfo != null) {
            return mAppInfo.getTradeUrl() + Config.SALE_SUBSCRIBE_COMMUNICATE_URL;
        }
        return "";
    }
}
