/*
 * Computes a commodity channel index over a 21-bar window from each bar's typical price
 * (high+low+close)/3 and draws it as one line, with min and max axis labels and a readout at the
 * cursor. getMarkAndDot fills mData and the vertical value range. makePaintData then turns the
 * visible bars into screen points using that range. paint draws the stored points and, when a
 * cursor is set, the texts built by getDescriptionData.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.PointPaintUnit;
import gnnt.MEBS.QuotationF.zhyh.vo.TextPaintUnit;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.util.ArrayList;

/**
 * 商品通道指标
 * 			计算式：TP=(当日最高价+当日最低价+当日收盘价)÷3
	MA=N日内的TP之和÷N

	MD=N日内（MA-当日的TP）的绝对值之和÷N

	CCI=（TP－MA）÷MD÷0.015
 */
public class CCI extends IndicatorBase{
    /** 默认参数 */
    private int[] mParam = {21};
    /** 绘图数据 CCI线*/
    private ArrayList<PointPaintUnit> mLinePaintData = new ArrayList<PointPaintUnit>();
    /** 绘图数据 说明 */
    private TextPaintUnit[] mDescriptionPaintData = new TextPaintUnit[2];

    /**
     * The single line has no name, so mParamNames holds one empty prefix. The readout always uses
     * two decimals, whatever precision is passed to the base.
     */
    public CCI(Context context, IndicatorParams indicatorParams, int precision, RHColor RHColor){
        super(context, indicatorParams, precision, RHColor);
        mIndicatorName = "CCI";
        mParamNames = new String[] {""};
        mPrecision = 2;
    }

    @Override
    public void paint(Canvas canvas) {
        super.paint(canvas);

        // With no bars, only the base drawing happens.
        if(mKLineData==null||mKLineData.length==0){
            return;
        }
        paintCCI(canvas);
        // -1 means no cursor, so the value readout is only drawn while one is active.
        if(mCursorIndex != -1){
            paintDescription(canvas);
        }
    }

    /**
     * 绘制CCI线
     * @param canvas
     */
    private void paintCCI(Canvas canvas) {
        mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(mColor.clIndicator[0]);
        // The points are consecutive visible bars, so each segment joins point i-1 to point i. A
        // list of zero or one points draws nothing.
        for (int i = 0; i < mLinePaintData.size(); i++) {
            if(i!=0){
                canvas.drawLine(mLinePaintData.get(i-1).x, mLinePaintData.get(i-1).y,
                        mLinePaintData.get(i).x, mLinePaintData.get(i).y,
                        mPaint);
            }
        }
        // Resets the stroke width on the shared paint so later text drawing is unaffected.
        mPaint.setStrokeWidth(0);
    }
    /**
     * 绘制指标说明 参数：x坐标，y坐标， 结束 string      --------	画说明文字
     * @param canvas
     */
    private void paintDescription(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mDescriptionPaintData.length; i++) {
            // Stops at the first entry that would pass the right edge, so that entry and every one
            // after it are dropped, not clipped.
            if(mDescriptionPaintData[i].x + mPaint.measureText(mDescriptionPaintData[i].text) > mRect.right){
                return;
            }
            mPaint.setColor(mDescriptionPaintData[i].color);
            canvas.drawText(mDescriptionPaintData[i].text, mDescriptionPaintData[i].x, mDescriptionPaintData[i].y, mPaint);
        }
        
    }

    @Override
    public void makePaintData(KLineData[] kLineData, Rect rect) {
        // The point builder reads mData and the value range, which only getMarkAndDot sets here,
        // so it must have run for the same bars first.
        super.makePaintData(kLineData, rect);
        if(mKLineData==null||mKLineData.length<=0){
            return;
        }
        getCCIPaintData();
    }

    @Override
    protected void getMarkAndDot(int precision) {
        getCCIData();
        // The range is seeded with opposite extremes so the scan of CCI values from index N-1 on
        // sets both bounds.
        mPaintMaxValue=-99999;
        mPaintMinValue=99999;

        getValueMaxMin(mData[0], mParam[0]-1);

        // A flat series would make the vertical scale divide by zero. Widen it by half its
        // magnitude: for example, both at 40 gives 20..60. An all-zero series falls back to 0..2.
        if(mPaintMaxValue==mPaintMinValue){
            float delta = Math.abs(mPaintMinValue)/2;
            mPaintMinValue -= delta;
            mPaintMaxValue += delta;
            if(mPaintMinValue==0&&mPaintMaxValue==0){
                mPaintMinValue=0;
                mPaintMaxValue=2;
            }
        }
        TextPaintUnit textPaintUnit;

        textPaintUnit = new TextPaintUnit();
        textPaintUnit.text = CommonUtils.FloatToString(mPaintMinValue, precision);
        textPaintUnit.color=mColor.clNumber;
        // Labels end at the plot's left edge. The min label sits at the bottom and the max label
        // one font height below the top, under the readout band.
        textPaintUnit.x=mRect.left-mPaint.measureText(textPaintUnit.text);
        textPaintUnit.y=mRect.bottom - mFontMetrics.bottom;
        mKLRectPriceTexts[0]=textPaintUnit;

        textPaintUnit = new TextPaintUnit();
        textPaintUnit.text = CommonUtils.FloatToString(mPaintMaxValue, precision);
        textPaintUnit.color=mColor.clNumber;
        textPaintUnit.x=mRect.left-mPaint.measureText(textPaintUnit.text);
        textPaintUnit.y=mRect.top + mFontHeight - mFontMetrics.top;
        mKLRectPriceTexts[1]=textPaintUnit;
    }

    /**
     * 计算商品通道指标
     */
	private void getCCIData(){
		/** 确定指标线数 */
		mData = new float[2][];//index 0 为CCI，1 为MA
	    /** 商品通道 采用n日 */
        int N = mParam[0];   
        mData[0] = new float[mKLineData.length];
        mData[1] = new float[mKLineData.length];
        // With fewer bars than N, or N below 2, both arrays stay all zero.
        if(N>mKLineData.length||N<2){
            return;
        }
        float[] f = mData[0]; //将mData[0] 数组赋予f
        float[] mas = mData[1];//将mData[1] 数组赋予mas
        double sum;  //MA，MD
        float ptmp; 
        
        // Preloads the typical-price sum of the first N-1 bars, so each step below adds one bar
        // and the window reaches N.
        sum=0;
        for (int i = 0; i < N-1; i++) {   //MA
            sum+=(mKLineData[i].highPrice+mKLineData[i].lowPrice+mKLineData[i].closePrice)/3.0f;
        }
        ptmp=0;
        for (int i = N-1; i < mKLineData.length; i++) {
            // ptmp is the typical price of bar i-N, saved at the end of the previous step. It is 0
            // on the first step, so nothing is removed then. mas[i] is the mean of bars i-N+1..i.
            sum-=ptmp;
            sum+=(mKLineData[i].highPrice+mKLineData[i].lowPrice+mKLineData[i].closePrice)/3.0f;
            mas[i] = (float) (sum/N);
            ptmp = (mKLineData[i-N+1].highPrice+mKLineData[i-N+1].lowPrice+ mKLineData[i-N+1].closePrice)/3.0f;
        }
        
        // Seed for the carry-forward when the first window has zero deviation.
        f[N-2]=0;
        // Example with N=3 and typical prices 10, 11, 12: MA=11, the deviations 1, 0, 1 sum to 2,
        // so MD=2/3 and CCI=(12-11)/(0.015×2/3)=100.
        for (int i = N-1; i < mKLineData.length; i++) {
            sum=0;
            // The deviations are taken from this window's own mean, so they are summed afresh for
            // each bar instead of slid.
            for (int j = i - N + 1; j <=i; j++) { //MD
                sum+=Math.abs((mKLineData[j].highPrice+mKLineData[j].lowPrice+mKLineData[j].closePrice)/3.0f- mas[i]);
            }

            // A zero sum means all N typical prices are equal. The previous value is kept to avoid
            // dividing by zero.
            if(sum==0){
                f[i]=f[i-1];
                continue;
            }
            //CCI通道指标计算
            f[i]= (float) (((mKLineData[i].highPrice+mKLineData[i].lowPrice+mKLineData[i].closePrice)/3.0f- mas[i])/ (0.015*sum/N));
        }
    }
	
    /** 生成指标线坐标 */
    private void getCCIPaintData(){
        mLinePaintData.clear();

        float lineX;
        float lineY;

        float lineRatio = mIndicatorParams.getRatio();
        // Starting at half a bar width puts each point at the centre of its bar slot.
        float ratioX = lineRatio/2;
        // Pixels per value unit over the plot height minus the top text band. getMarkAndDot keeps
        // the divisor nonzero.
        float ratioY = (mRect.height()-mFontHeight)/(mPaintMaxValue-mPaintMinValue);
        for (int x = mIndicatorParams.begin; x<=mIndicatorParams.end; x++) {
            // Bars before N-1 have no CCI. Only the x offset advances, so later points stay over
            // their bars.
            if(x<mParam[0]-1){
                ratioX += lineRatio;
            }else{
                PointPaintUnit pui = new PointPaintUnit();
                lineX = mRect.left + ratioX;
                // Example: with max 100, min -100 and 200 px below the band, ratioY is 1, and a
                // value of 0 lands 100 px under the band.
                lineY = mRect.top + mFontHeight + (mPaintMaxValue-mData[0][x]) * ratioY;
                pui.x = lineX;
                pui.y = lineY;
                mLinePaintData.add(pui);
                ratioX += lineRatio;
            }
        }
    }
    /**
     * 计算指标说明内容
     */
    public void getDescriptionData(int index) {
        super.getDescriptionData(index);
        // With no cursor, the description entries keep their previous contents.
        if(index == -1) {
            return;
        }
        float ptPriceTextRectX = mRect.left +4;
        TextPaintUnit textPaintUnit = new TextPaintUnit();
        textPaintUnit.text = mIndicatorName;
        textPaintUnit.color = mColor.clItem;
        textPaintUnit.x = ptPriceTextRectX;
        textPaintUnit.y = mRect.top - mFontMetrics.top;
        mDescriptionPaintData[0]=textPaintUnit;
        // Each following entry starts after the previous text plus a gap of mFontWidth2.
        ptPriceTextRectX += (mPaint.measureText(textPaintUnit.text) + mFontWidth2);
        
        // This loop writes slot i+1, so the description array's size of 2 must equal one plus
        // mParamNames.length.
        for (int i = 0; i < mParamNames.length; i++) {
            textPaintUnit = new TextPaintUnit();
            // index is an index into the full bar array. For a bar before N-1 the value shown is
            // zero.
            textPaintUnit.text = mParamNames[i] + CommonUtils.FloatToString(mData[i][index], mPrecision);
            textPaintUnit.color = mColor.clIndicator[i];
            textPaintUnit.x = ptPriceTextRectX;
            textPaintUnit.y = mRect.top - mFontMetrics.top;
            mDescriptionPaintData[i+1]=textPaintUnit;
            ptPriceTextRectX += (mPaint.measureText(textPaintUnit.text) + mFontWidth2);
        }
    }
}
