/*
 * Lays out one table row as a fixed-width head, with a single-line name above a smaller gray ID,
 * followed by a strip of single-line TextViews, one per column. Each measure pass sizes the
 * columns so three fit beside the head, and from that width and the column count works out how far
 * the strip can scroll sideways. The owning list sets the column count and texts, and moves the
 * strip with scrollContentTo. It asks measureColumnStartX for the column boundary to snap to, and
 * that method uses the mColumnWidth from the latest onMeasure.
 */
package gnnt.MEBS.TableListView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import gnnt.MEBS.Widget.AdjustSizeTextView;
import gnnt.MEBS.Widget.WidgetUtils;

/**
 * 表格里面的行布局
 */
public class RowView extends LinearLayout {

	private static final int DEFAULT_PADDING = 2;
	private static final int DEFAULT_HEAD_WIDTH = 100;

	private static final int DEFAULT_ID_TEXT_SIZE = 12;
	private static final int DEFAULT_NAME_TEXT_SIZE = 14;
	private static final int DEFAULT_CONTENT_TEXT_SIZE = 14;
	private static final int DEFAULT_HORIZONTAL_SPACING = 5;
	private static final int DEFAULT_TEXT_COLOR = 0xff333333;
	/**
	 * Number of columns that fit in the visible width; only columns beyond this make the strip
	 * scrollable.
	 */
	private static final int DEFAULT_SCREEN_COLUMN_COUNT = 3;

	private AdjustSizeTextView mTvName;
	private TextView mTvID;

    private LinearLayout mLinearHead;
    private LinearLayout mLinearContent;

    /**
     * Width in pixels given to each column at the last measure; 0 until the first onMeasure runs.
     */
    private int mColumnWidth;
    /**
     * Largest scroll offset of the column strip, never negative; 0 when three or fewer columns
     * exist.
     */
    private int mMaxScrollX;

	private int mTextSize;
	private int mNameSize;
	private int mIDSize;
    private int mHeadGravity;
    private int mGravity;

	private int mHeadWidth;
    private int mHorizontalSpacing;
    private int mColumnCount;

	public RowView(Context context) {
		this(context, null);
	}

	public RowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		int padding = TableListUtils.dip2px(context, DEFAULT_PADDING);
		setPadding(0, padding, 0, padding);

		this.mHeadWidth = TableListUtils.dip2px(context, DEFAULT_HEAD_WIDTH);

		mHorizontalSpacing = TableListUtils.dip2px(context, DEFAULT_HORIZONTAL_SPACING);
		mColumnCount = 0;
		mMaxScrollX = 0;

		mTextSize = DEFAULT_CONTENT_TEXT_SIZE;
		mNameSize = DEFAULT_NAME_TEXT_SIZE;
		mIDSize = DEFAULT_ID_TEXT_SIZE;
		initView(context);
		mHeadGravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		mGravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
	}

	private void initView(Context context) {
		setGravity(Gravity.CENTER_VERTICAL);
		mLinearHead = new LinearLayout(context);
		mLinearHead.setOrientation(VERTICAL);
		mLinearHead.setGravity(mHeadGravity);

        mTvName = new AdjustSizeTextView(context);
        mTvName.setMaxTextSize(WidgetUtils.dip2px(context, mNameSize));
        mTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mNameSize);
		mTvName.setGravity(mHeadGravity);
		mTvName.setSingleLine(true);
		mTvName.setEllipsize(TextUtils.TruncateAt.END);

		mTvID = new TextView(context);
		mTvID.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mIDSize);
		mTvID.setGravity(mHeadGravity);
		mTvID.setTextColor(Color.GRAY);


		mLinearHead.addView(mTvName, 0);
		mLinearHead.addView(mTvID, 1);

		// The head keeps a fixed width so column positions line up across rows; its left margin is
		// one of the five spacings subtracted in onMeasure.
		LayoutParams headParams = new LayoutParams(mHeadWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		headParams.leftMargin = mHorizontalSpacing;
		addView(mLinearHead, headParams);

        mLinearContent = new LinearLayout(context);
        mLinearContent.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams contentParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The content's left margin is the second spacing; the right margins of the three visible
		// columns make up the other three.
		contentParams.leftMargin = mHorizontalSpacing;
        addView(mLinearContent, contentParams);
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		// The five spacings are the head's and content's left margins plus the right margins of
		// three columns. Example: width 1080px, head 300px and spacing 15px give (1080 - 300 - 75)
		// / 3 = 235px per column.
		mColumnWidth = (parentWidth - mHeadWidth - 5 * mHorizontalSpacing) / 3;
		onMeasureMaxScrollX(mColumnCount, mColumnWidth);

		// Widths are reapplied to every column before super.onMeasure, so columns added since the
		// last pass are sized in this same pass.
		for (int i = 0; i < mLinearContent.getChildCount(); i++) {
			View child = mLinearContent.getChildAt(i);
			LayoutParams childParams = (LayoutParams) child.getLayoutParams();
			childParams.width = mColumnWidth;
			childParams.rightMargin = mHorizontalSpacing;
			childParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

			mLinearContent.getChildAt(i).setLayoutParams(childParams);
		}// end of for 1

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 计算横向最大可滚动距离
	 */
	private void onMeasureMaxScrollX(int columnCount, int columnWidth) {
		// Each column past the third adds one column width plus one spacing, with the count read
		// from the field. Example: 5 columns of 235px with 15px spacing give (5 - 3) * 250 = 500,
		// while 2 columns give a negative value that is clamped to 0.
		mMaxScrollX = (mColumnCount - DEFAULT_SCREEN_COLUMN_COUNT)
				* (mHorizontalSpacing + columnWidth);
		if (mMaxScrollX < 0)
			mMaxScrollX = 0;
	}

	/**
	 * 测量锚定列的起始X坐标
	 */
	public int measureColumnStartX() {
		int scrollX = mLinearContent.getScrollX();
		int nStartX = 0;
		if (scrollX < mMaxScrollX) {
			// 如果scrollX对应的child下标的目标X值距离当前scrollX在半个child宽度内，
			// 则使其到指定点，否则设置为下一个列开始点
			int startColumn = scrollX / (mColumnWidth + mHorizontalSpacing);
			nStartX = startColumn * (mColumnWidth + mHorizontalSpacing);
			if (scrollX - nStartX > mColumnWidth / 2) {
				nStartX += mColumnWidth + mHorizontalSpacing;
			}

			// 保证nStartX不大于mMaxScrollX
			if (nStartX > mMaxScrollX) {
				nStartX = mMaxScrollX;
			}
		} else {
			// At or past the end the result is mMaxScrollX itself.
			nStartX = mMaxScrollX;
		}

		return nStartX;
	}

	public void scrollContentTo(int x) {
		mLinearContent.scrollTo(x, 0);
	}

	public void setColumnCount(int count) {
		// Negative counts become 0. Existing columns are kept and only the difference is added or
		// removed at the end, so surviving columns keep their text.
		mColumnCount = count < 0 ? 0 : count;

		int nChildCount = mLinearContent.getChildCount();
		if (mColumnCount == nChildCount) {
			// do nothing
		} else if (mColumnCount > nChildCount) {
			// add first
			for (int i = nChildCount; i < mColumnCount; i++) {
				TextView textView = new TextView(getContext());
				textView.setGravity(mGravity);
				// New columns take the current mGravity and mTextSize, so setContentGravity and
				// setTextSize also apply to columns added later.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
				textView.setSingleLine(true);
				textView.setEllipsize(TextUtils.TruncateAt.END);

				mLinearContent.addView(textView);
			}
		} else { // mColumnCount < nChildCount
			// remove later
			for (int i = nChildCount - 1; i >= mColumnCount; i--) {
				mLinearContent.removeViewAt(i);
			}
		}

		// remeasure mMaxScrollX
		onMeasureMaxScrollX(mColumnCount, mColumnWidth);
	}

	public void setColumnText(int column, String text) {
		setColumnText(column, text, DEFAULT_TEXT_COLOR);
	}

    public void setColumnText(int column, String text, int textColor) {
		// Out-of-range columns are ignored silently rather than throwing.
		if (column < 0 || column >= mColumnCount)
			return;

        TextView tvColumn =(TextView) mLinearContent.getChildAt(column);
        if (tvColumn != null) {
			tvColumn.setText(text);
			tvColumn.setTextColor(textColor);
        }
    }

	public TextView getColumnTextView(int column) {
		// There is no range check here: an index without a column yields null from getChildAt.
		TextView tvColumn = (TextView) mLinearContent.getChildAt(column);
		return tvColumn;
	}

    public AdjustSizeTextView getNameView() {
        return mTvName;
    }

    public void setHeadText(String name, String id) {
        mTvName.setText(name);

        // An empty or null id hides the ID line with GONE, so it takes no space in the head.
        if (TextUtils.isEmpty(id)) {
			mTvID.setVisibility(GONE);
        } else {
			mTvID.setText(id);
			mTvID.setVisibility(VISIBLE);
        }
    }

    public void setNameColor(int color) {
		mTvName.setTextColor(color);
    }

    public void setIdColor(int color) {
		mTvID.setTextColor(color);
    }

    public void setContentGravity(int gravity) {
		mGravity = gravity;

		int count = mLinearContent.getChildCount();
		for (int i = 0; i < count; i++) {
			// The cast relies on every content child being a TextView; setColumnCount only adds
			// TextViews.
			TextView view = (TextView) mLinearContent.getChildAt(i);
			view.setGravity(mGravity);
		}
    }

    public int getMaxScrollX() {
        return mMaxScrollX;
    }

	public void setTextSize(int textSize) {
		// Stored so columns created later by setColumnCount get the same size.
		mTextSize = textSize;
		if (mLinearContent.getChildCount() > 0) {
			for (int i = 0; i < mLinearContent.getChildCount(); i++) {
				View item = mLinearContent.getChildAt(i);
				if (item instanceof TextView) {
					((TextView) item).setTextSize(
							TypedValue.COMPLEX_UNIT_DIP, textSize);
				}
			}
		}
	}

	public void setNameSize(int nameSize) {
		mNameSize = nameSize;
		// The maximum size is given in pixels, while the text size is set in dip.
		mTvName.setMaxTextSize(WidgetUtils.dip2px(getContext(), mNameSize));
		mTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mNameSize);
	}

	public void setIDSize(int IDSize) {
		mIDSize = IDSize;
		mTvID.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mIDSize);
	}
}
