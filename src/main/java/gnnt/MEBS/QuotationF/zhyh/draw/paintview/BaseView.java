/*
 * Sets up what every chart view shares from its context: colours from the stored colour style, a
 * landscape flag and a gesture detector. Each size change replaces the cache bitmap and its
 * canvas, and every touch is routed to the detector. The detector's callbacks here are empty
 * defaults, so subclasses override only the gestures they need.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.paintview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;

/**
 * Base of the chart views: the colours of the chosen style, a cache bitmap the size of the view
 * that subclasses draw into, and gesture callbacks fed from onTouchEvent.
 */
public class BaseView extends View implements GestureDetector.OnGestureListener {
    protected Context mContext;
    protected Resources mResources;
    protected Fragment mFragment;
    /** The detail screen hosting the view; null when the view sits in another screen. */
    protected CommodityDetailActivity mActivity;
    protected RHColor mColor;
    protected boolean mIsH;
    protected Bitmap mCacheBitmap;
    protected Canvas mCacheCanvas;
    private GestureDetector mGestureDetector;

    /**
     * For views built in code together with their hosting page; the layout constructor leaves
     * mFragment null.
     */
    public BaseView(Context context, Fragment fragment) {
        super(context);
        mFragment = fragment;
        init(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mResources = context.getResources();
        if (context instanceof CommodityDetailActivity) {
            mActivity = (CommodityDetailActivity) context;
        }
        mColor = new RHColor(new SharedPreferenceUtils(context).getColorStyle());
        // Read once at construction and not updated by this class.
        mIsH = mResources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        mGestureDetector = new GestureDetector(context, this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects a zero or negative size, which a view can have before
        // layout.
        if (w <= 0 || h <= 0) {
            return;
        }
        // The old bitmap is dropped along with its contents, so subclasses have to redraw into the
        // new canvas after a resize.
        mCacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCacheCanvas = new Canvas(mCacheBitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        // Returning true keeps this view as the target for the rest of each gesture, so later
        // moves keep reaching the detector.
        return true;
    }

    protected void showToast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
