/*
 * Builds a horizontal strip of up to three market tabs from a list of FrameMarketInfo and reports
 * the market whose tab the user checks. setMarketList stores the list and title, then rebuilds the
 * children. Each tab is tagged with its FrameMarketInfo and gets the id 500 plus its position. The
 * internal check listener reads that tag back and passes it to the OnMarketChangeListener. With a
 * single market, the lone tab becomes a full-width title showing the title string.
 * checkRadioByMarketID depends on list positions matching child positions, so it works only after
 * setMarketList.
 */
package gnnt.MEBS.QuotationF.zhyh.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO.FrameMarketInfo;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.util.List;

/**
 * 切换交易品种行情 RadioGroup
 *
 */
public class MarketRadioGroup extends RadioGroup
{
	/**
	 * Tab ids count up from here by list position, so three tabs get 500, 501 and 502; every
	 * rebuild reuses the same ids.
	 */
	private static final int ID_START = 500;
	/** 标题字号 */
	public static final int TITLE_TEXT_SIZE = 20;
	/** 多品种：tab字号*/
	public static final int TAB_TEXT_SIZE = 13;
	/** 多品种：每个tab宽度 */
	public static final int WIDTH = 60;
	/** 多品种：tab上下的padding */
	public static final int PADDING = 5;
	/**
	 * Kept after setMarketList so checkRadioByMarketID can map a market id back to a tab position.
	 */
	private List<FrameMarketInfo> mMarketInfoList;
	/**
	 * Receives the FrameMarketInfo of each newly checked tab; while it is null, checks are
	 * dropped.
	 */
	private OnMarketChangeListener onMarketChangeListener;
	private Context mContext;
	/** 只显示title时，title显示内容 */
	private String mTitleString;
	/** 文字颜色选择器的src id*/
	public static final int TEXT_COLOR_STATE_LIST = R.color.hq_selector_rbtn_text_multiquote_mode;
	/**
	 * Per-tab width and top/bottom padding in pixels, converted once from the WIDTH and PADDING
	 * dip values.
	 */
	private int mWidth;
	private int mPadding;

	public MarketRadioGroup(Context context)
	{
		this(context, null);
	}

	public MarketRadioGroup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(RadioGroup.HORIZONTAL);
		mContext = context;
		mWidth = DisplayUtil.dip2px(context, WIDTH);
		mPadding = DisplayUtil.dip2px(context, PADDING);
		// Field initializers run after super() returns, so the anonymous listener already exists
		// here; the group listens to its own check changes.
		setOnCheckedChangeListener(onCheckedChangeListener);
	}

	/** 设置市场换页数据list */
	public void setMarketList(List<FrameMarketInfo> marketInfoList,
							  String titleString)
	{
		this.mMarketInfoList = marketInfoList;
		this.mTitleString = titleString;
		initMarketTab();
	}

	/** 品种changed的监听 */
	public void setOnMarketChangedListener(
			OnMarketChangeListener onMarketChangeListener)
	{
		this.onMarketChangeListener = onMarketChangeListener;
	}

    /** 初始化市场信息换页tab，最多显示3个*/
    private void initMarketTab()
    {
        // A null or empty list leaves the current tabs and check in place, although setMarketList
        // has already replaced the stored list.
        if (mMarketInfoList == null || mMarketInfoList.isEmpty())
            return;

        // The new tabs reuse the old ids, so the old check is cleared first; otherwise checking
        // the same position again would uncheck the new tab.
        clearCheck();
        removeAllViews();

        // Markets past the third get no tab; with five markets only positions 0 to 2 are built.
        for (int i = 0; i < mMarketInfoList.size() && i < 3; i++)
        {
            FrameMarketInfo marketInfo = mMarketInfoList.get(i);
            RadioButton radioButton = new RadioButton(mContext);
            radioButton.setId(i + ID_START);
            // The tag carries the market back to the check listener.
            radioButton.setTag(marketInfo);

            radioButton.setPadding(0, mPadding, 0, mPadding);
            radioButton.setGravity(Gravity.CENTER);
            // 设置字体颜色
            radioButton.setSingleLine();
            // The color state list lets the text color follow the checked state.
            radioButton.setTextColor(mContext.getResources().getColorStateList(
                    TEXT_COLOR_STATE_LIST));
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TAB_TEXT_SIZE);
            // 使radiobutton去掉前面默认的圆圈
            ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
            cd.setBounds(0, 0, cd.getIntrinsicWidth(), cd.getIntrinsicHeight());
            radioButton.setButtonDrawable(cd);

            radioButton.setText(marketInfo.marketName);

            // Each tab is a fixed 60dip wide rather than stretched to fill the group.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    mWidth, LayoutParams.WRAP_CONTENT);
            addView(radioButton, params);
        }

        // Backgrounds depend on the tab count: one tab becomes a title, two get left and right
        // pieces, and three get left, centre and right.
        int count = getChildCount();
        // The lone tab replaces the market name with the title string in white at 20dip, spanning
        // the full width instead of 60dip.
        if (count == 1)
        {
            RadioButton radioButton = (RadioButton) getChildAt(0);
            radioButton.setText(mTitleString);
            radioButton.setTextColor(getResources().getColor(R.color.hq_white));
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_TEXT_SIZE);
            LayoutParams params = (LayoutParams) radioButton.getLayoutParams();
            params.width = LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            radioButton.setLayoutParams(params);
        } else if (count == 2)
        {
            RadioButton leftRadio = (RadioButton) getChildAt(0);
            RadioButton rightRadio = (RadioButton) getChildAt(1);

            leftRadio.setBackgroundResource(R.drawable.hq_selector_rbtn_mode_left);
            rightRadio.setBackgroundResource(R.drawable.hq_selector_rbtn_mode_right);
        } else if (count == 3)
        {
            RadioButton leftRadio = (RadioButton) getChildAt(0);
            RadioButton centerRadio = (RadioButton) getChildAt(1);
            RadioButton rightRadio = (RadioButton) getChildAt(2);
            // One dip in pixels; the negative margins pull the centre tab that far under each
            // neighbour's edge.
            int margin = DisplayUtil.dip2px(mContext, 1);
            RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) centerRadio.getLayoutParams();
            params.leftMargin = -margin;
            params.rightMargin = -margin;
            centerRadio.setLayoutParams(params);

            leftRadio.setBackgroundResource(R.drawable.hq_selector_rbtn_mode_left);
            centerRadio.setBackgroundResource(R.drawable.hq_selector_rbtn_mode_center);
            rightRadio.setBackgroundResource(R.drawable.hq_selector_rbtn_mode_right);
        }
    }

	/** 直接选中品种换页tab中品种 */
	public void checkRadioByMarketID(String hqMarketID)
	{
		if (mMarketInfoList == null || mMarketInfoList.size() <= 0)
			return;
		// An id with no match falls back to the first tab.
		int checkedIndex = 0;
		for (int i = 0; i < mMarketInfoList.size(); i++)
		{
			FrameMarketInfo info = mMarketInfoList.get(i);
			if (TextUtils.equals(info.hqMarketID, hqMarketID))
			{
				checkedIndex = i;
				break;
			}
		}

		// The list position doubles as the child index. A match beyond the third market has no
		// child, so getChildAt yields null and nothing is checked.
		RadioButton radioButton = (RadioButton) getChildAt(checkedIndex);
		// RadioGroup reports a change only when the checked tab actually changes, so re-checking
		// the current tab notifies no one.
		if (radioButton != null)
			radioButton.setChecked(true);
	}

	/** 品种tab中选中事件监听 */
	OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			// clearCheck reports -1, which is no market.
			if (checkedId == -1)
				return;
			// checkedId is one of the 500-based ids built in initMarketTab, so this finds that tab
			// and its FrameMarketInfo tag.
			RadioButton radioButton = (RadioButton) group
					.findViewById(checkedId);
			FrameMarketInfo marketInfo = (FrameMarketInfo) radioButton
					.getTag();
			if (onMarketChangeListener != null)
				onMarketChangeListener.onMarketChanged(marketInfo);
		}
	};

	/**
	 * Implemented by the owner to react to a market switch; the argument is the entry from the
	 * list passed to setMarketList.
	 */
	public static interface OnMarketChangeListener
	{
		public void onMarketChanged(FrameMarketInfo marketInfo);
	}
}
