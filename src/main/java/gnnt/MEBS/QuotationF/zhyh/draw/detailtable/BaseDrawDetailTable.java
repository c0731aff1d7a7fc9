/*
 * Base for the text table drawn beside a quotation chart. The constructor sets up one shared paint
 * and measures its font. Subclasses use the line height and the widths of a narrow and a wide
 * character to size and place their quote, tick and buy/sell cells. Callers set the texts for each
 * area, then paint, and hit-test buy/sell levels through the index methods.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.detailtable;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.vo.response.BillDataResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.util.Vector;

/**
 * The detail table beside a chart: quote, latest ticks and buy/sell levels. The paint is 10sp,
 * the size the tables' static height also assumes.
 */
public abstract class BaseDrawDetailTable {
    /**
     * Static, so every table instance shares it and each constructor overwrites it with one dp.
     */
    protected static int mVGap;
    protected Context mContext;
    protected Resources mResources;
    protected RHColor mColor;
    protected Paint mPaint;
    protected Paint.FontMetrics mFontMetrics;
    /**
     * Line height from the font's top to bottom metric, used as the row pitch for placing text.
     */
    protected int mFontHeight;
    /**
     * Width of the narrow sample "a"; mFontWidth2 holds the width of the wide sample "中".
     */
    protected float mFontWidth1;
    protected float mFontWidth2;
    protected int mHGap;
    protected int mSideGap;
    /**
     * True in landscape, read once at construction.
     */
    protected boolean mIsH;
    protected String defaultStr = "--";

    public BaseDrawDetailTable(Context context, RHColor color) {
        mContext = context;
        mResources = context.getResources();
        mColor = color;
        mIsH = mResources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTypeface(Typeface.create("字体", Typeface.NORMAL));
        // The text size is 10sp, turned into pixels for this device.
        mPaint.setTextSize(DisplayUtil.sp2px(context, 10));
        mFontMetrics = mPaint.getFontMetrics();
        mFontHeight = (int) (mFontMetrics.bottom - mFontMetrics.top);
        mFontWidth1 = mPaint.measureText("a");
        mFontWidth2 = mPaint.measureText("中");
        mVGap = DisplayUtil.dip2px(context, 1);
        mHGap = DisplayUtil.dip2px(context, 1);
        mSideGap = DisplayUtil.dip2px(context, 2);
    }

    public abstract void paintDetailTable(Canvas canvas, Rect detailTableRect);

    public abstract int getHeight();

    public abstract int getWidth();

    public abstract void setQuoteTexts(Rect quoteRect, QuoteResponseVO.Quote quote, int marketType, int precision);

    public abstract void setBillTexts(Rect billRect, QuoteResponseVO.Quote quote, Vector<BillDataResponseVO.BillData> billDatas, int precision);

    public abstract void setBuySellTexts(Rect buySellRect, QuoteResponseVO.Quote quote, int precision, int showBuySellNum);

    /** Index of the buy/sell level under the point, or -1. */
    public abstract int getEveryBSIndex(float x, float y);

    public abstract Rect getEveryBSRect(int index);

    public abstract String getEveryBSPrice(int index);
}
