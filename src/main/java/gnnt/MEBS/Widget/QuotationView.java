/*
 * Draws a price-and-quantity chart: a grid of rows in a central area, one quantity bar per column,
 * a price polyline with optional dots, price labels on the left, quantity labels on the right, and
 * dates under chosen columns. setQuotationList finds the price and quantity ranges, derives a
 * start value and a per-row interval for each axis, and stores them with the list in a PaintData
 * object that onDraw and onTouchEvent both read. onMeasure lays out the centre, left, right and
 * bottom rectangles and the cursor window's vertical position, which every draw step depends on.
 * Pressing or dragging sets PaintData.cursorIndex to the column under the finger and redraws
 * crosshair lines plus a rounded info window; lifting or cancelling resets it to -1.
 */
package gnnt.MEBS.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import gnnt.MEBS.RHVListView.util.StrConvertTool;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class QuotationView extends View {
    /**
     * Integer.MAX_VALUE means that, unless the columnCount attribute is set, the PaintData
     * constructor's min(columnCount, list size) makes every item visible.
     */
    static final int DEFAULT_COLUMN_COUNT = Integer.MAX_VALUE;
    static final int DEFAULT_ROW_COUNT = 4;
    static final int DEFAULT_ROW_HEIGHT = 40;// dip
    static final int DEFAULT_RIGHT_WIDTH = 40;// dip
    static final int DEFAULT_LEFT_WIDTH = 40;// dip
    static final int DEFAULT_BOTTOM_HEIGHT = 20;// dip
    static final int DEFAULT_TOP_HEIGHT = 30;// dip
    static final int MIN_CENTER_WIDTH = 100;// dip
    static final int DEFAULT_POINT_RADIUS = 2;// dip
    static final int DEFAULT_CURSOR_WINDOW_RADIUS = 5;// dip
    static final int DEFAULT_PRICE_COLOR = Color.BLACK;
    static final int DEFAULT_QUANTITY_COLOR = 0x80fc0000;// 50% alpha red
    static final int DEFAULT_POINT_COLOR = Color.GREEN;
    static final int DEFAULT_CURSOR_WINDOW_COLOR = Color.BLACK & 0x80000000;// 50% alpha BLACK
    static final int DEFAULT_CURSOR_WINDOW_TEXT_COLOR = Color.WHITE;
    static final int DEFAULT_AXIS_COLOR = 0xff999999;
    static final int DEFAULT_Y_TEXT_COLOR = 0xff666666;
    static final int DEFAULT_X_TEXT_COLOR = 0xff666666;
    static final int DEFAULT_Y_TEXT_SIZE = 10;// dip
    static final int DEFAULT_X_TEXT_SIZE = 12;// dip
    static final int DEFAULT_CURSOR_WINDOW_TEXT_SIZE = 12;// dip
    static final int DOTTED_SOLID_WIDTH = 5;// dip
    static final int DOTTED_NULL_WIDTH = 3;// dip
    static final int CURSOR_WINDOW_PADDING = 10;// dip
    static final int CURSOR_WINDOW_MARGIN = 5;// dip 距离竖线的间隔
    static final int DEFAULT_TEXT_PADDING = 3;
    static final int MAX_PILLAR_WIDTH = 30;// dip

    /**
     * The two labels are drawn at the top of the left and right areas; the two format strings give
     * the price (two decimals) and quantity (no decimals) lines of the cursor window.
     */
    static final String PRICE_LABEL = "价格";
    static final String PRICE_FORMAT = "价格:%.2f";
    static final String QUANTITY_LABEL = "数量";
    static final String QUANTITY_FORMAT = "数量:%.0f";
    /**
     * Lower bounds for the per-unit steps returned by measurePriceUnit and measureScaleUnit, so a
     * flat series still gets a non-zero scale.
     */
    static final double MIN_PRICE_UNIT = 0.01;// 最小价格刻度值
    static final double MIN_QUANTITY_UNIT = 1;// 最小数量刻度值
    /**
     * Pixel sizes converted from the dip defaults or read from XML; mRowHeight * mRowCount is the
     * height of the centre plotting area.
     */
    private int mRowHeight;
    private int mTopHeight;
    private int mBottomHeight;
    private int mLeftWidth;
    private int mRightWidth;
    private int mDottedSolidWidth;
    private int mDottedNullWidth;
    private int mPointRadius;
    private int mCursorWindowRadius;
    private int mColumnCount;
    private int mRowCount;
    private Paint mAxisPaint;
    private Paint mYTextPaint;
    private Paint mXTextPaint;
    private Paint mPricePaint;
    private Paint mQuantityPaint;
    private Paint mPointPaint;
    private Paint mCursorPaint;
    private Paint mCursorWindowPaint;
    private Paint mCursorTextPaint;
    private RectF mCenterRect;
    private RectF mLeftRect;
    private RectF mRightRect;
    private RectF mBottomRect;
    private RectF mCursorWindowRect;
    /**
     * Set in onMeasure as four paddings plus three text heights, matching the three text lines
     * drawCursor stacks in the window.
     */
    private int mCursorWindowHeight;
    private int mCursorWindowPadding;
    private int mTextPadding;
    private int mCursorWindowMargin;
    /**
     * Starts as an empty PaintData, so onDraw can label the grid with default intervals before any
     * data is set.
     */
    private PaintData mPaintData;
    /**
     * Used for the y-axis labels; the cursor window uses the String.format patterns instead.
     */
    private DecimalFormat mPriceFormat = new DecimalFormat("0.00");
    private DecimalFormat mQuantityFormat = new DecimalFormat("0");
    /**
     * Dash pattern for the horizontal grid lines, built from dip-converted on and off lengths.
     */
    private DashPathEffect mPathEffect;

    public QuotationView(Context context) {
        this(context, null);
    }

    public QuotationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuotationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mAxisPaint = new Paint();
        mAxisPaint.setStyle(Paint.Style.FILL);
        mAxisPaint.setAntiAlias(true);
        mAxisPaint.setStrokeWidth(1);
        // Each copy takes mAxisPaint's anti-alias, fill style and stroke width as they are now;
        // initAttr later gives each its own colour and text size.
        mYTextPaint = new Paint(mAxisPaint);
        mXTextPaint = new Paint(mAxisPaint);
        mPricePaint = new Paint(mAxisPaint);
        mPricePaint.setStyle(Paint.Style.STROKE);
        mQuantityPaint = new Paint(mAxisPaint);
        mPointPaint = new Paint(mAxisPaint);
        // A round-capped stroke makes drawPoints render round dots whose diameter equals the
        // stroke width set in initAttr.
        mPointPaint.setStyle(Paint.Style.STROKE);
        mPointPaint.setStrokeCap(Paint.Cap.ROUND);

        mCursorPaint = new Paint(mAxisPaint);
        mCursorPaint.setStrokeWidth(2);
        mCursorPaint.setColor(Color.BLACK);
        mCursorWindowPaint = new Paint(mAxisPaint);
        mCursorTextPaint = new Paint(mAxisPaint);

        // Must run before the DashPathEffect is built below, because that effect needs the
        // dip-converted dash widths this call sets.
        initAttr(context, attrs);

        mCenterRect = new RectF();
        mLeftRect = new RectF();
        mRightRect = new RectF();
        mBottomRect = new RectF();
        mCursorWindowRect = new RectF();

        mPaintData = new PaintData();

        mPathEffect = new DashPathEffect(new float[]{mDottedSolidWidth, mDottedNullWidth}, 0);
    }

    /**
     * Sets every size and colour to its dip-converted default first, then, when XML attributes
     * exist, lets each attribute override it; dash widths, text padding and cursor-window padding
     * and margin are not read from attributes.
     */
    private void initAttr(Context context, AttributeSet attrs) {
        mRowCount = DEFAULT_ROW_COUNT;
        mColumnCount = DEFAULT_COLUMN_COUNT;
        mRowHeight = WidgetUtils.dip2px(context, DEFAULT_ROW_HEIGHT);
        mTopHeight = WidgetUtils.dip2px(context, DEFAULT_TOP_HEIGHT);
        mBottomHeight = WidgetUtils.dip2px(context, DEFAULT_BOTTOM_HEIGHT);
        mLeftWidth = WidgetUtils.dip2px(context, DEFAULT_LEFT_WIDTH);
        mRightWidth = WidgetUtils.dip2px(context, DEFAULT_RIGHT_WIDTH);
        mDottedSolidWidth = WidgetUtils.dip2px(context, DOTTED_SOLID_WIDTH);
        mDottedNullWidth = WidgetUtils.dip2px(context, DOTTED_NULL_WIDTH);
        mTextPadding = WidgetUtils.dip2px(context, DEFAULT_TEXT_PADDING);
        mPointRadius = WidgetUtils.dip2px(context, DEFAULT_POINT_RADIUS);
        mCursorWindowRadius = WidgetUtils.dip2px(context, DEFAULT_CURSOR_WINDOW_RADIUS);
        mCursorWindowPadding = WidgetUtils.dip2px(context, CURSOR_WINDOW_PADDING);
        mCursorWindowMargin = WidgetUtils.dip2px(context, CURSOR_WINDOW_MARGIN);
        int yTextSize = WidgetUtils.dip2px(context, DEFAULT_Y_TEXT_SIZE);
        int yTextColor = DEFAULT_Y_TEXT_COLOR;
        int xTextSize = WidgetUtils.dip2px(context, DEFAULT_X_TEXT_SIZE);
        int xTextColor = DEFAULT_X_TEXT_COLOR;
        int priceColor = DEFAULT_PRICE_COLOR;
        int quantityColor = DEFAULT_QUANTITY_COLOR;
        int axisColor = DEFAULT_AXIS_COLOR;
        int pointColor = DEFAULT_POINT_COLOR;
        int cursorWindowColor = DEFAULT_CURSOR_WINDOW_COLOR;
        int cursorWindowTextColor = DEFAULT_CURSOR_WINDOW_TEXT_COLOR;
        int cursorWindowTextSize = WidgetUtils.dip2px(context, DEFAULT_CURSOR_WINDOW_TEXT_SIZE);
        if(attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, gnnt.MEBS.gnntview.R.styleable.QuotationView);
            mRowCount = array.getInt(gnnt.MEBS.gnntview.R.styleable.QuotationView_rowCount, DEFAULT_ROW_COUNT);
            mColumnCount = array.getInt(gnnt.MEBS.gnntview.R.styleable.QuotationView_columnCount, DEFAULT_COLUMN_COUNT);
            mRowHeight = array.getDimensionPixelSize(gnnt.MEBS.gnntview.R.styleable.QuotationView_rowHeight, mRowHeight);
            mTopHeight = array.getDimensionPixelSize(gnnt.MEBS.gnntview.R.styleable.QuotationView_topHeight, mTopHeight);
            mBottomHeight = array.getDimensionPixelSize(gnnt.MEBS.gnntview.R.styleable.QuotationView_bottomHeight, mBottomHeight);
            mLeftWidth = array.getDimensionPixelSize(gnnt.MEBS.gnntview.R.styleable.QuotationView_leftWidth, mLeftWidth);
            mRightWidth = array.getDimensionPixelSize(gnnt.MEBS.gnntview.R.styleable.QuotationView_rightWidth, mRightWidth);

            mPointRadius = array.getDimensionPixelSize(gnnt.MEBS.gnntview.R.styleable.QuotationView_pointRadius, mPointRadius);
            mCursorWindowRadius = array.getDimensionPixelSize(gnnt.MEBS.gnntview.R.styleable.QuotationView_cursorWindowRadius, mCursorWindowRadius);

            yTextSize = array.getDimensionPixelSize(gnnt.MEBS.gnntview.R.styleable.QuotationView_yTextSize, yTextSize);
            yTextColor = array.getColor(gnnt.MEBS.gnntview.R.styleable.QuotationView_yTextColor, DEFAULT_Y_TEXT_COLOR);
            xTextSize = array.getDimensionPixelSize(gnnt.MEBS.gnntview.R.styleable.QuotationView_xTextSize, xTextSize);
            xTextColor = array.getColor(gnnt.MEBS.gnntview.R.styleable.QuotationView_xTextColor, DEFAULT_X_TEXT_COLOR);
            priceColor = array.getColor(gnnt.MEBS.gnntview.R.styleable.QuotationView_priceColor, DEFAULT_PRICE_COLOR);
            quantityColor = array.getColor(gnnt.MEBS.gnntview.R.styleable.QuotationView_quantityColor, DEFAULT_QUANTITY_COLOR);
            axisColor = array.getColor(gnnt.MEBS.gnntview.R.styleable.QuotationView_axisColor, DEFAULT_AXIS_COLOR);
            pointColor = array.getColor(gnnt.MEBS.gnntview.R.styleable.QuotationView_pointColor, DEFAULT_POINT_COLOR);
            cursorWindowColor = array.getColor(gnnt.MEBS.gnntview.R.styleable.QuotationView_cursorWindowColor, cursorWindowColor);
            cursorWindowTextColor = array.getColor(gnnt.MEBS.gnntview.R.styleable.QuotationView_cursorWindowTextColor, cursorWindowTextColor);
            cursorWindowTextSize = array.getDimensionPixelSize(gnnt.MEBS.gnntview.R.styleable.QuotationView_cursorWindowTextSize, cursorWindowTextSize);

            // The TypedArray is recycled only after every value has been read from it.
            array.recycle();
        }
        mAxisPaint.setColor(axisColor);
        mYTextPaint.setTextSize(yTextSize);
        mYTextPaint.setColor(yTextColor);
        mXTextPaint.setTextSize(xTextSize);
        mXTextPaint.setColor(xTextColor);
        mPricePaint.setColor(priceColor);
        mQuantityPaint.setColor(quantityColor);
        mPointPaint.setColor(pointColor);
        // Stroke width is the dot diameter, twice the radius.
        mPointPaint.setStrokeWidth(mPointRadius * 2);
        mCursorWindowPaint.setColor(cursorWindowColor);
        mCursorTextPaint.setColor(cursorWindowTextColor);
        mCursorTextPaint.setTextSize(cursorWindowTextSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        int containerHeight = mRowHeight * mRowCount;
        int minWidth = mLeftWidth + mRightWidth + WidgetUtils.dip2px(getContext(),MIN_CENTER_WIDTH);
        int minHeight = mTopHeight + containerHeight + mBottomHeight;

        if(measureWidth < minWidth) {
            measureWidth = minWidth;
        }
        if(heightMode == MeasureSpec.EXACTLY) {
            if(measureHeight < minHeight) {
                measureHeight = minHeight;
            }
        } else {
            measureHeight = minHeight;
        }

        setMeasuredDimension(measureWidth, measureHeight);

        // The centre area spans exactly the rows, so any extra height under EXACTLY goes to the
        // bottom rectangle.
        mCenterRect.set(mLeftWidth, mTopHeight, measureWidth - mRightWidth, mTopHeight + containerHeight);
        mLeftRect.set(0, mCenterRect.top, mLeftWidth, mCenterRect.bottom);
        mRightRect.set(mCenterRect.right, mCenterRect.top, measureWidth, mCenterRect.bottom);
        mBottomRect.set(mLeftRect.right, mCenterRect.bottom, mRightRect.left, measureHeight);

        // With 10px padding and 12px text the window is 40 + 36 = 76px tall, centred vertically in
        // the centre area; its left and right edges are set per draw in drawCursor.
        mCursorWindowHeight = (int)(mCursorWindowPadding * 4 + mCursorTextPaint.getTextSize() * 3);
        mCursorWindowRect.top = mCenterRect.top + (mCenterRect.height() - mCursorWindowHeight) / 2;
        mCursorWindowRect.bottom = mCursorWindowRect.top + mCursorWindowHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(mPaintData == null || mPaintData.size() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                // Column = floor((x - left) / (width / showCount)): width 300 and showCount 10
                // give 30px columns, so x - left = 95 picks column 3, i.e. startIndex + 3. Touches
                // left of the area clamp to column 0, and the index is clamped to the last item.
                float scrollX = event.getX() - mCenterRect.left;
                if(scrollX < 0) {
                    scrollX = 0;
                }
                int per = (int) (scrollX / (mCenterRect.width() / mPaintData.showCount));
                int index = mPaintData.startIndex + per;
                if(index > mPaintData.size() - 1) {
                    index = mPaintData.size() - 1;
                }
                // Redraws only when the column changes, so small moves within one column cost
                // nothing.
                if(mPaintData.cursorIndex != index) {
                    mPaintData.cursorIndex  = index;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPaintData.cursorIndex = -1;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clears the dash effect left on the shared paint by the previous frame so the axis lines
        // come out solid.
        mAxisPaint.setPathEffect(null);
        // y axis line
        canvas.drawLine(mCenterRect.left - 1, 0, mCenterRect.left - 1, mCenterRect.bottom + 1, mAxisPaint);
        canvas.drawLine(mCenterRect.right + 1, 0, mCenterRect.right + 1, mCenterRect.bottom + 1, mAxisPaint);
        // x axis line
        canvas.drawLine(mCenterRect.left, mCenterRect.bottom + 1, mCenterRect.right, mCenterRect.bottom + 1, mAxisPaint);
        // y labels
        drawLabel(canvas, PRICE_LABEL, QUANTITY_LABEL);
        mAxisPaint.setPathEffect(mPathEffect);
        // Row i is labelled startPrice + i * priceInterval and startQuantity + i *
        // quantityInterval; with startPrice 9.92 and interval 0.14 the five labels read 9.92 to
        // 10.48. Row 0 lies on the x axis, so it gets labels but no dashed line.
        for(int i = 0; i <= mRowCount; i++) {
            float y = mCenterRect.bottom - mRowHeight * i;
            if(i > 0) {
                canvas.drawLine(mCenterRect.left, y, mCenterRect.right, y, mAxisPaint);
            }
            if(mPaintData != null) {
                double price = mPaintData.startPrice + i * mPaintData.priceInterval;
                int quantity = mPaintData.startQuantity + i * mPaintData.quantityInterval;
                drawYAxisText(canvas, y, price, quantity);
            }
        }

        if(mPaintData != null) {
            drawContent(canvas, mPaintData.startIndex, mPaintData.showCount);
        }
    }

    /**
     * The price label is right-aligned against the inner edge of the left area and the quantity
     * label left-aligned in the right area; a baseline equal to the text size puts both at the
     * very top.
     */
    private void drawLabel(Canvas canvas, String priceLabel, String quantityLabel) {
        float priceLabelWidth = mYTextPaint.measureText(priceLabel);
        float x = mLeftRect.right - mTextPadding - priceLabelWidth;
        canvas.drawText(priceLabel, x, mYTextPaint.getTextSize(), mYTextPaint);

        x = mRightRect.left + mTextPadding;
        canvas.drawText(quantityLabel, x, mYTextPaint.getTextSize(), mYTextPaint);
    }

    /**
     * Both labels share the grid line's y as baseline. Only the price text is shrunk, one pixel of
     * text size at a time, until it plus the padding fits the left area; the original size is
     * restored afterwards so later labels start from the full size again.
     */
    private void drawYAxisText(Canvas canvas, float y, double price, double quantity) {
        String priceStr = mPriceFormat.format(price);
        float width = mYTextPaint.measureText(priceStr);
        float defaultSize = mYTextPaint.getTextSize();
        float size = defaultSize;
        // shrink the text until the price fits into the left area
        while (mTextPadding + width > mLeftRect.width()) {
            size -= 1;
            mYTextPaint.setTextSize(size);
            width = mYTextPaint.measureText(priceStr);
        }
        float x = mLeftRect.right - mTextPadding - width;
        canvas.drawText(priceStr, x, y, mYTextPaint);
        mYTextPaint.setTextSize(defaultSize);

        String quantityStr = mQuantityFormat.format(quantity);
        x = mRightRect.left + mTextPadding;
        canvas.drawText(quantityStr, x, y, mYTextPaint);
    }

    /**
     * Each column is width / showCount wide with its centre at left + i * widthPer + widthPer / 2.
     * Bar width is capped at 30dip and at the column width, then narrowed by 2px when wider than 4
     * to leave a gap: width 300 and showCount 20 give 15px columns, 13px bars, and column 0
     * centred 7.5px in.
     */
    private void drawContent(Canvas canvas, int startIndex, int showCount) {
        if(mPaintData == null || mPaintData.size() == 0 || showCount == 0) {
            return;
        }

        float widthPer = mCenterRect.width() / showCount;
        float rectWidth = WidgetUtils.dip2px(getContext(),MAX_PILLAR_WIDTH);
        if(rectWidth > widthPer) {
            rectWidth = widthPer;
        }
        if(rectWidth > 4) {
            rectWidth -= 2;
        }
        float halfRectWidth = rectWidth / 2;

        float xOff = widthPer / 2;

        // Full-scale values: an offset from the start value equal to interval * rowCount maps to
        // the top of the centre area.
        double priceMaxValue = mPaintData.priceInterval * mRowCount;
        double quantityMaxValue = mPaintData.quantityInterval * mRowCount;

        float[] points = null;
        boolean drawPoints = false;
        // Dots are drawn only when their diameter is smaller than a column, so they don't merge;
        // the array holds x,y pairs.
        if(mPointRadius * 2 < widthPer) {
            drawPoints = true;
            points = new float[showCount * 2];
        }
        Path path = new Path();
        for(int i = 0; i < showCount; i++) {
            int index = startIndex + i;
            Quotation quotation = mPaintData.get(index);
            float x = i * widthPer + xOff + mCenterRect.left;
            // Bar tops come from the quantity offset above startQuantity; values beyond the scale
            // fall outside the centre area.
            float topY = getQuantityY(quotation.getQuantity() - mPaintData.startQuantity, quantityMaxValue,
                    mCenterRect);
            canvas.drawRect(x - halfRectWidth, topY, x + halfRectWidth, mCenterRect.bottom, mQuantityPaint);

            // The polyline is gathered in the same pass but drawn after all bars, so the price
            // line and then the dots sit on top of them.
            float pointY = getPriceY(quotation.getPrice() - mPaintData.startPrice, priceMaxValue, mCenterRect);
            if(drawPoints) {
                points[i * 2] = x;
                points[i * 2 + 1] = pointY;
            }
            if(i == 0) {
                path.moveTo(x, pointY);
            } else {
                path.lineTo(x, pointY);
            }
            // x text
            if(mPaintData.startColumn == i || mPaintData.centerColumn == i || mPaintData.endColumn == i) {
                float textWidth = mXTextPaint.measureText(quotation.date);
                canvas.drawText(quotation.date, x - textWidth / 2,
                        mBottomRect.top + mTextPadding + mXTextPaint.getTextSize(), mXTextPaint);
            }
        }
        canvas.drawPath(path, mPricePaint);
        if(drawPoints) {
            canvas.drawPoints(points, mPointPaint);
        }
        // The crosshair is drawn only when cursorIndex is not below startIndex and is below
        // showCount, so the -1 set on release skips it.
        if(mPaintData.cursorIndex >= startIndex && mPaintData.cursorIndex < showCount) {
            Quotation quotation = mPaintData.get(mPaintData.cursorIndex);
            // Same column-centre formula as in the loop, so the crosshair passes through that
            // column's price point.
            float cursorX = xOff + mCenterRect.left + (mPaintData.cursorIndex - mPaintData.startIndex) * widthPer;
            float cursorY = getPriceY(quotation.getPrice() - mPaintData.startPrice, priceMaxValue, mCenterRect);
            drawCursor(canvas, cursorX, cursorY, quotation);
        }
    }

    /**
     * The window width is the widest of the three text lines plus two paddings, capped at half the
     * centre width. When the cursor is in the right half the window opens to its left, otherwise
     * to its right, offset by the margin. Lines are date, price and quantity, the k-th with its
     * baseline at top + k paddings + k text heights, which fills the height computed in onMeasure.
     */
    private void drawCursor(Canvas canvas, float cursorX, float cursorY, Quotation quotation) {
        canvas.drawLine(cursorX, mCenterRect.top, cursorX, mCenterRect.bottom, mCursorPaint);
        canvas.drawLine(mCenterRect.left, cursorY, mCenterRect.right, cursorY, mCursorPaint);

        String priceText = String.format(Locale.getDefault(), PRICE_FORMAT, quotation.getPrice());
        String quantityText = String.format(Locale.getDefault(), QUANTITY_FORMAT, quotation.getQuantity());
        float windowWidth = getMaxWidth(mCursorTextPaint, priceText, quantityText, quotation.getDate());
        windowWidth += mCursorWindowPadding * 2;
        float halfWindowCount = mCenterRect.width() / 2;
        if(windowWidth > halfWindowCount) {
            windowWidth = halfWindowCount;
        }
        if (cursorX - mCenterRect.left > halfWindowCount) {
            // 对话框从左边显示
            mCursorWindowRect.left = cursorX - windowWidth - mCursorWindowMargin;
        } else {
            // 从右边显示
            mCursorWindowRect.left = cursorX + mCursorWindowMargin;
        }
        mCursorWindowRect.right = mCursorWindowRect.left + windowWidth;
        float textSize = mCursorTextPaint.getTextSize();

        canvas.drawRoundRect(mCursorWindowRect, mCursorWindowRadius, mCursorWindowRadius, mCursorWindowPaint);
        canvas.drawText(quotation.date, mCursorWindowRect.left + mCursorWindowPadding,
                mCursorWindowRect.top + mCursorWindowPadding + textSize, mCursorTextPaint);
        canvas.drawText(priceText, mCursorWindowRect.left + mCursorWindowPadding,
                mCursorWindowRect.top + mCursorWindowPadding * 2 + textSize * 2, mCursorTextPaint);
        canvas.drawText(quantityText, mCursorWindowRect.left + mCursorWindowPadding,
                mCursorWindowRect.top + mCursorWindowPadding * 3 + textSize * 3, mCursorTextPaint);

    }

    /**
     * Linear map from an offset to a y coordinate: 0 gives the bottom and an offset equal to total
     * gives the top. An offset of 0.2 on a total of 0.4 in a 160px area gives bottom - 80.
     */
    private float getPriceY(double current, double total, RectF rect) {
        return (float) (rect.bottom - (current / total) * rect.height());
    }

    private float getQuantityY(double current, double total, RectF rect) {
        return (float) (rect.bottom - (current / total) * rect.height());
    }

    /**
     * A null or empty list installs an empty PaintData, which also clears the cursor. Otherwise
     * the scan below finds the price and quantity extremes, and each axis gets a start value plus
     * an interval of two units per row.
     */
    public void setQuotationList(List<Quotation> quotationList) {
        if(quotationList == null || quotationList.isEmpty()) {
            mPaintData = new PaintData();
        } else {
            double maxPrice = quotationList.get(0).getPrice();
            double minPrice = maxPrice;
            double maxQuantity = quotationList.get(0).getQuantity();
            double minQuantity = maxQuantity;
            for(int i = 1; i < quotationList.size(); i++) {
                Quotation quotation = quotationList.get(i);
                if(maxPrice < quotation.getPrice()) {
                    maxPrice = quotation.getPrice();
                } else if(minPrice > quotation.getPrice()) {
                    minPrice = quotation.getPrice();
                }

                if(maxQuantity < quotation.getQuantity()) {
                    maxQuantity = quotation.getQuantity();
                } else if(minQuantity > quotation.getQuantity()) {
                    minQuantity = quotation.getQuantity();
                }
            }

            // When every quantity is equal the lower bound drops to 0, giving a non-zero span; for
            // example all 50 gives a 0 to 50 range.
            if(maxQuantity == minQuantity) {
                minQuantity = 0;
            }
            // The midpoint is rounded to cents. With four rows, starting four units below it at
            // two units per row puts the midpoint on the second grid line and the top four units
            // above it. For max 10.40 and min 10.00 the midpoint is 10.20 and the unit 0.07, so
            // the start is 9.92, the interval 0.14 and the top 10.48.
            BigDecimal bigDecimal = new BigDecimal((maxPrice + minPrice) / 2);
            double price = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            double priceUnit = measurePriceUnit(maxPrice, minPrice, MIN_PRICE_UNIT, mRowCount);
            double startPrice = price - priceUnit * 4; // 2行
            // Clamping to zero keeps the price labels non-negative, but the midpoint then no
            // longer sits on the middle line.
            startPrice = startPrice < 0 ? 0 : startPrice;

            double interval = priceUnit * 2;

            // The quantity unit is rounded up to a whole number; the start is one unit below the
            // minimum, clamped at 0. For max 100 and min 20 the unit is 80 / 6 = 13.33, rounded up
            // to 14, so the start is 6, the interval 28 and the top 6 + 4 * 28 = 118.
            bigDecimal = new BigDecimal(measureScaleUnit(maxQuantity, minQuantity, MIN_QUANTITY_UNIT, mRowCount));
            int quantityUnit = bigDecimal.setScale(0, BigDecimal.ROUND_UP).intValue();
            int startQuantity = (int) (minQuantity - quantityUnit);
            startQuantity = startQuantity < 0 ? 0 : startQuantity;

            int quantityInterval = quantityUnit * 2; // 2行

            mPaintData = new PaintData(startPrice, interval, startQuantity, quantityInterval, quotationList);
        }
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * 计算y刻度值
     * @param maxValue 最大值
     * @param minValue 最小值
     * @param minScaleValue 最小刻度值
     * @param containerCount 容器个数(单位为格)
     * @return 刻度值
     */
    private double measurePriceUnit(double maxValue, double minValue, double minScaleValue, int containerCount) {
        // The unit is the larger distance from the rounded midpoint to either extreme, divided by
        // 3. With the start four units below and the top four units above the midpoint, each
        // extreme then lies at most three units away, leaving at least one unit of margin.
        BigDecimal bigDecimal = new BigDecimal((maxValue + minValue) / 2);
        double price = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        double maxDecline = maxValue - price;
        double minIncline = price - minValue;
        double priceUnit = maxDecline > minIncline ? maxDecline : minIncline;
        priceUnit = priceUnit / 3;

        bigDecimal = new BigDecimal(priceUnit);
        // Rounding up to cents keeps the unit from dropping below the exact value, so the margin
        // holds; the 0.01 floor covers a flat price series.
        priceUnit = bigDecimal.setScale(2, BigDecimal.ROUND_UP).doubleValue();
        if(priceUnit < minScaleValue) {
            priceUnit = minScaleValue;
        }
        return priceUnit;
    }

    private double measureScaleUnit(double maxValue, double minValue, double minScaleValue, int containerCount) {
        // Spreads the span over (rows - 1) * 2 units. If one unit below the minimum would go
        // negative, the unit is max / (rows * 2 - 1) instead: max 70 and min 5 with four rows
        // first give 65 / 6 = 10.83, then 70 / 7 = 10, so the scale runs from 0 to 80 and still
        // covers 70.
        double priceUnit = (maxValue - minValue) / ((containerCount - 1) * 2);
        if(priceUnit < minScaleValue) {
            priceUnit = minScaleValue;
        }
        if (minValue - priceUnit < 0) {
            priceUnit = maxValue / ((containerCount * 2) - 1);
        }
        if(priceUnit < minScaleValue) {
            priceUnit = minScaleValue;
        }
        return priceUnit;
    }

    /**
     * Returns the widest measured text, or 0 when no strings are passed.
     */
    private float getMaxWidth(Paint paint, String... strs) {
        if(strs == null || strs.length == 0) {
            return 0;
        }

        float maxWidth = paint.measureText(strs[0]);
        for(int i = 1; i < strs.length; i++) {
            float textWidth = paint.measureText(strs[i]);
            if(textWidth > maxWidth) {
                maxWidth = textWidth;
            }
        }
        return maxWidth;
    }

    /**
     * Price and quantity are stored as strings and parsed by StrConvertTool on every getter call;
     * the setters store String.valueOf of the double. Ordering compares the date strings
     * lexicographically.
     */
    public static class Quotation implements Comparable<Quotation> {
        private String price;
        private String quantity;
        private String date;

        public double getPrice() {
            return StrConvertTool.strToDouble(price);
        }

        public double getQuantity() {
            return StrConvertTool.strToDouble(quantity);
        }

        public String getDate() {
            return date;
        }

        public void setPrice(double price) {
            this.price = String.valueOf(price);
        }

        public void setQuantity(double quantity) {
            this.quantity = String.valueOf(quantity);
        }

        public void setDate(String date) {
            this.date = date;
        }

        @Override
        public int compareTo(Quotation another) {
            return date.compareTo(another.date);
        }
    }

    /**
     * Inner class so its constructor can read the view's mColumnCount. Holds the axis start values
     * and intervals, the list, the visible window (startIndex, showCount), the columns that get a
     * date label and the cursor index, where -1 means no cursor.
     */
    public class PaintData {
        final double startPrice;
        final double priceInterval;

        final int startQuantity;
        final int quantityInterval;

        final List<Quotation> quotationList;
        int startIndex;
        /** 显示的个数 */
        int showCount;
        int startColumn;
        int centerColumn;
        int endColumn;

        int cursorIndex;

        /**
         * Empty state: the 0.02 and 2 intervals give four rows labelled 0.00 to 0.08 and 0 to 8,
         * and showCount 0 makes drawContent return early.
         */
        PaintData() {
            startPrice = 0;
            priceInterval = 0.02;

            startQuantity = 0;
            quantityInterval = 2;

            quotationList = null;
            cursorIndex = -1;

            showCount = 0;
            startColumn = -1;
            centerColumn = -1;
            endColumn = -1;
        }

        PaintData(double startPrice, double priceInterval,
                  int startQuantity, int quantityInterval,
                  List<Quotation> quotationList) {
            this.startPrice = startPrice;
            this.priceInterval = priceInterval;

            this.startQuantity = startQuantity;
            this.quantityInterval = quantityInterval;

            this.quotationList = quotationList;
            cursorIndex = -1;
            startColumn = -1;
            centerColumn = -1;
            endColumn = -1;

            if(quotationList == null || quotationList.size() <= 0) {
                showCount = 0;
            } else {
                // The visible window starts at index 0, so with more items than columns only the
                // first mColumnCount are drawn.
                showCount = mColumnCount < quotationList.size() ? mColumnCount : quotationList.size();
                int start = mColumnCount - quotationList.size();
                startIndex = 0;
                if(start < 0) {
                    startIndex = 0;
                }
                measureDateColumn();
            }
        }

        /**
         * The first and last visible columns always get a date. A middle column is added only when
         * more than two are shown: 5 columns give index 2, and 6 columns give 6 / 2 - 1 = 2; with
         * two or fewer columns it stays -1.
         */
        private void measureDateColumn() {
            startColumn = 0;
            endColumn = showCount - 1;
            if(showCount > 2) {
                int remainder = showCount % 2;
                int half = showCount / 2;
                centerColumn = remainder == 0 ? (half - 1) : (half);
            } else {
                centerColumn = -1;
            }
        }

        /**
         * Treats a missing list as empty, which is what onTouchEvent and drawContent check before
         * indexing.
         */
        public int size() {
            return quotationList == null ? 0 : quotationList.size();
        }

        public Quotation get(int index) {
            return quotationList.get(index);
        }
    }
}
