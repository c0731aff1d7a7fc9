/*
 * Persists quotation-screen settings and the user's favourite commodities in one private
 * SharedPreferences file, building most keys by putting the current user id in front of a fixed
 * key name. Every getter and setter that uses a per-user key first calls refreshUserId, which
 * fills in the cached id later if the constructor could not get it. The favourites are stored as
 * one JSON string and turned into a tree of MyCommodityVO groups by trade type, each holding
 * markets and their commodity ids. addMyCommodity, deleteMyCommodity and isMyCommodity read that
 * whole tree, search or change it, and then write it back. All writes use commit, so each one
 * finishes before its method returns.
 */
package gnnt.MEBS.QuotationF.zhyh.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.vo.MarketSortVO;
import gnnt.MEBS.QuotationF.zhyh.vo.MyCommodityVO;
import gnnt.MEBS.QuotationF.zhyh.vo.TitleTagVO;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreference工具类
 */

public class SharedPreferenceUtils {

    /**
     * Name of the single preferences file. Every key below lives in it, and per-user keys are told
     * apart only by the user-id prefix.
     */
    private static final String SHARE_NAME = "QuotationFSharedPreferences";

    //标题栏的数组
    private static final String KEY_TITLE = "title";

    /**
     * Per-user key that holds the whole favourites tree as one JSON string.
     */
    private static final String KEY_MY_COMMODITY = "myCommodity";

    // 请求数据的时间间隔, key的值: userId + KEY_ASK_DATA_FOR_TIME_SPACE
    private static final String KEY_ASK_DATA_FOR_TIME_SPACE = "askDataForTimeSpace";

    // 品种排序
    private static final String KEY_MARKET_SORT = "marketSort";

    // 上一次浏览的市场id
    private static final String KEY_LAST_CHECKED_MARKET_ID = "lastCheckedMarketId";

    // 上一次浏览的市场type
    private static final String KEY_LAST_CHECKED_TYPE = "lastCheckedType";

    /**
     * 是否第一次跳转到分时
     */
    private static final String IS_FIRST_GO_MINLINE = "isFirstGoMinLine";
    // K线周期
    private static final String KEY_KLINE_CYCLE = "kLineCycle";
    // K线指标
    private static final String KEY_KLINE_INDICATOR = "kLineIndicator";
    // K线类型
    private static final String KEY_KLINE_TYPE = "kLineType";

    // 用于拆分多品种标题标识，此字符串用于分隔存储在标题SP中的字符串
    public static final String REGULAR_EXPRESSION = ";";

    /**
     * 保存选中的颜色方案（红涨绿跌还是红跌绿涨）
     */
    private static final String KEY_COLOR_STYLE = "colorStyle";

    // 搜索的历史记录
    private static final String KEY_SEARCH_HISTORY = "searchHistory";

    // 搜索的名称缓存(已浏览的品种名称)
    private static final String KEY_NAME_CACHE = "nameCache";

    /**
     * Upper bound on the total number of commodity ids across all groups and markets.
     * addMyCommodity refuses further adds once the count reaches it.
     */
    private static final int MY_COMMODITY_MAX_SIZE = 100;

    private SharedPreferences mSharedPreferences;
    /**
     * Cached user id used as the prefix of per-user keys. While it is still null, Java string
     * concatenation builds keys such as "nulltitle".
     */
    private String mUserId;

    public SharedPreferenceUtils(Context ctx) {
        mSharedPreferences = ctx.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        // Any exception while reading the start info is swallowed and mUserId stays null, so
        // construction does not fail on it.
        try {
            mUserId = QuotationManager.getInstance().getQuotationStartInfo().getUserID();
        } catch (Exception e) {
            // 用户id暂不可用时, 在使用前由refreshUserId再次获取
        }
    }

    //获取整型数组参数
    public int[] getTitleArray() {
        refreshUserId();
        String titleString = mSharedPreferences.getString(mUserId + KEY_TITLE, "");
        // When nothing is stored, the default item array itself is returned rather than a copy.
        if (TextUtils.isEmpty(titleString)) {
            return TitleTagVO.DEFAULT_MULTI_QUOTE_ITEMS;
        }
        // Example: "3;1;5" splits into three parts and yields {3, 1, 5}. A part that is not an
        // integer makes Integer.parseInt throw NumberFormatException, which is not caught here.
        String[] titleStringArray = titleString.split(REGULAR_EXPRESSION);
        int[] titleArray;
        // split never returns null. A stored value made only of separators, such as ";;", splits
        // into a zero-length array and also falls back to the defaults.
        if (titleStringArray != null && titleStringArray.length != 0) {
            titleArray = new int[titleStringArray.length];
            for (int i = 0; i < titleStringArray.length; i++) {
                titleArray[i] = Integer.parseInt(titleStringArray[i]);
            }
        } else {
            titleArray = TitleTagVO.DEFAULT_MULTI_QUOTE_ITEMS;
        }

        return titleArray;
    }

    //设置整型数组参数
    public void setTitleArray(String[] titleArray) {
        // A null or empty array writes nothing, so the previously saved order is kept.
        if (titleArray == null || titleArray.length == 0) {
            return;
        }

        // Joins the parts with ";" and no trailing separator, so {"3","1","5"} becomes "3;1;5".
        // Each element must be integer text for getTitleArray to read it back.
        StringBuffer titleStrBuffer = new StringBuffer();
        for (int i = 0; i < titleArray.length; i++) {
            titleStrBuffer.append(titleArray[i]);
            if (i < titleArray.length - 1) {
                titleStrBuffer.append(REGULAR_EXPRESSION);
            }
        }

        refreshUserId();
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(mUserId + KEY_TITLE, titleStrBuffer.toString());
        editor.commit();
    }

    /**
     * 获取自选品种列表的字符串数据
     *
     * @return 一组自选品种数据的字符串
     */
    public String getMyCommodityString() {
        refreshUserId();
        // Defaults to null when never saved. Callers below treat null and "" the same, meaning no
        // favourites.
        String myCommodityString = mSharedPreferences.getString(mUserId + KEY_MY_COMMODITY, null);
        return myCommodityString;
    }

    /**
     * 保存自选品种列表的字符串数据
     *
     * @param myCommodityString 一组自选品种数据的字符串
     * @return true:保存成功
     */
    public boolean setMyCommodityString(String myCommodityString) {
        // A null argument is stored as "", which reads back as empty and therefore as a null list.
        if (TextUtils.isEmpty(myCommodityString)) {
            myCommodityString = "";
        }
        refreshUserId();
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(mUserId + KEY_MY_COMMODITY, myCommodityString);
        return editor.commit();
    }

    /**
     * 获取自选品种列表数据
     *
     * @return 自选品种列表
     */
    public List<MyCommodityVO> getMyCommodityVOList() {
        String myCommodityString = getMyCommodityString();
        List<MyCommodityVO> myCommodityVOList = null;
        // Returns null, not an empty list, when nothing or "" is stored, so callers must check for
        // null.
        if (!TextUtils.isEmpty(myCommodityString)) {
            myCommodityVOList = MyCommodityVO.getMyCommodityListFromJson(myCommodityString);
        }
        return myCommodityVOList;
    }

    /**
     * 保存自选品种列表数据
     *
     * @param list 自选品种列表
     * @return true:保存成功
     */
    public boolean setMyCommodityVOList(List<MyCommodityVO> list) {
        String myCommodityString = "";
        // A null or empty list stores "", so an emptied list later reads back as null.
        if (list != null && list.size() > 0) {
            myCommodityString = MyCommodityVO.getJSONString(list);
        }
        return setMyCommodityString(myCommodityString);
    }

    /**
     * 新增一个自选品种
     *
     * @param tradeType   所属交易板块类型
     * @param marketId    所属市场id
     * @param commodityId 品种id
     * @return 添加结果的提示字符串Id
     */
    public int addMyCommodity(int tradeType, String marketId, String commodityId) {
        // The result is a string resource id for the outcome message. A blank market or commodity
        // id fails before the store is read.
        if (TextUtils.isEmpty(marketId) || TextUtils.isEmpty(commodityId)) {
            return R.string.hq_my_commodity_add_fail;
        }

        List<MyCommodityVO> list = getMyCommodityVOList();
        if (list == null) {
            list = new ArrayList<>();
        }
        //先计算自选列表里的品种总数，如果超过最大数目限制，返回错误(总品种不能超过100种)
        int totalSize = 0;
        // The limit counts every id in every market of every trade-type group, and it is checked
        // before looking for duplicates. So with 100 ids stored, even re-adding an existing id
        // returns the max message.
        for (MyCommodityVO myCommodityVO : list) {
            List<MyCommodityVO.MyCommodityMarket> marketList = myCommodityVO.marketList;
            if (marketList != null) {
                for (MyCommodityVO.MyCommodityMarket myCommodityMarket : marketList) {
                    if (myCommodityMarket.commodityIdList != null) {
                        totalSize += myCommodityMarket.commodityIdList.size();
                    }
                }
            }
        }
        if (totalSize >= MY_COMMODITY_MAX_SIZE) {
            return R.string.hq_my_commodity_add_max;
        }

        //接下来根据参数tradeType 查找是否已经存在于集合之中
        MyCommodityVO currentMyCommodityVO = null;
        // Groups are matched by getTradeType(), and only the first group with that type is used.
        for (MyCommodityVO myCommodityVO : list) {
            int type = myCommodityVO.getTradeType();
            if (type == tradeType) {
                currentMyCommodityVO = myCommodityVO;
                break;
            }
        }
        //不存在自选列表中 创建对象并存入列表中
        if (currentMyCommodityVO == null) {
            currentMyCommodityVO = new MyCommodityVO();
            // The group's tradeType field is a String, so the int parameter is stored through
            // String.valueOf.
            currentMyCommodityVO.tradeType = String.valueOf(tradeType);
            list.add(currentMyCommodityVO);
        }

        //接着根据参数marketId 查找是否已经存在于集合之中
        List<MyCommodityVO.MyCommodityMarket> marketList = currentMyCommodityVO.marketList;
        MyCommodityVO.MyCommodityMarket currentMarket = null;
        // A group whose market list is null gets a new list attached here, so the add below has a
        // list to go into.
        if (marketList != null) {
            for (MyCommodityVO.MyCommodityMarket market : currentMyCommodityVO.marketList) {
                if (TextUtils.equals(marketId, market.marketId)) {
                    currentMarket = market;
                    break;
                }
            }
        } else { //如果集合未创建,创建集合
            marketList = new ArrayList<>();
            currentMyCommodityVO.marketList = marketList;
        }
        if (currentMarket == null) {
            currentMarket = new MyCommodityVO.MyCommodityMarket();
            currentMarket.marketId = marketId;
            // Example: on an empty store, adding (1, "M1", "C1") creates group "1" holding market
            // "M1" with ids ["C1"].
            marketList.add(currentMarket);
        }

        //接下来根据参数commodityId 查找是否已经存在于集合之中
        List<String> commodityIdList = currentMarket.commodityIdList;
        if (commodityIdList == null) {
            commodityIdList = new ArrayList<>();
            currentMarket.commodityIdList = commodityIdList;
        }
        // An id that is already present is not added again, yet the tree is still saved and
        // success is reported.
        if (!commodityIdList.contains(commodityId)) {
            commodityIdList.add(commodityId);
        }

        //保存自选列表
        setMyCommodityVOList(list);
        return R.string.hq_my_commodity_add_success;
    }

    /**
     * 删除一个自选品种
     *
     * @param marketId    所属市场id
     * @param commodityId 品种id
     * @return true:删除成功 false:删除失败
     */
    public boolean deleteMyCommodity(String marketId, String commodityId) {
        if (TextUtils.isEmpty(marketId) || TextUtils.isEmpty(commodityId)) {
            return false;
        }

        // With nothing stored there is nothing to delete, so false is returned without writing.
        List<MyCommodityVO> list = getMyCommodityVOList();
        if (list == null) {
            return false;
        }
        // Searches groups and markets in stored order and acts only on the first market whose id
        // equals marketId, whatever its trade type.
        for (MyCommodityVO myCommodityVO : list) {
            List<MyCommodityVO.MyCommodityMarket> marketList = myCommodityVO.marketList;
            if (marketList != null) {
                for (MyCommodityVO.MyCommodityMarket myCommodityMarket : marketList) {
                    if (TextUtils.equals(marketId, myCommodityMarket.marketId)) {//找到marketId对应的tab
                        List<String> commodityIdList = myCommodityMarket.commodityIdList;//要删除的商品列表
                        if (commodityIdList != null && commodityIdList.remove(commodityId)) {//找到要删除的品种并删除成功
                            // A market left with no ids is dropped from its group. The group
                            // itself stays even if its market list becomes empty.
                            if (commodityIdList.isEmpty()) {//删除后 如果品种列表为空,同时将tab从marketList中移除
                                // Removing from marketList inside its own for-each loop works only
                                // because the method returns right after, without advancing the
                                // iterator. Advancing it would throw
                                // ConcurrentModificationException.
                                marketList.remove(myCommodityMarket);
                            }
                        } else {//商品列表为空 或者没找到要删除的品种 直接返回
                            // Returns false when the id was not in that market, and nothing is
                            // written.
                            return false;
                        }
                        // Returns the commit result of writing the updated tree.
                        return setMyCommodityVOList(list);
                    }
                }
            }
        }
        // Reached when no group has a market with that id.
        return false;
    }

    /**
     * 判断某品种是否为已存在的自选品种
     *
     * @param marketId    所属市场id
     * @param commodityId 品种id
     * @return true:此品种为已存在的自选品种
     */
    public boolean isMyCommodity(String marketId, String commodityId) {
        String myCommodityString = getMyCommodityString();
        if (TextUtils.isEmpty(myCommodityString)) {
            return false;
        }
        // Parses the stored JSON directly, which gives the same list getMyCommodityVOList would.
        List<MyCommodityVO> list = MyCommodityVO.getMyCommodityListFromJson(myCommodityString);
        if (list != null && !list.isEmpty()) {
            for (MyCommodityVO myCommodityVO : list) {
                if (myCommodityVO.marketList != null && !myCommodityVO.marketList.isEmpty()) {
                    for (MyCommodityVO.MyCommodityMarket myCommodityMarket : myCommodityVO.marketList) {
                        // The answer comes from the first market whose id matches. Markets with
                        // the same id in later groups are not consulted.
                        if (TextUtils.equals(myCommodityMarket.marketId, marketId)) {
                            return myCommodityMarket.commodityIdList.contains(commodityId);
                        }
                    }
                }
            }
        }
        return false;
    }

    public int getAskDataForTimeSpace() {
        refreshUserId();
        // 3000 is returned when this user has never set an interval.
        int time = mSharedPreferences.getInt(mUserId + KEY_ASK_DATA_FOR_TIME_SPACE, 3000);
        return time;
    }

    public void setAskDataForTimeSpace(int time) {
        refreshUserId();
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(mUserId + KEY_ASK_DATA_FOR_TIME_SPACE, time);
        editor.commit();
    }

    /**
     * 保存用户设置的品种排序
     *
     * @param marketSortList 品种排序vo的集合
     * @return true:保存成功
     */
    public boolean setMarketSort(List<MarketSortVO> marketSortList) {
        // Same pattern as the favourites: a null or empty list stores "", which getMarketSortList
        // later reads back as null.
        String marketSortString = "";
        if (marketSortList != null && marketSortList.size() > 0) {
            marketSortString = MarketSortVO.getJSONString(marketSortList);
        }
        return setMarketSortString(marketSortString);
    }

    /**
     * 获取用户设置的品种排序
     *
     * @return 品种排序vo的集合
     */
    public List<MarketSortVO> getMarketSortList() {
        String marketSortString = getMarketSortString();
        List<MarketSortVO> marketSortList = null;
        if (!TextUtils.isEmpty(marketSortString)) {
            marketSortList = MarketSortVO.getMarketSortListFromJson(marketSortString);
        }
        return marketSortList;
    }

    /**
     * 获取用户设置的品种排序
     *
     * @return 品种排序vo的字符串
     */
    public String getMarketSortString() {
        refreshUserId();
        // Defaults to null when never saved.
        String marketSortString = mSharedPreferences.getString(mUserId + KEY_MARKET_SORT, null);
        return marketSortString;
    }

    /**
     * 保存用户设置的品种排序
     *
     * @param marketSortString 品种排序vo的字符串
     * @return true:保存成功
     */
    public boolean setMarketSortString(String marketSortString) {
        if (TextUtils.isEmpty(marketSortString)) {
            marketSortString = "";
        }
        refreshUserId();
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(mUserId + KEY_MARKET_SORT, marketSortString);
        return editor.commit();
    }

    /**
     * 获取上一次浏览的市场id
     *
     * @return 市场id
     */
    public String getLastCheckedMarketId() {
        refreshUserId();
        // Defaults to "" when nothing was saved for this user, just as getLastCheckedType defaults
        // to -1.
        return mSharedPreferences.getString(mUserId + KEY_LAST_CHECKED_MARKET_ID, "");
    }


    /**
     * 获取上一次浏览的市场type
     *
     * @return 市场type
     */
    public int getLastCheckedType() {
        refreshUserId();

        return mSharedPreferences.getInt(mUserId + KEY_LAST_CHECKED_TYPE, -1);
    }

    /**
     * 保存上一次浏览的市场id
     *
     * @param marketId 市场id
     */
    public void setLastCheckedMarketId(String marketId) {
        refreshUserId();
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(mUserId + KEY_LAST_CHECKED_MARKET_ID, marketId);
        editor.commit();
    }

    /**
     * 保存上一次浏览的市场type
     *
     * @param marketType 市场type
     */
    public void setLastCheckedType(int marketType) {
        refreshUserId();
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(mUserId + KEY_LAST_CHECKED_TYPE, marketType);
        editor.commit();
    }


    /**
     * 设置是否第一次跳转到分时
     *
     * @param isFirstGoMinLine 是否第一次跳转到分时
     */
    public void setIsFirstGoMinLine(boolean isFirstGoMinLine) {
        // Unlike the other settings, this flag has no user-id prefix and skips refreshUserId, so
        // every user on the device shares it.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(IS_FIRST_GO_MINLINE, isFirstGoMinLine);
        editor.commit();

    }

    /**
     * 判断是否第一次进入分时
     */
    public boolean getIsFirstGoMinLine() {
        // Reads true until setIsFirstGoMinLine(false) has been stored.
        return mSharedPreferences.getBoolean(IS_FIRST_GO_MINLINE, true);
    }


    /**
     * 保存K线周期
     *
     * @param cycle K线周期
     */
    public void setKLineCycle(int cycle) {
        refreshUserId();
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(mUserId + KEY_KLINE_CYCLE, cycle);
        editor.commit();
    }

    /**
     * 获取K线周期
     */
    public int getKLineCycle() {
        refreshUserId();

        // K-line defaults when nothing is saved for this user: cycle 1, indicator 22, type 1.
        return mSharedPreferences.getInt(mUserId + KEY_KLINE_CYCLE, 1);
    }

    /**
     * 保存K线指标
     *
     * @param indicator K线指标
     */
    public void setKLineIndicator(int indicator) {
        refreshUserId();
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(mUserId + KEY_KLINE_INDICATOR, indicator);
        editor.commit();
    }

    /**
     * 获取K线指标
     */
    public int getKLineIndicator() {
        refreshUserId();
        return mSharedPreferences.getInt(mUserId + KEY_KLINE_INDICATOR, 22);

    }

    /**
     * 保存K线类型
     *
     * @param type K线类型
     */
    public void setKLineType(int type) {
        refreshUserId();
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(mUserId + KEY_KLINE_TYPE, type);
        editor.commit();
    }

    /**
     * 获取K线类型
     */
    public int getKLineType() {
        refreshUserId();
        return mSharedPreferences.getInt(mUserId + KEY_KLINE_TYPE, 1);

    }

    public void setColorStyle(int colorStyle) {
        refreshUserId();
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(mUserId + KEY_COLOR_STYLE, colorStyle);
        editor.commit();
    }

    public int getColorStyle() {
        refreshUserId();
        // Returns 0 when the user has never picked a colour scheme.
        return mSharedPreferences.getInt(mUserId + KEY_COLOR_STYLE, 0);
    }

    /**
     * 获取历史记录字符串
     */
    public String getSearchHistoryString() {
        refreshUserId();
        // The text is stored and returned exactly as given, and its format is left to the callers.
        // It defaults to "".
        String historyString = mSharedPreferences.getString(mUserId + KEY_SEARCH_HISTORY, "");
        return historyString;
    }

    /**
     * 保存历史记录字符串到sp
     */
    public boolean setSearchHistoryString(String historyString) {
        refreshUserId();
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(mUserId + KEY_SEARCH_HISTORY, historyString);
        return editor.commit();
    }

    /**
     * 获取已浏览品种名字缓存
     */
    public String getNameCacheString() {
        refreshUserId();
        // Defaults to "", like the search history.
        String nameCache = mSharedPreferences.getString(mUserId + KEY_NAME_CACHE, "");
        return nameCache;
    }

    /**
     * 保存已浏览品种名字缓存字符串到sp
     */
    public boolean setNameCacheString(String historyString) {
        refreshUserId();
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(mUserId + KEY_NAME_CACHE, historyString);
        return editor.commit();
    }

    /**
     * Asks QuotationManager only while mUserId is empty. A null start info leaves the id
     * unchanged, so the keys keep their old prefix. Once an id is cached it is never read again,
     * so a later change of user on the same instance is not picked up.
     */
    private void refreshUserId() {
        if (TextUtils.isEmpty(mUserId)) {
            if (null == QuotationManager.getInstance().getQuotationStartInfo()) {
                return;
            }
            mUserId = QuotationManager.getInstance().getQuotationStartInfo().getUserID();
        }
    }
}
