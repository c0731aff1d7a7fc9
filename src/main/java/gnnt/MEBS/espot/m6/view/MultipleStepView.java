/*
 * Draws a horizontal step indicator: a label above each step, a numbered circle below it, and
 * lines joining neighbouring circles. Steps up to the current position use the "passed" colours.
 * The constructor fixes the step names, text size and font metrics, and onLayout derives the
 * column width and first centre from the view size. onDraw paints lines, then circles, then
 * labels, so the circles cover the line ends. setCurStepPosition changes the highlighted step at
 * run time.
 */
package gnnt.MEBS.espot.m6.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import gnnt.MEBS.espot.m6.R;

public class MultipleStepView extends View {

    private String TAG = "MultipleStepView";
    private int mWidth;
    private int mHeight;
    /**
     * 所有步骤名称
     */
    private String[] mStepNames;
    /**
     * 步骤名称颜色
     */
    private int mTextColor = Color.BLACK;
    /**
     * 字体大小
     */
    private float mTextSize;
    /**
     * 还未经过的步骤数圆圈内部数字颜色
     */
    private int mBeforeCircleTextColor = Color.WHITE;
    /**
     * 已经过的步骤数圆圈内部数字颜色
     */
    private int mAfterCircleTextColor = Color.WHITE;
    /**
     * 还未经过的步骤数横线
     */
    private int mBeforeLineColor = 0xFFCDCFCE;
    /**
     * 已经过的步骤数横线
     */
    private int mAfterLineColor = 0xFFF24747;
    /**
     * 还未经过的步骤数圆圈
     */
    private int mBeforeCircleColor = 0xFFDDDDDD;
    /**
     * 已经过的步骤数圆圈
     */
    private int mAfterCircleColor = 0xFFF24747;
    private int mEndCircleColor = 0xFFEA700D;
    /**
     * 步骤总数
     */
    private int mStepSum;
    /**
     * 当前步骤
     */
    private int mCurStepPosition;
    /**
     * 第一个圆圈圆心x坐标
     */
    private int mFirstCenterX;
    /**
     * 第一个圆圈圆心y坐标
     */
    private int mFirstCenterY;
    private Paint mPaint;
    private Paint.FontMetrics mFontMetrics;
    private int mFontHeight;
    private int mNumFontWidth;
    private int mGap;

    public MultipleStepView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultipleStepView);
        // Step names come from the fixed array resource, not from an XML attribute, so every
        // instance shows the same steps; only position (index 1) and text size (index 2) are read
        // from attributes.
        mStepNames = typedArray.getResources().getStringArray(R.array.entrust_step_array);
        mCurStepPosition = typedArray.getInteger(1, 0);
        mTextSize = typedArray.getDimension(2, 0);
        typedArray.recycle();

        //检查必要属性
        if (mTextSize == 0 || mStepNames == null || mStepNames.length == 0) {
            throw new IllegalArgumentException("MultipleStepView必要属性不完整");
        }
        mStepSum = mStepNames.length;
        // Valid positions run from 0 to mStepSum - 1; e.g. with 4 names, a position of 4 is
        // rejected.
        if (mCurStepPosition < 0 || mCurStepPosition > mStepSum - 1) {
            throw new IllegalArgumentException("步骤越界");
        }

        //初始化Paint
        mPaint = new Paint();
        mPaint.setTextSize(mTextSize);
        mPaint.setAntiAlias(true);
        mFontMetrics = mPaint.getFontMetrics();
        // Label height and circle diameter both derive from this font height, and mGap, half of
        // it, is the vertical space between a label and its circle.
        mFontHeight = (int) (mFontMetrics.bottom - mFontMetrics.top);
        mNumFontWidth = (int) mPaint.measureText("1");
        mGap = mFontHeight / 2;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        mWidth = getWidth();
        mHeight = getHeight();
        // Each step gets an equal column of mWidth / mStepSum pixels and sits in its middle: width
        // 600 with 3 steps gives columns of 200 and centres at x = 100, 300 and 500. Integer
        // division drops remainders, so width 601 gives the same result.
        mFirstCenterX = mWidth / mStepSum / 2;
        mFirstCenterY = mHeight / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        //绘制横线
        drawLine(canvas);

        //绘制圆圈
        drawCircle(canvas);

        //绘制文字
        drawText(canvas);
    }

    /**
     * 绘制文字
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {


        mPaint.setColor(mTextColor);
        //文字相对于原点的y坐标
        float textY = mFirstCenterY - mFontMetrics.bottom - mGap / 2;
        for (int i = 0; i < mStepSum; i++) {
            //文字相对于原点的x坐标
            float textX = mFirstCenterX + mWidth / mStepSum * i - mPaint.measureText(mStepNames[i]) / 2;
            canvas.drawText(mStepNames[i], textX, textY, mPaint);
        }
    }

    /**
     * 绘制圆圈
     *
     * @param canvas
     */
    private void drawCircle(Canvas canvas) {

        for (int i = 0; i < mStepSum; i++) {
            // Steps 0 through mCurStepPosition inclusive use the passed colour, so position 0
            // highlights only the first circle.
            if (i <= mCurStepPosition) {
                //画圆圈
                mPaint.setColor(mAfterCircleColor);
            } else {
                mPaint.setColor(mBeforeCircleColor);
            }
            //圆圈的cx
            float cx = mFirstCenterX + mWidth / mStepSum * i;
            //圆圈的cy
            int cy = mFirstCenterY + mFontHeight / 2 + mGap / 2;
            //圆圈的半径
            int radius = mFontHeight / 2;
            canvas.drawCircle(cx, cy, radius, mPaint);

            if (i <= mCurStepPosition) {
                //画数字
                mPaint.setColor(mAfterCircleTextColor);
            } else {
                mPaint.setColor(mBeforeCircleTextColor);
            }
            // The horizontal offset uses the width of the digit "1" measured in the constructor.
            // The baseline puts the bottom of the text box at the bottom of the circle, so the
            // digit fills the circle vertically.
            canvas.drawText(String.valueOf(i + 1), mFirstCenterX - mNumFontWidth / 2 + mWidth / mStepSum * i,
                    mFirstCenterY + mFontHeight - mFontMetrics.bottom + mGap / 2, mPaint);
        }
    }

    /**
     * 绘制横线
     *
     * @param canvas
     */
    private void drawLine(Canvas canvas) {
        // Antialiasing is turned off for the lines and switched back on afterwards, because the
        // same Paint is reused for circles and text.
        mPaint.setAntiAlias(false);
        for (int i = 0; i < mStepSum - 1; i++) {
            // Segment i joins step i to step i + 1 and takes the passed colour only once step i +
            // 1 is reached, i.e. when i < mCurStepPosition; with position 2, segments 0 and 1 are
            // highlighted.
            if (i < mCurStepPosition) {
                mPaint.setColor(mAfterLineColor);
            } else {
                mPaint.setColor(mBeforeLineColor);
            }
            canvas.drawLine(mFirstCenterX + mWidth / mStepSum * i, mFirstCenterY + mFontHeight / 2 + mGap / 2,
                    mFirstCenterX + mWidth / mStepSum * (i + 1), mFirstCenterY + mFontHeight / 2 + mGap / 2, mPaint);
        }
        mPaint.setAntiAlias(true);
    }

    /**
     * 设置当前完成的步骤
     *
     * @param curStepPosition
     */
    public void setCurStepPosition(int curStepPosition) {
        // The value is stored before the range check, so an out-of-range value is kept and only
        // logged, with no redraw. An in-range value schedules a redraw with postInvalidate, which
        // may be called off the UI thread.
        this.mCurStepPosition = curStepPosition;
        if (mCurStepPosition < 0 || mCurStepPosition > mStepSum - 1) {
            Log.e(TAG, "curStepPosition越界");
        } else {
            postInvalidate();
        }
    }

}
