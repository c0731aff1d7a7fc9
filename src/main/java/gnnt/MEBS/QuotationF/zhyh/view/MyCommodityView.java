/*
 * Builds a "my commodities" quotation screen: a title row above a frame that stacks a table list,
 * a floating market header over it and an empty-state text. The view listens to its own list's
 * scrolling. Horizontal scrolls move the title row with the rows. Vertical scrolls show the market
 * name of the first visible item in the floating header and push the header up when the next item
 * is of view type 0. setAdapter must run before refreshTheme or restoreScrollStatus, since both
 * use the adapter without a null check.
 */
package gnnt.MEBS.QuotationF.zhyh.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.RHColor;
import gnnt.MEBS.QuotationF.zhyh.adapter.MyCommodityAdapter;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.TableListView.RowView;
import gnnt.MEBS.TableListView.TableListView;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

public class MyCommodityView extends LinearLayout implements TableListView.OnCustomScrollListener {

	protected SharedPreferenceUtils mSharedUtils;

	private RowView mTitleView;

	private TableListView mQuotationListView;

	private MyCommodityAdapter mAdapter;
	private TextView mEmptyView;

	/**
	 * Overlay pinned over the top of the list; it is not a list row, so it stays in place while
	 * rows scroll beneath it.
	 */
	private MarketView mFloatView;

	/**
	 * Vertical offset of the floating header in the frame: 0 normally, negative while it is being
	 * pushed up; stored so onLayout can apply it again.
	 */
	private int mFloatTop;

	/**
	 * Colour set for the style last applied; refreshTheme compares its style to skip rebuilding.
	 */
	protected RHColor mRHColor;

	private boolean mEnableFloat = true;

	public MyCommodityView(Context context) {
		this(context, null);
	}

	public MyCommodityView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(VERTICAL);
		mSharedUtils = new SharedPreferenceUtils(context);
		mTitleView = new RowView(context);
		mTitleView.setContentGravity(Gravity.CENTER);
		mTitleView.setBackgroundColor(getResources().getColor(
				R.color.hq_background));
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Added first, so the vertical layout puts the title above the content frame.
		addView(mTitleView, titleParams);

		FrameLayout contentLayout = new FrameLayout(context);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(contentLayout, contentParams);

		mQuotationListView = new TableListView(context);
		mQuotationListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mQuotationListView.setDivider(context.getResources().getDrawable(
				R.color.hq_divier));
		mQuotationListView.setDividerHeight(DisplayUtil.dip2px(context,
				0.5f));
		FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentLayout.addView(mQuotationListView, listParams);

		mFloatView = new MarketView(context);
		mFloatView.setBackgroundResource(R.color.hq_bg_mycommodity_market);
		FrameLayout.LayoutParams floatViewParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Added after the list, so the frame draws the header on top of the rows.
		contentLayout.addView(mFloatView, floatViewParams);

		mEmptyView = new TextView(context);
		mEmptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mEmptyView.setTextColor(getResources().getColor(R.color.hq_text_gray));
		mEmptyView.setText(R.string.hq_mycommodity_empty);
		mEmptyView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		mEmptyView.setLayoutParams(params);
		contentLayout.addView(mEmptyView);
		mEmptyView.setVisibility(View.GONE);
		// The list shows this text in place of its rows when the adapter is empty.
		mQuotationListView.setEmptyView(mEmptyView);

		// Registers this view so both scroll directions reach the header logic.
		mQuotationListView.addOnCustomScrollListener(this);
	}

	@Override
	public void onHorizontalScrollStop() {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onHorizontalScroll(int scrollX) {

		// Keeps the title columns aligned with the horizontally scrolled row cells.
		mTitleView.scrollContentTo(scrollX);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// The header is hidden when there is no adapter, no items, or the float is disabled.
		if (mAdapter != null && mAdapter.getCount() != 0 && mEnableFloat) {
			mFloatView.setVisibility(View.VISIBLE);
			int viewType = mAdapter.getItemViewType(firstVisibleItem);
			mFloatTop = 0;

			if (viewType == 0) {
				mFloatTop = 0;
			}

			// Push the floating market header up as the next market header approaches
			if ((firstVisibleItem + 1) < mAdapter.getCount()) {
				// Example: header height 40 px and first child bottom at 25 px gives mFloatTop =
				// -15, so the header spans -15 to 25 and appears pushed up by the next item.
				viewType = mAdapter.getItemViewType(firstVisibleItem + 1);

				if (viewType == 0) {
					View firstView = view.getChildAt(0);

					if (firstView != null
							&& firstView.getBottom() < mFloatView.getHeight()) {
						mFloatTop = firstView.getBottom()
								- mFloatView.getHeight();
					}
				}
			}

			mFloatView.setText(mAdapter.getMarketName(firstVisibleItem));
			// Positions the header directly so the offset applies at once, without waiting for a
			// layout pass.
			mFloatView.layout(mFloatView.getLeft(), mFloatTop,
					mFloatView.getRight(), mFloatTop + mFloatView.getHeight());
		} else {
			mFloatView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// A parent layout pass would put the header back at the top; applying mFloatTop again
		// keeps any push-up offset.
		mFloatView.layout(mFloatView.getLeft(), mFloatTop,
				mFloatView.getRight(), mFloatTop + mFloatView.getHeight());
	}

	public void setAdapter(MyCommodityAdapter adapter) {
		// Stored before refreshTheme, which uses mAdapter.
		mAdapter = adapter;
		refreshTheme();
		mQuotationListView.setAdapter(adapter);
	}

	public void refreshTheme() {
		int style = mSharedUtils.getColorStyle();
		// Runs on the first call and whenever the stored colour style has changed; otherwise
		// nothing is rebuilt.
		if (mRHColor == null || mRHColor.style != style) {
			mRHColor = new RHColor(style);
			mAdapter.setRhColor(mRHColor);
			mAdapter.notifyDataSetChanged();

			mFloatView.setBackgroundColor(mRHColor.clMarketBackground);
			mFloatView.setTextColor(mRHColor.clMarketName);
			mEmptyView.setTextColor(mRHColor.clCode);
			mQuotationListView.setDivider(new ColorDrawable(mRHColor.clDivider_list));
			// Sets the 0.5 dp height again after replacing the divider drawable.
			mQuotationListView.setDividerHeight(DisplayUtil.dip2px(getContext(), 0.5f));
			setBackgroundColor(mRHColor.clBackGround);
		}
	}

	public RowView getTitleView() {
		return mTitleView;
	}

	/**
	 * Resets the vertical position and the horizontal offset on the list, the title and the
	 * adapter, so all three agree at zero.
	 */
	public void restoreScrollStatus() {
		mQuotationListView.setSelection(0);
		mTitleView.scrollContentTo(0);
		mQuotationListView.setHorizontalScrollX(0);
		mAdapter.setScrollX(0);
	}

	/**
	 * These listeners are added alongside this view, which stays registered.
	 */
	public void addOnCustomScrollListener(TableListView.OnCustomScrollListener onScrollListener) {
		mQuotationListView.addOnCustomScrollListener(onScrollListener);
	}

	public TableListView getQuotationListView() {
		return mQuotationListView;
	}

	public void enableFloatView(boolean enable) {
		// Takes effect on the next vertical scroll; when disabled, that scroll hides the header.
		mEnableFloat = enable;
	}

}
