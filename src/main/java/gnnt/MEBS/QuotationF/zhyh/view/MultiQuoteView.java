/*
 * Shows a quote table as a fixed header row above a TableListView and keeps the two aligned
 * horizontally. The view registers itself as the list's custom scroll listener, and each
 * horizontal scroll of the list moves the header's content to the same offset. setAdapter must run
 * before refreshTheme or restoreScrollStatus, because both use the adapter. setAdapter itself
 * applies the current color theme before attaching the adapter to the list.
 */
package gnnt.MEBS.QuotationF.zhyh.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.adapter.MultiQuoteAdapter;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.TableListView.RowView;
import gnnt.MEBS.TableListView.TableListView;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

/**
 * 实时报价ListView及其表头
 *
 */
public class MultiQuoteView extends LinearLayout implements TableListView.OnCustomScrollListener {
    /**
     * Protected so subclasses can reach the list, adapter, preferences, theme and header directly.
     */
    protected TableListView mQuotationListView;
    protected MultiQuoteAdapter mAdapter;
    protected SharedPreferenceUtils mSharedUtils;
    /**
     * Current theme, null until the first refreshTheme; its style is compared to avoid rebuilding
     * an unchanged theme.
     */
    protected RHColor mRHColor;
    protected RowView mTitleView;

    public MultiQuoteView(Context context) {
        this(context, null);
    }

    public MultiQuoteView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);

        mSharedUtils = new SharedPreferenceUtils(context);

        // 表头
        mTitleView = new RowView(context);
        mTitleView.setContentGravity(Gravity.CENTER);
        // Header is added first, so it sits above the list in this vertical layout.
        mTitleView.setBackgroundColor(getResources().getColor(R.color.hq_background));

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mTitleView, params);

        // listview
        mQuotationListView = new TableListView(context);
        // Initial divider, replaced with the theme's divider color once refreshTheme runs.
        mQuotationListView.setDivider(context.getResources().getDrawable(R.color.hq_divier));
        mQuotationListView.setDividerHeight(DisplayUtil.dip2px(context, 0.5f));
        mQuotationListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mQuotationListView, params);

        // This view is the first custom scroll listener on the list; callers add more through
        // addOnCustomScrollListener.
        mQuotationListView.addOnCustomScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onHorizontalScrollStop() {
    }

    @Override
    public void onHorizontalScroll(int scrollX) {
        // Mirrors the list's horizontal offset onto the header so column titles stay above their
        // columns.
        mTitleView.scrollContentTo(scrollX);
    }

    /** 重置滚动状态 */
    public void restoreScrollStatus() {
        // Returns to the first row and clears the horizontal offset on header, list and adapter
        // together, so all three agree on offset 0.
        mQuotationListView.setSelection(0);
        mTitleView.scrollContentTo(0);
        mQuotationListView.setHorizontalScrollX(0);
        mAdapter.setScrollX(0);
    }

    // 设置适配器
    public void setAdapter(MultiQuoteAdapter adapter) {
        mAdapter = adapter;
        // The theme is applied before the adapter is attached, so the first rows are built with
        // the current colors.
        refreshTheme();
        mQuotationListView.setAdapter(mAdapter);
    }

    public void refreshTheme() {
        // 重置mRhColor
        int colorStyle = mSharedUtils.getColorStyle();
        // Rebuilds only on the first call or when the saved style differs, then pushes the new
        // colors to the adapter, the divider and the background.
        if (mRHColor == null || mRHColor.style != colorStyle) {
            mRHColor = new RHColor(colorStyle);
            mAdapter.setRhColor(mRHColor);
            mAdapter.notifyDataSetChanged();

            mQuotationListView.setDivider(new ColorDrawable(mRHColor.clDivider_list));
            // The divider height is set again with the new drawable, at half a dip in pixels.
            mQuotationListView.setDividerHeight(DisplayUtil.dip2px(getContext(), 0.5f));

            setBackgroundColor(mRHColor.clBackGround);
        }
    }

    public TableListView getQuotationListView() {
        return mQuotationListView;
    }

    /** 获取表头 */
    public RowView getTitleView() {
        return mTitleView;
    }

    /** 在滚动中使用onCustomScrollListener，监听垂直与水平滑动距离与状态 */
    public void addOnCustomScrollListener(TableListView.OnCustomScrollListener onScrollListener) {
        // Listeners added here are added to the list alongside this view, which keeps its own
        // registration.
        mQuotationListView.addOnCustomScrollListener(onScrollListener);
    }


}
