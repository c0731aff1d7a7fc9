/*
 * Computes the CR indicator over a 26-bar window plus three moving averages of it with periods 10,
 * 20 and 40. All four are drawn as coloured lines with axis labels and a cursor readout.
 * getMarkAndDot fills mData through getCRData and sets one value range shared by all lines.
 * makePaintData builds one point array per line, and paint draws them and, when a cursor is set,
 * the texts from getDescriptionData. Points start at bar 26 for CR and at bars 35, 45 and 65 for
 * the averages; slots before that stay null and are never joined.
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

/**
 * CR指标
 * CR=∑(最高价－昨日中间价)／∑(昨日中间价－最低价)	中间价是上一个交易日的最高价加最低价除2
 */
public class CR extends IndicatorBase{
    /** 默认参数 */
    private int[] mParam = {26,10,20,40};
    /**绘图数据 
     * 0:CR
     * 1：A
     * 2：B
     * 3：C    
     *  */
    private PointPaintUnit[][] mPaintData;
    /** 绘图数据 说明 */
    private TextPaintUnit[] mDescriptionPaintData;

    /**
     * Builds the label from the parameters, giving CR(26,10,20,40). The description array gets one
     * slot for the label plus one per line.
     */
    public CR(Context context, IndicatorParams indicatorParams, int precision, RHColor RHColor){
        super(context, indicatorParams, precision, RHColor);
        mIndicatorName = "CR";
        mIndicatorName += "(";
        for (int i = 0; i < mParam.length; i++) {
        	 if(i>0){
                 mIndicatorName += ",";
             }
            mIndicatorName += mParam[i];
        }
        mIndicatorName += ")";
        mParamNames = new String[] {"CR:","a:","b:","c:"};
        mDescriptionPaintData = new TextPaintUnit[mParamNames.length+1];
        mPrecision = 2;
    }

    @Override
    public void paint(Canvas canvas) {
        super.paint(canvas);
        if(mKLineData==null||mKLineData.length==0){
            return;
        }
        paintCR(canvas);
        if(mCursorIndex != -1){
            paintDescription(canvas);
        }
    }

    /**
     * 绘制CR线
     * @param canvas
     */
    private void paintCR(Canvas canvas) {
        mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 0.8f));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Line i uses indicator colour i, so clIndicator needs at least four entries.
        for (int i = 0; i < mPaintData.length; i++) {
        	 mPaint.setColor(mColor.clIndicator[i]);
             for (int j = 0; j < mPaintData[i].length; j++) {
            	
                  // Nulls only form a leading run before a line starts, so checking the previous
                  // point is enough to skip those segments.
                  if(j!=0&&mPaintData[i][j-1]!=null){
                     canvas.drawLine(mPaintData[i][j-1].x, mPaintData[i][j-1].y,
                             mPaintData[i][j].x, mPaintData[i][j].y,
                             mPaint);
                 }
              }
         }
           mPaint.setStrokeWidth(0);
    }
    /**
     * 绘制指标说明 参数：x坐标，y坐标， 结束 string      --------	画说明文字
     * @param canvas
     */
    private void paintDescription(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mDescriptionPaintData.length; i++) {
            // The first entry that would pass the right edge ends drawing, so it and every later
            // entry are dropped.
            if(mDescriptionPaintData[i].x + mPaint.measureText(mDescriptionPaintData[i].text) > mRect.right){
                return;
            }
            mPaint.setColor(mDescriptionPaintData[i].color);
            canvas.drawText(mDescriptionPaintData[i].text, mDescriptionPaintData[i].x, mDescriptionPaintData[i].y, mPaint);
        }
        
    }

    @Override
    public void makePaintData(KLineData[] kLineData, Rect rect) {
        super.makePaintData(kLineData, rect);
        // With no bars, no point arrays are built.
        if(mKLineData==null||mKLineData.length<=0){
            return;
        }
        getCRPaintData();
    }

    @Override
    protected void getMarkAndDot(int precision) {
        getCRData();
        mPaintMaxValue=-99999;
        mPaintMinValue=99999;
        // CR is scanned from index mParam[0] and each average from mParam[i]+mParam[0]-1, the same
        // starts used for points, so the range covers only plotted values.
        for(int i = 0; i<mData.length;i++){
            if(i==0){
                getValueMaxMin(mData[i], mParam[i]);
            }else{
                getValueMaxMin(mData[i], mParam[i]+mParam[0]-1);
            }
        }
        // A flat range is widened by half its value: for example, 120 gives 60..180. All zero
        // falls back to 0..2, which keeps the vertical scale's divisor nonzero.
        if(mPaintMaxValue==mPaintMinValue){
            float delta = mPaintMinValue/2;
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
        // The min label ends at the left edge at the bottom. The max label is placed below the
        // readout band at the top.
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
     * CR指标
     */
	private void getCRData(){
		/** 确定指标线数 */
		mData = new float[4][];//index 0 为CR，1-3 为a、b、c
        // With fewer than N bars, getCR leaves mData[0] all zero.
        int N = mParam[0];  /** 采用n日 */
        for (int i = 0; i < 4; i++) {
        	 mData[i] = new float[mKLineData.length];
        }
        getCR(N,mData[0]);
        
        // a, b and c are each derived from the CR series in mData[0] with their own period from
        // mParam[1..3], written into mData[1..3].
        getAverage(mParam[0],mKLineData.length,mParam[1],mData[0],mData[1]);
		getAverage(mParam[0],mKLineData.length,mParam[2],mData[0],mData[2]);
		getAverage(mParam[0],mKLineData.length,mParam[3],mData[0],mData[3]);
        
    }
	
    private void getCR(int N, float[] f)
    {
    	/**** N个数的CR，近似值*/
    	if(mKLineData.length<N)
    		return;
    	
        // Each term compares bar i with the midpoint of bar i-1. The upward part (high above that
        // midpoint) goes into sum2 and the downward part (midpoint above low) into sum1, each
        // floored at 0.
        float sum2 = 0,sum1 = 0; /**sum2：上升值之和，sum1：下降值之和*/
        float avgprice;		         //昨日中间价格
       
         //INIT
        for (int i = 1; i < N ; i++) {
        	avgprice= (mKLineData[i-1].highPrice+mKLineData[i-1].lowPrice)/2;
        	sum2 += mKLineData[i].highPrice - avgprice > 0 ? (mKLineData[i].highPrice - avgprice): 0;
            sum1 += avgprice - mKLineData[i].lowPrice > 0 ?(avgprice - mKLineData[i].lowPrice): 0;
        }
      
        //CR 计算向后一位
        for (int i = N; i < mKLineData.length; i++) {
        	// Adding bar i gives N terms, covering bars i-N+1..i. Example: after a 12/8 bar
        	// (midpoint 10), a 13/9 bar adds 3 up and 1 down, which alone would give CR 300.
        	avgprice= (mKLineData[i-1].highPrice+mKLineData[i-1].lowPrice)/2;
        	sum2 += mKLineData[i].highPrice - avgprice > 0 ? (mKLineData[i].highPrice - avgprice): 0;
            sum1 += avgprice - mKLineData[i].lowPrice > 0 ?(avgprice - mKLineData[i].lowPrice): 0;    
			// If no bar in the window fell below its prior midpoint, sum1 is 0 and the previous
			// value is carried. f[N-1] is never set, so the carry starts from 0.
			f[i]= f[i-1]; 
			if(sum1!=0)
			f[i]=sum2 / sum1*100;  
			
			// Removes the oldest term, bar j=i-N+1 against bar j-1's midpoint, using the same
			// floored form it was added with. The next step then adds bar i+1 and keeps N terms.
			int j=i-N+1;       
            avgprice = (mKLineData[j-1].highPrice+mKLineData[j-1].lowPrice)/2;
        	sum2 -= (mKLineData[j].highPrice - avgprice ) > 0 ? (mKLineData[j].highPrice - avgprice) : 0;//移出窗口中最早的一项
            sum1 -= (avgprice - mKLineData[j].lowPrice) > 0 ? (avgprice - mKLineData[j].lowPrice) : 0;
            
        }

    }
	
    /** 生成指标线坐标 */
    private void getCRPaintData(){
    	
        // One array per line, sized to the visible bar range and indexed by x minus begin.
        mPaintData = new PointPaintUnit[mParamNames.length][];
        float lineX;
        float lineY;
        float lineRatio = mIndicatorParams.getRatio();
        float ratioY = (mRect.height()-mFontHeight)/(mPaintMaxValue-mPaintMinValue);
        for (int i = 0; i < mPaintData.length; i++) {
        	mPaintData[i] = new PointPaintUnit[mIndicatorParams.end-mIndicatorParams.begin+1];
        	 // Each line restarts the x offset at half a bar, so all four lines put a given bar at
        	 // the same x.
        	 float ratioX = lineRatio/2;
        	 int number=0;
        	 if(i==0){
        		 number=mParam[i];
        	 }else{
        		 number=mParam[i]+mParam[0]-1;
        	 }
		        for (int x = mIndicatorParams.begin; x<=mIndicatorParams.end; x++) {
		            if(x < number){
		                ratioX += lineRatio;
		            }else{
		                PointPaintUnit pui = new PointPaintUnit();
		                lineX = mRect.left + ratioX;
		                // Maps values top-down: the maximum meets the bottom of the text band and
		                // lower values fall by ratioY pixels per unit.
		                lineY = mRect.top + mFontHeight + (mPaintMaxValue-mData[i][x]) * ratioY;
		                pui.x = lineX;
		                pui.y = lineY;
		                mPaintData[i][x-mIndicatorParams.begin] = pui;
		                ratioX += lineRatio;
		            }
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
        // The next entry starts after this text plus a gap of mFontWidth2.
        ptPriceTextRectX += (mPaint.measureText(textPaintUnit.text) + mFontWidth2);
        
        for (int i = 0; i < mParamNames.length; i++) {
            textPaintUnit = new TextPaintUnit();
            // Each line's value at the cursor bar follows its prefix, with two decimals. A bar
            // before a line starts shows zero, since the arrays are zero there.
            textPaintUnit.text = mParamNames[i]+ CommonUtils.FloatToString(mData[i][index], mPrecision);
            textPaintUnit.color = mColor.clIndicator[i];
            textPaintUnit.x = ptPriceTextRectX;
            textPaintUnit.y = mRect.top - mFontMetrics.top;
            mDescriptionPaintData[i+1]=textPaintUnit;
            ptPriceTextRectX += (mPaint.measureText(textPaintUnit.text) + mFontWidth2);
        }
    }
}
