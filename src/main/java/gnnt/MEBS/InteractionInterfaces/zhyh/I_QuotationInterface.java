/*
 * Contract the quotation module offers the framework. It is started with init and hands out its
 * list screens as support fragments. It opens a commodity's quote screen, optionally choosing the
 * first chart, the title look and a sharing flag. It also supplies minute-line widgets, reads and
 * saves settings per Context, clears its cache, and is shut down with destory.
 */
package gnnt.MEBS.InteractionInterfaces.zhyh;

import android.content.Context;
import android.support.v4.app.Fragment;

import gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.CommodityVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationSettingVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;

/**
 * 行情模块提供给框架的接口
 */
public interface I_QuotationInterface {

    /**
     * 分时小图（由行情模块提供的碎片）
     */
    interface IMinLineWidget {
    }

    void init(I_FrameworkInterface frameworkInterface, QuotationStartInfoVO quotationStartInfoVO);

    Fragment getQuoteView();

    Fragment getMyCommodityView();

    Fragment getMarketSortView();

    void gotoCommodityQuoteSpecial(Context context, CommodityVO vo);

    /**
     * kOrMin picks whether the minute line or the K-line shows first.
     */
    void gotoCommodityQuoteSpecial(Context context, CommodityVO vo, E_KLineOrMin kOrMin);

    void gotoCommodityQuote(Context context, CommodityVO vo);

    void gotoCommodityQuote(Context context, CommodityVO vo, E_KLineOrMin kOrMin);

    /**
     * This full form adds a ChangeInfo for the screen's title look and a sharing flag; the shorter
     * overloads omit them.
     */
    void gotoCommodityQuote(Context context, CommodityVO vo, E_KLineOrMin kOrMin,
            QuotationStartInfoVO.ChangeInfo changeInfo, boolean isOpenShare);

    IMinLineWidget getTimeLineViewByCommodityVO(CommodityVO commodityVO);

    /**
     * Settings are tied to a Context, so the caller supplies one both to read them and to save
     * them.
     */
    QuotationSettingVO getQuotationSettings(Context context);

    void setQuotationSettingVO(Context context, QuotationSettingVO quotationSettingVO);

    boolean clearCache(Context context);

    void destory();
}
