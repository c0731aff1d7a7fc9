/*
 * Holds localized lookup tables that map numeric status codes to display text, and reads the
 * commodity map kept in MemoryData to list commodities or look up a name. init must run with a
 * Context before any of the public lists are read; until then they are null, and getValueByID on
 * them throws. getCommodityList and getCommodityNameByID return an empty list or an empty string
 * when MemoryData has no commodity map.
 */
package gnnt.MEBS.Sale.m6.util;

import android.content.Context;

import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.R;
import gnnt.MEBS.Sale.m6.vo.CommodityBasicInfo;
import gnnt.MEBS.Sale.m6.vo.StateItem;
import gnnt.MEBS.Sale.m6.vo.responsevo.CommodityQueryRepVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 商品信息数据处理类 用于处理与商品信息相关数据
 *
 */
public class CommodityInfoUtil {

	/**
	 * 委托状态list
	 */
	public static List<StateItem> ORDER_STATELIST;

	/**
	 * 买卖方向list
	 */
	public static List<StateItem> BS_STATELIST;

	/**
	 * 委托申请状态list
	 */
	public static List<StateItem> TRUST_APPLY_STATUS;

	/**
	 * 申购状态list
	 */
	public static List<StateItem> PURCHASE_STATUS;

	/**
	 * 提货状态list
	 */
	public static List<StateItem> DELIVERY_STATUS;


	/**
	 * 转让状态list
	 */
	public static List<StateItem> TRANSFER_STATUS;

	/**
	 * 初始化指定的数据（委托状态list、买卖方向list、委托申请状态list、申购状态list、提货状态list、转让状态list）
	 */
	public static void init(Context context) {
		// Each StateItem pairs the numeric code carried in data with its string resource, and
		// getValueByID matches on that code.
		BS_STATELIST = new ArrayList<StateItem>();
		BS_STATELIST.add(new StateItem(1, context.getString(R.string.sm6_buy)));
		BS_STATELIST.add(new StateItem(2, context.getString(R.string.sm6_sell)));

		ORDER_STATELIST = new ArrayList<StateItem>();
		ORDER_STATELIST.add(new StateItem(1, context.getString(R.string.sm6_order_state1)));
		ORDER_STATELIST.add(new StateItem(2, context.getString(R.string.sm6_order_state2)));
		ORDER_STATELIST.add(new StateItem(3, context.getString(R.string.sm6_order_state3)));
		// Codes 4 and 5 take the state5 and state6 strings, so from here on the code and the
		// resource suffix differ.
		ORDER_STATELIST.add(new StateItem(4, context.getString(R.string.sm6_order_state5)));
		ORDER_STATELIST.add(new StateItem(5, context.getString(R.string.sm6_order_state6)));

		TRUST_APPLY_STATUS = new ArrayList<StateItem>();
		TRUST_APPLY_STATUS.add(new StateItem(0, context.getString(R.string.sm6_trust_apply_status0)));
		TRUST_APPLY_STATUS.add(new StateItem(1, context.getString(R.string.sm6_trust_apply_status1)));
		TRUST_APPLY_STATUS.add(new StateItem(2, context.getString(R.string.sm6_trust_apply_status2)));
		TRUST_APPLY_STATUS.add(new StateItem(3, context.getString(R.string.sm6_trust_apply_status3)));
		TRUST_APPLY_STATUS.add(new StateItem(4, context.getString(R.string.sm6_trust_apply_status4)));
		TRUST_APPLY_STATUS.add(new StateItem(5, context.getString(R.string.sm6_trust_apply_status5)));

		PURCHASE_STATUS = new ArrayList<StateItem>();
		PURCHASE_STATUS.add(new StateItem(1, context.getString(R.string.sm6_purchase_status1)));
		PURCHASE_STATUS.add(new StateItem(2, context.getString(R.string.sm6_purchase_status2)));
		PURCHASE_STATUS.add(new StateItem(3, context.getString(R.string.sm6_purchase_status3)));
		PURCHASE_STATUS.add(new StateItem(4, context.getString(R.string.sm6_purchase_status4)));
		PURCHASE_STATUS.add(new StateItem(5, context.getString(R.string.sm6_purchase_status5)));

		DELIVERY_STATUS = new ArrayList<StateItem>();
		DELIVERY_STATUS.add(new StateItem(0, context.getString(R.string.sm6_delivery_status0)));
		DELIVERY_STATUS.add(new StateItem(1, context.getString(R.string.sm6_delivery_status1)));
		DELIVERY_STATUS.add(new StateItem(2, context.getString(R.string.sm6_delivery_status2)));

		TRANSFER_STATUS = new ArrayList<StateItem>();
		TRANSFER_STATUS.add(new StateItem(0, context.getString(R.string.sm6_transfer_status0)));
		// Code 1 takes the status2 string and code 2 takes the status1 string.
		TRANSFER_STATUS.add(new StateItem(1, context.getString(R.string.sm6_transfer_status2)));
		TRANSFER_STATUS.add(new StateItem(2, context.getString(R.string.sm6_transfer_status1)));


	}

	/**
	 * Builds a sorted list of ID and name pairs from the commodity map. Status 1 is always left
	 * out, and status 2 is left out unless containWillDelisting is true. For example, statuses
	 * A=0, B=1, C=2 give [A] for false and [A, C] for true. The order comes from the natural
	 * ordering of CommodityBasicInfo.
	 */
	public static List<CommodityBasicInfo> getCommodityList(boolean containWillDelisting) {
		HashMap<String, CommodityQueryRepVO.M_CommodityInfo> commodityMap = MemoryData.getInstance().getCommodityMap();
		List<CommodityBasicInfo> commodityItemList = new ArrayList<CommodityBasicInfo>();
		if (commodityMap != null) {
			for (String commodityID : commodityMap.keySet()) {
				CommodityQueryRepVO.M_CommodityInfo m_CommodityInfo = commodityMap.get(commodityID);
				// Map values are used without a null check, so each key must map to a non-null
				// entry.
				if (m_CommodityInfo.getStatus() == 1)
					continue;
				if (!containWillDelisting) {
					if (m_CommodityInfo.getStatus() == 2)
						continue;
				}
				CommodityBasicInfo basicItem = new CommodityBasicInfo(commodityID, m_CommodityInfo.getCommodityName());
				commodityItemList.add(basicItem);
			}
			Collections.sort(commodityItemList);
		}
		return commodityItemList;
	}

	/**
	 * 根据指定id和state获取相应的String值
	 *
	 * @param stateList 指定list
	 * @param id        指定id
	 * @return 对应的值，找不到时为空串
	 */
	public static String getValueByID(List<StateItem> stateList, int id) {
		// Scans the list in order, so with duplicate codes the first match wins; an unknown code
		// yields an empty string rather than null.
		for (int i = 0; i < stateList.size(); i++) {
			StateItem stateItem = stateList.get(i);
			if (stateItem.getID() == id)
				return stateItem.getValue();
		}
		return "";
	}

	/**
	 * 根据商品代码，查询商品名称
	 *
	 * @param commodityID 商品代码
	 * @return 商品名称，找不到时为空串
	 */
	public static String getCommodityNameByID(String commodityID) {
		HashMap<String, CommodityQueryRepVO.M_CommodityInfo> commodityMap = MemoryData.getInstance().getCommodityMap();
		if (commodityMap == null)
			return "";
		// Returns the empty string both when the map is absent and when the ID is unknown, so
		// callers cannot tell these two cases apart.
		CommodityQueryRepVO.M_CommodityInfo m_CommodityInfo = commodityMap.get(commodityID);
		if (m_CommodityInfo != null)
			return m_CommodityInfo.getCommodityName();
		return "";
	}
}
