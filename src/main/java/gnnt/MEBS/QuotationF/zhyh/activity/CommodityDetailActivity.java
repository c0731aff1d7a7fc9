/*
 * Hosts the three chart pages of one commodity and a quick-trade area below them. onCreate reads
 * the extras built by getIntentBundle, looks up the market and commodity name in
 * QuotationConnectionService, reuses or creates the page fragments and wires the tabs, pager and
 * buttons. showPage keeps the tab, the pager and each fragment's shown flag in step. Trade actions
 * build a TradeVO and go through the framework interface from QuotationManager; when that is null
 * they do nothing. mFlashBSPrice carries a tapped price into every later quick-trade view.
 */
package gnnt.MEBS.QuotationF.zhyh.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_Fragment;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.fragment.BaseGraphFragment;
import gnnt.MEBS.QuotationF.zhyh.fragment.BillDetailFragment;
import gnnt.MEBS.QuotationF.zhyh.fragment.KLineFragment;
import gnnt.MEBS.QuotationF.zhyh.fragment.MinLineFragment;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.MarketDataVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.view.MyViewPager;

/**
 * Commodity detail: minute line, K-line and ticks as pages, a refresh button, and quick buy/sell
 * and go-to-trade through the framework's trade interface. A buy/sell level tapped on a chart
 * becomes the quick-trade price (setPriceForFlashBS).
 */
public class CommodityDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String EXTRA_MARKET_ID = "marketId";
    private static final String EXTRA_COMMODITY_ID = "commodityId";
    private static final String EXTRA_K_OR_MIN = "kOrMin";
    private static final String EXTRA_CHANGE_INFO = "changeInfo";

    /**
     * Index 0 is the minute line, 1 the K-line and 2 the ticks. The same indices are used for
     * pager positions and tabs.
     */
    private BaseGraphFragment[] mFragments;
    private MyViewPager mViewPager;
    private RadioGroup mRgPage;
    private String mMarketId;
    private String mCommodityId;
    /**
     * Stays -1 until the first showPage, so that call is never skipped. refresh and quick trade
     * index mFragments with it, so they rely on onCreate having run.
     */
    private int mCurPage = -1;
    /**
     * Non-null while a quick-trade view is shown; back closes it first.
     */
    private Fragment mQuickTradeFragment;
    /**
     * Null until a level is tapped. After that it is kept, and every later quick trade uses it
     * rather than the live price.
     */
    private String mFlashBSPrice;

    /**
     * The extras for this screen. jumpPage and isOpenShare are kept by the callers themselves
     * (the jump state lives in QuotationManager).
     */
    public static Bundle getIntentBundle(int jumpPage, String marketId, String commodityId, E_KLineOrMin kOrMin,
                                         QuotationStartInfoVO.ChangeInfo changeInfo, boolean isOpenShare) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_MARKET_ID, marketId);
        bundle.putString(EXTRA_COMMODITY_ID, commodityId);
        // kOrMin may be null; onCreate then opens the minute line.
        bundle.putSerializable(EXTRA_K_OR_MIN, kOrMin);
        // ChangeInfo is Serializable, so it fits in the Bundle; null is allowed.
        bundle.putSerializable(EXTRA_CHANGE_INFO, changeInfo);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hq_activity_commodity_detail);
        // Expects the extras from getIntentBundle. Without any extras, getExtras returns null and
        // the next line throws.
        Bundle extras = getIntent().getExtras();
        mMarketId = extras.getString(EXTRA_MARKET_ID);
        mCommodityId = extras.getString(EXTRA_COMMODITY_ID);
        QuotationStartInfoVO.ChangeInfo changeInfo = (QuotationStartInfoVO.ChangeInfo) extras.getSerializable(EXTRA_CHANGE_INFO);
        // A titleBg of 0 keeps the layout's own background.
        if (changeInfo != null && changeInfo.titleBg != 0) {
            findViewById(R.id.title_layout).setBackgroundResource(changeInfo.titleBg);
        }

        QuotationConnectionService service = QuotationConnectionService.getInstance();
        // Both tables are keyed by the quotation market id and either entry may be missing.
        // Without a property the title is the bare commodity id; otherwise it is the name, a space
        // and the id.
        MarketDataVO market = service.getMarketDataTable().get(mMarketId);
        CommodityPropertyResponseVO.CommodityProperty property = service.getCommodityPropertyTable().get(new CommodityInfo(mMarketId, mCommodityId));
        ((TextView) findViewById(R.id.tv_detail_title)).setText(property == null ? mCommodityId : property.commodityName + " " + mCommodityId);

        Bundle args = new Bundle();
        args.putString("marketId", mMarketId);
        args.putString("commodityId", mCommodityId);
        // marketType is 0 when the market is unknown.
        args.putInt("marketType", market == null ? 0 : market.marketType);
        mFragments = new BaseGraphFragment[]{new MinLineFragment(), new KLineFragment(), new BillDetailFragment()};
        for (int i = 0; i < mFragments.length; i++) {
            // After recreation, FragmentPagerAdapter restores its fragments under
            // "android:switcher:<pager id>:<position>" tags. Reusing them keeps mFragments
            // pointing at what the pager shows. Restored fragments keep their saved arguments, so
            // args go only to new ones.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_detail + ":" + i);
            if (restored instanceof BaseGraphFragment) {
                mFragments[i] = (BaseGraphFragment) restored;
            } else {
                mFragments[i].setArguments(args);
            }
        }

        findViewById(R.id.imgBtn_back).setOnClickListener(this);
        findViewById(R.id.imgBtn_refresh).setOnClickListener(this);
        findViewById(R.id.btn_quick_buy).setOnClickListener(this);
        findViewById(R.id.btn_quick_sell).setOnClickListener(this);
        findViewById(R.id.btn_goto_trade).setOnClickListener(this);
        mRgPage = (RadioGroup) findViewById(R.id.rg_detail_page);
        // mViewPager is assigned below; this listener fires only later, from a tap or from
        // showPage. A tap calls setCurrentItem, which triggers onPageSelected and then showPage.
        mRgPage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_detail_minline) {
                    mViewPager.setCurrentItem(0);
                } else if (checkedId == R.id.rb_detail_kline) {
                    mViewPager.setCurrentItem(1);
                } else if (checkedId == R.id.rb_detail_bill) {
                    mViewPager.setCurrentItem(2);
                }
            }
        });
        mViewPager = (MyViewPager) findViewById(R.id.vp_detail);
        // A limit of 2 keeps all three pages alive, so switching tabs never destroys a chart.
        mViewPager.setOffscreenPageLimit(mFragments.length - 1);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // KLINE opens page 1; MINLINE or a missing value opens page 0.
        int firstPage = extras.getSerializable(EXTRA_K_OR_MIN) == E_KLineOrMin.KLINE ? 1 : 0;
        // For page 0 the pager is already there and onPageSelected does not fire, hence the
        // explicit showPage call. For page 1 onPageSelected calls showPage(1) first, and the
        // explicit call then returns at the guard.
        mViewPager.setCurrentItem(firstPage, false);
        showPage(firstPage);
    }

    /** Marks the shown page so only it asks for data, and checks its tab. */
    private void showPage(int position) {
        // Repeated calls for the current page do nothing, which also ends the tab, pager and
        // showPage loop.
        if (position == mCurPage) {
            return;
        }
        mCurPage = position;
        for (int i = 0; i < mFragments.length; i++) {
            if (i != position) {
                // Only the shown fragment is marked current; the others are marked not shown.
                mFragments[i].setCurShowFragment(false);
            }
        }
        mFragments[position].setCurShowFragment(true);
        int[] tabs = {R.id.rb_detail_minline, R.id.rb_detail_kline, R.id.rb_detail_bill};
        // Checking the tab calls onCheckedChanged, whose setCurrentItem to the page already shown
        // changes nothing.
        mRgPage.check(tabs[position]);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBtn_back) {
            onBackPressed();
        } else if (id == R.id.imgBtn_refresh) {
            mFragments[mCurPage].refresh();
        } else if (id == R.id.btn_quick_buy) {
            // 1 is buy and 2 is sell, as in TradeVO.
            openQuickTrade(1);
        } else if (id == R.id.btn_quick_sell) {
            openQuickTrade(2);
        } else if (id == R.id.btn_goto_trade) {
            I_FrameworkInterface framework = QuotationManager.getInstance().getFrameworkInterface();
            // Go-to-trade always sends a buy. The screen closes only when the framework reports
            // that it handled the request.
            if (framework != null && framework.getTradeManagementInterfaceDao().gotoTradeViewByTradeVO(makeTradeVO(1))) {
                finish();
            }
        }
    }

    private TradeVO makeTradeVO(int buyOrSell) {
        TradeVO tradeVO = new TradeVO();
        tradeVO.activity = this;
        // If QuotationManager has no entry for this quotation market, its id is sent as the trade
        // market id too.
        QuotationStartInfoVO.FrameMarketInfo marketInfo = QuotationManager.getInstance().getMarketInfoById(mMarketId);
        tradeVO.setMarketId(marketInfo == null ? mMarketId : String.valueOf(marketInfo.marketID));
        tradeVO.setHqMarketId(mMarketId);
        tradeVO.setCommodityId(mCommodityId);
        tradeVO.setBuyOrSell(buyOrSell);
        return tradeVO;
    }

    /**
     * Shows the quick-trade view under the chart. The price is the tapped level's, else the best
     * opposite price (ask for a buy, bid for a sell), else the newest price.
     */
    private void openQuickTrade(int buyOrSell) {
        I_FrameworkInterface framework = QuotationManager.getInstance().getFrameworkInterface();
        if (framework == null) {
            return;
        }
        TradeVO tradeVO = makeTradeVO(buyOrSell);
        BaseGraphFragment page = mFragments[mCurPage];
        // Example: buy with an ask of 0 and a newest price of 3500.5 gives 3500.5. A tapped price
        // such as "3499" wins over both.
        double price = buyOrSell == 1 ? page.getSellFirstPrice() : page.getBuyFirstPrice();
        if (price <= 0) {
            price = page.getNewestPrice();
        }
        if (mFlashBSPrice != null) {
            tradeVO.setDefaultPrice(mFlashBSPrice);
        } else if (price > 0) {
            // String.valueOf on a double gives text such as "3500.5" or "3500.0".
            tradeVO.setDefaultPrice(String.valueOf(price));
        }
        Fragment fragment = framework.getTradeManagementInterfaceDao().getQuickTradeViewByTradeVO(tradeVO);
        // A null fragment means the framework will not allow a quick trade here, so nothing is
        // shown.
        if (fragment == null) {
            return;
        }
        mQuickTradeFragment = fragment;
        // replace swaps out any earlier quick-trade view. commitAllowingStateLoss does not throw
        // after state is saved, but then the change may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_quick_trade, fragment).commitAllowingStateLoss();
        findViewById(R.id.fl_quick_trade).setVisibility(View.VISIBLE);
    }

    /**
     * A buy/sell level tapped on a chart: its price goes to the open quick-trade view and is the
     * default price of the next one.
     */
    public void setPriceForFlashBS(String price) {
        // Null and the "--" placeholder are ignored, so they never become the default price.
        if (price == null || "--".equals(price)) {
            return;
        }
        mFlashBSPrice = price;
        // An existing view is updated only while it is still added; otherwise a toast confirms the
        // chosen price.
        if (mQuickTradeFragment instanceof I_Fragment && mQuickTradeFragment.isAdded()) {
            ((I_Fragment) mQuickTradeFragment).setTradePrice(price);
        } else {
            Toast.makeText(this, getString(R.string.hq_detail_price_selected, price), Toast.LENGTH_SHORT).show();
        }
    }

    /** Leaving the detail ends the favourites page's reopen-on-show state. */
    public void clearJumpData() {
        QuotationManager.getInstance().clearJumpData();
    }

    @Override
    public void onBackPressed() {
        // The first back press closes the quick-trade view, unless that view handles the press
        // itself.
        if (mQuickTradeFragment != null) {
            if (mQuickTradeFragment instanceof I_Fragment && ((I_Fragment) mQuickTradeFragment).onBackPressed()) {
                return;
            }
            getSupportFragmentManager().beginTransaction().remove(mQuickTradeFragment).commitAllowingStateLoss();
            findViewById(R.id.fl_quick_trade).setVisibility(View.GONE);
            mQuickTradeFragment = null;
            return;
        }
        // Only a back press with no quick-trade view open clears the jump state and leaves the
        // screen.
        clearJumpData();
        super.onBackPressed();
    }
}
