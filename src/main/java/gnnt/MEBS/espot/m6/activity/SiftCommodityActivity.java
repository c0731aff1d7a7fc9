/*
 * Edits a commodity filter and hands it back through setResult. onCreate restores the incoming
 * extras into the fields, then resolves the breed and commodity against MemoryData's breed list.
 * Choosing a breed clears the commodity. Choosing a commodity rebuilds one EditText per property
 * name, using MemoryData's cached property map when it has an entry and requestProperties
 * otherwise. A reply is matched against mPendingPropertyKey so that a late reply for an earlier
 * commodity is discarded. On confirm, the price range is checked and the fields are encoded back
 * into the same extras, with the properties as "name:value;" pairs.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.fragment.PickerDialogFragment;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.request.CommodityPropertyQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.BreedCommodityQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityPropertyQueryRepVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 筛选：品种、商品、价格区间、交易方式、交收方式和商品属性。打开时带入当前条件，确定后以相同的
 * extra（BREEDID、COMMODITYID、LOWESTPRICE、HIGHESTPRICE、TRADEMODE、DELIVERYTYPE、PROPERTIES）返回。
 */
public class SiftCommodityActivity extends BaseActivity {
    private TextView mTvBreed, mTvCommodity;
    private EditText mEdtLowestPrice, mEdtHighestPrice;
    private RadioGroup mRgTradeMode, mRgDelivery;
    private LinearLayout mLlProperties;
    /**
     * An empty string means unlimited. Both IDs are joined into the property cache key
     * "breed_commodity".
     */
    private String mBreedID = "", mCommodityID = "";
    /**
     * The property filter received at open, in the form "name:value;name:value;", or empty after
     * reset; it is used only to prefill fields.
     */
    private String mProperties;
    /**
     * Replaced by MemoryData's list when one exists; otherwise it stays empty, so the pickers
     * offer only "unlimited".
     */
    private List<BreedCommodityQueryRepVO.BreedInfo> mBreedList = new ArrayList<>();
    /**
     * Holds names in the same order as the EditTexts in mLlProperties; getProperties pairs them by
     * index.
     */
    private final List<String> mPropertyNames = new ArrayList<>();
    /**
     * Key of the property query in flight, or null when there is none. It prevents overlapping
     * queries and lets stale replies be detected.
     */
    private String mPendingPropertyKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sift_commodity);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvBreed = (TextView) findViewById(R.id.tv_sift_breed);
        mTvCommodity = (TextView) findViewById(R.id.tv_sift_commodity);
        mEdtLowestPrice = (EditText) findViewById(R.id.edt_sift_lowest_price);
        mEdtHighestPrice = (EditText) findViewById(R.id.edt_sift_highest_price);
        mRgTradeMode = (RadioGroup) findViewById(R.id.rg_sift_trade_mode);
        mRgDelivery = (RadioGroup) findViewById(R.id.rg_sift_delivery);
        mLlProperties = (LinearLayout) findViewById(R.id.ll_sift_properties);
        mTvBreed.setOnClickListener(onClickListener);
        mTvCommodity.setOnClickListener(onClickListener);
        findViewById(R.id.btn_sift_reset).setOnClickListener(onClickListener);
        findViewById(R.id.btn_sift_ok).setOnClickListener(onClickListener);
        if (MemoryData.getInstance().getBreedList() != null) {
            mBreedList = MemoryData.getInstance().getBreedList();
        }

        Intent intent = getIntent();
        mEdtLowestPrice.setText(intent.getStringExtra("LOWESTPRICE"));
        mEdtHighestPrice.setText(intent.getStringExtra("HIGHESTPRICE"));
        // Missing extras default to 0 for trade mode and 3 for delivery; any unrecognised value
        // also selects the "all" button.
        short tradeMode = intent.getShortExtra("TRADEMODE", (short) 0);
        mRgTradeMode.check(tradeMode == 1 ? R.id.rb_trade_mode_1 : tradeMode == 2 ? R.id.rb_trade_mode_2 : R.id.rb_trade_mode_all);
        short deliveryType = intent.getShortExtra("DELIVERYTYPE", (short) 3);
        mRgDelivery.check(deliveryType == 0 ? R.id.rb_delivery_0 : deliveryType == 1 ? R.id.rb_delivery_1 : R.id.rb_delivery_all);
        // Read before setBreed, because setting the commodity below can build property fields that
        // are prefilled from it.
        mProperties = intent.getStringExtra("PROPERTIES");
        // An unknown or missing BREEDID resolves to null, which means unlimited.
        setBreed(findBreed(intent.getStringExtra("BREEDID")));
        // Looked up again by the mBreedID that setBreed has just set, so an unknown ID yields null
        // and the commodity step is skipped.
        BreedCommodityQueryRepVO.BreedInfo breed = findBreed(mBreedID);
        if (breed != null) {
            for (BreedCommodityQueryRepVO.CommodityInfo info : commodities(breed)) {
                // A missing COMMODITYID matches nothing, because equals(null) is false. A match
                // loads that commodity's properties.
                if (info.getCommodityID().equals(intent.getStringExtra("COMMODITYID"))) setCommodity(info);
            }
        }
    }

    private BreedCommodityQueryRepVO.BreedInfo findBreed(String breedID) {
        for (BreedCommodityQueryRepVO.BreedInfo breed : mBreedList) {
            // A linear scan by ID; a null ID never matches.
            if (breed.getBreedID().equals(breedID)) return breed;
        }
        return null;
    }

    private List<BreedCommodityQueryRepVO.CommodityInfo> commodities(BreedCommodityQueryRepVO.BreedInfo breed) {
        List<BreedCommodityQueryRepVO.CommodityInfo> list = new ArrayList<>();
        // Always returns a new list, empty when the breed has no commodities, so callers can index
        // it without null checks.
        if (breed.getCommodityList() != null && breed.getCommodityList().getCommodityInfoList() != null) {
            list.addAll(breed.getCommodityList().getCommodityInfoList());
        }
        return list;
    }

    /** 选择品种（null为不限），同时清空商品和属性 */
    private void setBreed(BreedCommodityQueryRepVO.BreedInfo breed) {
        mBreedID = breed == null ? "" : breed.getBreedID();
        mTvBreed.setText(breed == null ? getString(R.string.sift_unlimited) : breed.getBreedName());
        // Clearing the commodity also clears the property fields.
        setCommodity(null);
    }

    /** 选择商品（null为不限），并载入该商品的属性 */
    private void setCommodity(BreedCommodityQueryRepVO.CommodityInfo commodity) {
        mCommodityID = commodity == null ? "" : commodity.getCommodityID();
        mTvCommodity.setText(commodity == null ? getString(R.string.sift_unlimited) : commodity.getCommodityName());
        // Views and names are cleared together so their indexes stay aligned.
        mLlProperties.removeAllViews();
        mPropertyNames.clear();
        if (commodity == null) return;
        HashMap<String, List<CommodityPropertyQueryRepVO.CommodityProperty>> map = MemoryData.getInstance().getCommodityPropertyMap();
        // A cached list for the key is shown at once. Otherwise a query is sent unless one is
        // already pending; in that case the reply handler queries again for the current commodity.
        if (map != null && map.get(mBreedID + "_" + mCommodityID) != null) {
            showProperties(map.get(mBreedID + "_" + mCommodityID));
        } else if (mPendingPropertyKey == null) {
            requestProperties();
        }
    }

    /** 查询当前商品的属性；同一时间只有一个查询 */
    private void requestProperties() {
        // Recorded before sending, so onReceiveRep can tell whether the reply still matches the
        // selection.
        mPendingPropertyKey = mBreedID + "_" + mCommodityID;
        CommodityPropertyQueryReqVO reqVO = new CommodityPropertyQueryReqVO();
        reqVO.setBreedID(mBreedID);
        reqVO.setCommodityID(mCommodityID);
        MemoryData.getInstance().addTask(new CommunicateTask(this, reqVO));
    }

    /** 每个属性名一行输入框，带入打开时的属性条件 */
    private void showProperties(List<CommodityPropertyQueryRepVO.CommodityProperty> list) {
        HashMap<String, String> preset = new HashMap<>();
        if (!TextUtils.isEmpty(mProperties)) {
            // For example, "color:red;size:L;" yields {color=red, size=L}. A pair with nothing
            // after its colon, such as "size:", is skipped. For "a:b:c", only a=b is kept.
            for (String pair : mProperties.split(";")) {
                String[] prop = pair.split(":");
                if (prop.length > 1) preset.put(prop[0], prop[1]);
            }
        }
        for (CommodityPropertyQueryRepVO.CommodityProperty property : list) {
            String name = property.getBreedPropertyName();
            // A name repeated across entries gets a single field, which keeps names and views
            // one-to-one.
            if (mPropertyNames.contains(name)) continue;
            mPropertyNames.add(name);
            EditText editText = new EditText(mContext);
            editText.setHint(name);
            editText.setSingleLine(true);
            // A name missing from the preset gets null, which leaves the field empty.
            editText.setText(preset.get(name));
            mLlProperties.addView(editText);
        }
    }

    private String getProperties() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mPropertyNames.size(); i++) {
            // Child i is the field for name i, because showProperties adds them in the same order.
            // Blank fields are left out: color "red" with an empty size gives "color:red;".
            String value = ((EditText) mLlProperties.getChildAt(i)).getText().toString().trim();
            if (value.length() > 0) builder.append(mPropertyNames.get(i)).append(':').append(value).append(';');
        }
        return builder.toString();
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_sift_breed) {
                // Index 0 is "unlimited", so picker position p maps to mBreedList index p-1.
                final String[] names = new String[mBreedList.size() + 1];
                names[0] = getString(R.string.sift_unlimited);
                for (int i = 0; i < mBreedList.size(); i++) names[i + 1] = mBreedList.get(i).getBreedName();
                showPicker(names, new PickerDialogFragment.OnStringCheckedListener() {
                    @Override
                    public void onStringChecked(int position, String string) {
                        setBreed(position == 0 ? null : mBreedList.get(position - 1));
                    }
                });
            } else if (id == R.id.tv_sift_commodity) {
                BreedCommodityQueryRepVO.BreedInfo breed = findBreed(mBreedID);
                // Commodities are listed per breed, so an unlimited breed offers none to pick.
                if (breed == null) {
                    Toast.makeText(mContext, R.string.sift_select_breed_first, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Final, so the picker callback uses the same list the names were built from.
                final List<BreedCommodityQueryRepVO.CommodityInfo> list = commodities(breed);
                String[] names = new String[list.size() + 1];
                names[0] = getString(R.string.sift_unlimited);
                for (int i = 0; i < list.size(); i++) names[i + 1] = list.get(i).getCommodityName();
                showPicker(names, new PickerDialogFragment.OnStringCheckedListener() {
                    @Override
                    public void onStringChecked(int position, String string) {
                        setCommodity(position == 0 ? null : list.get(position - 1));
                    }
                });
            } else if (id == R.id.btn_sift_reset) {
                mEdtLowestPrice.setText("");
                mEdtHighestPrice.setText("");
                mRgTradeMode.check(R.id.rb_trade_mode_all);
                mRgDelivery.check(R.id.rb_delivery_all);
                // Reset also drops the incoming property filter, so rebuilt fields start empty.
                mProperties = "";
                setBreed(null);
            } else if (id == R.id.btn_sift_ok) {
                String lowest = mEdtLowestPrice.getText().toString().trim();
                String highest = mEdtHighestPrice.getText().toString().trim();
                try {
                    // Prices are parsed and compared only when both fields are filled. For
                    // example, 10 and 5 is rejected, while 5 with an empty highest passes
                    // unparsed.
                    if (lowest.length() > 0 && highest.length() > 0 && Double.parseDouble(lowest) > Double.parseDouble(highest)) {
                        mEdtHighestPrice.setError(getString(R.string.sift_price_range_error));
                        return;
                    }
                } catch (NumberFormatException e) {
                    mEdtHighestPrice.setError(getString(R.string.sift_price_range_error));
                    return;
                }
                int tradeMode = mRgTradeMode.getCheckedRadioButtonId();
                int delivery = mRgDelivery.getCheckedRadioButtonId();
                Intent data = new Intent();
                data.putExtra("BREEDID", mBreedID);
                data.putExtra("COMMODITYID", mCommodityID);
                data.putExtra("LOWESTPRICE", lowest);
                data.putExtra("HIGHESTPRICE", highest);
                // The checked buttons map back to the codes read in onCreate: 1, 2 or 0 for trade
                // mode and 0, 1 or 3 for delivery. The short cast matches the getShortExtra calls.
                data.putExtra("TRADEMODE", (short) (tradeMode == R.id.rb_trade_mode_1 ? 1 : tradeMode == R.id.rb_trade_mode_2 ? 2 : 0));
                data.putExtra("DELIVERYTYPE", (short) (delivery == R.id.rb_delivery_0 ? 0 : delivery == R.id.rb_delivery_1 ? 1 : 3));
                data.putExtra("PROPERTIES", getProperties());
                setResult(RESULT_OK, data);
                finish();
            }
        }
    };

    private void showPicker(String[] names, PickerDialogFragment.OnStringCheckedListener listener) {
        PickerDialogFragment picker = new PickerDialogFragment();
        picker.setStringArray(names);
        picker.setOnStringCheckedListener(listener);
        picker.show(getSupportFragmentManager(), "PickerDialogFragment");
    }

    @Override
    public boolean isNeedUserLogin() {
        return false;
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof CommodityPropertyQueryRepVO) {
            CommodityPropertyQueryRepVO rep = (CommodityPropertyQueryRepVO) repVO;
            // The pending key is cleared first, so requestProperties or a later setCommodity can
            // start a new query.
            String key = mPendingPropertyKey;
            mPendingPropertyKey = null;
            // 应答期间商品已改变：丢弃此应答，并为当前商品重新查询
            if (!(mBreedID + "_" + mCommodityID).equals(key)) {
                // If the commodity was set back to unlimited, nothing is queried again.
                if (mCommodityID.length() > 0) requestProperties();
                return;
            }
            // Only code 0 counts as success here; for any other result the property fields stay
            // empty.
            if (rep.getResult().getRetCode() == 0 && rep.getResultList() != null
                    && rep.getResultList().getCommodityPropertyList() != null) {
                showProperties(rep.getResultList().getCommodityPropertyList());
            }
        }
    }
}
