/*
 * A right-side dialog with two linked lists, breeds on the left and the selected breed's
 * commodities on the right, both read from the breed list in MemoryData. When "show all" is on,
 * each list gets an extra "all" row at index 0, so every list position is one more than its index
 * in the data. initData turns the breed and commodity IDs passed to show into these shifted
 * positions. A tap on a breed row changes which commodities are listed. A tap on a commodity row
 * maps both positions back to data indices, reports names and IDs to the listener, and closes the
 * dialog.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.vo.response.BreedCommodityQueryRepVO;

import java.util.List;

public class CommodityPickerDialogFragment extends BaseDialogFragment {
    public static final String TAG = "CommodityPickerDialogFragment";
    public static final String EXTRA_SELECT_BREED_ID = "selectBreedId";
    public static final String EXTRA_SELECT_COMMODITY_ID = "selectCommodityId";
    //是否显示商品全部分类
    public static final String EXTRA_IS_SHOW_ALL = "isShowAll";
    private TitleBar mTitleBar;
    private ListView mLvBreed;
    private ListView mLvCommodity;

    private BreedAdapter mBreedAdapter;
    private CommodityAdapter mCommodityAdapter;
    private List<BreedCommodityQueryRepVO.BreedInfo> mBreedInfoList;

    //品种列表选择的位置
    private int mLaseSelectedBreedPosition = 0;
    private int mSelectedBreedPosition = 0;
    private int mSelectedCommodityPosition = 0;
    private boolean mIsShowAll;

    private OnCommoditySelectedListener mOnCommoditySelectedListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.SlideAnimDialogFromRight);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initWindowParams();
        View view = inflater.inflate(R.layout.fragment_commodity_picker, container, false);
        mTitleBar = (TitleBar) view.findViewById(R.id.titleBar);
        mLvBreed = (ListView) view.findViewById(R.id.lv_commodity_picker_breed);
        mLvCommodity = (ListView) view.findViewById(R.id.lv_commodity_picker_commodity);
        mLvBreed.setOnItemClickListener(onItemClickListener);
        mLvCommodity.setOnItemClickListener(onItemClickListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLaseSelectedBreedPosition = mSelectedBreedPosition;
        mBreedAdapter = new BreedAdapter();
        mLvBreed.setAdapter(mBreedAdapter);

        mCommodityAdapter = new CommodityAdapter();
        mLvCommodity.setAdapter(mCommodityAdapter);
        // Posted so the scroll runs after this method returns and the adapters are attached,
        // bringing the preselected breed row into view.
        mLvCommodity.post(new Runnable() {
            @Override
            public void run() {
                mLvBreed.setSelection(mSelectedBreedPosition);
            }
        });
    }

    /**
     * Positions are reset to 0 before any early return, so a missing list, missing arguments or an
     * unmatched ID leaves the first row selected. If the breed list is empty, mIsShowAll is never
     * read and stays false.
     */
    private void initData() {
        mSelectedBreedPosition = 0;
        mSelectedCommodityPosition = 0;
        mBreedInfoList = MemoryData.getInstance().getBreedList();
        if (mBreedInfoList == null || mBreedInfoList.isEmpty()) {
            Toast.makeText(mContext, R.string.commodity_picker_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle params = getArguments();
        if (params == null) {
            return;
        }
        String breedID = params.getString(EXTRA_SELECT_BREED_ID);
        String commodityID = params.getString(EXTRA_SELECT_COMMODITY_ID);
        mIsShowAll = params.getBoolean(EXTRA_IS_SHOW_ALL, true);
        if (TextUtils.isEmpty(breedID)) {
            return;
        }
        BreedCommodityQueryRepVO.CommodityList commodityList = null;
        for (int i = 0; i < mBreedInfoList.size(); i++) {
            BreedCommodityQueryRepVO.BreedInfo breedInfo = mBreedInfoList.get(i);
            // Example with show-all on: a match at index 3 gives position 4, because row 0 is the
            // "all" row.
            if (TextUtils.equals(breedInfo.getBreedID(), breedID)) {
                mSelectedBreedPosition = i;
                commodityList = breedInfo.getCommodityList();
                if (mIsShowAll) {
                    mSelectedBreedPosition++; //选中品种的位置偏移
                }
                break;
            }
        }
        // The commodity is looked up only inside the matched breed. If no breed matched,
        // commodityList stays null and the commodity position stays 0.
        if (TextUtils.isEmpty(commodityID) || commodityList == null) {
            return;
        }
        List<BreedCommodityQueryRepVO.CommodityInfo> commodityInfoList = commodityList.getCommodityInfoList();
        if (commodityInfoList == null || commodityInfoList.isEmpty()) {
            return;
        }

        for (int i = 0; i < commodityInfoList.size(); i++) {
            BreedCommodityQueryRepVO.CommodityInfo commodityInfo = commodityInfoList.get(i);
            if (TextUtils.equals(commodityInfo.getCommodityID(), commodityID)) {
                mSelectedCommodityPosition = i;
                if (mIsShowAll) {
                    mSelectedCommodityPosition++; //选中商品的位置偏移
                }
                break;
            }
        }
    }

    /**
     * Empty IDs are left out of the arguments, so initData returns early and starts on the first
     * rows. The arguments must be set before show, because they are read in onCreate.
     */
    public void show(FragmentManager fragmentManager, String selectBreedId, String selectCommodityId, boolean showAll) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(selectBreedId)) {
            bundle.putString(EXTRA_SELECT_BREED_ID, selectBreedId);
        }
        if (!TextUtils.isEmpty(selectCommodityId)) {
            bundle.putString(EXTRA_SELECT_COMMODITY_ID, selectCommodityId);
        }
        bundle.putBoolean(EXTRA_IS_SHOW_ALL, showAll);
        setArguments(bundle);
        show(fragmentManager, TAG);
    }

    public void setOnCommoditySelectedListener(OnCommoditySelectedListener onCommoditySelectedListener) {
        mOnCommoditySelectedListener = onCommoditySelectedListener;
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the highlight and the commodity contents change here. Both adapters are
            // refreshed because the commodity count and names depend on mSelectedBreedPosition.
            if (parent == mLvBreed) {
                mSelectedBreedPosition = position;
                mBreedAdapter.notifyDataSetChanged();
                mCommodityAdapter.notifyDataSetChanged();
            } else if (parent == mLvCommodity) {
                mSelectedCommodityPosition = position;
                String breedName = "";
                String breedId = "";
                String commodityName = "";
                String commodityId = "";
                int realBreedPosition = mSelectedBreedPosition;
                int realCommodityPosition = mSelectedCommodityPosition;
                // Undo the "all" row offset. Example: breed row 2 and commodity row 0 give breed
                // index 1 and commodity index -1. That fills in the breed but leaves the commodity
                // name and ID empty, meaning all of that breed's commodities. Breed row 0 gives
                // -1, and all four strings stay empty.
                if (mIsShowAll) {
                    realBreedPosition--;
                    realCommodityPosition--;
                }
                if (realBreedPosition >= 0 && realBreedPosition < mBreedInfoList.size()) {
                    BreedCommodityQueryRepVO.BreedInfo breedInfo = mBreedInfoList.get(realBreedPosition);
                    breedId = breedInfo.getBreedID();
                    breedName = breedInfo.getBreedName();

                    BreedCommodityQueryRepVO.CommodityList commodityList = breedInfo.getCommodityList();
                    // The bounds and null checks let an out-of-range or missing commodity list
                    // fall back to empty commodity strings instead of throwing.
                    if (realCommodityPosition >= 0 && commodityList != null && commodityList.getCommodityInfoList() != null && realCommodityPosition < commodityList.getCommodityInfoList().size()) {
                        BreedCommodityQueryRepVO.CommodityInfo commodityInfo = commodityList.getCommodityInfoList().get(realCommodityPosition);
                        commodityId = commodityInfo.getCommodityID();
                        commodityName = commodityInfo.getCommodityName();
                    }
                }
                if (mOnCommoditySelectedListener != null) {
                    mOnCommoditySelectedListener.onCommoditySelected(breedName, breedId, commodityName, commodityId);
                }
                dismiss();
            }
        }
    };

    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    /**
     * Rows map to mBreedInfoList directly, or shifted by one behind a leading "all" row when
     * mIsShowAll is set. getItem and getItemId are unused placeholders.
     */
    class BreedAdapter extends BaseAdapter {

        LayoutInflater mInflater;

        public BreedAdapter() {
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            int count = mBreedInfoList == null ? 0 : mBreedInfoList.size();
            if (mIsShowAll) {
                count++;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_commodity_picker_breed, parent, false);
            }

            String name;
            if (mIsShowAll) {
                if (position == 0) {
                    name = getString(R.string.sift_all);
                } else {
                    name = mBreedInfoList.get(position - 1).getBreedName();
                }
            } else {
                name = mBreedInfoList.get(position).getBreedName();
            }
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_breed_name);
            tvName.setText(name);
            // The selected breed row is marked by a background and text colour. All other rows are
            // reset, because convertView may be a reused selected row.
            if (position == mSelectedBreedPosition) {
                tvName.setBackgroundResource(R.color.background);
                tvName.setTextColor(getResources().getColor(R.color.theme));
            } else {
                tvName.setBackgroundResource(R.color.transparent);
                tvName.setTextColor(0xff666666);
            }
            return convertView;
        }
    }

    /**
     * Lists the commodities of the breed at mSelectedBreedPosition, adjusted for the "all" row the
     * same way as the breed list.
     */
    class CommodityAdapter extends BaseAdapter {
        LayoutInflater mInflater;

        public CommodityAdapter() {
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            int count = 0;
            if (mBreedInfoList != null && mBreedInfoList.size() > 0) {
                if (mIsShowAll) {
                    // With show-all on, breed row 0 is "all", so only the single "all" commodity
                    // row is listed. Otherwise it lists that breed's commodities plus one.
                    if (mSelectedBreedPosition == 0) {
                        count = 1;
                    } else {
                        count = getCommodityCount(mSelectedBreedPosition - 1) + 1;
                    }
                } else {
                    count = getCommodityCount(mSelectedBreedPosition);
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_commodity_picker_commodity, parent, false);
            }
            String name;
            if (mIsShowAll) {
                if (position == 0) {
                    name = getString(R.string.sift_all);
                } else {
                    name = getCommodityName(mSelectedBreedPosition - 1, position - 1);
                }
            } else {
                name = getCommodityName(mSelectedBreedPosition, position);
            }

            TextView tvName = (TextView) convertView.findViewById(R.id.tv_commodity_name);
            tvName.setText(name);
            // The highlight is reset in the else branch for reused views. It is drawn only when
            // the current breed is still the one selected at view creation.
            if (mLaseSelectedBreedPosition == mSelectedBreedPosition && position == mSelectedCommodityPosition) {
                tvName.setTextColor(getResources().getColor(R.color.theme));
            } else {
                tvName.setTextColor(0xff666666);
            }

            return convertView;
        }
    }

    /**
     * breedPosition must be a valid index, since it is passed straight to get. Callers pass only
     * positions derived from a real breed row. commodityPosition is checked only against the upper
     * bound; a missing list or index beyond it gives an empty name.
     */
    public String getCommodityName(int breedPosition, int commodityPosition) {
        String name = "";
        BreedCommodityQueryRepVO.CommodityList commodityList = mBreedInfoList.get(breedPosition).getCommodityList();
        if (commodityList != null && commodityList.getCommodityInfoList() != null && commodityPosition < commodityList.getCommodityInfoList().size()) {
            name = commodityList.getCommodityInfoList().get(commodityPosition).getCommodityName();
        }
        return name;
    }

    /**
     * Returns 0 for a missing list or an out-of-range breed position, which keeps
     * CommodityAdapter.getCount safe for any selection.
     */
    public int getCommodityCount(int breedPosition) {
        if (mBreedInfoList == null || mBreedInfoList.isEmpty() || breedPosition >= mBreedInfoList.size() || breedPosition < 0) {
            return 0;
        }

        int count = 0;
        BreedCommodityQueryRepVO.CommodityList commodityList = mBreedInfoList.get(breedPosition).getCommodityList();
        if (commodityList != null && commodityList.getCommodityInfoList() != null) {
            count = commodityList.getCommodityInfoList().size();
        }
        return count;
    }

    /**
     * 初始化Window各种参数
     */
    private void initWindowParams() {
        // Places the dialog flush against the right edge at full screen height, as wide as its
        // content, and resizes it when the keyboard appears.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.RIGHT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * breedId and commodityId are empty strings when the "all" row was chosen at that level.
     */
    public interface OnCommoditySelectedListener {
        public void onCommoditySelected(String breedName, String breedId, String commodityName, String commodityId);
    }
}
