/*
 * Builds and draws a quote detail panel with three areas: a quote summary, recent trades, and a
 * buy/sell price ladder. Each set method clears its list of positioned, coloured text units and
 * refills it from the given data. paintDetailTable then draws the outer frame and replays those
 * lists, so the set methods must run before painting; until they do, the paint steps for the quote
 * and ladder areas return early. The ladder list also backs the hit-testing methods, which rely on
 * each ladder row holding exactly three units, sell rows first and then buy rows.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.detailtable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;

import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.response.BillDataResponseVO.BillData;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO.Quote;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 行情详情表绘制类
 * 
 */
public class DrawQuoteDetailTable extends BaseDrawDetailTable {

	private static final String TAG = "DrawQuoteDetailTable";

	/**
	 * Cached text units for the quote area, rebuilt on each setQuoteTexts call; mQuoteRect stays
	 * null until then, and paintQuote skips while it is null.
	 */
	private ArrayList<TextPaintUnit> mQuoteTexts;
	private Rect mQuoteRect;
	/**
	 * Cached text units for the trade area, four per trade row in the order time, price, volume,
	 * arrow.
	 */
	private ArrayList<TextPaintUnit> mBillTexts; 
	/**
	 * Cached ladder units, three per row (label, price, volume); getEveryBSIndex, getEveryBSRect
	 * and getEveryBSPrice index into it by row * 3.
	 */
	private ArrayList<TextPaintUnit> mBuySellTexts;
	private Rect mBuySellRect;
	/**
	 * Suffixes for the ladder labels, indexed by level; with five entries, showBuySellNum must not
	 * exceed 5.
	 */
	private String[] bsNum={"\u2460","\u2461","\u2462","\u2463","\u2464"};	 
	 
	/**
	 * 构造函数
	 * 
	 * @param colors
	 */
	public DrawQuoteDetailTable(Context context, RHColor colors) {
		super(context, colors);
		mQuoteTexts = new ArrayList<TextPaintUnit>();
		mBillTexts = new ArrayList<TextPaintUnit>();
		mBuySellTexts = new ArrayList<TextPaintUnit>();
		// When mIsH is true the column gap is a fixed 1dp; otherwise it is one narrow character
		// wide.
		if (mIsH){
			mHGap = DisplayUtil.dip2px(context, 1);
		} else {
			mHGap = (int)mFontWidth1;
		}
	}	
	
	/**
	 * 绘制详情表	
	 * @param canvas 画布
	 * @param rect 详情表区域
	 */
	@Override
	public void paintDetailTable(Canvas canvas, Rect rect) {
		// 绘制框架
		mPaint.setStyle(Style.STROKE); 
		// Anti-aliasing is off while the 1-pixel divider lines are stroked and turned back on
		// before text; style is reset to FILL because the text units are drawn with mPaint as
		// well.
		mPaint.setAntiAlias(false);
		mPaint.setColor(mColor.clDivider);
		canvas.drawRect(rect, mPaint);
		mPaint.setStyle(Style.FILL); 
		mPaint.setAntiAlias(true);
		// 绘制报价区
		paintQuote(canvas);
		// 绘制成交区
		paintBill(canvas);
		// 绘制买卖区
		paintBuySell(canvas); 
	}
	
	/**
	 * 绘制报价区
	 * @param canvas 画布
	 */
	private void paintQuote(Canvas canvas) {
		// Null until setQuoteTexts has supplied a rect, so nothing is drawn before data is set.
		if (mQuoteRect == null) {
			return;			
		}		
		// 左边框线
		if (!mIsH) {
			mPaint.setStyle(Style.STROKE); 
			mPaint.setAntiAlias(false);
			mPaint.setColor(mColor.clDivider);
			canvas.drawLine(mQuoteRect.left, mQuoteRect.top, mQuoteRect.left, mQuoteRect.bottom, mPaint);
			mPaint.setAntiAlias(true);
		} else {
			// 下边框线
			mPaint.setStyle(Style.STROKE); 
			mPaint.setAntiAlias(false);
			mPaint.setColor(mColor.clDivider);
			canvas.drawLine(mQuoteRect.left, mQuoteRect.bottom, mQuoteRect.right, mQuoteRect.bottom, mPaint);
			mPaint.setAntiAlias(true);
		}
		
		mPaint.setStyle(Style.FILL);
		for (int i = 0; i < mQuoteTexts.size(); i++) {
			// 设置颜色
			mPaint.setColor(mQuoteTexts.get(i).color);
			canvas.drawText(mQuoteTexts.get(i).text, mQuoteTexts.get(i).x,  
					mQuoteTexts.get(i).y, mPaint);	
		}
	}
	
	/**
	 * 绘制成交区
	 * @param canvas 画布
	 */
	private void paintBill(Canvas canvas) {
		// Unlike the other areas this keys off the list, because setBillTexts keeps no rect and
		// leaves the list empty when there are no trades.
		if (mBillTexts.size() == 0) {
			return;			
		}
		mPaint.setStyle(Style.FILL);
		for (int i = 0; i < mBillTexts.size(); i++) {
			// 设置颜色
			mPaint.setColor(mBillTexts.get(i).color);
			canvas.drawText(mBillTexts.get(i).text, mBillTexts.get(i).x, 
					mBillTexts.get(i).y, mPaint);
		}
	}
	
	/**
	 * 绘制买卖区
	 * @param canvas 画布
	 */
	private void paintBuySell(Canvas canvas) {
		if (mBuySellRect == null) {
			return;			
		}
		// 绘制下边框线
		mPaint.setStyle(Style.STROKE);
		mPaint.setAntiAlias(false);
		mPaint.setColor(mColor.clDivider);
		canvas.drawLine(mBuySellRect.left, mBuySellRect.bottom, mBuySellRect.right, mBuySellRect.bottom, mPaint);
		// 绘制数据
		mPaint.setStyle(Style.FILL);
		mPaint.setAntiAlias(true);
		for (int i = 0; i < mBuySellTexts.size(); i++) {
			// 设置颜色
			mPaint.setColor(mBuySellTexts.get(i).color);
			canvas.drawText(mBuySellTexts.get(i).text, mBuySellTexts.get(i).x, 
					mBuySellTexts.get(i).y, mPaint);
		}
	}
	
	/**
	 * 获取价格的颜色值
	 * @param currentVal 当前值
	 * @param compareVal 比较值
	 * @return 颜色值
	 */
	private int getPriceColor(float currentVal, float compareVal) {
		// Above the comparison value gives the increase colour, below gives the decrease colour,
		// equal gives the neutral colour; for example 10.5 against 10.0 returns clIncrease.
		int color = 0;
		if (currentVal > compareVal) { // 红涨
			color = mColor.clIncrease;
		} else if (currentVal < compareVal) { // 绿跌
			color = mColor.clDecrease;
		} else { 
			color = mColor.clEqual;
		}		
		return color;		
	}
	
	/**
	 * 获取涨跌的箭头
	 * @param billPre 上一条成交数据
	 * @param bill 当前成交数据
	 * @return 0代表涨，1代表跌，2代表持平
	 */
	private byte getArrow(BillData billPre, BillData bill) {
		// Classifies a trade by where its price falls within the previous record's bid/ask: 0 up,
		// 1 down, 2 flat. A missing previous record is flat, and a previous bid at or below 0.001
		// is treated as down.
		byte result = 0;
		if (billPre == null) { //没有值
			result = 2;
		} else if (billPre.buyPrice <= 0.001f) { //最新买一价小于等于0.001
			result = 1;
		} else if (bill.curPrice >= billPre.sellPrice) { //当前价大于等于最新卖一价
			result = 0;
		} else if (bill.curPrice <= billPre.buyPrice) { //当前价小等于最新买一价
			result = 1;
		} else { //当前最新价在买卖价之间
			//最新卖一价与当前价之差
			float d1 = (int)((billPre.sellPrice - bill.curPrice) * 1000);
			//当前价与最新买一价之差
			float d2 = (int)((bill.curPrice - billPre.buyPrice) * 1000);
			if (d1 < d2) {
				result = 0;
			} else if (d1 > d2) {
				result = 1;
			} else {
				result = 2;
			}			
		}	
		return result;
	}	
	
	/**	
	 * 获取详情表高度
	 * @return 高度
	 */
	@Override
	public int getHeight() {
		// Four text rows, each one font height plus the vertical gap.
		return (mFontHeight + mVGap) * 4;
	}
	
	/**	
	 * 获取详情表宽度
	 * @return 宽度
	 */
	@Override
	public int getWidth() {
		// Four wide characters plus 15 + 2 + 1 narrow characters plus the column gap; with wide
		// 20, narrow 10 and gap 10 this is 80 + 150 + 20 + 10 + 10 = 270.
		return (int)mFontWidth2 * 4 
				+ (int)mFontWidth1 * 15 + (int)mFontWidth1 * 2 + (int)mFontWidth1
				+ mHGap;
	}
	
	/**
	 * 获取详情表默认高度
	 * @param context 上下文
	 * @return 高度
	 */
	public static int getHeightStatic(Context context) {
		// Measures a fresh 10sp paint without an instance, so the result matches getHeight only
		// when the instance font also gives that height.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.create("字体", Typeface.NORMAL));
		paint.setTextSize(DisplayUtil.sp2px(context, 10));
		int fontHeight = (int)(paint.getFontMetrics().bottom - 
				paint.getFontMetrics().top);
		return (fontHeight + mVGap) * 4;
	}
	
	/**
	 * 设置报价区内容
	 * @param rect 报价区区域
	 * @param quote 报价数据
	 * @param marketType 品种类型
	 * @param priceDecimalDigit 小数位数
	 */
	@Override
	public void setQuoteTexts(Rect rect, Quote quote, int marketType, int priceDecimalDigit) { 
		// Keeping the rect lets paintQuote draw its divider; the list is cleared so repeated calls
		// do not stack units.
		mQuoteRect = rect;
		mQuoteTexts.clear();

		TextPaintUnit paintUnit1 = new TextPaintUnit();
		paintUnit1.text = mResources.getString(R.string.hq_quote_cur_price);
		paintUnit1.color = mColor.clItem;
		paintUnit1.x = rect.left + mSideGap;
		// Subtracting the negative ascent from the top puts the baseline so that the text's top
		// meets the row's top.
		paintUnit1.y = rect.top - mFontMetrics.top;
		mQuoteTexts.add(paintUnit1);
		
		TextPaintUnit paintUnit2 = new TextPaintUnit();		
		// A missing quote, a non-positive current price or a non-positive previous balance shows
		// the placeholder, because colour and change are both measured against the balance.
		if (quote == null || quote.curPrice <= 0f || quote.yesterBalancePrice <= 0f) {
			paintUnit2.color = mColor.clNumber;
			paintUnit2.text = defaultStr;
		} else {
			paintUnit2.color = getPriceColor(quote.curPrice, quote.yesterBalancePrice);
			paintUnit2.text = CommonUtils.FloatToString(quote.curPrice, priceDecimalDigit);
		}
		// Values in the left column end at the centre line minus half the gap, and right-column
		// labels start at the centre plus half the gap, so the two columns are split by mHGap.
		paintUnit2.x = rect.left + rect.width() / 2 - mPaint.measureText(paintUnit2.text) - mHGap / 2;
		paintUnit2.y = paintUnit1.y;
		mQuoteTexts.add(paintUnit2);
				
		TextPaintUnit paintUnit3 = new TextPaintUnit();
		paintUnit3.text = mResources.getString(R.string.hq_quote_value_change);
		paintUnit3.color = mColor.clItem;
		paintUnit3.x = rect.left + mSideGap;
		// Row n sits n font heights below the first row; the vertical gap used in getHeight is not
		// added between these rows.
		paintUnit3.y = rect.top + mFontHeight - mFontMetrics.top;
		mQuoteTexts.add(paintUnit3);
		
		TextPaintUnit paintUnit4 = new TextPaintUnit();
		if (quote == null || quote.curPrice <= 0f || quote.yesterBalancePrice <= 0f) {
			paintUnit4.color = mColor.clNumber;
			paintUnit4.text = defaultStr;
		} else {
			paintUnit4.color = getPriceColor(quote.curPrice, quote.yesterBalancePrice);
			paintUnit4.text = CommonUtils.FloatToString(quote.curPrice - 
					quote.yesterBalancePrice, priceDecimalDigit);
		}
		paintUnit4.x = rect.left + rect.width() / 2 - mPaint.measureText(paintUnit4.text) - mHGap / 2;
		paintUnit4.y = paintUnit3.y;
		mQuoteTexts.add(paintUnit4);
		
		TextPaintUnit paintUnit5 = new TextPaintUnit();
		paintUnit5.text = mResources.getString(R.string.hq_quote_open_price);
		paintUnit5.color = mColor.clItem;
		paintUnit5.x = rect.left + rect.width() / 2 + mHGap / 2;		
		paintUnit5.y = paintUnit3.y;
		mQuoteTexts.add(paintUnit5);
		
		TextPaintUnit paintUnit6 = new TextPaintUnit();
		if (quote == null || quote.openPrice <= 0f 
				|| quote.yesterBalancePrice <= 0f) {
			paintUnit6.color = mColor.clNumber;
			paintUnit6.text = defaultStr;
		} else {
			paintUnit6.color = getPriceColor(quote.openPrice, quote.yesterBalancePrice);
			paintUnit6.text = CommonUtils.FloatToString(quote.openPrice, priceDecimalDigit);
		}
		// Right-column values are right-aligned to the rect edge minus the side margin.
		paintUnit6.x = rect.right - mPaint.measureText(paintUnit6.text) - mSideGap;
		paintUnit6.y = paintUnit3.y;
		mQuoteTexts.add(paintUnit6);
		
		TextPaintUnit paintUnit7 = new TextPaintUnit();
		paintUnit7.text = mResources.getString(R.string.hq_quote_value_change_rate);
		paintUnit7.color = mColor.clItem;
		paintUnit7.x = rect.left + mSideGap;
		paintUnit7.y = rect.top + mFontHeight * 2 - mFontMetrics.top;
		mQuoteTexts.add(paintUnit7);
		
		TextPaintUnit paintUnit8 = new TextPaintUnit();
		if (quote == null || quote.curPrice <= 0f || quote.yesterBalancePrice <= 0f) {
			paintUnit8.color = mColor.clNumber;
			paintUnit8.text = defaultStr;
		} else {
			paintUnit8.color = getPriceColor(quote.curPrice, quote.yesterBalancePrice); 
			// Percentage change from the previous balance, always shown with 2 decimals; a price
			// of 105 against a balance of 100 gives "5.00%".
			paintUnit8.text = CommonUtils.FloatToString(((quote.curPrice - 
					quote.yesterBalancePrice) / quote.yesterBalancePrice) * 100, 2);
			paintUnit8.text += "%";		
		}
		paintUnit8.x = rect.left + rect.width() / 2 - mPaint.measureText(paintUnit8.text) - mHGap / 2;
		paintUnit8.y = paintUnit7.y;
		mQuoteTexts.add(paintUnit8);
		
		TextPaintUnit paintUnit9 = new TextPaintUnit();
		paintUnit9.text = mResources.getString(R.string.hq_quote_high_price);
		paintUnit9.color = mColor.clItem;
		paintUnit9.x = rect.left + rect.width() / 2 + mHGap / 2;
		paintUnit9.y = paintUnit7.y;
		mQuoteTexts.add(paintUnit9);
		
		TextPaintUnit paintUnit10 = new TextPaintUnit();
		if (quote == null || quote.highPrice <= 0f || quote.yesterBalancePrice <= 0f) {
			paintUnit10.color = mColor.clNumber;
			paintUnit10.text = defaultStr;
		} else {
			paintUnit10.color = getPriceColor(quote.highPrice, quote.yesterBalancePrice);
			paintUnit10.text = CommonUtils.FloatToString(quote.highPrice, priceDecimalDigit);
		}
		paintUnit10.x = rect.right - mPaint.measureText(paintUnit10.text) - mSideGap;
		paintUnit10.y = paintUnit7.y;
		mQuoteTexts.add(paintUnit10);
		
		TextPaintUnit paintUnit11 = new TextPaintUnit();
		paintUnit11.text = mResources.getString(R.string.hq_quote_yesterday_balance);
		paintUnit11.color = mColor.clItem;
		paintUnit11.x = rect.left + mSideGap;
		paintUnit11.y = rect.top + mFontHeight * 3 - mFontMetrics.top;
		mQuoteTexts.add(paintUnit11);
		
		TextPaintUnit paintUnit12 = new TextPaintUnit();
		// The balance is the reference for the other colours, so it is always drawn in the plain
		// number colour.
		if (quote == null || quote.yesterBalancePrice <= 0f) {
			paintUnit12.text = defaultStr;
		} else {
			paintUnit12.text = CommonUtils.FloatToString(quote.yesterBalancePrice, priceDecimalDigit);
		}
		paintUnit12.color = mColor.clNumber;
		paintUnit12.x = rect.left + rect.width() / 2 - mPaint.measureText(paintUnit12.text) - mHGap / 2; 
		paintUnit12.y = paintUnit11.y;
		mQuoteTexts.add(paintUnit12);
		
		TextPaintUnit paintUnit13 = new TextPaintUnit();
		paintUnit13.text = mResources.getString(R.string.hq_quote_low_price);
		paintUnit13.color = mColor.clItem;
		paintUnit13.x = rect.left + rect.width() / 2 + mHGap / 2;
		paintUnit13.y = paintUnit11.y;
		mQuoteTexts.add(paintUnit13);
		
		TextPaintUnit paintUnit14 = new TextPaintUnit();
		if (quote == null || quote.lowPrice <= 0f
						|| quote.yesterBalancePrice <= 0f) {
			paintUnit14.color = mColor.clNumber;
			paintUnit14.text = defaultStr;
		} else {
			paintUnit14.color = getPriceColor(quote.lowPrice, quote.yesterBalancePrice);
			paintUnit14.text = CommonUtils.FloatToString(quote.lowPrice, priceDecimalDigit);
		}
		paintUnit14.x = rect.right - mPaint.measureText(paintUnit14.text) - mSideGap;
		paintUnit14.y = paintUnit11.y;
		mQuoteTexts.add(paintUnit14);
	}	
	
	/**
	 * 设置成交区的内容
	 * @param rect 成交区区域
	 * @param quote 报价数据
	 * @param billList 成交数据列表
	 * @param priceDecimalDigit 小数位数
	 */
	@Override
	public void setBillTexts(Rect rect, Quote quote, 
			Vector<BillData> billList, int priceDecimalDigit) {
		// Cleared before the early return, so missing data leaves the trade area blank rather than
		// showing old rows.
		mBillTexts.clear();
		// 数据不够
		if (billList == null || billList.size() == 0 || quote == null) {
			return;			
		}
		int startIndex = 0;
		int lineNum = 2;
		if (mIsH) {
			// With mIsH true, the row count is how many font heights fit in the rect; otherwise it
			// is fixed at two. Only the newest trades are shown: 10 trades with 3 rows gives
			// startIndex 7, so trades 7, 8 and 9 are drawn.
			lineNum = rect.height() / mFontHeight;
			// 只显示最后能容纳的几条
			if (billList.size() > lineNum) {
				startIndex = billList.size() - lineNum;
			} else {
				startIndex = 0;
			}
		} else {
			lineNum = 2;
			if (billList.size() > lineNum) {
				startIndex = billList.size() - lineNum;
			} else {
				startIndex = 0;
			}
		} 
		
		TextPaintUnit paintUnit1 = null;
		// tradeTime is left-padded to six digits and split into pairs, so 93005 becomes "093005"
		// and then "09:30:05".
		String tempStr = String.valueOf(billList.get(startIndex).tradeTime);
		while (tempStr.length() < 6) {
			tempStr = "0" + tempStr;
		}
		tempStr = String.format("%s:%s:%s", tempStr.substring(0, 2), 
				tempStr.substring(2, 4), tempStr.substring(4, 6));

		paintUnit1 = new TextPaintUnit();
		paintUnit1.text = tempStr;
		paintUnit1.color = mColor.clNumber;
		paintUnit1.x = rect.left + mSideGap;
		paintUnit1.y = rect.top - mFontMetrics.top;
		mBillTexts.add(paintUnit1);

		TextPaintUnit paintUnit2 = new TextPaintUnit();
		paintUnit2.text = CommonUtils.FloatToString(billList.get(startIndex).curPrice,
				priceDecimalDigit);
		paintUnit2.color = getPriceColor(billList.get(startIndex).curPrice, quote.yesterBalancePrice);
		// Centres the price on a point 8 narrow characters past half the space left over once 15
		// narrow characters are taken from the width.
		paintUnit2.x = rect.left + mSideGap + (rect.width() - mFontWidth1 * 15) / 2 + mFontWidth1 * 8 
				- mPaint.measureText(paintUnit2.text) / 2;
		paintUnit2.y = paintUnit1.y;
		mBillTexts.add(paintUnit2);

		TextPaintUnit paintUnit3 = new TextPaintUnit();
		// totalAmount is treated as cumulative, so a row's volume is its total minus the previous
		// record's; the very first record shows its total as-is.
		if (startIndex == 0) {
			paintUnit3.text = String.valueOf(billList.get(0).totalAmount);
		} else {
			paintUnit3.text = String.valueOf(billList.get(startIndex).totalAmount
					- billList.get(startIndex - 1).totalAmount);
		}		
		paintUnit3.color = mColor.clVolume;
		paintUnit3.x = rect.right - mFontWidth1 - mPaint.measureText(paintUnit3.text) - mSideGap;
		paintUnit3.y = paintUnit1.y;
		mBillTexts.add(paintUnit3);

		TextPaintUnit paintUnit4 = new TextPaintUnit();		
		// The first record has nothing to compare with, so it gets a dash in the plain number
		// colour.
		if (startIndex == 0) {
			paintUnit4.text = "-";
			paintUnit4.color = mColor.clNumber;
		} else {
			byte result = getArrow(billList.get(startIndex - 1), 
					billList.get(startIndex));
			if (result == 0) {
				paintUnit4.text = "↑";
				paintUnit4.color = mColor.clIncrease;
			} else if (result == 1) {
				paintUnit4.text = "↓";
				paintUnit4.color = mColor.clDecrease;
			} else {
				paintUnit4.text = "-";
				paintUnit4.color = mColor.clEqual;
			}
		}
		paintUnit4.x = rect.right - mPaint.measureText(paintUnit4.text) - mSideGap;
		// Arrow glyphs are nudged right by 1.25dp; the dash keeps its right-aligned position.
		if (!paintUnit4.text.equals("-")) {
			paintUnit4.x += DisplayUtil.dip2px(mContext, 1.25f);
		}
		paintUnit4.y = paintUnit1.y;
		mBillTexts.add(paintUnit4);				
		
		// Later rows copy x and y from the unit four places back, which is the same column in the
		// previous row, so the four units must be added in order time, price, volume, arrow.
		for (int i = startIndex + 1; i < billList.size(); i++) {
			tempStr = String.valueOf(billList.get(i).tradeTime);
			while (tempStr.length() < 6) {
				tempStr = "0" + tempStr;
			}
			tempStr = String.format("%s:%s:%s", tempStr.substring(0, 2), 
					tempStr.substring(2, 4), tempStr.substring(4, 6));

			paintUnit1 = new TextPaintUnit();
			paintUnit1.text = tempStr;
			paintUnit1.color = mColor.clNumber;
			// The first unit of the previous row is its time, so the time column keeps the
			// left-margin x and moves down one font height.
			paintUnit1.x = mBillTexts.get(mBillTexts.size() - 4).x;
			paintUnit1.y = mBillTexts.get(mBillTexts.size() - 4).y + mFontHeight;
			mBillTexts.add(paintUnit1);

			paintUnit2 = new TextPaintUnit();
			paintUnit2.text = CommonUtils.FloatToString(billList.get(i).curPrice,
					priceDecimalDigit);
			paintUnit2.color = getPriceColor(billList.get(i).curPrice, quote.yesterBalancePrice);
			paintUnit2.x = mBillTexts.get(mBillTexts.size() - 4).x;
			paintUnit2.y = mBillTexts.get(mBillTexts.size() - 4).y + mFontHeight;
			mBillTexts.add(paintUnit2);

			paintUnit3 = new TextPaintUnit();
			// Inside the loop i is at least startIndex + 1, so the previous record always exists
			// for the volume difference and the arrow.
			paintUnit3.text = String.valueOf(billList.get(i).totalAmount - billList.get(i - 1).totalAmount);
			paintUnit3.color = mColor.clVolume;
			paintUnit3.x = rect.right - mFontWidth1 - mPaint.measureText(paintUnit3.text) - mSideGap;
			paintUnit3.y = mBillTexts.get(mBillTexts.size() - 4).y + mFontHeight;
			mBillTexts.add(paintUnit3);			

			paintUnit4 = new TextPaintUnit();
			byte result = getArrow(billList.get(i - 1), billList.get(i));
			if (result == 0) {
				paintUnit4.text = "↑";
				paintUnit4.color = mColor.clIncrease;
			} else if (result == 1) {
				paintUnit4.text = "↓";
				paintUnit4.color = mColor.clDecrease;
			} else {
				paintUnit4.text = "-";
				paintUnit4.color = mColor.clEqual;
			}
			paintUnit4.x = rect.right - mPaint.measureText(paintUnit4.text) - mSideGap;
			if (!paintUnit4.text.equals("-")) {
				paintUnit4.x += DisplayUtil.dip2px(mContext, 1.25f);
			}
			// paintUnit1 has already been replaced in this iteration, so the arrow takes the
			// current row's baseline.
			paintUnit4.y = paintUnit1.y;
			mBillTexts.add(paintUnit4);
		}
	}
	
	/**
	 * 设置买卖区的内容
	 * @param rect 买卖区区域
	 * @param quote 报价数据
	 * @param priceDecimalDigit 小数位数
	 * @param showBuySellNum 显示的买卖档数
	 */
	@Override
	public void setBuySellTexts(Rect rect, Quote quote, 
			int priceDecimalDigit, int showBuySellNum) {
		// Keeping the rect lets paintBuySell draw its divider and lets the hit-test methods span
		// the full row width.
		mBuySellRect = rect;
		mBuySellTexts.clear();
		
		// 卖
		for (int i = 0; i < showBuySellNum; i++) {
			TextPaintUnit paintUnit1 = new TextPaintUnit();
			paintUnit1.text = mResources.getString(R.string.hq_quote_sell) + bsNum[i];
			paintUnit1.color = mColor.clItem;
			paintUnit1.x = rect.left + mSideGap;
			// Sell rows stack upward from the centre line: level 1 has its text bottom on the
			// midline, and each higher level is one font height above.
			paintUnit1.y = rect.top + rect.height() / 2 - mFontMetrics.bottom - mFontHeight * i;
			mBuySellTexts.add(paintUnit1);
			
			TextPaintUnit paintUnit2 = new TextPaintUnit();
			if (quote == null || quote.bsList == null || quote.bsList.size() <= 0 || 
					i >= quote.bsList.size() || quote.bsList.get(i).sellPrice <= 0) {
				paintUnit2.color = mColor.clNumber;
				paintUnit2.text = defaultStr;
			} else {				
				paintUnit2.color = getPriceColor(quote.bsList.get(i).sellPrice, quote.yesterBalancePrice);
				paintUnit2.text = CommonUtils.FloatToString(quote.bsList.get(i).sellPrice, priceDecimalDigit);
			}	
			// Centres the price in the space between the two-wide-character label and a
			// six-narrow-character volume column.
			paintUnit2.x = rect.left + mSideGap + mFontWidth2 * 2
					+ (rect.width() - mFontWidth2 * 2 - mFontWidth1 * 6) / 2 
					- mPaint.measureText(paintUnit2.text) / 2;
			paintUnit2.y = paintUnit1.y;
			mBuySellTexts.add(paintUnit2);
			
			TextPaintUnit paintUnit3 = new TextPaintUnit();
			if (quote == null || quote.bsList == null || quote.bsList.size() <= 0 
					|| i >= quote.bsList.size() || quote.bsList.get(i).sellAmount <= 0) {				
				paintUnit3.text = defaultStr;				
			} else {				
				paintUnit3.text = String.valueOf(quote.bsList.get(i).sellAmount);
			}		
			paintUnit3.color = mColor.clVolume;
			// Volumes are right-aligned to the rect edge less the side margin.
			paintUnit3.x = rect.right - mPaint.measureText(paintUnit3.text) - mSideGap;
			paintUnit3.y = paintUnit1.y;
			mBuySellTexts.add(paintUnit3);
		}
		
		// 买
		for (int i = 0; i < showBuySellNum; i++) {
			TextPaintUnit paintUnit1 = new TextPaintUnit();		
			paintUnit1.text = mResources.getString(R.string.hq_quote_buy) + bsNum[i];
			paintUnit1.color = mColor.clItem;
			paintUnit1.x = rect.left + mSideGap;
			// Buy rows stack downward from the centre line: level 1 has its text top on the
			// midline.
			paintUnit1.y = rect.top + rect.height() / 2 - mFontMetrics.top + mFontHeight * i;
			mBuySellTexts.add(paintUnit1);
			
			TextPaintUnit paintUnit2 = new TextPaintUnit();
			if (quote == null || quote.bsList == null || quote.bsList.size() <= 0 
					|| i >= quote.bsList.size() || quote.bsList.get(i).buyPrice <= 0) {
				paintUnit2.color = mColor.clNumber;
				paintUnit2.text = defaultStr;
			} else {	
				paintUnit2.color = getPriceColor(quote.bsList.get(i).buyPrice, quote.yesterBalancePrice);
				paintUnit2.text = CommonUtils.FloatToString(quote.bsList.get(i).buyPrice, priceDecimalDigit);
			}
			paintUnit2.x = rect.left + mSideGap + mFontWidth2 * 2
					+ (rect.width() - mFontWidth2 * 2 - mFontWidth1 * 6) / 2 
					- mPaint.measureText(paintUnit2.text) / 2;
			paintUnit2.y = paintUnit1.y;
			mBuySellTexts.add(paintUnit2);
			
			TextPaintUnit paintUnit3 = new TextPaintUnit();
			if (quote == null || quote.bsList == null || quote.bsList.size() <= 0 ||
					i >= quote.bsList.size() || quote.bsList.get(i).buyAmount <= 0) {				
				paintUnit3.text = defaultStr;				
			} else {				
				paintUnit3.text = String.valueOf(quote.bsList.get(i).buyAmount);
			}			
			paintUnit3.color = mColor.clVolume;
			paintUnit3.x = rect.right - mPaint.measureText(paintUnit3.text) - mSideGap;
			paintUnit3.y = paintUnit1.y;
			mBuySellTexts.add(paintUnit3);
		}
	}
	
	/**
	 * 获取每行买卖区切换对象点击位置的索引
	 * @param x 横坐标
	 * @param y 纵坐标
	 * @return 切换对象索引值
	 */
	@Override
	public int getEveryBSIndex(float x, float y) {
		// Returns -1 when no ladder has been set or the point hits no row.
		int index = -1;
		// 数据不够
		if (mBuySellRect == null) {
			return index;
		}
		// 买卖区每行的区域
		Rect rect = new Rect();		
		rect.left = mBuySellRect.left;
		rect.right = mBuySellRect.right;
		// Steps over each row's label unit and rebuilds the row box from its baseline, going down
		// to the font's bottom and up one font height. With five levels, a tap on buy level 2 hits
		// label unit 21 and returns row 7.
		for (int i = 0; i < mBuySellTexts.size(); i += 3) {
			rect.bottom = (int)(mBuySellTexts.get(i).y + mFontMetrics.bottom);
			rect.top = rect.bottom - mFontHeight;
			if (rect.contains((int)x, (int)y)) {
				index = i / 3;
				break;
			}
		}
		return index;
	}
	
	/**
	 * 获取每行买卖区切换对象的区域
	 * @param index 行索引
	 * @return 该行区域
	 */
	@Override
	public Rect getEveryBSRect(int index) {
		// 该行区域
		Rect rect = new Rect();		
		// Has no null or range check, so index must be a row that getEveryBSIndex could return for
		// the current ladder.
		rect.left = mBuySellRect.left;
		rect.right = mBuySellRect.right;
		rect.bottom = (int)(mBuySellTexts.get(index * 3).y + mFontMetrics.bottom);
		rect.top = rect.bottom - mFontHeight;				
		return rect;
	}
	
	/**
	 * 获取每行买卖区切换对象的价格文本
	 */
	@Override
	public String getEveryBSPrice(int index) {
		// The price is unit 1 of its row, so this may return the placeholder when the level has no
		// price.
		return mBuySellTexts.get(index * 3 + 1).text;
	}
}
