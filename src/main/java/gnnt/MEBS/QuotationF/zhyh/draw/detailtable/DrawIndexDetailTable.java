/*
 * Lays out and draws the detail table for an index, which shows quote rows and recent ticks but no
 * buy/sell levels. setQuoteTexts clears mTexts and adds label/value pairs, and setBillTexts then
 * appends tick rows. paintDetailTable draws the divider border and every stored text with its own
 * colour. So each update calls setQuoteTexts before setBillTexts, and paints afterwards. The
 * buy/sell methods return empty results.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.detailtable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.response.BillDataResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Detail table of an index: quote rows and the latest ticks, no buy/sell levels.
 */
public class DrawIndexDetailTable extends BaseDrawDetailTable {
    /**
     * Positioned texts waiting to be drawn; they persist between paints until setQuoteTexts clears
     * them.
     */
    private ArrayList<TextPaintUnit> mTexts = new ArrayList<>();

    public DrawIndexDetailTable(Context context, RHColor color) {
        super(context, color);
    }

    @Override
    public void paintDetailTable(Canvas canvas, Rect detailTableRect) {
        // The border is drawn without anti-aliasing, and both settings are restored to fill and
        // anti-aliased before drawing the texts.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(false);
        mPaint.setColor(mColor.clDivider);
        canvas.drawRect(detailTableRect, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        for (TextPaintUnit t : mTexts) {
            mPaint.setColor(t.color);
            canvas.drawText(t.text, t.x, t.y, mPaint);
        }
    }

    @Override
    public int getHeight() {
        // Eleven rows of line height plus a gap; with a 14px font and a 1px gap this gives 165px.
        return (mFontHeight + mVGap) * 11;
    }

    @Override
    public int getWidth() {
        // Nine wide characters plus 28 narrow ones plus two gaps; each width is truncated before
        // multiplying.
        return (int) mFontWidth2 * 9 + (int) mFontWidth1 * 28 + mHGap * 2;
    }

    /**
     * Colour by comparison with a base: with a base of 100, 101 is rising, 99 is falling and 100
     * is unchanged.
     */
    private int getPriceColor(float price, float base) {
        if (price > base) return mColor.clIncrease;
        if (price < base) return mColor.clDecrease;
        return mColor.clEqual;
    }

    /** Adds a label at the left of a half row and its value right-aligned in that half. */
    private void addPair(Rect rect, int row, boolean rightHalf, int labelRes, String value, int valueColor) {
        float left = rightHalf ? rect.left + rect.width() / 2f : rect.left;
        float right = rightHalf ? rect.right : rect.left + rect.width() / 2f;
        // Baseline of the row: top + row × line height − font top, where top is negative. With top
        // 100, line height 14, row 2 and font top −11, the baseline is 139.
        float y = rect.top + mFontHeight * row - mFontMetrics.top;
        TextPaintUnit label = new TextPaintUnit();
        label.text = mResources.getString(labelRes);
        label.color = mColor.clItem;
        label.x = left + mSideGap;
        label.y = y;
        mTexts.add(label);
        TextPaintUnit text = new TextPaintUnit();
        text.text = value;
        text.color = valueColor;
        // The value is right-aligned by subtracting its measured width from the half's right edge.
        text.x = right - mPaint.measureText(value) - mSideGap;
        text.y = y;
        mTexts.add(text);
    }

    @Override
    public void setQuoteTexts(Rect quoteRect, QuoteResponseVO.Quote quote, int marketType, int precision) {
        // Clearing first means null input leaves the table blank.
        mTexts.clear();
        if (quoteRect == null || quote == null) {
            return;
        }
        float base = quote.yesterBalancePrice;
        // A current price of 0 or less counts as no trade yet, and the price, change and rate then
        // show "--".
        boolean traded = quote.curPrice > 0;
        String change = traded ? CommonUtils.FloatToString(quote.curPrice - base, precision) : defaultStr;
        // Percentage against yesterday's balance: with a price of 105 and a base of 100 it is 5 ×
        // 100 / 100 = 5, formatted at precision 2 with "%" appended; a base of 0 gives "--".
        String rate = traded && base != 0 ? CommonUtils.FloatToString((quote.curPrice - base) * 100 / base, 2) + "%" : defaultStr;
        addPair(quoteRect, 0, false, R.string.hq_other_cur_price, traded ? CommonUtils.FloatToString(quote.curPrice, precision) : defaultStr, getPriceColor(quote.curPrice, base));
        addPair(quoteRect, 0, true, R.string.hq_other_yesterday_balance, CommonUtils.FloatToString(base, precision), mColor.clEqual);
        addPair(quoteRect, 1, false, R.string.hq_other_value_change, change, getPriceColor(quote.curPrice, base));
        addPair(quoteRect, 1, true, R.string.hq_other_open_price, CommonUtils.FloatToString(quote.openPrice, precision), getPriceColor(quote.openPrice, base));
        addPair(quoteRect, 2, false, R.string.hq_other_value_change_rate, rate, getPriceColor(quote.curPrice, base));
        addPair(quoteRect, 2, true, R.string.hq_other_high_price, CommonUtils.FloatToString(quote.highPrice, precision), getPriceColor(quote.highPrice, base));
        addPair(quoteRect, 3, false, R.string.hq_other_total_amount, StrConvertTool.formatBigNumber(quote.totalAmount), mColor.clVolume);
        addPair(quoteRect, 3, true, R.string.hq_other_low_price, CommonUtils.FloatToString(quote.lowPrice, precision), getPriceColor(quote.lowPrice, base));
    }

    @Override
    public void setBillTexts(Rect billRect, QuoteResponseVO.Quote quote, Vector<BillDataResponseVO.BillData> billDatas, int precision) {
        // Appends without clearing, relying on setQuoteTexts having run first in the same update.
        if (billRect == null || quote == null || billDatas == null) {
            return;
        }
        // Only the newest ticks that fit are shown. With a height of 70 and a line height of 14
        // there are 5 rows, and 12 ticks start at index 7, so the latest tick is on the bottom
        // row.
        int rows = Math.max(1, billRect.height() / mFontHeight);
        int start = Math.max(0, billDatas.size() - rows);
        for (int i = start; i < billDatas.size(); i++) {
            BillDataResponseVO.BillData bill = billDatas.get(i);
            // Each tick row uses the same baseline formula as the quote rows, counted from the
            // first shown tick.
            float y = billRect.top + mFontHeight * (i - start) - mFontMetrics.top;
            TextPaintUnit time = new TextPaintUnit();
            time.text = CommonUtils.HHMMSSIntToString(bill.tradeTime);
            time.color = mColor.clNumber;
            time.x = billRect.left + mSideGap;
            time.y = y;
            mTexts.add(time);
            TextPaintUnit price = new TextPaintUnit();
            price.text = CommonUtils.FloatToString(bill.curPrice, precision);
            price.color = getPriceColor(bill.curPrice, quote.yesterBalancePrice);
            price.x = billRect.right - mPaint.measureText(price.text) - mSideGap;
            price.y = y;
            mTexts.add(price);
        }
    }

    /**
     * Index tables have no buy/sell levels, so this adds nothing.
     */
    @Override
    public void setBuySellTexts(Rect buySellRect, QuoteResponseVO.Quote quote, int precision, int showBuySellNum) {
    }

    @Override
    public int getEveryBSIndex(float x, float y) {
        // No level can be hit, so callers always get -1.
        return -1;
    }

    @Override
    public Rect getEveryBSRect(int index) {
        return new Rect();
    }

    @Override
    public String getEveryBSPrice(int index) {
        return defaultStr;
    }
}
