/*
 * Runs the first page of the entrust-publish flow. It collects the buy/sell direction, the title,
 * the breed and commodity, a property grid built at run time from property-query responses, an
 * optional related delivery note and up to five pictures. The breed list and the per-commodity
 * property lists are cached in MemoryData; a cache miss sends a CommunicateTask whose reply
 * arrives in onReceiveRep. Property state is split across three maps that must agree:
 * mPropertySelectMap holds the values, mPropertySelectVGMap holds the views and mDetailMap holds
 * the raw server entries. The host activity reads the finished data through
 * getDataFromUIForPublish and getDataFromUIForSaveTemplate, and pushes template or delivery-note
 * data in through the fill methods.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yongchun.library.view.ImageSelectorActivity;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.DeliveryNoteSelectActivity;
import gnnt.MEBS.espot.m6.activity.EntrustPublishActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.EmojiFilter;
import gnnt.MEBS.espot.m6.vo.request.BreedCommodityQueryReqVO;
import gnnt.MEBS.espot.m6.vo.request.CommodityPropertyQueryReqVO;
import gnnt.MEBS.espot.m6.vo.request.DeliveryNoteDetailReqVO;
import gnnt.MEBS.espot.m6.vo.request.OrderSubmitReqVO;
import gnnt.MEBS.espot.m6.vo.request.TemplateAddOrUpdateReqVO;
import gnnt.MEBS.espot.m6.vo.response.BreedCommodityQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.CommodityPropertyQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryNoteDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * mActivity, mContext, mErrorHint, showToast and hideInput are not declared here, so they come
 * from EntrustPublishBaseFragment or its ancestors. mActivity is used as the host activity that
 * shows deposits, units and the ViewPager.
 */
public class EntrustPublishBIFragment extends EntrustPublishBaseFragment {
    // 图片数量限制
    private final int ADD_PICTURE_LIMIT = 5;
    // 选择关联提货单请求代码
    private final int OPEN_DELIVERY_NOTE_SELECT_REQUEST_CODE = 88;
    // 买卖类型
    private int mBuyOrSell = -1;
    // 买卖方向
    public static final int FLAG_BUY = 1, FLAG_SELL = 2;
    // 图片ImageView列表
    private ArrayList<ImageView> mImageViewList = new ArrayList<ImageView>();

    /* 查询商品名称用到的变量 */
    private HashMap<String, String> mParentTypeNameToId = new HashMap<>();// 父品种id
    /**
     * Keys are "breedName_commodityName" and values are commodity ids. For example, breed "A" with
     * commodity "B" is stored under "A_B". This is why fillDeliveryDetailDataToUI strips the breed
     * prefix after a reverse lookup.
     */
    private HashMap<String, String> mChildTypeNameToId = new HashMap<>();// 子品种id
    /**
     * Maps a property type's display text to its type id. The submit and template builders send
     * this id, not the text, as the property type. getPropertySelectData rebuilds it, and
     * fillDeliveryDetailDataToUI adds to it.
     */
    private HashMap<String, String> mPropertyTypeNameToId = new HashMap<>();// 商品属性类型，type属性转换为id
    /**
     * Keyed "propertyType_breedPropertyName". It holds the server entry whose flags (dictionary,
     * multi-select, input type, required) createPropertySelectFrame copies into each Holder.
     */
    private HashMap<String, CommodityPropertyQueryRepVO.CommodityProperty> mDetailMap = new HashMap<>();// 商品属性详情
    /**
     * keys：商品属性类型
     *
     * values：LinkedHashMap<String, ArrayList<String>>
     * （keys：商品属性名称,values：商品属性值列表）
     */
    private LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>> mPropertySelectMap = new LinkedHashMap<>();
    /**
     * keys：商品属性类型
     *
     * values：LinkedHashMap<String, ViewGroup>
     * （keys：商品属性名称,values：商品属性值的对应布局）
     */
    private LinkedHashMap<String, LinkedHashMap<String, ViewGroup>> mPropertySelectVGMap = new LinkedHashMap<>();
    // 商品属性类型，属性名称
    private String[] mCurPickedProperty = new String[2];
    // 关联提货单标记，为“-1”代表不关联提货单
    private String mRelatedNumber = "-1";
    /**
     * Delivery-note number picked in the selector but not yet confirmed. It becomes mRelatedNumber
     * only when the detail query returns a non-negative code.
     */
    private String mRelatedNumberRecord;
    /**
     * Display text "commodity(number)" waiting for the same confirmation as mRelatedNumberRecord.
     * It is shown in mTvRelatedToDelivery once the detail query succeeds.
     */
    private String mDNTitleRecord;
    // 上传图片大小上限（KB）
    private final int IMG_UPLOAD_LIMIT_SIZE = 100;
    // 是否是外部跳转过来，请求模板详情填充到UI的
    private boolean mIsAskedWhenFillTemplateData = false;
    /**
     * Template property values held while a property query is in flight. onReceiveRep applies them
     * once the property grid exists, guarded by mIsAskedWhenFillTemplateData.
     */
    private ArrayList<TemplateDetailRepVO.CommodityProperty> mCacheList;
    /**
     * Each grid cell gets mScreenWidth / mPropertyColumnCount pixels. With 1080 px and 2 columns,
     * each cell is 540 px wide.
     */
    private int mPropertyColumnCount = 2;// 属性选择部分，一行显示的数量

    // 商品所属分类
    private String mParentType;
    /**
     * mParentType and mChildType hold display names. mSelectedParentId and mSelectedChildId hold
     * the matching ids. checkCommodityType only checks the names.
     */
    private String mChildType;
    private String mSelectedParentId;
    private String mSelectedChildId;
    /**
     * Breed names in breed-list order. A slot stays null when its list element is null.
     */
    private String[] mParentTypeArray;
    /**
     * Breed name to the array of its commodity names. A breed with no commodity list gets no
     * entry.
     */
    private HashMap<String, String[]> mTypeMap;
    // 委托标题
    private String mCommodityTile;
    // 交易单位
    private String mQuantityUnit;
    /**
     * Display width in pixels, read once in onCreate and used only for property grid cell widths.
     */
    private int mScreenWidth;
    /**
     * Copied from the host activity in onCreate. The values 2, 3 and 4 change which sections show,
     * whether entrust rights are enforced and whether the commodity type can be changed.
     */
    private int mStartFrom;

    // UI
    private RadioGroup mRgBuyOrSell;
    private EditText mEtCommodityTitle;
    private TextView mTvRelatedToDelivery, mTvCommodityType, mTvNext;
    private LinearLayout mLlPropertySelect, mLlAddPicture;
    /**
     * mLlRelatedToDeliveryNoteAll wraps the delivery-note row. It is shown only when sell is
     * chosen and mStartFrom is 3.
     */
    private ViewGroup mLlRelatedToDeliveryNoteAll, mRlRelatedToDeliveryNote, mRlCommodityType, mLlAddPictureAll;
    private ImageView mIvAddPicture;
    // 商品种类选择框
    private CommodityPickerDialogFragment mCommodityTypePickerDialogFragment;
    // 属性选择框
    private PickerDialogFragment mPropertyPickerDialogFragment;
    /**
     * The input and multi-select dialogs, like the picker above, are created on first use and then
     * reused. Their confirm listeners read mCurPickedProperty to find the target row.
     */
    private InputDialogFragment mPropertyInputDialogFragment;
    private MultipleSelectionDialogFragment mPropertyMultipleSelectDialogFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class must set mContext before the screen-metrics lookup below.
        super.onCreate(savedInstanceState);

        // A null breed list means it was never fetched. The reply fills the cache and the lookup
        // tables through onReceiveRep; otherwise the tables are built from the cache at once.
        if (MemoryData.getInstance().getBreedList() == null) {
            // 本地无缓存,从服务器请求
            BreedCommodityQueryReqVO reqVO = new BreedCommodityQueryReqVO();
            // The fragment is the task's receiver, so the reply comes back through onReceiveRep as
            // a BreedCommodityQueryRepVO.
            CommunicateTask task = new CommunicateTask(this, reqVO);
            MemoryData.getInstance().addTask(task);
        } else {
            // 缓存已有，直接填充
            ArrayList<BreedCommodityQueryRepVO.BreedInfo> list = new ArrayList<BreedCommodityQueryRepVO.BreedInfo>(MemoryData.getInstance().getBreedList());
            // dealCommodityType gets a copy, so the cached list object itself is not handed on.
            dealCommodityType(list);
        }

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Stored before any property grid can be built, since createPropertySelectFrame divides
        // this width among the columns.
        mScreenWidth = dm.widthPixels;

        // Casts the host to EntrustPublishActivity, so this fragment must be attached to that
        // activity before onCreate runs.
        mStartFrom = ((EntrustPublishActivity)getActivity()).mStartFrom;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root layout's params are not taken from
        // the container.
        View view = inflater.inflate(R.layout.fragment_entrust_publish_bi, null);
        mRgBuyOrSell = (RadioGroup) view.findViewById(R.id.rg_bs);
        mEtCommodityTitle = (EditText) view.findViewById(R.id.et_commodity_title);
        mLlRelatedToDeliveryNoteAll = (ViewGroup) view.findViewById(R.id.ll_related_to_delivery_note_all);
        mRlRelatedToDeliveryNote = (ViewGroup) view.findViewById(R.id.rl_related_to_delivery_note);
        mTvRelatedToDelivery = (TextView) view.findViewById(R.id.tv_related_to_delivery_note);
        mRlCommodityType = (ViewGroup) view.findViewById(R.id.rl_commodity_type);
        mTvCommodityType = (TextView) view.findViewById(R.id.tv_commodity_type);
        mLlAddPicture = (LinearLayout) view.findViewById(R.id.ll_add_picture);
        mIvAddPicture = (ImageView) view.findViewById(R.id.iv_add_picture);
        mTvNext = (TextView) view.findViewById(R.id.tv_next_first);
        mLlPropertySelect = (LinearLayout) view.findViewById(R.id.ll_property_select);
        mLlAddPictureAll = (ViewGroup) view.findViewById(R.id.ll_add_picture_all);

        // EmojiFilter runs first and the 64-character limit second, which matches the limit
        // enforced again in checkTitle.
        mEtCommodityTitle.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(64)});        //过滤表情，限制输入64个字符
        // 绑定监听器
        mRgBuyOrSell.setOnCheckedChangeListener(onCheckedChangeListener);
        // These four views share one click listener that switches on the view id. Property grid
        // cells are later routed through it as well.
        mRlRelatedToDeliveryNote.setOnClickListener(onClickListener);
        mRlCommodityType.setOnClickListener(onClickListener);
        mIvAddPicture.setOnClickListener(onClickListener);
        mTvNext.setOnClickListener(onClickListener);
        // Losing focus on the title runs checkTitle, so an error shows before Next is pressed.
        mEtCommodityTitle.setOnFocusChangeListener(onFocusChangeListener);
        // 设置初始值
        mLlRelatedToDeliveryNoteAll.setVisibility(View.GONE);
        // 将添加图片按钮加入列表
        mImageViewList.add(mIvAddPicture);

        // The picture area stays hidden unless mStartFrom is 3.
        if (mStartFrom == 3) {
            mLlAddPictureAll.setVisibility(View.VISIBLE);
        }

        // With both entrust rights "0" and mStartFrom 3, only a log line is written here. The
        // rights are enforced later in the direction listener.
        if ("0".equals(UserService.getInstance().getUser().getUserInfo().getSellEntrustRight())
                && "0".equals(UserService.getInstance().getUser().getUserInfo().getBuyEntrustRight())
                && mStartFrom == 3) {
            Log.e("发布委托", "没有买和卖委托权限");
        }

        // 返回
        return view;
    }

    /**
     * 消息响应
     *
     * @param repVO
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Replies are told apart by their runtime type. Breed and property replies treat only code
        // 0 as success, while the delivery-note reply accepts any non-negative code.
        if (repVO instanceof BreedCommodityQueryRepVO) {
            if (((BreedCommodityQueryRepVO) repVO).getResult().getRetCode() == 0) {
                // 将数据转化为树型数组
                ArrayList<BreedCommodityQueryRepVO.BreedInfo> list =
                        ((BreedCommodityQueryRepVO) repVO).getResultList().getBreedInfoList();
                // Caches the breed list so later fragments skip the request. dealCommodityType
                // then rebuilds the name/id tables.
                MemoryData.getInstance().setBreedList(list);
                dealCommodityType(list);
            } else {
                showToast(((BreedCommodityQueryRepVO) repVO).getResult().getRetMessage());
            }
        } else if (repVO instanceof CommodityPropertyQueryRepVO) {
            if (((CommodityPropertyQueryRepVO) repVO).getResult().getRetCode() == 0) {
                HashMap<String, List<CommodityPropertyQueryRepVO.CommodityProperty>> hashMap;
                // The shared property cache is created on first use. Entries are keyed
                // "breedId_commodityId".
                if (MemoryData.getInstance().getCommodityPropertyMap() != null) {
                    hashMap = MemoryData.getInstance().getCommodityPropertyMap();
                } else {
                    hashMap = new HashMap<>();
                    MemoryData.getInstance().setCommodityPropertyMap(hashMap);
                }
                // The key uses the ids selected when the reply arrives, not when the request was
                // sent. Changing the commodity in between would file the list under the newer key.
                hashMap.put(
                        mSelectedParentId + "_" + mSelectedChildId,
                        ((CommodityPropertyQueryRepVO) repVO).getResultList().getCommodityPropertyList());
                // Rebuilds the value maps and the grid before the template values below are
                // applied. Applying them first would find no cells.
                showCommodityPropertySelectFrame(
                        ((CommodityPropertyQueryRepVO) repVO).getResultList().getCommodityPropertyList());

                // 是外部跳转过来，填充数据
                if (mIsAskedWhenFillTemplateData) {
                    // Cleared before applying, so a later property reply for a user-chosen
                    // commodity does not replay the cached template values.
                    mIsAskedWhenFillTemplateData = false;
                    for (int i = 0; i < mCacheList.size(); i++) {
                        TemplateDetailRepVO.CommodityProperty commodityProperty = mCacheList.get(i);
                        ViewGroup vg = null;
                        // Template entries whose type or name has no grid cell are skipped.
                        if (commodityProperty.getPropertyType() != null && mPropertySelectVGMap.get(commodityProperty.getPropertyType()) != null) {
                            vg = mPropertySelectVGMap.get(commodityProperty.getPropertyType()).get(commodityProperty.getPropertyName());
                        }
                        if (vg != null) {
                            Holder holder = (Holder) vg.getTag();
                            // Tells whether the template value is one of the values offered for
                            // this property.
                            boolean isContain = mPropertySelectMap.get(commodityProperty.getPropertyType()).get(commodityProperty.getPropertyName())
                                    .contains(commodityProperty.getPropertyValue());
                            CommodityPropertyQueryRepVO.CommodityProperty property = mDetailMap.get(commodityProperty.getPropertyType()
                                    + "_" + commodityProperty.getPropertyName());
                            // The template value is shown if it is an offered value, if the
                            // property is free-text (dictionary not "Y"), or if it is a
                            // multi-select ("M"). Otherwise a dictionary value missing from the
                            // current list is dropped.
                            boolean isValueDictionary = "Y".equals(property.getIsValueDictionary());
                            boolean isRangeCheck = false;
                            if ("M".equals(property.getIsUsedToCheck())) {
                                isRangeCheck = true;
                            }
                            if (isContain || !isValueDictionary || isRangeCheck) {
                                holder.propertyValueTextView.setText(commodityProperty.getPropertyValue());
                            }
                        }
                    }
                }
            } else {
                showToast(((CommodityPropertyQueryRepVO) repVO).getResult().getRetMessage());
            }
        } else if (repVO instanceof DeliveryNoteDetailRepVO) {
            // Non-negative codes count as success. Only then does the pending note become the
            // related one and its title appear.
            if (((DeliveryNoteDetailRepVO) repVO).getResult().getRetCode() >= 0) {
                mRelatedNumber = mRelatedNumberRecord;
                mTvRelatedToDelivery.setText(mDNTitleRecord);
                // 将返回的数据填充到UI界面
                mActivity.fillDeliveryDetailDataToUI((DeliveryNoteDetailRepVO) repVO);
            } else {
                showToast(((DeliveryNoteDetailRepVO) repVO).getResult().getRetMessage());
            }
        }

    }

    /**
     * 处理商品类型，将商品类型放入缓存并将父栏转放入数组
     *
     */
    private void dealCommodityType(ArrayList<BreedCommodityQueryRepVO.BreedInfo> list) {
        // A null list leaves the previous tables untouched.
        if (null == list) {
            return;
        }
        // Fresh maps replace the old ones, so names from an earlier breed list do not survive a
        // rebuild.
        mParentTypeNameToId = new HashMap<>();
        mChildTypeNameToId = new HashMap<>();
        mParentTypeArray = new String[list.size()];
        mTypeMap = new HashMap<String, String[]>(mParentTypeArray.length);
        for (int i = 0; i < list.size(); i++) {
            // 填入父亲栏
            if (list.get(i) != null) {
                mParentTypeArray[i] = list.get(i).getBreedName();
                // Breed names map to ids here. A duplicate breed name keeps only the last id.
                mParentTypeNameToId.put(mParentTypeArray[i], list.get(i).getBreedID());

                // Breeds with no commodity list keep their name and id but get no child entries.
                if (list.get(i).getCommodityList() != null && list.get(i).getCommodityList().getCommodityInfoList() != null) {
                    ArrayList<BreedCommodityQueryRepVO.CommodityInfo> childTypeList =
                            new ArrayList<>(list.get(i).getCommodityList().getCommodityInfoList());
                    // 构造子栏数组
                    String[] childNames = new String[childTypeList.size()];
                    // 填入子栏
                    for (int j = 0; j < childTypeList.size(); j++) {
                        childNames[j] = childTypeList.get(j).getCommodityName();
                        // Qualifying the key with the breed name keeps equally named commodities
                        // under different breeds apart.
                        mChildTypeNameToId.put(mParentTypeArray[i] + "_" + childNames[j], childTypeList.get(j).getCommodityID());
                    }
                    // 填入map
                    mTypeMap.put(mParentTypeArray[i], childNames);
                }
            }
        }
    }

    /**
     * 重新计算保证金
     */
    private void reCalculateDeposit() {
        // Nothing is computed until both a commodity and a direction are chosen. The two calls
        // here and in the direction listener each fill in one of these, so whichever comes second
        // does the work.
        if (mActivity.getCurCommodityTypeId() == null || mActivity.getCurBuyOrSell() == -1) {
            return;
        }

        // The user's own margin setting for this breed id takes priority. When the user is absent,
        // the breed or system setting is used.
        UserInfoRepVO.MarginSetting marginSetting = null;
        if (UserService.getInstance().getUser() != null)
            marginSetting = UserService.getInstance().getUser().getMarginSettingByBreedID(mActivity.getCurCommodityTypeId());
        BreedCommodityQueryRepVO.BreedInfo breedInfo = MemoryData.getInstance().getBreedInfo(mSelectedParentId);

        // With a personal setting, the personal margin is set for one flag value and the breed or
        // system deposit for the other. Buying passes true for the personal margin and false for
        // the other; selling swaps them.
        if (marginSetting != null) {
            if (mActivity.getCurBuyOrSell() == FLAG_BUY) {
                // 买方
                // 固定保证金
                if ("1".equals(marginSetting.getMarginType())) {
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(
                            mActivity.getEntrustQuantity(),
                            marginSetting.getMarginValue(), true);
                    String depositType;
                    String deposit;
                    // When the breed lacks either deposit field, the system DMM/DMR pair is used
                    // instead, with DMM read as the type and DMR as the value.
                    if (isBreedInfoDepositEmpty(breedInfo)) {
                        depositType = MemoryData.getInstance().getSystemInfo().getDMM();
                        deposit = MemoryData.getInstance().getSystemInfo().getDMR();
                    } else {
                        depositType = breedInfo.getDepositType();
                        deposit = breedInfo.getDeposit();
                    }
                    // Deposit type "1" means a fixed value; anything else is a rate. The same rule
                    // holds for DMM.
                    if ("1".equals(depositType)) {
                        mActivity.setBuyerOrSellerDepositWhenFixedValue(
                                mActivity.getEntrustQuantity(), deposit, false);
                    } else {
                        mActivity.setBuyerOrSellerDepositWhenRate(
                                mActivity.getEntrustQuantity(),
                                mActivity.getEntrustPrice(), deposit, false);
                    }
                } else {
                    // 比例保证金
                    mActivity.setBuyerOrSellerDepositWhenRate(
                            mActivity.getEntrustQuantity(),
                            mActivity.getEntrustPrice(),
                            marginSetting.getMarginValue(), true);
                    String depositType;
                    String deposit;
                    if (isBreedInfoDepositEmpty(breedInfo)) {
                        depositType = MemoryData.getInstance().getSystemInfo().getDMM();
                        deposit = MemoryData.getInstance().getSystemInfo().getDMR();
                    } else {
                        depositType = breedInfo.getDepositType();
                        deposit = breedInfo.getDeposit();
                    }
                    if ("1".equals(depositType)) {
                        mActivity.setBuyerOrSellerDepositWhenFixedValue(
                                mActivity.getEntrustQuantity(), deposit, false);
                    } else {
                        mActivity.setBuyerOrSellerDepositWhenRate(
                                mActivity.getEntrustQuantity(),
                                mActivity.getEntrustPrice(), deposit, false);
                    }
                }
            } else if (mActivity.getCurBuyOrSell() == FLAG_SELL) {
                // 卖方
                // 固定保证金
                if ("1".equals(marginSetting.getMarginType())) {
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(
                            mActivity.getEntrustQuantity(),
                            marginSetting.getMarginValue(), false);
                    String depositType;
                    String deposit;
                    if (isBreedInfoDepositEmpty(breedInfo)) {
                        depositType = MemoryData.getInstance().getSystemInfo().getDMM();
                        deposit = MemoryData.getInstance().getSystemInfo().getDMR();
                    } else {
                        depositType = breedInfo.getDepositType();
                        deposit = breedInfo.getDeposit();
                    }
                    if ("1".equals(depositType)) {
                        mActivity.setBuyerOrSellerDepositWhenFixedValue(
                                mActivity.getEntrustQuantity(), deposit, true);
                    } else {
                        mActivity.setBuyerOrSellerDepositWhenRate(
                                mActivity.getEntrustQuantity(),
                                mActivity.getEntrustPrice(), deposit, true);
                    }
                } else {
                    // 比例保证金
                    mActivity.setBuyerOrSellerDepositWhenRate(
                            mActivity.getEntrustQuantity(),
                            mActivity.getEntrustPrice(),
                            marginSetting.getMarginValue(), false);
                    String depositType;
                    String deposit;
                    if (isBreedInfoDepositEmpty(breedInfo)) {
                        depositType = MemoryData.getInstance().getSystemInfo().getDMM();
                        deposit = MemoryData.getInstance().getSystemInfo().getDMR();
                    } else {
                        depositType = breedInfo.getDepositType();
                        deposit = breedInfo.getDeposit();
                    }
                    if ("1".equals(depositType)) {
                        mActivity.setBuyerOrSellerDepositWhenFixedValue(
                                mActivity.getEntrustQuantity(), deposit, true);
                    } else {
                        mActivity.setBuyerOrSellerDepositWhenRate(
                                mActivity.getEntrustQuantity(),
                                mActivity.getEntrustPrice(), deposit, true);
                    }
                }
            }
        } else {
            // 没有个人保证金设置，使用品种或系统的保证金设置
            if (!isBreedInfoDepositEmpty(breedInfo)) {
                if ("1".equals(breedInfo.getDepositType())) {
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(
                            mActivity.getEntrustQuantity(),
                            breedInfo.getDeposit(), true);
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(
                            mActivity.getEntrustQuantity(),
                            breedInfo.getDeposit(), false);
                } else {
                    mActivity.setBuyerOrSellerDepositWhenRate(
                            mActivity.getEntrustQuantity(),
                            mActivity.getEntrustPrice(), breedInfo.getDeposit(), true);
                    mActivity.setBuyerOrSellerDepositWhenRate(
                            mActivity.getEntrustQuantity(),
                            mActivity.getEntrustPrice(), breedInfo.getDeposit(), false);
                }
            } else {
                if ("1".equals(MemoryData.getInstance().getSystemInfo().getDMM())) {
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(
                            mActivity.getEntrustQuantity(),
                            MemoryData.getInstance().getSystemInfo().getDMR(), true);
                    mActivity.setBuyerOrSellerDepositWhenFixedValue(
                            mActivity.getEntrustQuantity(),
                            MemoryData.getInstance().getSystemInfo().getDMR(), false);
                } else {
                    mActivity.setBuyerOrSellerDepositWhenRate(
                            mActivity.getEntrustQuantity(),
                            mActivity.getEntrustPrice(),
                            MemoryData.getInstance().getSystemInfo().getDMR(), true);
                    mActivity.setBuyerOrSellerDepositWhenRate(
                            mActivity.getEntrustQuantity(),
                            mActivity.getEntrustPrice(),
                            MemoryData.getInstance().getSystemInfo().getDMR(), false);
                }
            }
        }
    }

    /**
     * True when the breed is null or either its deposit type or deposit is empty. A breed with
     * only one field set falls back to the system values.
     */
    private boolean isBreedInfoDepositEmpty(BreedCommodityQueryRepVO.BreedInfo breedInfo) {
        return breedInfo == null || TextUtils.isEmpty(breedInfo.getDepositType()) || TextUtils.isEmpty(breedInfo.getDeposit());
    }

    /**
     * 检测输入数据是否合法
     */
    private boolean checkData() {
        // Checks run in order: direction, commodity type, title, properties. The first failure
        // stops the chain, so at most one toast appears per press.
        if (!checkBuyOrSell()) {
            return false;
        }
        if (!checkCommodityType()) {
            return false;
        }
        if (!checkAllEditText()) {
            return false;
        }
        if (!checkPropertySelect()) {
            return false;
        }

        return true;
    }

    /**
     * 检测是否选择买卖方向
     */
    private boolean checkBuyOrSell() {
        if (mBuyOrSell == -1) {
            showToast("请选择买卖方向");
            return false;
        }
        return true;
    }

    /**
     * 输入框数据校验
     */
    private boolean checkAllEditText() {
        // mErrorHint is reset and then filled only by the first failing check. Later checks see it
        // non-null and leave it alone.
        mErrorHint = null;
        boolean isCorrect = true;

        isCorrect = isCorrect && checkTitle();

        return isCorrect;
    }

    /**
     * 校验委托标题
     */
    private boolean checkTitle() {
        // The old error is cleared before re-validating, so a fixed title loses its error mark.
        mEtCommodityTitle.setError(null);
        // The trimmed title is stored here, and the submit and template builders read it from this
        // field.
        mCommodityTile = mEtCommodityTitle.getText().toString().trim();
        if (mCommodityTile.equals("")) {
            mEtCommodityTitle.setError("不能为空");
            if (mErrorHint == null) {
                mErrorHint = "标题不能为空";
            }
            return false;
        } else if (mCommodityTile.length() > 64) {
            mEtCommodityTitle.setError("最多64个字符");
            if (mErrorHint == null) {
                mErrorHint = "标题最多64个字符";
            }
            return false;
        }
        return true;
    }

    /**
     * 检测商品所属分类是否选择
     */
    private boolean checkCommodityType() {
        // Only the display names are checked. Paths that set ids without names are not caught
        // here.
        if (mParentType == null || mChildType == null) {
            showToast("请选择商品所属分类");
            return false;
        }
        return true;
    }

    /**
     * 检测属性选择是否已经全部填写
     */
    private boolean checkPropertySelect() {
        // Iterates the view map rather than the value map, so only properties that have a grid
        // cell are checked.
        ArrayList<String> propertyTypeList = new ArrayList<>(mPropertySelectVGMap.keySet());
        for (int i = 0; i < propertyTypeList.size(); i++) {// 遍历属性类型
            String propertyType = propertyTypeList.get(i);

            ArrayList<String> propertyNameList = new ArrayList<>(mPropertySelectVGMap.get(propertyType).keySet());
            for (int j = 0; j < propertyNameList.size(); j++) {// 遍历属性名称
                String propertyName = propertyNameList.get(j);

                ViewGroup vg = mPropertySelectVGMap.get(propertyType).get(propertyName);
                Holder holder = (Holder) vg.getTag();

                // A property is required unless its flag is exactly "N", so a null flag, as for
                // delivery-note rows without a server entry, counts as required.
                if (!("N".equals(holder.propertyParams.isMustInput))) {// 属性必须填写
                    // An unselected optional value is stored as an empty string, since the picker
                    // writes "" for the "请选择" entry.
                    if ("".equals(holder.propertyValueTextView.getText().toString())) {
                        showToast("请选择" + holder.typeAndName[1]);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    // 非卖委托权限提示框
    private AlertDialog mNoSellEntrustPermissionHintDialog;
    // 非买委托权限提示框
    private AlertDialog mNoBuyEntrustPermissionHintDialog;

    /**
     * The dialog is built once with a plain confirm button that has no listener, and is shown
     * again on later calls.
     */
    private void showNoSellEntrustPermissionHintDialog() {
        if (mNoSellEntrustPermissionHintDialog == null) {
            mNoSellEntrustPermissionHintDialog =
                    new AlertDialog.Builder(mContext)
                            .setTitle(getResources().getString(R.string.confirmDialogTitle))
                            .setMessage("对不起，您没有卖委托权限")
                            .setPositiveButton(
                                    getResources().getString(R.string.ensure),
                                    null).create();
            mNoSellEntrustPermissionHintDialog.setCancelable(true);
        }
        mNoSellEntrustPermissionHintDialog.show();
    }

    /**
     * The buy-side counterpart of the sell-permission dialog, built once and reused.
     */
    private void showNoBuyEntrustPermissionHintDialog() {
        if (mNoBuyEntrustPermissionHintDialog == null) {
            mNoBuyEntrustPermissionHintDialog =
                    new AlertDialog.Builder(mContext)
                            .setTitle(getResources().getString(R.string.confirmDialogTitle))
                            .setMessage("对不起，您没有买委托权限")
                            .setPositiveButton(
                                    getResources().getString(R.string.ensure),
                                    null).create();
            mNoBuyEntrustPermissionHintDialog.setCancelable(true);
        }
        mNoBuyEntrustPermissionHintDialog.show();
    }

    /**
     * 显示关联提货单
     */
    private void showDeliveryNoteSelect() {
        // The result returns to onActivityResult under OPEN_DELIVERY_NOTE_SELECT_REQUEST_CODE,
        // including a separate exit code 44.
        Intent intent = new Intent(getActivity(), DeliveryNoteSelectActivity.class);
        startActivityForResult(intent, OPEN_DELIVERY_NOTE_SELECT_REQUEST_CODE);
    }

    /**
     * 显示商品品种分类选择框
     */
    private void showTypeSelectDialog() {
        // The picker and its listener are created once. The listener writes to fields, so later
        // selections overwrite earlier ones.
        if (mCommodityTypePickerDialogFragment == null) {
            // 初始化品种分类选择框
            mCommodityTypePickerDialogFragment = new CommodityPickerDialogFragment();
            // 添加确定监听器
            mCommodityTypePickerDialogFragment.setOnCommoditySelectedListener(
                    new CommodityPickerDialogFragment.OnCommoditySelectedListener() {
                        @Override
                        public void onCommoditySelected(
                                String breedName,
                                String breedId,
                                String commodityName,
                                String commodityId) {
                            mParentType = breedName;
                            mChildType = commodityName;
                            // Choosing a commodity replaces any typed title with the commodity
                            // name.
                            mEtCommodityTitle.setText(mChildType);
                            //添加合约交易单位
                            addQuantityUnitToTI(mParentType, mChildType);
                            String commodityTypeText = mParentType + "-" + mChildType;
                            mTvCommodityType.setText(commodityTypeText);

                            mSelectedParentId = breedId;
                            mSelectedChildId = commodityId;
                            // Trade mode must be resolved before showOrHidePayDepositLayout reads
                            // mCurTradeMode, and the ids must be set before either call.
                            getCommodityTradeMode();// 获取商品所属交易模式
                            if (mStartFrom == 3) {
                                showOrHidePayDepositLayout(mCurTradeMode);
                            }
                            // Runs after the ids change so the deposits follow the new breed. It
                            // does nothing until a direction is chosen.
                            reCalculateDeposit();
                            // Same "breedId_commodityId" key that onReceiveRep uses when caching
                            // property lists.
                            String key = mSelectedParentId + "_" + mSelectedChildId;
                            if (MemoryData.getInstance().getCommodityPropertyMap() != null
                                    && MemoryData.getInstance().getCommodityPropertyMap().get(key) != null) {
                                showCommodityPropertySelectFrame(MemoryData.getInstance().getCommodityPropertyMap().get(key));
                            } else {
                                // 本地没有缓存，向服务器请求数据
                                CommodityPropertyQueryReqVO reqVO = new CommodityPropertyQueryReqVO();
                                reqVO.setBreedID(mSelectedParentId);
                                reqVO.setCommodityID(mSelectedChildId);
                                CommunicateTask task =
                                        new CommunicateTask(EntrustPublishBIFragment.this, reqVO);
                                task.setDialogType(1);
                                // On a cache miss the grid is built only when the reply arrives in
                                // onReceiveRep.
                                MemoryData.getInstance().addTask(task);
                            }
                        }
                    });
        }
        // Prevents showing the same dialog fragment twice when the row is tapped again before it
        // attaches. The current ids are passed so the picker can preselect them.
        if (!mCommodityTypePickerDialogFragment.isAdded()) {
            // 显示时带上当前选中的品种和商品
            mCommodityTypePickerDialogFragment.show(
                    getFragmentManager(),
                    mSelectedParentId,
                    mSelectedChildId,
                    false
            );
        }
    }

    /**
     * 给标题后面加上商品的交易单位
     *
     */
    private void addQuantityUnitToTI(String parentType, String mChildType) {
        // Matches by display names, not ids. Each commodity whose name matches inside the matching
        // breed sets mQuantityUnit and forwards it, so the last match wins.
        if (parentType == null || mChildType == null) {
            return;
        }
        // Reads the cached breed list, so it relies on the breed query having finished.
        ArrayList<BreedCommodityQueryRepVO.BreedInfo> parentList =
                new ArrayList<>(MemoryData.getInstance().getBreedList());
        for (int i = 0; i < parentList.size(); i++) {
            BreedCommodityQueryRepVO.BreedInfo breedInfo = parentList.get(i);
            if (parentType.equals(breedInfo.getBreedName())) {
                ArrayList<BreedCommodityQueryRepVO.CommodityInfo> childList =
                        new ArrayList<>(breedInfo.getCommodityList().getCommodityInfoList());
                for (int j = 0; j < childList.size(); j++) {
                    if (mChildType.equals(childList.get(j).getCommodityName())) {
                        mQuantityUnit = childList.get(j).getUnit();
                        mActivity.addQuantityUnitToTI(mQuantityUnit);
                    }
                }
            }
        }
    }

    /**
     * 修改属性时弹出
     */
    private void showPropertyInputDialog(String propertyTypeName, String propertyName) {
        // Records which cell is being edited. The shared listeners read these two slots at confirm
        // time, so they must be set before any dialog shows.
        this.mCurPickedProperty[0] = propertyTypeName;
        this.mCurPickedProperty[1] = propertyName;

        if (mPropertyInputDialogFragment == null) {
            mPropertyInputDialogFragment = new InputDialogFragment();
            mPropertyInputDialogFragment.setOnEnsureListener(new InputDialogFragment.OnEnsureListener() {
                @Override
                public void onEnsure(String input) {
                    // Looks up the cell again at confirm time through mCurPickedProperty, so the
                    // text lands in the cell opened most recently.
                    ViewGroup vg = mPropertySelectVGMap.get(mCurPickedProperty[0]).get(mCurPickedProperty[1]);
                    Holder vgHolder = (Holder) vg.getTag();
                    vgHolder.propertyValueTextView.setText(input);
                }
            });
        }

        if (!mPropertyInputDialogFragment.isAdded()) {

            // The title, text and input type are applied after show(), while the dialog is being
            // added.
            mPropertyInputDialogFragment.show(getFragmentManager(), "InputDialogFragment");
            mPropertyInputDialogFragment.setTitle("填写" + propertyName);

            Holder holder = (Holder) mPropertySelectVGMap.get(propertyTypeName).get(propertyName).getTag();
            String text = holder.propertyValueTextView.getText().toString();
            mPropertyInputDialogFragment.setText(text);

            // Input type "1" allows decimal numbers. Other types leave the dialog's input type as
            // it is.
            if ("1".equals(holder.propertyParams.supportedInputType)) {
                // 数值类型
                mPropertyInputDialogFragment.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
        }
    }

    /**
     * 修改属性时弹出
     */
    private void showPropertyMultipleSelectDialog(String propertyTypeName, String propertyName) {
        this.mCurPickedProperty[0] = propertyTypeName;
        this.mCurPickedProperty[1] = propertyName;

        if (mPropertyMultipleSelectDialogFragment == null) {
            mPropertyMultipleSelectDialogFragment = new MultipleSelectionDialogFragment();
            mPropertyMultipleSelectDialogFragment.setOnEnsureListener(new MultipleSelectionDialogFragment.OnEnsureListener() {
                @Override
                public void onEnsure(String selectedValue) {
                    ViewGroup vg = mPropertySelectVGMap.get(mCurPickedProperty[0]).get(mCurPickedProperty[1]);
                    Holder vgHolder = (Holder) vg.getTag();
                    // The dialog returns values joined with "|". They are shown comma-separated,
                    // and that comma text is what submit sends.
                    vgHolder.propertyValueTextView.setText(selectedValue.replace("|", ","));
                }
            });
        }

        if (!mPropertyMultipleSelectDialogFragment.isAdded()) {

            mPropertyMultipleSelectDialogFragment.show(getFragmentManager(), "MultipleSelectionDialogFragment");
            mPropertyMultipleSelectDialogFragment.setTitle("选择" + propertyName);

            Holder holder = (Holder) mPropertySelectVGMap.get(propertyTypeName).get(propertyName).getTag();
            String selected = holder.propertyValueTextView.getText().toString();
            // The full offered list is passed along with the currently shown text, so the dialog
            // can mark existing picks.
            mPropertyMultipleSelectDialogFragment.setDataList(mPropertySelectMap.get(propertyTypeName).get(propertyName), selected);
        }
    }

    /**
     * 修改属性时弹出
     */
    private void showPropertyPickDialog(String propertyTypeName, String propertyName) {
        this.mCurPickedProperty[0] = propertyTypeName;
        this.mCurPickedProperty[1] = propertyName;

        if (mPropertyPickerDialogFragment == null) {
            mPropertyPickerDialogFragment = new PickerDialogFragment();
            mPropertyPickerDialogFragment.setOnStringCheckedListener(new PickerDialogFragment.OnStringCheckedListener() {
                @Override
                public void onStringChecked(int position, String string) {
                    // The picked position indexes the same list passed to setStringArray, so the
                    // order of the two must stay the same.
                    ArrayList<String> list = mPropertySelectMap.get(mCurPickedProperty[0]).get(mCurPickedProperty[1]);
                    String selectValue = list.get(position);
                    ViewGroup vg = mPropertySelectVGMap.get(mCurPickedProperty[0]).get(mCurPickedProperty[1]);
                    Holder vgHolder = (Holder) vg.getTag();
                    // The placeholder entry clears the cell, so no placeholder text is ever stored
                    // as a value.
                    if ("请选择".equals(selectValue)) {
                        vgHolder.propertyValueTextView.setText("");
                    } else {
                        vgHolder.propertyValueTextView.setText(selectValue);
                    }
                }
            });
        }
        String title = "选择" + propertyName;
        // The title is set before the empty-list check, so it is updated even when the dialog does
        // not open.
        mPropertyPickerDialogFragment.setTitle(title);
        ArrayList<String> list = mPropertySelectMap.get(propertyTypeName).get(propertyName);
        // A null or empty list stops here with a toast and no dialog.
        if (list == null || list.size() == 0) {
            showToast("没有可选属性值");
            return;
        }
        Holder holder = (Holder) mPropertySelectVGMap.get(propertyTypeName).get(propertyName).getTag();
        String text = holder.propertyValueTextView.getText().toString();
        // A value not in the list, including an empty cell, preselects position 0, which is the
        // placeholder for optional properties.
        int index = list.indexOf(text);
        if (index == -1) {
            mPropertyPickerDialogFragment.setStringArray(list.toArray(new String[list.size()]));
            mPropertyPickerDialogFragment.setSelectPosition(0);
        } else {
            mPropertyPickerDialogFragment.setStringArray(list.toArray(new String[list.size()]));
            mPropertyPickerDialogFragment.setSelectPosition(index);
        }
        if (!mPropertyPickerDialogFragment.isAdded()) {
            // 避免重复添加
            mPropertyPickerDialogFragment.show(getFragmentManager(), "PickerDialogFragment");
        }
    }

    /**
     * 创建商品属性选择区
     */
    private void showCommodityPropertySelectFrame(List<CommodityPropertyQueryRepVO.CommodityProperty> list) {
        // The value maps must be filled before the frame is built, because the frame reads
        // mPropertySelectMap and mDetailMap.
        getPropertySelectData(list);
        createPropertySelectFrame();
    }

    /**
     * 从网络返回的数据包提取用于商品属性选择区的数据
     *
     */
    private void getPropertySelectData(List<CommodityPropertyQueryRepVO.CommodityProperty> list) {
        // All three maps are cleared before the null check, so a null list still empties the grid
        // on the next frame build.
        mPropertySelectMap.clear();
        mPropertySelectVGMap.clear();
        mPropertyTypeNameToId.clear();
        if (list == null)
            return;
        for (int i = 0; i < list.size(); i++) {
            CommodityPropertyQueryRepVO.CommodityProperty commodityProperty = list.get(i);
            LinkedHashMap<String, ArrayList<String>> map = new LinkedHashMap<>();
            ArrayList<CommodityPropertyQueryRepVO.PropertyInfo> propertyInfoList =
                    commodityProperty.getPropertyList().getPropertyInfoList();
            ArrayList<String> propertyValueList = new ArrayList<>();
            // Collects each PropertyInfo's name as an offered value, in server order.
            for (int j = 0; j < propertyInfoList.size(); j++) {
                propertyValueList.add(propertyInfoList.get(j).getCommodityPropertyName());
            }
            // For optional properties, "请选择" is put at index 0 so the picker can clear the value.
            if ("N".equals(commodityProperty.getIsMustInput())) {
                // 非必须选择项加入一个‘请选择’
                propertyValueList.add(0, "请选择");
            }

            // Properties with the same type share one inner map and render in one grid. Insertion
            // order follows the server list.
            if (mPropertySelectMap.get(commodityProperty.getPropertyType()) != null) {
                map = mPropertySelectMap.get(commodityProperty.getPropertyType());
            }
            // A repeated breed property name under the same type replaces the earlier value list.
            map.put(commodityProperty.getBreedPropertyName(), propertyValueList);
            mPropertySelectMap.put(commodityProperty.getPropertyType(), map);
            mPropertyTypeNameToId.put(commodityProperty.getPropertyType(), commodityProperty.getPropertyTypeId());

            mDetailMap.put(commodityProperty.getPropertyType() + "_" + commodityProperty.getBreedPropertyName(), commodityProperty);
        }
    }


    /**
     * 根据商品属性，创建选择框界面
     */
    private void createPropertySelectFrame() {
        // The old views and view map are dropped first, so every call rebuilds the grid from
        // mPropertySelectMap alone.
        mLlPropertySelect.removeAllViews();
        mPropertySelectVGMap.clear();
        mLlPropertySelect.setVisibility(View.GONE);

        // An empty value map leaves the section hidden. This is how the clear-and-rebuild calls
        // elsewhere empty the grid.
        if (mPropertySelectMap.size() == 0)
            return;
        mLlPropertySelect.setVisibility(View.VISIBLE);
        ArrayList<String> propertyTypeList = new ArrayList<>(mPropertySelectMap.keySet());
        // 遍历商品属性类型
        for (int i = 0; i < propertyTypeList.size(); i++) {
            // Each type gets a header TextView followed by a GridLayout holding its properties.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = DisplayUtil.dip2px(mContext, 5);
            lp.topMargin = DisplayUtil.dip2px(mContext, 12);
            TextView textview = new TextView(mContext);
            textview.setText(propertyTypeList.get(i));
            textview.setTextSize(16);
            textview.setTextColor(getResources().getColor(R.color.black));
            textview.setLayoutParams(lp);
            mLlPropertySelect.addView(textview);

            GridLayout gridLayout = new GridLayout(mContext);
            gridLayout.setLayoutParams(new LinearLayout
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            gridLayout.setOrientation(GridLayout.HORIZONTAL);
            // Cells fill left to right and wrap after mPropertyColumnCount columns.
            gridLayout.setColumnCount(mPropertyColumnCount);
            // key为商品属性名称，value为商品属性值的对应布局
            LinkedHashMap<String, ViewGroup> map2 = new LinkedHashMap<>();
            LinkedHashMap<String, ArrayList<String>> map =// key为商品属性名称,values为商品属性值列表
                    mPropertySelectMap.get(propertyTypeList.get(i));
            ArrayList<String> propertyNameList = new ArrayList<>(map.keySet());
            // 遍历商品属性名称
            for (int j = 0; j < propertyNameList.size(); j++) {
                String name = propertyNameList.get(j);
                ArrayList<String> list = map.get(name);
                // Inflated with no parent. The GridLayout params set below replace the layout's
                // own params.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_entrust_publish_property_select, null);
                TextView tv = (TextView) view.findViewById(R.id.tv_entrust_publish_property_select_item_name);
                tv.setText(name);

                ViewGroup vp = (ViewGroup) view.findViewById(R.id.layout_entrust_publish_property_select_item);
                Holder holder = new Holder();
                holder.propertyValueTextView =
                        (TextView) view.findViewById(R.id.tv_entrust_publish_property_select_item);

                holder.typeAndName[0] = propertyTypeList.get(i);
                holder.typeAndName[1] = name;
                CommodityPropertyQueryRepVO.CommodityProperty commodityProperty =
                        mDetailMap.get(holder.typeAndName[0] + "_" + holder.typeAndName[1]);
                // Without a server entry, as for rows built from a delivery note, the holder flags
                // stay null. Such a row opens the text-input dialog and counts as required.
                if (commodityProperty != null) {
                    holder.propertyParams.isValueDictionary = commodityProperty.getIsValueDictionary();
                    // Free-text properties get an input hint and lose the dropdown triangle.
                    if ("N".equals(commodityProperty.getIsValueDictionary())) {
                        holder.propertyValueTextView.setHint("请输入");
                        vp.findViewById(R.id.iv_triangle).setVisibility(View.GONE);
                    }

                    holder.propertyParams.isUsedToCheck = commodityProperty.getIsUsedToCheck();
                    holder.propertyParams.supportedInputType = commodityProperty.getSupportedInputType();
                    holder.propertyParams.isMustInput = commodityProperty.getIsMustInput();
                }

                // The Holder travels on the clickable cell, so the shared click listener can tell
                // type, name and flags from the view alone.
                vp.setTag(holder);
                vp.setOnClickListener(onClickListener);
                map2.put(name, vp);

                GridLayout.LayoutParams glp = new GridLayout.LayoutParams();
                // Integer division, so odd widths drop a pixel. For example, 1081 / 2 gives 540.
                glp.width = mScreenWidth / mPropertyColumnCount;
                glp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(glp);

                gridLayout.addView(view);
            }// end of 遍历商品属性名称
            // The view map is rebuilt in step with the grid, and checks, submit and template
            // building iterate it.
            mPropertySelectVGMap.put(propertyTypeList.get(i), map2);
            mLlPropertySelect.addView(gridLayout);
        }// end of 遍历商品属性类型
        // The container's own params are adjusted to add a bottom margin below the grid.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLlPropertySelect.getLayoutParams();
        params.bottomMargin = DisplayUtil.dip2px(mContext, 12);
        mLlPropertySelect.setLayoutParams(params);
    }

    /**
     * 商品属性参数
     */
    private class PropertyParams {
        // 属性名称是否使用数值字典
        public String isValueDictionary;
        // 值为M时使用多选框选择属性值
        public String isUsedToCheck;
        // 支持的输入类型，值为1时，代表可输入数值型
        public String supportedInputType;
        // 属性必须填写标记
        public String isMustInput;
    }

    /**
     * 商品属性选择框布局与商品类型打包
     */
    private class Holder {
        /**
         * Holds the text view whose content is the property value. Submit and template building
         * read it directly.
         */
        public TextView propertyValueTextView;
        // 商品属性布局对应的商品属性类型结构
        public String[] typeAndName = new String[2];
        public PropertyParams propertyParams = new PropertyParams();
    }

    /**
     * UI监听器组
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // After clearCheck the listener fires with no checked id. The lookup then returns null
            // and the call is ignored.
            RadioButton button = (RadioButton) group.findViewById(checkedId);
            if (button != null) {
                if (button.isChecked()) {
                    switch (checkedId) {
                        case R.id.rb_buy:
                            // Rights are enforced only when mStartFrom is 3. Without the right, a
                            // dialog shows and the selection is undone.
                            if ("0".equals(UserService.getInstance().getUser().getUserInfo().getBuyEntrustRight())
                                    && mStartFrom == 3) {
                                showNoBuyEntrustPermissionHintDialog();
                                mBuyOrSell = -1;
                                // clearCheck fires this listener again with no id, which the null
                                // check above absorbs.
                                mRgBuyOrSell.clearCheck();
                                return;
                            }
                            mBuyOrSell = FLAG_BUY;
                            // Switching to buy drops any related delivery note, because only sell
                            // orders carry one.
                            if (!"-1".equals(mRelatedNumber)) {
                                // 将关联的提货单信息返回
                                mActivity.deleteDeliveryDetailDataFromUI();
                            }
                            mLlRelatedToDeliveryNoteAll.setVisibility(View.GONE);

                            // Recomputes deposits for the new side. It does nothing until a
                            // commodity is also picked.
                            reCalculateDeposit();
                            break;
                        case R.id.rb_sell:
                            if ("0".equals(UserService.getInstance().getUser().getUserInfo().getSellEntrustRight())
                                    && mStartFrom == 3) {
                                showNoSellEntrustPermissionHintDialog();
                                mBuyOrSell = -1;
                                mRgBuyOrSell.clearCheck();
                                return;
                            }
                            mBuyOrSell = FLAG_SELL;
                            // The delivery-note row appears only for sell with mStartFrom 3.
                            if (mStartFrom == 3) {
                                mLlRelatedToDeliveryNoteAll.setVisibility(View.VISIBLE);
                            }

                            reCalculateDeposit();
                            break;
                    }
                }
            }
        }
    };

    /**
     * 点击监听器合集
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the fixed controls and every property cell, which all share one
            // layout id.
            switch (v.getId()) {
                case R.id.rl_related_to_delivery_note:
                    // 打开提货单选择
                    showDeliveryNoteSelect();
                    break;
                case R.id.rl_commodity_type:
                    // 打开品种选择
                    showTypeSelectDialog();
                    break;
                case R.id.iv_add_picture:
                    // 打开图片选择框
                    if (mImageViewList.size() < ADD_PICTURE_LIMIT + 1) {
                        openSystemPhotoSelector();
                    } else {
                        showToast("最多添加" + ADD_PICTURE_LIMIT + "张图片");
                    }
                    break;
                case R.id.tv_next_first:
                    // Moves to the next page only when every check passes, then hides the
                    // keyboard.
                    if (checkData()) {
                        ViewPager viewPager = mActivity.mViewPager;
                        // Advances only while the current index is below the pager's child count.
                        if (viewPager.getChildCount() > viewPager.getCurrentItem()) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        }
                        // 隐藏键盘
                        hideInput(mActivity, v);
                    }
                    break;
                case R.id.layout_entrust_publish_property_select_item:
                    // Cells without a holder are ignored.
                    Holder holder = (Holder) v.getTag();
                    if (holder == null)
                        return;
                    // Dictionary properties open a picker, or the multi-select when flagged "M".
                    // Anything else, including a null flag, opens free-text input.
                    if ("Y".equals(holder.propertyParams.isValueDictionary)) {
                        if ("M".equals(holder.propertyParams.isUsedToCheck)) {
                            showPropertyMultipleSelectDialog(holder.typeAndName[0], holder.typeAndName[1]);
                        } else {
                            showPropertyPickDialog(holder.typeAndName[0], holder.typeAndName[1]);
                        }
                    } else {
                        showPropertyInputDialog(holder.typeAndName[0], holder.typeAndName[1]);
                    }
                    break;
            }
        }
    };

    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Validates the title only when focus leaves it.
            if (!hasFocus) {
                // 失去焦点
                if (v == mEtCommodityTitle) {
                    // 标题
                    checkTitle();
                }
            }
        }
    };

    /**
     * 打开系统相册选择器
     */
    private void openSystemPhotoSelector() {
        // The button at index 0 is added back to the remaining count. With the button and 2
        // pictures, 5 - 3 + 1 = 3 more may be chosen.
        int canSelectNum = ADD_PICTURE_LIMIT - mImageViewList.size() + 1;
        ImageSelectorActivity.startByFragment(this, canSelectNum, 1, false, true, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK carries note data. The extras read are "isRelated", "id" and
        // "commodity".
        if (requestCode == OPEN_DELIVERY_NOTE_SELECT_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                boolean isRelated = data.getBooleanExtra("isRelated", false);
                if (isRelated) {
                    // 选择关联提货单数据
                    data.getStringExtra("position");
                    String number = data.getStringExtra("id");
                    String commodity = data.getStringExtra("commodity");
                    // Picking the note already related does nothing and sends no query.
                    if (mRelatedNumber.equals(number)) {
                        return;
                    }
                    // The display text and number are held in the record fields until the detail
                    // query confirms them in onReceiveRep.
                    String s = commodity + "(" + number + ")";
                    mDNTitleRecord = s;
                    mRelatedNumberRecord = number;
                    DeliveryNoteDetailReqVO reqVO = new DeliveryNoteDetailReqVO();
                    // The session id is parsed as a long, so a non-numeric id throws before the
                    // request is sent.
                    reqVO.setSessionID(Long.parseLong(UserService.getInstance().getUser().getSessionId()));
                    reqVO.setUserID(UserService.getInstance().getUser().getUserId());
                    reqVO.setDeliveryNoteNum(number);
                    CommunicateTask communicateTask = new CommunicateTask(this, reqVO);
                    MemoryData.getInstance().addTask(communicateTask);
                } else {
                    // 不关联提货单
                    if (!"-1".equals(mRelatedNumber)) {
                        // 将关联的提货单信息返回
                        mActivity.deleteDeliveryDetailDataFromUI();
                    }
                }
            } else if (resultCode == 44) {// 没有可关联的提货单，且用户选择退出
                getActivity().finish();
            }
        } else if (requestCode == 66) {
            if (resultCode == Activity.RESULT_OK) {
                // 选择图片后添加图片
                ArrayList<String> imagesPath = data.getStringArrayListExtra("outputList");
                for (int i = 0; i < imagesPath.size(); i++) {
                    String path = imagesPath.get(i);
                    if (path != null) {
                        // Each image is decoded at about the add button's on-screen size.
                        // showNewImage drops null bitmaps and repeated paths.
                        Bitmap bitmap = decodeSampledBitmapFromFile(path, mIvAddPicture.getWidth(), mIvAddPicture.getHeight());
                        showNewImage(bitmap, path);
                    }
                }
            }
        }
    }

    /**
     * 通过路径从文件获取位图，并对位图进行采样
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        //对位图进行采样
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 只读取图片尺寸
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the dimensions are read and no pixels are allocated.
        BitmapFactory.decodeFile(path, newOpts);
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int inSampleSize = 1;
        // The longer side decides the sample size. A 3000x2000 image with a 500 width gives 6,
        // which the decoder rounds down to a power of two, 4. Images within bounds keep 1.
        if (w > h && w > reqWidth) {
            inSampleSize = w / reqWidth;
        } else if (w <= h && h > reqHeight) {
            inSampleSize = h / reqHeight;
        }
        //设置采样率
        newOpts.inSampleSize = inSampleSize;
        // RGB_565 uses 2 bytes per pixel and no alpha, half of ARGB_8888.
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        // 同时还要将inJustDecodeBounds设置为false，否则不能获取bitmap
        newOpts.inJustDecodeBounds = false;
        // Decodes the pixels with the sample size applied. It returns null when the file cannot be
        // decoded.
        return BitmapFactory.decodeFile(path, newOpts);
    }

    /**
     * 将Bitmap图片转成String，用于上传。并将图片压缩到memorySize（KB）以下
     *
     */
    private String dealImgForUpload(String imgPath, int memorySize) {
        // 对位图进行采样
        Bitmap bitmap = decodeSampledBitmapFromFile(imgPath, 500, 500);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Starts at JPEG quality 100 and drops 10 per pass until the size fits. Integer division
        // means a 100 KB limit accepts up to 103423 bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        int options = 100;
        while (baos.toByteArray().length / 1024 > memorySize) {
            baos.reset();
            options -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        // The bitmap is not used after compression, so it is recycled before the bytes are
        // encoded.
        bitmap.recycle();// 回收位图，注意位图回收后不可再次调用
        // 编码时不插入换行符
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 将新图片展示在界面上
     */
    private void showNewImage(Bitmap bitmap, String imgPath) {
        // Null bitmaps, from undecodable files, are silently skipped.
        if (bitmap == null || imgPath == null) {
            return;
        }
        // 判断是否添加重复的图片，重复不添加
        for (int i = 1; i < mImageViewList.size(); i++) {
            if (mImageViewList.get(i).getTag().equals(imgPath)) {
                return;
            }
        }

        // The row is rebuilt from scratch: picture wrappers in list order, then the add button
        // last.
        mLlAddPicture.removeAllViews();

        // ImageView控件在parent中的边长
        int imageSize = DisplayUtil.dip2px(mContext, 60);
        // 删除按钮控件在parent中的边长
        int deleteImageSize = DisplayUtil.dip2px(mContext, 15);

        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.background));
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(imageSize, imageSize);
        llp.leftMargin = DisplayUtil.dip2px(mContext, 5);
        llp.rightMargin = DisplayUtil.dip2px(mContext, 5);
        relativeLayout.setLayoutParams(llp);

        ImageView iv = new ImageView(mContext);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
        iv.setLayoutParams(imageParams);
        iv.setImageBitmap(bitmap);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setTag(imgPath);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken from the clicked view rather than the local iv, so the confirm callback
                // removes the image actually tapped.
                final ImageView imageView = (ImageView) v;
                new AlertDialog.Builder(mContext)
                        .setTitle("删除图片")
                        .setMessage("是否删除当前选中图片？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes the picture's wrapper from the row and the image from
                                // the list that submit reads.
                                mLlAddPicture.removeView((View) imageView.getParent());
                                mImageViewList.remove(mImageViewList.indexOf(imageView));
                            }
                        })
                        .create()
                        .show();
            }
        });
        // The list holds the ImageView itself. Its parent wrapper is what the row displays.
        mImageViewList.add(iv);

        relativeLayout.addView(iv);

        // A red close badge in the top-right corner. It has no listener of its own, so deletion
        // runs through tapping the image.
        ImageView deleteIv = new ImageView(mContext);
        RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(deleteImageSize, deleteImageSize);
        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        deleteIv.setLayoutParams(deleteParams);
        deleteIv.setBackgroundResource(R.drawable.shape_red_circle);
        deleteIv.setImageResource(R.drawable.ic_close_white);
        deleteIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        relativeLayout.addView(deleteIv);

        for (int i = 1; i < mImageViewList.size(); i++) {
            mLlAddPicture.addView((View) mImageViewList.get(i).getParent());
        }

        // The add button is appended last, after every picture wrapper.
        mLlAddPicture.addView(mImageViewList.get(0));
    }


    /**
     * Reverse lookup by linear scan, returning the first key whose value matches, or null. HashMap
     * iteration order is unspecified, so among duplicate values the key returned is not fixed.
     */
    public static String getMapKeyFromValue(Map<String, String> map, String value) {
        ArrayList<Map.Entry<String, String>> list = new ArrayList<>(map.entrySet());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getValue().equals(value)) {
                return list.get(i).getKey();
            }
        }
        return null;
    }


    /**
     * 外部调用，将模板数据填充到UI
     */
    @Override
    public void fillDataToUI(TemplateDetailRepVO templateDetailRepVO) {
        // 基本数据填充
        mEtCommodityTitle.setError(null);
        // Any previous grid is emptied before the template is applied.
        if (mPropertySelectMap != null && mPropertySelectMap.size() != 0) {
            mPropertySelectMap.clear();
            createPropertySelectFrame();
        }
        // Checking a button fires the direction listener, which may undo the choice if the entrust
        // right is missing.
        if ("1".equals(templateDetailRepVO.getResult().getBuyOrSell())) {
            mRgBuyOrSell.check(R.id.rb_buy);
        } else {
            mRgBuyOrSell.check(R.id.rb_sell);
        }
        mEtCommodityTitle.setText(templateDetailRepVO.getResult().getOrderTitle());
        mParentType = templateDetailRepVO.getResult().getBreedName();
        mChildType = templateDetailRepVO.getResult().getCommodityName();
        // Sets the unit by display name, so the breed list cache must already hold this commodity.
        addQuantityUnitToTI(mParentType, mChildType);
        String commodityTypeText = mParentType + "-" + mChildType;
        mTvCommodityType.setText(commodityTypeText);

        mSelectedParentId = templateDetailRepVO.getResult().getBreedId();
        mSelectedChildId = templateDetailRepVO.getResult().getCommodityId();
        // The template's ids are set before the trade mode lookup, which matches by id.
        getCommodityTradeMode();// 获取商品所属交易模式
        if (mStartFrom == 3) {
            showOrHidePayDepositLayout(mCurTradeMode);
        }

        // With mStartFrom 2 or 4 the commodity row is disabled, locking the template's commodity.
        if (mStartFrom == 2 || mStartFrom == 4) {
            mRlCommodityType.setEnabled(false);
        }

        // 填充商品属性
        String breedId = templateDetailRepVO.getResult().getBreedId();
        String commodityId = templateDetailRepVO.getResult().getCommodityId();

        // 本地有保存
        if (MemoryData.getInstance().getCommodityPropertyMap() != null
                && MemoryData.getInstance().getCommodityPropertyMap().get(
                breedId + "_" + commodityId) != null) {
            // 创建属性选择区并填充模板中的属性值
            showCommodityPropertySelectFrame(
                    MemoryData.getInstance().getCommodityPropertyMap().get(
                            breedId + "_" + commodityId
                    ));
            // On a cache hit, template values are written straight into matching cells without the
            // dictionary check used in the deferred path.
            for (int i = 0; i < templateDetailRepVO.getResultList().getCommodityPropertyList().size(); i++) {
                TemplateDetailRepVO.CommodityProperty commodityProperty =
                        templateDetailRepVO.getResultList().getCommodityPropertyList().get(i);
                ViewGroup vg = null;
                if (commodityProperty.getPropertyType() != null && mPropertySelectVGMap.get(commodityProperty.getPropertyType()) != null) {
                    vg = mPropertySelectVGMap.get(commodityProperty.getPropertyType()).get(commodityProperty.getPropertyName());
                }
                if (vg != null) {
                    Holder holder = (Holder) vg.getTag();
                    holder.propertyValueTextView.setText(commodityProperty.getPropertyValue());
                }
            }
        } else {// 本地没有缓存，进行请求
            // On a cache miss the template values wait in mCacheList until onReceiveRep builds the
            // grid.
            mIsAskedWhenFillTemplateData = true;
            mCacheList = new ArrayList<>(templateDetailRepVO.getResultList().getCommodityPropertyList());

            // 向服务器请求数据
            CommodityPropertyQueryReqVO reqVO = new CommodityPropertyQueryReqVO();
            reqVO.setBreedID(mSelectedParentId);
            reqVO.setCommodityID(mSelectedChildId);

            CommunicateTask task = new CommunicateTask(EntrustPublishBIFragment.this, reqVO);
            MemoryData.getInstance().addTask(task);
        }
    }

    /**
     * 将关联提货单返回的数据填充到UI
     */
    @Override
    public void fillDeliveryDetailDataToUI(DeliveryNoteDetailRepVO deliveryNoteDetailRepVO) {
        // 基本数据填充
        mEtCommodityTitle.setError(null);
        // Any previous grid is cleared before the note's properties replace it.
        if (mPropertySelectMap != null && mPropertySelectMap.size() != 0) {
            mPropertySelectMap.clear();
            createPropertySelectFrame();
        }

        mEtCommodityTitle.setText(deliveryNoteDetailRepVO.getResult().getTitleName());

        mSelectedParentId = deliveryNoteDetailRepVO.getResult().getCommodityTypeId();
        mSelectedChildId = deliveryNoteDetailRepVO.getResult().getNameId();
        getCommodityTradeMode();// 获取商品所属交易模式
        // Unlike the other callers, this runs regardless of mStartFrom.
        showOrHidePayDepositLayout(mCurTradeMode);

        // Reverse lookups need the tables built by dealCommodityType, so the breed list must
        // already be loaded.
        mParentType = getMapKeyFromValue(mParentTypeNameToId, mSelectedParentId);
        mChildType = getMapKeyFromValue(mChildTypeNameToId, mSelectedChildId);
        // Child keys are stored as "breedName_commodityName", so the breed name and the
        // underscore after it are stripped for display.
        mChildType = mChildType.substring(mParentType.length() + 1);
        addQuantityUnitToTI(mParentType, mChildType);
        String commodityTypeText = mParentType + "-" + mChildType;
        mTvCommodityType.setText(commodityTypeText);
        // The commodity comes from the note, so the type picker is locked until the note is
        // removed.
        mRlCommodityType.setEnabled(false);

        // 填充商品属性
        ArrayList<DeliveryNoteDetailRepVO.Property> list = deliveryNoteDetailRepVO.getResultList().getPropertyList();
        // Each note property offers only its own value. The grid is built from these values, not
        // from a server property list.
        for (int i = 0; i < list.size(); i++) {
            DeliveryNoteDetailRepVO.Property property = list.get(i);
            ArrayList<String> valueList = new ArrayList<>();
            valueList.add(property.getPropertyValue());

            LinkedHashMap<String, ArrayList<String>> map;
            if (mPropertySelectMap.get(property.getPropertyType()) != null) {
                map = mPropertySelectMap.get(property.getPropertyType());
            } else {
                map = new LinkedHashMap<>();
            }
            map.put(property.getPropertyName(), valueList);
            mPropertySelectMap.put(property.getPropertyType(), map);
            mPropertyTypeNameToId.put(property.getPropertyType(), property.getPropertyTypeId());
        }// end of 遍历提货单关联的属性列表

        // createPropertySelectFrame still reads mDetailMap, so rows whose type and name match an
        // earlier server entry pick up that entry's flags.
        createPropertySelectFrame();
        // 填充提货单属性
        for (int i = 0; i < list.size(); i++) {
            DeliveryNoteDetailRepVO.Property commodityProperty = list.get(i);
            // Every note property was just put into mPropertySelectMap, so its type has a row map
            // in the rebuilt view map.
            ViewGroup vg = mPropertySelectVGMap.get(commodityProperty.getPropertyType()).get(commodityProperty.getPropertyName());
            if (vg != null) {
                Holder holder = (Holder) vg.getTag();
                // The value text is filled and its parent view disabled, so the note's values are
                // shown but not edited.
                holder.propertyValueTextView.setText(commodityProperty.getPropertyValue());
                ((ViewGroup) holder.propertyValueTextView.getParent()).setEnabled(false);
            }
        }// end of 填充提货单拥有的属性
    }

    /**
     * 不关联提货单，删除相关数据
     */
    @Override
    public void deleteDeliveryDetailDataFromUI() {
        //恢复关联提货单选择项至：不关联
        mTvRelatedToDelivery.setText("不关联仓单");
        // "-1" is the "no related note" marker that isRelatedToDeliveryNote and the submit builder
        // test.
        mRelatedNumber = "-1";

        //清空标题内容
        mEtCommodityTitle.setText("");

        //清空商品所属分类
        mTvCommodityType.setText("");
        // Re-enables commodity choice that the note fill disabled.
        mRlCommodityType.setEnabled(true);

        mParentType = null;
        mChildType = null;

        //清空属性选择的数据
        if (mPropertySelectMap != null && mPropertySelectMap.size() != 0) {
            // Clearing the value map and rebuilding empties and hides the grid.
            mPropertySelectMap.clear();
            createPropertySelectFrame();
        }
    }

    /**
     * 外部调用，获取UI的数据，填充到即将发布的请求实体中
     */
    @Override
    public void getDataFromUIForPublish(OrderSubmitReqVO orderSubmitReqVO) {
        // 填充数据
        orderSubmitReqVO.setQuantityUnit(mQuantityUnit);
        // Sends "1" or "2", or "-1" when no direction was chosen.
        orderSubmitReqVO.setBuyOrSell(String.valueOf(mBuyOrSell));
        orderSubmitReqVO.setOrderTitle(mCommodityTile);

        // The inventory flag and id are set only for sell orders. Buy orders leave them unset.
        if (mBuyOrSell == FLAG_SELL) {
            if (!"-1".equals(mRelatedNumber)) {
                orderSubmitReqVO.setIsSellInventory("1");
                orderSubmitReqVO.setInventoryID(mRelatedNumber);
            } else {
                // 不抵仓
                orderSubmitReqVO.setIsSellInventory("0");
            }
        }

        // The breed (parent) id is sent as ClassID and the commodity (child) id as BreedID.
        orderSubmitReqVO.setClassID(mSelectedParentId);
        orderSubmitReqVO.setBreedID(mSelectedChildId);

        ArrayList<OrderSubmitReqVO.CommodityProperty> commodityPropertyList = new ArrayList<OrderSubmitReqVO.CommodityProperty>();
        ArrayList<String> propertyTypeList = new ArrayList<>(mPropertySelectVGMap.keySet());
        for (int i = 0; i < propertyTypeList.size(); i++) {// 遍历属性类型
            String propertyType = propertyTypeList.get(i);

            ArrayList<String> propertyNameList = new ArrayList<>(mPropertySelectVGMap.get(propertyType).keySet());
            for (int j = 0; j < propertyNameList.size(); j++) {// 遍历属性名称
                String propertyName = propertyNameList.get(j);

                ViewGroup vg = mPropertySelectVGMap.get(propertyType).get(propertyName);
                Holder holder = (Holder) vg.getTag();
                String propertyValue = holder.propertyValueTextView.getText().toString();

                OrderSubmitReqVO.CommodityProperty commodityProperty = new OrderSubmitReqVO.CommodityProperty();

                // Sends the type id, not the type text. A type missing from mPropertyTypeNameToId
                // sends null.
                commodityProperty.setType(mPropertyTypeNameToId.get(propertyType));
                commodityProperty.setName(propertyName);
                // Empty cells and the placeholder are both sent as an empty value.
                if (!("".equals(propertyValue)) && !"请选择".equals(propertyValue)) {
                    commodityProperty.setValue(propertyValue);
                } else {
                    commodityProperty.setValue("");
                }

                commodityPropertyList.add(commodityProperty);
            }
        }// end of 遍历属性类型
        // With no property rows, setProperties is not called.
        if (commodityPropertyList.size() > 0) {
            Gson gson = new Gson();
            String commodityPropertyJsonString = gson.toJson(commodityPropertyList);
            orderSubmitReqVO.setProperties(commodityPropertyJsonString);
        }

        ArrayList<OrderSubmitReqVO.Image> imageList = new ArrayList<OrderSubmitReqVO.Image>();
        // 0为添加按钮，直接从‘1’遍历
        for (int i = 1; i < mImageViewList.size(); i++) {
            String imgPath = (String) mImageViewList.get(i).getTag();
            OrderSubmitReqVO.Image image = new OrderSubmitReqVO.Image();
            image.setBase64String(dealImgForUpload(imgPath, IMG_UPLOAD_LIMIT_SIZE));
            Log.d("base64--", dealImgForUpload(imgPath, IMG_UPLOAD_LIMIT_SIZE));
            imageList.add(image);
        }
        // The image JSON is set only when at least one picture was added.
        if (imageList.size() > 0) {
            Gson gson = new Gson();
            String imageListJsonString = gson.toJson(imageList);
            orderSubmitReqVO.setImages(imageListJsonString);
        }
    }

    /**
     * 外部调用，获取保存模板所需的数据
     */
    @Override
    public void getDataFromUIForSaveTemplate(TemplateAddOrUpdateReqVO templateAddOrUpdateReqVO) {
        // Templates are always saved as not related to a delivery note, even when one is related.
        templateAddOrUpdateReqVO.setIsRelateDeliveryNote("0");
        // 填充数据
        templateAddOrUpdateReqVO.setQuantityUnit(mQuantityUnit);
        templateAddOrUpdateReqVO.setBuyOrSell(String.valueOf(mBuyOrSell));
        templateAddOrUpdateReqVO.setOrderTitle(mCommodityTile);

        // Uses the same crosswise mapping as submit: breed id as ClassID, commodity id as BreedID.
        templateAddOrUpdateReqVO.setClassID(mSelectedParentId);
        templateAddOrUpdateReqVO.setBreedID(mSelectedChildId);

        ArrayList<TemplateAddOrUpdateReqVO.CommodityProperty> list = new ArrayList<TemplateAddOrUpdateReqVO.CommodityProperty>();
        ArrayList<String> list1 = new ArrayList<>(mPropertySelectVGMap.keySet());
        for (int i = 0; i < list1.size(); i++) {// 遍历属性类型
            String propertyType = list1.get(i);

            ArrayList<String> list2 = new ArrayList<>(mPropertySelectVGMap.get(propertyType).keySet());
            for (int j = 0; j < list2.size(); j++) {// 遍历属性名称
                String propertyName = list2.get(j);

                ViewGroup vg = mPropertySelectVGMap.get(propertyType).get(propertyName);
                Holder holder = (Holder) vg.getTag();
                String propertyValue = holder.propertyValueTextView.getText().toString();

                TemplateAddOrUpdateReqVO.CommodityProperty commodityProperty = new TemplateAddOrUpdateReqVO.CommodityProperty();
                commodityProperty.setPropertyType(mPropertyTypeNameToId.get(propertyType));
                commodityProperty.setPropertyName(propertyName);
                // Same value rule as submit: empty or placeholder text becomes "".
                if (!("".equals(propertyValue)) && !"请选择".equals(propertyValue)) {
                    commodityProperty.setPropertyValue(propertyValue);
                } else {
                    commodityProperty.setPropertyValue("");
                }

                list.add(commodityProperty);
            }
        }// end of 遍历属性类型
        if (list.size() > 0) {
            Gson gson = new Gson();
            String commodityPropertyJsonString = gson.toJson(list);
            templateAddOrUpdateReqVO.setProperties(commodityPropertyJsonString);
        }
    }

    /**
     * 外部调用，返回是否为关联状态
     */
    public boolean isRelatedToDeliveryNote() {
        // Any value other than the "-1" marker counts as related.
        return !"-1".equals(mRelatedNumber);
    }

    /**
     * Updated only by getCommodityTradeMode. It keeps its previous value when no match is found.
     */
    private String mCurTradeMode;

    /**
     * Finds the breed by id, then the commodity by id within it. After the first breed match it
     * stops searching even if the commodity is absent, returning the earlier mode.
     */
    private String getCommodityTradeMode() {
        List<BreedCommodityQueryRepVO.BreedInfo> breedInfoList = MemoryData.getInstance().getBreedList();
        // Reads the cached breed list, so it relies on the breed query having loaded.
        for (int i = 0; i < breedInfoList.size(); i++) {
            if (mSelectedParentId.equals(breedInfoList.get(i).getBreedID())) {
                List<BreedCommodityQueryRepVO.CommodityInfo> commodityInfoList = breedInfoList.get(i).getCommodityList().getCommodityInfoList();
                for (int j = 0; j < commodityInfoList.size(); j++) {
                    if (mSelectedChildId.equals(commodityInfoList.get(j).getCommodityID())) {
                        mCurTradeMode = commodityInfoList.get(j).getBelongTradeMode();
                        return mCurTradeMode;
                    }
                }
                break;
            }
        }
        return mCurTradeMode;
    }

    /**
     * Only mode "2" hides the deposit layout. "1", null and any other value show it.
     */
    private void showOrHidePayDepositLayout(String mode) {
        boolean isShow = true;
        if ("1".equals(mode)) {
            isShow = true;
        } else if ("2".equals(mode)) {
            isShow = false;
        }

        // The decision is passed on to the host activity.
        mActivity.showOrHidePayDepositLayout(isShow);
    }

    /**
     * Trade mode last resolved for the selected commodity.
     */
    public String getCurCommodityTradeMode() {
        return mCurTradeMode;
    }

    /**
     * Returns the breed (parent) id, which is also the id used to look up personal margin
     * settings.
     */
    public String getCurCommodityTypeId() {
        return mSelectedParentId;
    }

    /**
     * Returns FLAG_BUY, FLAG_SELL, or -1 when no direction is chosen.
     */
    public int getCurBuyOrSell() {
        return mBuyOrSell;
    }

}
