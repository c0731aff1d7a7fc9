/*
 * Builds a horizontal strip of tabs, one per integer market type, and reports the type whose tab
 * is checked. setMarketTypes stores the types, title and type flag, then rebuilds the children.
 * Each tab gets the id 500 plus its position, its type as tag, and a label that getTypeStringRes
 * picks from the type and the flag. The internal check listener reads the tag back and passes the
 * type to OnTypeCheckedChangeListener. A single type becomes a full-width title, and
 * checkRadioByType maps a type back to its tab once setMarketTypes has run.
 */
package gnnt.MEBS.QuotationF.zhyh.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

public class MarketTypeRadioGroup extends RadioGroup {
	/**
	 * Tab ids count up from here by position, so the first three tabs get 500, 501 and 502.
	 */
	private static final int ID_START = 500;
	/** 标题字号 */
	public static final int TITLE_TEXT_SIZE = 20;
	/** tab字号 */
	public static final int TAB_TEXT_SIZE = 13;
	/** 每个tab宽度 */
	public static final int WIDTH = 60;
	/** tab上下的padding */
	public static final int PADDING = 5;
	/** 文字颜色选择器的src id */
	public static final int TEXT_COLOR_STATE_LIST = R.color.hq_selector_rbtn_text_multiquote_mode;

	/** 交易类型 */
	public static final int TYPE_FLAG_TRADE = 1;
	/** 挂牌行情类型 */
	public static final int TYPE_FLAG_QUOTATION = 2;

	/**
	 * Receives the type of each newly checked tab; while it is null, checks are dropped.
	 */
	private OnTypeCheckedChangeListener mOnTypeCheckedChangedListener;
	/** 类别 */
	private int[] mMarketTypes;
	/** 只显示title时，title显示内容 */
	private String mTitleString;
	/**
	 * Starts as the trade mapping, and the overloads without a flag pass the trade flag
	 * explicitly.
	 */
	private int mTypeFlag = TYPE_FLAG_TRADE;

	private Context mContext;
	/**
	 * Per-tab width and top/bottom padding in pixels, converted once in the constructor.
	 */
	private int mWidth;
	private int mPadding;

	public MarketTypeRadioGroup(Context context) {
		this(context, null);
	}

	public MarketTypeRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(RadioGroup.HORIZONTAL);
		mContext = context;
		mWidth = DisplayUtil.dip2px(context, WIDTH);
		mPadding = DisplayUtil.dip2px(context, PADDING);
		// Field initializers run after super() returns, so the listener field is already set when
		// it is registered here.
		setOnCheckedChangeListener(onCheckedChangeListener);
	}

	public void setMarketTypes(int[] types, int titleRes) {
		// Resolves the title from a string resource and labels tabs with the trade mapping.
		setMarketTypes(types, getContext().getString(titleRes), TYPE_FLAG_TRADE);
	}

	public void setMarketTypes(int[] types, int titleRes, int typeFlag) {
		// Resolves the title from a string resource and keeps the caller's flag.
		setMarketTypes(types, getContext().getString(titleRes), typeFlag);
	}

	public void setMarketTypes(int[] types, String titleString) {
		setMarketTypes(types, titleString, TYPE_FLAG_TRADE);
	}

	/**
	 * @param types       类型列表
	 * @param titleString 标题
	 * @param typeFlag    types类型，以此确定取何种文字资源
	 */
	public void setMarketTypes(int[] types, String titleString, int typeFlag) {
		// The flag is stored before the rebuild because getTypeStringRes reads mTypeFlag while
		// labelling each tab.
		this.mMarketTypes = types;
		this.mTitleString = titleString;
		this.mTypeFlag = typeFlag;
		initMarketTypeTab(types);
	}

	/** 品种changed的监听 */
	public void setmOnTypeCheckedChangedListener(
			OnTypeCheckedChangeListener onTypeCheckedChangedListener) {
		this.mOnTypeCheckedChangedListener = onTypeCheckedChangedListener;
	}

	/** 初始化品种类型tab的标签 */
	private void initMarketTypeTab(int[] types) {
		// A null or empty array leaves the current tabs in place, although the stored types have
		// already been replaced.
		if (types == null || types.length == 0)
			return;
		removeAllViews();
		int count = types.length;
		// There is no three-tab cap here: every type gets a tab. The segment backgrounds below are
		// set only for one to three tabs, so four or more tabs get none of them.
		for (int i = 0; i < count; i++) {
			int type = types[i];
			RadioButton radioButton = new RadioButton(this.mContext);
			radioButton.setId(i + ID_START);
			// Autoboxed to Integer; the check listener unboxes it.
			radioButton.setTag(type);

			radioButton.setPadding(0, mPadding, 0, mPadding);
			radioButton.setGravity(Gravity.CENTER);
			// 设置字体颜色
			radioButton.setSingleLine();
			radioButton.setTextColor(mContext.getResources().getColorStateList(
					TEXT_COLOR_STATE_LIST));
			radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					TAB_TEXT_SIZE);
			// 使radiobutton去掉前面默认的圆圈
			ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
			cd.setBounds(0, 0, cd.getIntrinsicWidth(), cd.getIntrinsicHeight());
			radioButton.setButtonDrawable(cd);

			// The label depends on both the type and the current mTypeFlag.
			int textRes = getTypeStringRes(type);
			radioButton.setText(textRes);

			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(mWidth,
					LayoutParams.WRAP_CONTENT);
			addView(radioButton, params);
		}

		// 根据tab标签个数，改变按钮背景图片
		int childCount = getChildCount();
		// The lone tab swaps its type label for the title string in white at 20dip, spanning the
		// full width.
		if (childCount == 1) {
			RadioButton radioButton = (RadioButton) getChildAt(0);
			radioButton.setText(mTitleString);
			radioButton.setTextColor(getResources().getColor(R.color.hq_white));
			radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					TITLE_TEXT_SIZE);
			LayoutParams params = (LayoutParams) radioButton.getLayoutParams();
			params.width = LayoutParams.MATCH_PARENT;
			params.gravity = Gravity.CENTER;
			radioButton.setLayoutParams(params);
		} else if (childCount == 2) {
			RadioButton leftRadio = (RadioButton) getChildAt(0);
			RadioButton rightRadio = (RadioButton) getChildAt(1);

			leftRadio
					.setBackgroundResource(R.drawable.hq_selector_rbtn_mode_left);
			rightRadio
					.setBackgroundResource(R.drawable.hq_selector_rbtn_mode_right);
		} else if (childCount == 3) {
			RadioButton leftRadio = (RadioButton) getChildAt(0);
			RadioButton centerRadio = (RadioButton) getChildAt(1);
			RadioButton rightRadio = (RadioButton) getChildAt(2);

			// One dip in pixels; the negative margins pull the centre tab that far under each
			// neighbour's edge.
			int margin = DisplayUtil.dip2px(mContext, 1);
			RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) centerRadio
					.getLayoutParams();
			params.leftMargin = -margin;
			params.rightMargin = -margin;
			centerRadio.setLayoutParams(params);

			leftRadio
					.setBackgroundResource(R.drawable.hq_selector_rbtn_mode_left);
			centerRadio
					.setBackgroundResource(R.drawable.hq_selector_rbtn_mode_center);
			rightRadio
					.setBackgroundResource(R.drawable.hq_selector_rbtn_mode_right);
		}
	}

	/** 根据品种类型获取品种类型名字 资源id。根据mTypeFlag分不同业务类型 */
	public int getTypeStringRes(int type) {
		// Starts at the other label, so any type or flag not matched below keeps it.
		int strResId = R.string.hq_mode_other;
		// With the trade flag, type 1 is issue, 3 is quote and 4 is order; for example type 4
		// gives the order label.
		if (mTypeFlag == TYPE_FLAG_TRADE) {
			switch (type) {
			case 1:
				strResId = R.string.hq_mode_issue;
				break;
			case 4:
				strResId = R.string.hq_mode_order;
				break;
			case 3:
				strResId = R.string.hq_mode_quote;
				break;
			default:
				strResId = R.string.hq_mode_other;
				break;
			}
		} else if (mTypeFlag == TYPE_FLAG_QUOTATION) {
			// With the quotation flag the codes differ: type 2 is issue and 1 is order, so type 4
			// here falls back to other.
			switch (type) {
			case 2:
				strResId = R.string.hq_mode_issue;
				break;
			case 1:
				strResId = R.string.hq_mode_order;
				break;
			case 3:
				strResId = R.string.hq_mode_quote;
				break;
			}
		}
		return strResId;
	}

	/** 选中指定类型对应的tab */
	public void checkRadioByType(int type) {
		if (mMarketTypes == null || mMarketTypes.length <= 0)
			return;
		// A type with no match falls back to the first tab.
		int checkedIndex = 0;
		for (int i = 0; i < mMarketTypes.length; i++) {
			if (mMarketTypes[i] == type) {
				checkedIndex = i;
				break;
			}
		}
		// One tab was built per type in array order, so the array index is the child index.
		RadioButton radioButton = (RadioButton) getChildAt(checkedIndex);
		if (radioButton != null)
			radioButton.setChecked(true);
	}

	/** 品种类型RadioButton check事件监听 */
	OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// checkedId is one of the 500-based ids, and its tag holds the type set in
			// initMarketTypeTab.
			RadioButton radioButton = (RadioButton) group
					.findViewById(checkedId);
			int type = (Integer) radioButton.getTag();
			if (mOnTypeCheckedChangedListener != null)
				mOnTypeCheckedChangedListener.onTypeCheckedChange(type);
		}
	};

	/**
	 * Implemented by the owner to react to a type switch; the argument is the raw type code from
	 * the array.
	 */
	public static interface OnTypeCheckedChangeListener {
		public void onTypeCheckedChange(int type);
	}
}
