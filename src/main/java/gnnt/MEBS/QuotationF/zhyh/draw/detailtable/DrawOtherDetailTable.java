/*
 * Turns a quote, its recent ticks and its order-book levels into three text sections: a statistics
 * grid, a tick list and a buy/sell ladder. The set methods run first and turn the data into
 * TextPaintUnit lists with colour and pixel position inside the rect each receives.
 * paintDetailTable then draws the border and replays those lists, so painting does no layout work.
 * A section is skipped until its setter has stored its rect. The hit-test methods read the ladder
 * rows kept from the last setBuySellTexts call to map a touch to a row, its box and its price
 * text.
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
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Each section keeps its own rect and list, so the three setters can be called separately and in
 * any order before painting.
 */
public class DrawOtherDetailTable extends BaseDrawDetailTable {
    private final String TAG = "DrawOtherDetailTable";
    /**
     * Built row by row, so element 0 is the first row's first label and the last element is the
     * bottom row's value; paintQuote uses those two ends to place its dividers.
     */
    private ArrayList<TextPaintUnit> mQuoteTexts = new ArrayList<>();
    private Rect mQuoteRect;
    private ArrayList<TextPaintUnit> mBillTexts = new ArrayList<>();
    private Rect mBillRect;
    private ArrayList<TextPaintUnit> mBuySellTexts = new ArrayList<>();
    /**
     * The ladder units without the four header units, three per row (label, price, amount), sell
     * rows first and then buy rows; the hit-test methods index it by row times three.
     */
    private ArrayList<TextPaintUnit> mBuySellPartTexts = new ArrayList<>();
    private Rect mBuySellRect;
    /**
     * Circled digits one to five appended to the sell and buy labels, indexed by level, so at most
     * five levels can be labelled.
     */
    private String[] bsNum = {"\u2460", "\u2461", "\u2462", "\u2463", "\u2464"};

    /**
     * Sets the horizontal gap between the two half-columns to 1 dp in pixels, with the same value
     * in both branches of the mIsH test.
     */
    public DrawOtherDetailTable(Context context, RHColor color) {
        super(context, color);
        if (mIsH)
            mHGap = DisplayUtil.dip2px(context, 1);
        else
            mHGap = DisplayUtil.dip2px(context, 1);
    }

    @Override
    public void paintDetailTable(Canvas canvas, Rect detailTableRect) {
        //画表格边框
        mPaint.setStyle(Paint.Style.STROKE);
        // Anti-aliasing is turned off for strokes so the one-pixel border and divider lines stay
        // sharp; it is turned back on before any text is drawn.
        mPaint.setAntiAlias(false);
        mPaint.setColor(mColor.clDivider);
        canvas.drawRect(detailTableRect, mPaint);

        // The outer border is drawn with the stroke style, so the style goes back to fill before
        // the sections draw their text.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        // Each section returns at once while its rect is still null, so painting before the
        // setters run draws only the border.
        paintQuote(canvas);
        paintBill(canvas);
        paintBuySell(canvas);
    }

    /**
     * Draws the quote grid from mQuoteTexts. The paint goes from stroke to fill and back around
     * each divider, because the loop keeps drawing text after it.
     */
    private void paintQuote(Canvas canvas) {
        if (mQuoteRect == null)
            return;

        //画中间分隔线
        mPaint.setColor(mColor.clDivider);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(false);
        // A vertical line on the rect's left edge separates this grid from whatever lies to its
        // left.
        canvas.drawLine(mQuoteRect.left, mQuoteRect.top, mQuoteRect.left, mQuoteRect.bottom, mPaint);
        //画文字
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mQuoteTexts.size(); i++) {
            mPaint.setColor(mQuoteTexts.get(i).color);
            canvas.drawText(mQuoteTexts.get(i).text, mQuoteTexts.get(i).x, mQuoteTexts.get(i).y, mPaint);
            // Only the first and last units get a line, drawn at baseline plus the font's bottom
            // metric, which is the lower edge of their row. The lines fall under the first and the
            // last grid row only while setQuoteTexts keeps that build order.
            if (i == 0 || i == mQuoteTexts.size() - 1) {//顶部线和底部线
                mPaint.setColor(mColor.clDivider);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setAntiAlias(false);
                canvas.drawLine(mQuoteRect.left, mQuoteTexts.get(i).y + mFontMetrics.bottom, mQuoteRect.right, mQuoteTexts.get(i).y + mFontMetrics.bottom, mPaint);
                // The fill style and anti-aliasing come back here because the next loop pass draws
                // text again.
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setAntiAlias(true);
            }
        }
    }

    private void paintBill(Canvas canvas) {
        if (mBillRect == null)
            return;
        //画左侧分隔线
        mPaint.setColor(mColor.clDivider);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(false);
        canvas.drawLine(mBillRect.left, mBillRect.top, mBillRect.left, mBillRect.bottom, mPaint);
        //画文字
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        // The divider is drawn even when there are no ticks, so an empty tick area still shows its
        // edge.
        if (mBillTexts.size() == 0)
            return;

        for (int i = 0; i < mBillTexts.size(); i++) {
            mPaint.setColor(mBillTexts.get(i).color);
            canvas.drawText(mBillTexts.get(i).text, mBillTexts.get(i).x, mBillTexts.get(i).y, mPaint);
        }
    }

    /**
     * Draws the ladder. Row positions were fixed in setBuySellTexts; this method adds only the two
     * horizontal rules.
     */
    private void paintBuySell(Canvas canvas) {
        if (mBuySellRect == null)
            return;

        //画表格线
        mPaint.setColor(mColor.clDivider);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(false);
        // The first rule sits one font height below the top, under the header row with the two
        // entrust values.
        canvas.drawLine(mBuySellRect.left, mBuySellRect.top + mFontHeight, mBuySellRect.right, mBuySellRect.top + mFontHeight, mPaint);
        // The second rule is six font heights down. With a rect 11 font heights tall (1 header row
        // plus 5 sell and 5 buy rows), (11 − 1) / 2 = 5 rows lie above the midpoint, so the rule
        // falls exactly between sell level one and buy level one.
        canvas.drawLine(mBuySellRect.left, mBuySellRect.top + mFontHeight * 6, mBuySellRect.right, mBuySellRect.top + mFontHeight * 6, mPaint);

        //画文字
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mBuySellTexts.size(); i++) {
            mPaint.setColor(mBuySellTexts.get(i).color);
            canvas.drawText(mBuySellTexts.get(i).text, mBuySellTexts.get(i).x, mBuySellTexts.get(i).y, mPaint);
        }
    }

    @Override
    public int getHeight() {
        // Eleven rows of text (9 + 2) plus one vertical gap per row. For example, a font height of
        // 30 and a gap of 2 give 330 + 22 = 352.
        return (int) (mFontHeight * 9 + mFontHeight * 2 + mVGap * 11);
    }

    @Override
    public int getWidth() {
        // Each font width is cut to an int before it is multiplied. With mFontWidth2 = 20.6 and
        // mFontWidth1 = 10.4 and gaps of 1, this gives 180 + 280 + 2 = 462.
        return (int) mFontWidth2 * 9 + (int) mFontWidth1 * 28 + mHGap * 2;
    }

    /**
     * 计算委比和委差
     *
     * @param showBuySellNum 参与计算的买卖档位数
     */
    private float[] computeConsignDiffRate(QuoteResponseVO.Quote quo, int showBuySellNum) {
        // Sums the buy and sell amounts over the first showBuySellNum levels, or fewer if bsList
        // is shorter. Slot 1 holds buy minus sell and slot 0 holds that difference as a percentage
        // of the total. For example, buy 300 and sell 100 give 200 and 50. Null comes back when
        // there is no quote or no levels, and callers show the placeholder in that case.
        float[] array = new float[2];
        float vBuy = 0;
        float vSell = 0;
        if (quo != null && quo.bsList != null && quo.bsList.size() > 0) {
            for (int j = 0; j < showBuySellNum; j++) {
                if (j >= quo.bsList.size()) {
                    break;
                }
                vBuy += quo.bsList.get(j).buyAmount;
                vSell += quo.bsList.get(j).sellAmount;
            }
            // Returning zeros when both sums are zero avoids the 0/0 division, which would give
            // NaN as a percentage.
            if (vBuy == 0 && vSell == 0) {
                array[1] = 0;
                array[0] = 0;
            } else {
                array[1] = vBuy - vSell;
                array[0] = (vBuy - vSell) / (vBuy + vSell) * 100;
            }
            return array;
        } else {
            return null;
        }
    }

    /**
     * 获取颜色
     *
     * @param price        现值
     * @param yesterBPrice 比较基准价
     */
    private int getPriceColor(float price, float yesterBPrice) {
        // Compares with a plain greater or less test and no tolerance, so any tiny float
        // difference picks the rise or fall colour. setBuySellTexts also passes 0 as the base so a
        // signed difference is coloured by its sign.
        if (price > yesterBPrice) {
            return mColor.clIncrease;
        } else if (price < yesterBPrice) {
            return mColor.clDecrease;
        } else {
            return mColor.clEqual;
        }
    }

    /**
     * 获取成交箭头类型
     *
     * @param prePoint 前一笔成交
     * @param point    当前成交
     * @return 箭头类型 0：上涨，1：下跌，2：持平
     */
    private byte getArrow(BillDataResponseVO.BillData prePoint, BillDataResponseVO.BillData point) {
        // With no previous tick there is nothing to compare against, so the result is flat.
        if (prePoint == null)
            return 2;

        // A previous bid at or below 0.001 counts as no bid, and the tick is classed as a fall.
        if (prePoint.buyPrice <= 0.001f)
            return 1;

        // A trade at or above the previous ask is a rise, and one at or below the previous bid is
        // a fall. Trades between the two are classed by whichever quote they are nearer.
        if (point.curPrice >= prePoint.sellPrice)
            return 0;
        if (point.curPrice <= prePoint.buyPrice)
            return 1;
        // Distances to the previous ask and bid are scaled by 1000 and cut to int before
        // comparing. For example, bid 10, ask 11 and trade 10.75 give 250 against 750, so the
        // result is a rise. Gaps under one thousandth round away and can come out as flat.
        int valueP = (int) ((prePoint.sellPrice - point.curPrice) * 1000);
        int valueN = (int) ((point.curPrice - prePoint.buyPrice) * 1000);
        if (valueP < valueN)
            return 0;
        else if (valueP > valueN)
            return 1;
        else
            return 2;
    }

    /**
     * Lays out eight rows. Rows 0 to 6 hold four units each: a left label, a left value
     * right-aligned just before the centre, a right label starting just after the centre, and a
     * right value right-aligned to the rect edge. Row 7 holds two units, a label and a value
     * aligned right, for 30 units in all. Positions use mPaint.measureText at call time, so the
     * paint's text size must already be the one used for drawing.
     */
    @Override
    public void setQuoteTexts(Rect quoteRect, QuoteResponseVO.Quote quote, int varietyType, int precision) {
        mQuoteRect = quoteRect;
        mQuoteTexts.clear();
        TextPaintUnit wp = new TextPaintUnit();
        wp.text = mResources.getString(R.string.hq_other_out_amount);
        wp.color = mColor.clItem;
        wp.x = quoteRect.left + mSideGap;
        // The font's top metric is negative, so subtracting it moves the baseline down until the
        // tallest glyph touches the row top. Later rows add one font height per row.
        wp.y = quoteRect.top - mFontMetrics.top;
        mQuoteTexts.add(wp);

        TextPaintUnit wpz = new TextPaintUnit();
        if (quote == null || quote.outAmount <= 0) {
            wpz.text = defaultStr;
        } else {
            wpz.text = String.valueOf(quote.outAmount);
        }
        wpz.color = mColor.clVolume;
        // Right-aligns the value so it ends half a gap left of the centre line. For example, a
        // 200-px rect, a 40-px text and a gap of 2 give left + 100 − 40 − 1 = left + 59.
        wpz.x = quoteRect.left + quoteRect.width() / 2 - mPaint.measureText(wpz.text) - mHGap / 2;
        wpz.y = wp.y;
        mQuoteTexts.add(wpz);


        TextPaintUnit np = new TextPaintUnit();
        np.text = mResources.getString(R.string.hq_other_in_amount);
        np.color = mColor.clItem;
        // Right-hand labels start half a gap past the centre, which mirrors the left values' end
        // point.
        np.x = quoteRect.left + quoteRect.width() / 2 + mHGap / 2;
        np.y = wp.y;
        mQuoteTexts.add(np);

        TextPaintUnit npz = new TextPaintUnit();
        if (quote == null || quote.inAmount <= 0) {
            npz.text = defaultStr;
        } else {
            npz.text = String.valueOf(quote.inAmount);
        }
        npz.color = mColor.clVolume;
        // Right-hand values end one side gap inside the rect's right edge.
        npz.x = quoteRect.right - mPaint.measureText(npz.text) - mSideGap;
        npz.y = wp.y;
        mQuoteTexts.add(npz);

        TextPaintUnit zx = new TextPaintUnit();
        zx.text = mResources.getString(R.string.hq_other_cur_price);
        zx.color = mColor.clItem;
        zx.x = quoteRect.left + mSideGap;
        zx.y = quoteRect.top + mFontHeight - mFontMetrics.top;
        mQuoteTexts.add(zx);

        TextPaintUnit zxz = new TextPaintUnit();
        // Prices need both a positive current value and a positive base; otherwise the placeholder
        // is shown in the neutral number colour.
        if (quote == null || quote.curPrice <= 0 || quote.yesterBalancePrice <= 0) {
            zxz.color = mColor.clNumber;
            zxz.text = defaultStr;
        } else {
            // Price colours compare each price with yesterBalancePrice, so a price above the base
            // gets the rise colour.
            zxz.color = getPriceColor(quote.curPrice, quote.yesterBalancePrice);
            zxz.text = CommonUtils.FloatToString(quote.curPrice, precision);
        }
        zxz.x = quoteRect.left + quoteRect.width() / 2 - mPaint.measureText(zxz.text) - mHGap / 2;
        zxz.y = zx.y;
        mQuoteTexts.add(zxz);

        TextPaintUnit pj = new TextPaintUnit();
        pj.text = mResources.getString(R.string.hq_other_average);
        pj.color = mColor.clItem;
        pj.x = quoteRect.left + quoteRect.width() / 2 + mHGap / 2;
        pj.y = zx.y;
        mQuoteTexts.add(pj);

        TextPaintUnit pjz = new TextPaintUnit();
        if (quote == null || quote.balancePrice <= 0 || quote.yesterBalancePrice <= 0) {
            pjz.color = mColor.clNumber;
            pjz.text = defaultStr;
        } else {
            pjz.color = getPriceColor(quote.balancePrice, quote.yesterBalancePrice);
            pjz.text = CommonUtils.FloatToString(quote.balancePrice, precision);
        }
        pjz.x = quoteRect.right - mPaint.measureText(pjz.text) - mSideGap;
        pjz.y = zx.y;
        mQuoteTexts.add(pjz);

        TextPaintUnit zd = new TextPaintUnit();
        zd.text = mResources.getString(R.string.hq_other_value_change);
        zd.color = mColor.clItem;
        zd.x = quoteRect.left + mSideGap;
        zd.y = quoteRect.top + mFontHeight * 2 - mFontMetrics.top;
        mQuoteTexts.add(zd);

        TextPaintUnit zdz = new TextPaintUnit();
        if (quote == null || quote.curPrice <= 0 || quote.yesterBalancePrice <= 0) {
            zdz.color = mColor.clNumber;
            zdz.text = defaultStr;
        } else {
            zdz.color = getPriceColor(quote.curPrice, quote.yesterBalancePrice);
            // The change is the current price minus the base, formatted with the quote precision,
            // and its colour follows the same comparison.
            zdz.text = CommonUtils.FloatToString(quote.curPrice - quote.yesterBalancePrice, precision);
        }
        zdz.x = quoteRect.left + quoteRect.width() / 2 - mPaint.measureText(zdz.text) - mHGap / 2;
        zdz.y = zd.y;
        mQuoteTexts.add(zdz);

        TextPaintUnit kp = new TextPaintUnit();
        kp.text = mResources.getString(R.string.hq_other_open_price);
        kp.color = mColor.clItem;
        kp.x = quoteRect.left + quoteRect.width() / 2 + mHGap / 2;
        kp.y = zd.y;
        mQuoteTexts.add(kp);

        TextPaintUnit kpz = new TextPaintUnit();
        if (quote == null || quote.openPrice <= 0 || quote.yesterBalancePrice <= 0) {
            kpz.color = mColor.clNumber;
            kpz.text = defaultStr;
        } else {
            kpz.color = getPriceColor(quote.openPrice, quote.yesterBalancePrice);
            kpz.text = CommonUtils.FloatToString(quote.openPrice, precision);
        }
        kpz.x = quoteRect.right - mPaint.measureText(kpz.text) - mSideGap;
        kpz.y = zd.y;
        mQuoteTexts.add(kpz);

        TextPaintUnit fd = new TextPaintUnit();
        fd.text = mResources.getString(R.string.hq_other_value_change_rate);
        fd.color = mColor.clItem;
        fd.x = quoteRect.left + mSideGap;
        fd.y = quoteRect.top + mFontHeight * 3 - mFontMetrics.top;
        mQuoteTexts.add(fd);

        TextPaintUnit fdz = new TextPaintUnit();
        if (quote == null || quote.curPrice <= 0 || quote.yesterBalancePrice <= 0) {
            fdz.color = mColor.clNumber;
            fdz.text = defaultStr;
        } else {
            fdz.color = getPriceColor(quote.curPrice, quote.yesterBalancePrice);
            // The percentage change is measured against the base. For example, 10.5 against 10
            // gives 0.5 / 10 × 100 = 5.00%, always shown with two decimals whatever the precision.
            float rate = (quote.curPrice - quote.yesterBalancePrice) / quote.yesterBalancePrice * 100;
            fdz.text = CommonUtils.FloatToString(rate, 2) + "%";
        }
        fdz.x = quoteRect.left + quoteRect.width() / 2 - mPaint.measureText(fdz.text) - mHGap / 2;
        fdz.y = fd.y;
        mQuoteTexts.add(fdz);

        TextPaintUnit zg = new TextPaintUnit();
        zg.text = mResources.getString(R.string.hq_other_high_price);
        zg.color = mColor.clItem;
        zg.x = quoteRect.left + quoteRect.width() / 2 + mHGap / 2;
        zg.y = fd.y;
        mQuoteTexts.add(zg);

        TextPaintUnit zgz = new TextPaintUnit();
        if (quote == null || quote.highPrice <= 0 || quote.yesterBalancePrice <= 0) {
            zgz.color = mColor.clNumber;
            zgz.text = defaultStr;
        } else {
            zgz.color = getPriceColor(quote.highPrice, quote.yesterBalancePrice);
            zgz.text = CommonUtils.FloatToString(quote.highPrice, precision);
        }
        zgz.x = quoteRect.right - mPaint.measureText(zgz.text) - mSideGap;
        zgz.y = fd.y;
        mQuoteTexts.add(zgz);

        TextPaintUnit xl = new TextPaintUnit();
        xl.text = mResources.getString(R.string.hq_other_cur_amount);
        xl.color = mColor.clItem;
        xl.x = quoteRect.left + mSideGap;
        xl.y = quoteRect.top + mFontHeight * 4 - mFontMetrics.top;
        mQuoteTexts.add(xl);

        TextPaintUnit xlz = new TextPaintUnit();
        if (quote == null || quote.curAmount <= 0) {
            xlz.text = defaultStr;
        } else {
            xlz.text = String.valueOf(quote.curAmount);
        }
        xlz.color = mColor.clVolume;
        xlz.x = quoteRect.left + quoteRect.width() / 2 - mPaint.measureText(xlz.text) - mHGap / 2;
        xlz.y = xl.y;
        mQuoteTexts.add(xlz);

        TextPaintUnit zd2 = new TextPaintUnit();
        zd2.text = mResources.getString(R.string.hq_other_low_price);
        zd2.color = mColor.clItem;
        zd2.x = quoteRect.left + quoteRect.width() / 2 + mHGap / 2;
        zd2.y = xl.y;
        mQuoteTexts.add(zd2);

        TextPaintUnit zdz2 = new TextPaintUnit();
        if (quote == null || quote.lowPrice <= 0 || quote.yesterBalancePrice <= 0) {
            zdz2.color = mColor.clNumber;
            zdz2.text = defaultStr;
        } else {
            zdz2.color = getPriceColor(quote.lowPrice, quote.yesterBalancePrice);
            zdz2.text = CommonUtils.FloatToString(quote.lowPrice, precision);
        }
        zdz2.x = quoteRect.right - mPaint.measureText(zdz2.text) - mSideGap;
        zdz2.y = xl.y;
        mQuoteTexts.add(zdz2);

        TextPaintUnit zl = new TextPaintUnit();
        zl.text = mResources.getString(R.string.hq_other_total_amount);
        zl.color = mColor.clItem;
        zl.x = quoteRect.left + mSideGap;
        zl.y = quoteRect.top + mFontHeight * 5 - mFontMetrics.top;
        mQuoteTexts.add(zl);

        TextPaintUnit zlz = new TextPaintUnit();
        if (quote == null || quote.totalAmount <= 0) {
            zlz.text = defaultStr;
        } else {
            zlz.text = String.valueOf(quote.totalAmount);
        }
        zlz.color = mColor.clVolume;
        zlz.x = quoteRect.left + quoteRect.width() / 2 - mPaint.measureText(zlz.text) - mHGap / 2;
        zlz.y = zl.y;
        mQuoteTexts.add(zlz);

        TextPaintUnit lb = new TextPaintUnit();
        lb.text = mResources.getString(R.string.hq_other_amount_rate);
        lb.color = mColor.clItem;
        lb.x = quoteRect.left + quoteRect.width() / 2 + mHGap / 2;
        lb.y = zl.y;
        mQuoteTexts.add(lb);

        TextPaintUnit lbz = new TextPaintUnit();
        if (quote == null || quote.amountRate <= 0) {
            lbz.text = defaultStr;
        } else {
            lbz.text = CommonUtils.FloatToString(quote.amountRate, 2);
        }
        lbz.color = mColor.clVolume;
        lbz.x = quoteRect.right - mPaint.measureText(lbz.text) - mSideGap;
        lbz.y = zl.y;
        mQuoteTexts.add(lbz);

        TextPaintUnit zs = new TextPaintUnit();
        zs.text = mResources.getString(R.string.hq_other_yesterday_balance);
        zs.color = mColor.clItem;
        zs.x = quoteRect.left + mSideGap;
        zs.y = quoteRect.top + mFontHeight * 6 - mFontMetrics.top;
        mQuoteTexts.add(zs);

        TextPaintUnit zsz = new TextPaintUnit();
        if (quote == null || quote.yesterBalancePrice <= 0) {
            zsz.text = defaultStr;
        } else {
            zsz.text = CommonUtils.FloatToString(quote.yesterBalancePrice, precision);
        }
        zsz.color = mColor.clNumber;
        zsz.x = quoteRect.left + quoteRect.width() / 2 - mPaint.measureText(zsz.text) - mHGap / 2;
        zsz.y = zs.y;
        mQuoteTexts.add(zsz);

        TextPaintUnit hsl = new TextPaintUnit();
        // The label and the value for this cell are both switched by the same varietyType test (1
        // or 6 versus anything else).
        if (varietyType == 1 || varietyType == 6) {
            hsl.text = mResources.getString(R.string.hq_other_reserve_difference);
        } else {
            hsl.text = mResources.getString(R.string.hq_other_exchange_rate);
        }
        hsl.color = mColor.clItem;
        hsl.x = quoteRect.left + quoteRect.width() / 2 + mHGap / 2;
        hsl.y = zs.y;
        mQuoteTexts.add(hsl);

        TextPaintUnit hslz = new TextPaintUnit();
        if (quote == null) {
            hslz.text = defaultStr;
        } else if (varietyType != 1 && varietyType != 6 && quote.reserveCount > 0) {
            // For other types this is totalAmount as a percentage of reserveCount. The double cast
            // keeps the division from being integer division. For example, 500 / 2000 × 100 gives
            // 25.00%. A reserveCount of zero or less falls through to the placeholder.
            hslz.text = CommonUtils.FloatToString(quote.totalAmount / (double) (quote.reserveCount) * 100, 2) + "%";
        } else if (varietyType == 1 || varietyType == 6) {
            // For types 1 and 6, reserveChange is printed as it is, with no positive-value check,
            // so zero and negative changes are shown.
            hslz.text = String.valueOf(quote.reserveChange);
        } else {
            hslz.text = defaultStr;
        }
        hslz.color = mColor.clVolume;
        hslz.x = quoteRect.right - mPaint.measureText(hslz.text) - mSideGap;
        hslz.y = zs.y;
        mQuoteTexts.add(hslz);

        TextPaintUnit cje = new TextPaintUnit();
        cje.text = mResources.getString(R.string.hq_other_total_money);
        cje.color = mColor.clItem;
        cje.x = quoteRect.left + mSideGap;
        // The last row has a single value, right-aligned across the whole width. paintQuote draws
        // its bottom divider under this row.
        cje.y = quoteRect.top + mFontHeight * 7 - mFontMetrics.top;
        mQuoteTexts.add(cje);

        TextPaintUnit cjez = new TextPaintUnit();
        if (quote == null || quote.totalMoney <= 0) {
            cjez.text = defaultStr;
        } else {
            cjez.text = CommonUtils.FloatToString(quote.totalMoney, precision);
        }
        cjez.color = mColor.clVolume;
        // This unit is the list's last element, which paintQuote relies on for the bottom line.
        cjez.x = quoteRect.right - mPaint.measureText(cjez.text) - mSideGap;
        cjez.y = cje.y;
        mQuoteTexts.add(cjez);
    }


    /**
     * Builds four units per tick (time, price, volume, direction arrow) for the most recent ticks
     * only. The loop that follows reads the unit four places back to place each new one, so both
     * the count and the order of units per row matter.
     */
    @Override
    public void setBillTexts(Rect billRect, QuoteResponseVO.Quote quote, Vector<BillDataResponseVO.BillData> billDatas, int precision) {
        mBillRect = billRect;
        mBillTexts.clear();
        // The rect is stored before this check, so with no data or no quote the divider is still
        // painted but no text is.
        if (billDatas == null || billDatas.size() == 0 || quote == null) {
            return;
        }
        // With mIsH set, the tick count is how many whole font heights fit in the rect. For
        // example, 250 / 30 gives 8. Otherwise exactly three ticks are shown.
        int showTickNum;
        if (mIsH)
            showTickNum = billRect.height() / mFontHeight;
        else
            showTickNum = 3;
        // Starts from the tail so the newest ticks are shown. For example, 20 ticks with 3 shown
        // start at index 17 and show ticks 17 to 19.
        int startIndex;
        if (billDatas.size() > showTickNum)
            startIndex = billDatas.size() - showTickNum;
        else
            startIndex = 0;

        // tradeTime is left-padded with zeros to six digits, so 93005 becomes 093005 and then
        // 09:30:05.
        String str = String.valueOf(billDatas.get(startIndex).tradeTime);
        while (str.length() < 6)
            str = "0" + str;
        str = String.format("%s:%s:%s", str.substring(0, 2), str.substring(2, 4), str.substring(4, 6));
        TextPaintUnit time1 = new TextPaintUnit();
        time1.text = str;
        time1.color = mColor.clNumber;
        time1.x = billRect.left + mSideGap;
        time1.y = billRect.top - mFontMetrics.top;
        mBillTexts.add(time1);

        TextPaintUnit price1 = new TextPaintUnit();
        price1.text = CommonUtils.FloatToString(billDatas.get(startIndex).curPrice, precision);
        price1.color = getPriceColor(billDatas.get(startIndex).curPrice, quote.yesterBalancePrice);
        // Centres the price in the space between an eight-character time column and a
        // seven-character right column, then moves it left by half its own measured width.
        price1.x = billRect.left + mSideGap + (billRect.width() - mFontWidth1 * 8.0f - mFontWidth1 * 7.0f) / 2.0f + mFontWidth1 * 8.0f - mPaint.measureText(price1.text) / 2.0f;
        price1.y = time1.y;
        mBillTexts.add(price1);

        TextPaintUnit amount1 = new TextPaintUnit();
        // totalAmount is treated as a running total, so a tick's volume is its total minus the
        // previous tick's. The first tick in the data has no predecessor and shows its own total.
        if (startIndex == 0)
            amount1.text = String.valueOf(billDatas.get(0).totalAmount);
        else
            amount1.text = String.valueOf(billDatas.get(startIndex).totalAmount - billDatas.get(startIndex - 1).totalAmount);
        amount1.color = mColor.clVolume;
        // The volume ends one mFontWidth1 short of the right margin, which leaves room for the
        // arrow after it.
        amount1.x = billRect.right - mFontWidth1 - mPaint.measureText(amount1.text) - mSideGap;
        amount1.y = time1.y;
        mBillTexts.add(amount1);

        // The first tick in the data has nothing to compare against and gets a neutral dash; later
        // ticks use getArrow on the pair.
        TextPaintUnit arrow1 = new TextPaintUnit();
        if (startIndex == 0) {
            arrow1.text = "-";
            arrow1.color = mColor.clNumber;
        } else {
            byte arrowType = getArrow(billDatas.get(startIndex - 1), billDatas.get(startIndex));
            if (arrowType == 0) {
                arrow1.text = "\u2191";
                arrow1.color = mColor.clIncrease;
            } else if (arrowType == 1) {
                arrow1.text = "\u2193";
                arrow1.color = mColor.clDecrease;
            } else {
                arrow1.text = "-";
                arrow1.color = mColor.clEqual;
            }
        }
        arrow1.x = billRect.right - mPaint.measureText(arrow1.text) - mSideGap;
        if (!arrow1.text.equals("-")) {
            // Arrow glyphs are shifted 1.25 dp to the right, while the dash keeps its measured
            // position.
            arrow1.x += DisplayUtil.dip2px(mContext, 1.25f);
        }
        arrow1.y = time1.y;
        mBillTexts.add(arrow1);

        // Each later tick copies x from the matching unit of the row above and adds one font
        // height to y.
        for (int i = (startIndex + 1); i < billDatas.size(); i++) {
            String str2 = String.valueOf(billDatas.get(i).tradeTime);
            while (str2.length() < 6)
                str2 = "0" + str2;
            str2 = String.format("%s:%s:%s", str2.substring(0, 2), str2.substring(2, 4), str2.substring(4, 6));
            TextPaintUnit time = new TextPaintUnit();
            time.text = str2;
            time.color = mColor.clNumber;
            // With four units per row, the unit four places back is the same column one row up.
            // Adding units in any other order or count would misplace every following row.
            time.x = mBillTexts.get(mBillTexts.size() - 4).x;
            time.y = mBillTexts.get(mBillTexts.size() - 4).y + mFontHeight;
            mBillTexts.add(time);

            TextPaintUnit price = new TextPaintUnit();
            price.text = CommonUtils.FloatToString(billDatas.get(i).curPrice, precision);
            price.color = getPriceColor(billDatas.get(i).curPrice, quote.yesterBalancePrice);
            // The price x is copied from the row above, so later prices start where the first
            // row's centred price starts and are not centred on their own width.
            price.x = mBillTexts.get(mBillTexts.size() - 4).x;
            price.y = mBillTexts.get(mBillTexts.size() - 4).y + mFontHeight;
            mBillTexts.add(price);

            TextPaintUnit amount = new TextPaintUnit();
            // Volume is again the change in the running total, and it is re-measured so each row
            // stays right-aligned.
            amount.text = String.valueOf(billDatas.get(i).totalAmount - billDatas.get(i - 1).totalAmount);
            amount.color = mColor.clVolume;
            amount.x = billRect.right - mFontWidth1 - mPaint.measureText(amount.text) - mSideGap;
            amount.y = mBillTexts.get(mBillTexts.size() - 4).y + mFontHeight;
            mBillTexts.add(amount);

            TextPaintUnit arrow = new TextPaintUnit();
            byte arrowType = getArrow(billDatas.get(i - 1), billDatas.get(i));
            if (arrowType == 0) {
                arrow.text = "\u2191";
                arrow.color = mColor.clIncrease;
            } else if (arrowType == 1) {
                arrow.text = "\u2193";
                arrow.color = mColor.clDecrease;
            } else {
                arrow.text = "-";
                arrow.color = mColor.clEqual;
            }
            arrow.x = billRect.right - mPaint.measureText(arrow.text) - mSideGap;
            if (!arrow.text.equals("-")) {
                arrow.x += DisplayUtil.dip2px(mContext, 1.25f);
            }
            arrow.y = time.y;
            mBillTexts.add(arrow);
        }
    }

    /**
     * Builds a header row with the entrust ratio and difference, then one row per sell level going
     * up from the middle and one row per buy level going down from it. It then keeps the level
     * rows apart for hit testing.
     */
    @Override
    public void setBuySellTexts(Rect buySellRect, QuoteResponseVO.Quote quotes, int precision, int showBuySellNum) {
        mBuySellRect = buySellRect;
        mBuySellTexts.clear();
        // computeConsignDiffRate gives the ratio in slot 0 and the difference in slot 1. It
        // returns null when there are no levels, and that case shows placeholders.
        float[] consign = null;
        if (quotes != null)
            consign = computeConsignDiffRate(quotes, showBuySellNum);//计算委比[0]和委差【1】

        TextPaintUnit wb = new TextPaintUnit();
        wb.text = mResources.getString(R.string.hq_other_entrust_rate);
        wb.color = mColor.clItem;
        wb.x = buySellRect.left + mSideGap;
        wb.y = buySellRect.top - mFontMetrics.top;
        mBuySellTexts.add(wb);

        TextPaintUnit wbz = new TextPaintUnit();
        if (quotes == null) {
            wbz.color = mColor.clNumber;
            wbz.text = defaultStr;
        } else {
            if (consign != null) {
                // Both header values are coloured by the sign of the difference (buy minus sell)
                // compared with 0, so a buy-heavy book gets the rise colour.
                wbz.color = getPriceColor(consign[1], 0);
                wbz.text = CommonUtils.FloatToString(consign[0], 2) + "%";
            } else {
                wbz.color = mColor.clNumber;
                wbz.text = defaultStr;
            }
        }
        wbz.x = buySellRect.left + buySellRect.width() / 2 - mPaint.measureText(wbz.text) - mHGap / 2;
        wbz.y = wb.y;
        mBuySellTexts.add(wbz);

        TextPaintUnit wc = new TextPaintUnit();
        wc.text = mResources.getString(R.string.hq_other_entrust_difference);
        wc.color = mColor.clItem;
        wc.x = buySellRect.left + buySellRect.width() / 2 + mHGap / 2;
        wc.y = wb.y;
        mBuySellTexts.add(wc);

        TextPaintUnit wcz = new TextPaintUnit();
        if (quotes == null) {
            wcz.color = mColor.clNumber;
            wcz.text = defaultStr;
        } else {
            if (consign != null) {
                wcz.color = getPriceColor(consign[1], 0);
                // The difference is shown as its absolute value with no decimals; only its colour
                // carries the sign.
                wcz.text = CommonUtils.FloatToString(Math.abs(consign[1]), 0);
            } else {
                wcz.color = mColor.clNumber;
                wcz.text = defaultStr;
            }
        }
        wcz.x = buySellRect.right - mPaint.measureText(wcz.text) - mSideGap;
        wcz.y = wb.y;
        mBuySellTexts.add(wcz);

        // Without a quote only the four header units are built.
        if (quotes == null)
            return;

        // Stops at showBuySellNum or the number of levels in bsList, whichever is smaller; bsNum
        // supplies the circled digit for each level.
        for (int i = 0; i < showBuySellNum; i++) {//卖1-5
            if (quotes == null || i >= quotes.bsList.size())
                break;

            TextPaintUnit bt = new TextPaintUnit();

            bt.text = mResources.getString(R.string.hq_other_sell) + bsNum[i];
            bt.color = mColor.clItem;
            bt.x = buySellRect.left + mSideGap;
            // Sell level one sits just above the midpoint of the area under the header, and each
            // later level is one font height higher. Its baseline is the midpoint minus the font's
            // bottom metric, so the descent ends on the midpoint.
            bt.y = buySellRect.top + mFontHeight + (buySellRect.height() - mFontHeight) / 2 - mFontMetrics.bottom - mFontHeight * i;
            mBuySellTexts.add(bt);

            TextPaintUnit jg = new TextPaintUnit();
            if (quotes != null && quotes.bsList != null && quotes.bsList.size() > 0 && i < quotes.bsList.size() && quotes.bsList.get(i).sellPrice > 0) {
                jg.color = getPriceColor(quotes.bsList.get(i).sellPrice, quotes.yesterBalancePrice);
                jg.text = CommonUtils.FloatToString(quotes.bsList.get(i).sellPrice, precision);
            } else {
                jg.color = mColor.clNumber;
                jg.text = defaultStr;
            }
            // The price is centred between a two-wide-character label column and a six-character
            // amount column.
            jg.x = buySellRect.left + mSideGap + mFontWidth2 * 2.0f + (buySellRect.width() - mFontWidth2 * 2.0f - mFontWidth1 * 6.0f) / 2.0f - mPaint.measureText(jg.text) / 2.0f;
            jg.y = bt.y;
            mBuySellTexts.add(jg);

            TextPaintUnit sl = new TextPaintUnit();
            if (quotes != null && quotes.bsList != null && quotes.bsList.size() > 0 && i < quotes.bsList.size() && quotes.bsList.get(i).sellAmount > 0) {
                sl.text = String.valueOf(quotes.bsList.get(i).sellAmount);
            } else {
                sl.text = defaultStr;
            }
            sl.color = mColor.clVolume;
            sl.x = buySellRect.right - mPaint.measureText(sl.text) - mSideGap;
            sl.y = bt.y;
            mBuySellTexts.add(sl);
        }

        for (int i = 0; i < showBuySellNum; i++) {//买1-5
            if (quotes == null || i >= quotes.bsList.size())
                break;

            TextPaintUnit bt = new TextPaintUnit();

            bt.text = mResources.getString(R.string.hq_other_buy) + bsNum[i];
            bt.color = mColor.clItem;
            bt.x = buySellRect.left + mSideGap;
            // Buy level one starts just below the midpoint (baseline is the midpoint minus the
            // negative top metric), and each later level is one font height lower. Buy rows
            // therefore mirror the sell rows.
            bt.y = buySellRect.top + mFontHeight + (buySellRect.height() - mFontHeight) / 2 - mFontMetrics.top + mFontHeight * i;
            mBuySellTexts.add(bt);

            TextPaintUnit jg = new TextPaintUnit();
            if (quotes != null && quotes.bsList != null && quotes.bsList.size() > 0 && i < quotes.bsList.size() && quotes.bsList.get(i).buyPrice > 0) {
                jg.color = getPriceColor(quotes.bsList.get(i).buyPrice, quotes.yesterBalancePrice);
                jg.text = CommonUtils.FloatToString(quotes.bsList.get(i).buyPrice, precision);
            } else {
                jg.color = mColor.clNumber;
                jg.text = defaultStr;
            }
            jg.x = buySellRect.left + mSideGap + mFontWidth2 * 2.0f + (buySellRect.width() - mFontWidth2 * 2.0f - mFontWidth1 * 6.0f) / 2.0f - mPaint.measureText(jg.text) / 2.0f;
            jg.y = bt.y;
            mBuySellTexts.add(jg);

            TextPaintUnit sl = new TextPaintUnit();
            if (quotes != null && quotes.bsList != null && quotes.bsList.size() > 0 && i < quotes.bsList.size() && quotes.bsList.get(i).buyAmount > 0) {
                sl.text = String.valueOf(quotes.bsList.get(i).buyAmount);
            } else {
                sl.text = defaultStr;
            }

            sl.color = mColor.clVolume;
            sl.x = buySellRect.right - mPaint.measureText(sl.text) - mSideGap;
            sl.y = bt.y;
            mBuySellTexts.add(sl);
        }
        // Drops the four header units and copies the rest, so the list holds sell rows then buy
        // rows at three units each. Being a copy, it is unchanged by the next clear of
        // mBuySellTexts.
        mBuySellPartTexts = new ArrayList<>(mBuySellTexts.subList(4, mBuySellTexts.size()));
    }


    /**
     * 获取价格行的索引
     */
    @Override
    public int getEveryBSIndex(float x, float y) {
        // Steps through the rows by their label units and builds each row's box across the full
        // ladder width, with its bottom at baseline plus the font's bottom metric and a height of
        // one font height. It returns the row number of the first box holding the point, which is
        // i divided by 3, or -1 if none does. With five levels, 0 to 4 are sell levels one to five
        // and 5 to 9 are buy levels one to five.
        if (mBuySellRect == null)
            return -1;

        Rect rect = new Rect();
        rect.left = mBuySellRect.left;
        rect.right = mBuySellRect.right;
        for (int i = 0; i < mBuySellPartTexts.size(); i += 3) {
            // Touch coordinates are cut to int before the contains test, so a point on a
            // fractional boundary falls in the row whose integer box includes it.
            rect.bottom = (int) (mBuySellPartTexts.get(i).y + mFontMetrics.bottom);
            rect.top = rect.bottom - mFontHeight;

            if (rect.contains((int) x, (int) y))
                return i / 3;
        }

        return -1;
    }

    /**
     * Rebuilds the same box getEveryBSIndex tested for a row. The index must be a row number that
     * index returned, since there is no null or range check here.
     */
    @Override
    public Rect getEveryBSRect(int index) {
        Rect rect = new Rect();
        rect.left = mBuySellRect.left;
        rect.right = mBuySellRect.right;
        rect.bottom = (int) (mBuySellPartTexts.get(index * 3).y + mFontMetrics.bottom);
        rect.top = rect.bottom - mFontHeight;
        return rect;
    }

    /**
     * Returns the price unit of the row (offset 1 within its three units). For an empty level this
     * is the placeholder text rather than a number.
     */
    @Override
    public String getEveryBSPrice(int i) {
        return mBuySellPartTexts.get(i * 3 + 1).text;
    }
}
