/*
 * Acts as the single entry point the host framework uses to reach the quotation module. init
 * stores the framework callback and the start info and remaps market trade types. The view getters
 * then build fragments, or an empty placeholder when no market is configured, and the goto methods
 * resolve a commodity's quotation market ID before opening CommodityDetailActivity. User settings
 * are read and written through a new SharedPreferenceUtils on each call. Several lookups read
 * quotationStartInfoVO without a null check, so init with a non-null value must come first;
 * destory disconnects and drops the singleton, so the next getInstance starts fresh.
 */
package gnnt.MEBS.QuotationF.zhyh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_QuotationInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.CommodityVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationSettingVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;
import gnnt.MEBS.QuotationF.zhyh.fragment.EmptyFragment;
import gnnt.MEBS.QuotationF.zhyh.fragment.MarketRankFragment;
import gnnt.MEBS.QuotationF.zhyh.fragment.MultiQuoteFragment;
import gnnt.MEBS.QuotationF.zhyh.fragment.MyCommodityFragment;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.MyCommodityVO;
import gnnt.MEBS.QuotationF.zhyh.widget.MinLineWidget;
import gnnt.MEBS.gnntUtil.tools.NetWorkFile;
import gnnt.MEBS.gnntUtil.tools.Path;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * 行情操作单例类
 */
public class QuotationManager implements I_QuotationInterface {

    // lazy singleton
    private static volatile QuotationManager sInstance = null;

    /**
     * Callback into the host framework, set by init and returned by getFrameworkInterface.
     */
    private I_FrameworkInterface frameworkInterface;

    /**
     * Start info from init; init changes its market list in place, and every market lookup here
     * scans that list.
     */
    private QuotationStartInfoVO quotationStartInfoVO;

    /**
     * Pending jump target, kept by the setters until clearJumpData resets the page to -100 and
     * both IDs to null.
     */
    private int mJumpToDetailPage;

    private String mJumpMarketId;

    private String mJumpCommodityId;

    /**
     * Static, so it outlives a destroyed instance until destory clears it. It holds the last
     * fragment built by getQuoteView, so saved settings can make it refresh its markets.
     */
    private static MultiQuoteFragment mMultiQuoteFragment;

    private QuotationManager() {
        // nothing
    }

    /**
     * Double-checked locking: the volatile field lets the second null check inside the lock see an
     * instance that another thread has just published, so only one instance exists until destory
     * clears it.
     */
    public static QuotationManager getInstance() {

        if (sInstance == null) {
            synchronized (QuotationManager.class) {
                if (sInstance == null) {
                    sInstance = new QuotationManager();
                }
            }
        }

        return sInstance;
    }

    @Override
    public void init(I_FrameworkInterface frameworkInterface, QuotationStartInfoVO quotationStartInfoVO) {
        this.frameworkInterface = frameworkInterface;
        this.quotationStartInfoVO = quotationStartInfoVO;

        // 保留框架的交易类型，并把部分交易类型转换为行情已有的交易类型
        if (null != quotationStartInfoVO && null != quotationStartInfoVO.getMarketList()) {
            List<QuotationStartInfoVO.FrameMarketInfo> marketInfoList = quotationStartInfoVO.getMarketList();
            for (QuotationStartInfoVO.FrameMarketInfo frameMarketInfo : marketInfoList) {
                // The original value is saved before mapping, so lookups by trade mode compare
                // against what the framework sent. Each market entry should pass through here only
                // once: a second init with the same objects would copy the mapped value into
                // frameworkTradeType, for example 1 instead of 8.
                frameMarketInfo.frameworkTradeType=frameMarketInfo.tradeType;
                // Mapping: 8 and 10 become 1, 9 and 12 become 4, and 11 becomes 3; any other value
                // is left as it is.
                if (frameMarketInfo.tradeType == 8) {
                    frameMarketInfo.tradeType = 1;
                } else if (frameMarketInfo.tradeType == 9) {
                    frameMarketInfo.tradeType = 4;
                } else if (frameMarketInfo.tradeType == 10) {
                    frameMarketInfo.tradeType = 1;
                }else if (frameMarketInfo.tradeType == 11) {
                    frameMarketInfo.tradeType = 3;
                }else if (frameMarketInfo.tradeType == 12) {
                    frameMarketInfo.tradeType = 4;
                }
            }
        }
    }

    @Override
    public Fragment getQuoteView() {
        // A null start info, a null market list or an empty market list gives a placeholder titled
        // with the tab name instead of a live quote view.
        if ((quotationStartInfoVO == null) || (quotationStartInfoVO.getMarketList() == null || quotationStartInfoVO.getMarketList().isEmpty())) {
            return EmptyFragment.newInstance("行情");
        }

        // Stored in the static field so setQuotationSettingVO can ask it to refresh; a later call
        // replaces the reference.
        mMultiQuoteFragment = new MultiQuoteFragment();
        return mMultiQuoteFragment;
    }

    @Override
    public Fragment getMyCommodityView() {
        // Same guard for missing markets as getQuoteView, with the watchlist tab title.
        if ((quotationStartInfoVO == null) || (quotationStartInfoVO.getMarketList() == null || quotationStartInfoVO.getMarketList().isEmpty())) {
            return EmptyFragment.newInstance("自选");
        }

        return new MyCommodityFragment();
    }

    @Override
    public Fragment getMarketSortView() {
        if ((quotationStartInfoVO == null) || (quotationStartInfoVO.getMarketList() == null|| quotationStartInfoVO.getMarketList().isEmpty())) {
            return EmptyFragment.newInstance("涨跌榜");
        }

        return new MarketRankFragment();
    }

    @Override
    public void gotoCommodityQuoteSpecial(Context context, CommodityVO vo) {
        // Defaults to the minute line.
        gotoCommodityQuoteSpecial(context, vo, E_KLineOrMin.MINLINE);
    }

    /**
     * 跳转到商品行情详情，只按市场ID查找行情市场，不区分交易模式
     *
     * @param context Context
     * @param vo      CommodityVO
     * @param kOrMin  E_KLineOrMin kLine type or minLine type
     */
    @Override
    public void gotoCommodityQuoteSpecial(Context context, CommodityVO vo, E_KLineOrMin kOrMin) {
        // An explicit quotation market ID wins. Otherwise the first market with the same numeric
        // marketID is used, whatever its trade mode; if none is found, a toast is shown and
        // nothing opens.
        String hqMarketID = vo.getHqMarketId();
        if (TextUtils.isEmpty(hqMarketID)) {
            hqMarketID = getHqMarketIdByMarketId(vo.getMarketId());
            if (TextUtils.isEmpty(hqMarketID)) {
                Toast.makeText(context, R.string.hq_market_not_find, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Intent intent = new Intent(context, CommodityDetailActivity.class);
        // -100 is the same page value that clearJumpData stores; no change info is passed, and
        // sharing is enabled.
        Bundle bundle = CommodityDetailActivity.getIntentBundle(-100, hqMarketID, vo.getCommodityId(), kOrMin, null, true);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void gotoCommodityQuote(Context context, CommodityVO vo) {
        gotoCommodityQuote(context, vo, E_KLineOrMin.MINLINE);
    }

    /**
     * 跳转到商品行情详情
     *
     * @param context Context
     * @param vo      CommodityVO
     * @param kOrMin  E_KLineOrMin kLine type or minLine type
     */
    @Override
    public void gotoCommodityQuote(Context context, CommodityVO vo, E_KLineOrMin kOrMin) {
        // Unlike the Special variant, the fallback lookup needs both marketID and the framework
        // trade type to match. The commodity's trade mode must therefore be the value that was
        // sent to init before mapping, for example 8 rather than 1.
        String hqMarketID = vo.getHqMarketId();
        if (TextUtils.isEmpty(hqMarketID)) {
            hqMarketID = getHqMarketIdByMarketId(vo.getMarketId(), vo.getTradeMode());
            if (TextUtils.isEmpty(hqMarketID)) {
                Toast.makeText(context, R.string.hq_market_not_find, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Intent intent = new Intent(context, CommodityDetailActivity.class);
        Bundle bundle = CommodityDetailActivity.getIntentBundle(-100, hqMarketID, vo.getCommodityId(), kOrMin, null, true);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void gotoCommodityQuote(Context context, CommodityVO vo, E_KLineOrMin kOrMin, QuotationStartInfoVO.ChangeInfo changeInfo, boolean isOpenShare) {

        String hqMarketID = vo.getHqMarketId();
        if (TextUtils.isEmpty(hqMarketID)) {
            hqMarketID = getHqMarketIdByMarketId(vo.getMarketId(), vo.getTradeMode());
            if (TextUtils.isEmpty(hqMarketID)) {
                Toast.makeText(context, R.string.hq_market_not_find, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Intent intent = new Intent(context, CommodityDetailActivity.class);
        // Same lookup as the three-argument overload, but the caller's change info and share flag
        // go into the bundle.
        Bundle bundle = CommodityDetailActivity.getIntentBundle(-100, hqMarketID, vo.getCommodityId(), kOrMin, changeInfo, isOpenShare);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public IMinLineWidget getTimeLineViewByCommodityVO(CommodityVO commodityVO) {

        // The widget receives marketId and commodityId as arguments. If no market matches,
        // marketId is the empty string from the lookup rather than null, and no toast is shown.
        MinLineWidget timeLineView = new MinLineWidget();
        Bundle args = new Bundle();
        String hqMarketID = commodityVO.getHqMarketId();
        args.putString("marketId", TextUtils.isEmpty(hqMarketID) ? getHqMarketIdByMarketId(commodityVO.getMarketId()) : hqMarketID);
        args.putString("commodityId", commodityVO.getCommodityId());
        timeLineView.setArguments(args);
        return timeLineView;
    }

    @Override
    public QuotationSettingVO getQuotationSettings(Context context) {
        // Reads the stored values on every call, so the returned object is a snapshot that later
        // setting changes don't update.
        SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(context);
        QuotationSettingVO quotationSettingVO = new QuotationSettingVO();
        quotationSettingVO.setStyle(sharedPreferenceUtils.getColorStyle());
        quotationSettingVO.setAskDataForTimeSpace(sharedPreferenceUtils.getAskDataForTimeSpace());
        //自选和涨跌榜设置
        quotationSettingVO.setMyCommodity(sharedPreferenceUtils.getMyCommodityString());
        quotationSettingVO.setMarketSort(sharedPreferenceUtils.getMarketSortString());
        return quotationSettingVO;
    }

    @Override
    public void setQuotationSettingVO(Context context, QuotationSettingVO quotationSettingVO) {

        // A null object changes nothing; otherwise all four values are written, including any null
        // strings the object carries.
        if (quotationSettingVO == null) {
            return;
        }
        int style = quotationSettingVO.getStyle();
        int askDataForTimeSpace = quotationSettingVO.getAskDataForTimeSpace();
        String myCommodity = quotationSettingVO.getMyCommodity();
        String marketSort = quotationSettingVO.getMarketSort();

        SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(context);
        sharedPreferenceUtils.setColorStyle(style);
        sharedPreferenceUtils.setAskDataForTimeSpace(askDataForTimeSpace);
        sharedPreferenceUtils.setMyCommodityString(myCommodity);
        sharedPreferenceUtils.setMarketSortString(marketSort);

        // 通知行情页面刷新市场
        if (mMultiQuoteFragment != null) {
            mMultiQuoteFragment.needRefreshMarket();
        }
    }

    public int getJumpToDetailPage() {
        return mJumpToDetailPage;
    }

    public void setJumpToDetailPage(int mJumpToDetailPage) {
        this.mJumpToDetailPage = mJumpToDetailPage;
    }

    public String getJumpMarketId() {
        return mJumpMarketId;
    }

    public void setJumpMarketId(String mJumpMarketId) {
        this.mJumpMarketId = mJumpMarketId;
    }

    public String getJumpCommodityId() {
        return mJumpCommodityId;
    }

    public void setJumpCommodityId(String mJumpCommodityId) {
        this.mJumpCommodityId = mJumpCommodityId;
    }

    public void clearJumpData() {
        mJumpToDetailPage = -100;
        mJumpMarketId = null;
        mJumpCommodityId = null;
    }

    /**
     * Afterwards getInstance builds a new instance whose start info and framework callback stay
     * null until init is called again.
     */
    @Override
    public void destory() {

        // 断开行情连接
        QuotationConnectionService.destroy();
        // 销毁当前的页面对象
        mMultiQuoteFragment = null;
        // 清理类变量的引用
        sInstance = null;
    }

    public boolean checkParams() {
        // Needs init to have supplied non-null start info, otherwise this line throws
        // NullPointerException. Returns false for an empty IP, a negative port, or an empty market
        // list or trade type list; port 0 passes.
        if (TextUtils.isEmpty(quotationStartInfoVO.getIp())) {
            return false;
        }
        if (quotationStartInfoVO.getSocketPort() < 0) {
            return false;
        }
        if (quotationStartInfoVO.getMarketList() == null || quotationStartInfoVO.getMarketList().isEmpty()) {
            return false;
        }
        if (quotationStartInfoVO.getTradeTypes() == null || quotationStartInfoVO.getTradeTypes().length == 0) {
            return false;
        }
        return true;
    }

    /**
     * Matches on the string hqMarketID, not the numeric marketID. The first match wins, and an
     * empty ID or no match gives null.
     */
    public QuotationStartInfoVO.FrameMarketInfo getMarketInfoById(String marketId) {
        if (TextUtils.isEmpty(marketId)) return null;
        QuotationStartInfoVO.FrameMarketInfo info = null;
        if (quotationStartInfoVO.getMarketList() != null) {
            for (QuotationStartInfoVO.FrameMarketInfo frameMarketInfo : quotationStartInfoVO.getMarketList()) {
                if (marketId.equals(frameMarketInfo.hqMarketID)) {
                    info = frameMarketInfo;
                    break;
                }
            }
        }
        return info;
    }

    /**
     * Returns "" when nothing matches, and callers test the result with TextUtils.isEmpty. That
     * same test also covers a null hqMarketID on the matching entry.
     */
    public String getHqMarketIdByMarketId(int marketId, int tradeType) {
        String hqMarketID = "";
        if (quotationStartInfoVO.getMarketList() != null) {
            for (QuotationStartInfoVO.FrameMarketInfo frameMarketInfo : quotationStartInfoVO.getMarketList()) {
                // Example: after init turned tradeType 8 into 1, a commodity with trade mode 8
                // still matches through frameworkTradeType, while passing 1 would not match that
                // entry.
                if ((marketId == frameMarketInfo.marketID) && (tradeType == frameMarketInfo.frameworkTradeType)) {
                    hqMarketID = frameMarketInfo.hqMarketID;
                    break;
                }
            }
        }
        return hqMarketID;
    }

    /**
     * Returns the first entry with this numeric marketID regardless of trade type, so when one
     * market has several trade modes, the list order decides the result.
     */
    public String getHqMarketIdByMarketId(int marketId) {
        String hqMarketID = "";
        if (quotationStartInfoVO.getMarketList() != null) {
            for (QuotationStartInfoVO.FrameMarketInfo frameMarketInfo : quotationStartInfoVO.getMarketList()) {
                if (marketId == frameMarketInfo.marketID) {
                    hqMarketID = frameMarketInfo.hqMarketID;
                    break;
                }
            }
        }
        return hqMarketID;
    }

    public QuotationStartInfoVO getQuotationStartInfo() {
        return quotationStartInfoVO;
    }

    public I_FrameworkInterface getFrameworkInterface() {
        return frameworkInterface;
    }

    public int getStyle(Context context) {
        SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(context);
        return sharedPreferenceUtils.getColorStyle();
    }

    public void setStyle(Context context, int style) {
        SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(context);
        sharedPreferenceUtils.setColorStyle(style);
    }


    public int getAskDataForTimeSpace(Context context) {
        SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(context);
        return sharedPreferenceUtils.getAskDataForTimeSpace();
    }

    public void setAskDataForTimeSpace(Context context, int askDataTimeSpace) {
        SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(context);
        sharedPreferenceUtils.setAskDataForTimeSpace(askDataTimeSpace);
    }

    @Override
    public boolean clearCache(Context context) {
        // The app cache directory is preferred, and the external storage directory is used only
        // when the first is null; with neither, false is returned.
        String cache = Path.getCacheStorageDirectory(context);
        if (cache == null) {
            cache = Path.getExternalStorageDirectory(context);
        }
        if (cache == null) {
            return false;
        }
        // Only the KLineHistory folder inside that directory is deleted. Returns false if the
        // folder doesn't exist, otherwise whatever NetWorkFile.deleteFile reports.
        cache += "/" + "KLineHistory";
        String cacheFile = cache;
        File klineHistoryFile = new File(cacheFile);
        if (klineHistoryFile.exists()) {
            return NetWorkFile.deleteFile(klineHistoryFile);
        }
        return false;
    }

    /**
     * Returns true once any market of any stored entry has a non-empty commodityIdList. Example:
     * entries A with no markets and B with markets [empty, ['c1']] give true. The break leaves
     * only the inner loop, so the remaining entries are still scanned without changing the result.
     */
    public boolean isHasMyCommodity(Context context) {
        boolean hasMyCommodity = false;
        SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(context);
        List<MyCommodityVO> myCommodityVOList = sharedPreferenceUtils.getMyCommodityVOList();
        if (myCommodityVOList == null || myCommodityVOList.size() == 0) {
            return false;
        }
        for (MyCommodityVO vo : myCommodityVOList) {
            List<MyCommodityVO.MyCommodityMarket> marketList = vo.marketList;
            if (marketList == null || marketList.size() == 0) {
                continue;
            }
            for (MyCommodityVO.MyCommodityMarket market : marketList) {
                if (market.commodityIdList != null && market.commodityIdList.size() != 0) {
                    hasMyCommodity = true;
                    break;
                }
            }
        }
        return hasMyCommodity;
    }
}
