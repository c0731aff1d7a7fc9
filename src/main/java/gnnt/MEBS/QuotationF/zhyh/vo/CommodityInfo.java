/*
 * Value key pairing a market ID with a commodity ID, usable as a set or map key, with a parser for
 * codes written as market_commodity.
 */
package gnnt.MEBS.QuotationF.zhyh.vo;

/**
 * Identifies a commodity by its market ID and commodity ID.
 ***/
public class CommodityInfo {

	public String marketID = "";
	public String commodityID = "";
	public CommodityInfo(String marketID, String commodityID) {
		this.marketID = marketID;
		this.commodityID = commodityID;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof CommodityInfo) {
			CommodityInfo codeInfo = (CommodityInfo) obj;
			// Equal only when both IDs match exactly.
			return codeInfo.marketID.equals(marketID) && codeInfo.commodityID.equals(commodityID);
		}
		return false;
	}
	@Override
	public int hashCode() {
		// Equal objects give the same hash; pairs such as ("1","23") and ("12","3") share a hash,
		// but equals still tells them apart.
		return ((marketID + commodityID).hashCode());
	}

	public static CommodityInfo dealCode(String code) {
		String marketID = "00";
		String commodityID = code;
		// Splits at the first underscore: "01_AG" gives ("01","AG"), "01_A_B" gives ("01","A_B"),
		// and "AG" or "_AG" give ("00","AG").
		int iTemp = code.indexOf("_");
		if (iTemp != -1) {
			marketID = code.substring(0, iTemp);
			commodityID = code.substring(iTemp + 1, code.length());
		}
		if (marketID.length() == 0) {
			marketID = "00";
		}
		CommodityInfo commodityInfo = new CommodityInfo(marketID, commodityID);
		return commodityInfo;
	}

	@Override
	public String toString() {
		String tag = "\n";
		StringBuffer sb = new StringBuffer();
		sb.append("**" + this.getClass().getName() + "**" + tag);
		sb.append("marketID:" + marketID + tag);
		sb.append("commodityID:" + commodityID + tag);
		return sb.toString();
	}
}
