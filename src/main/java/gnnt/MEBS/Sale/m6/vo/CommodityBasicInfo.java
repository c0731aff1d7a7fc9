/*
 * Holds a commodity's code and name for display in a drop-down list. Instances sort by code alone,
 * and toString joins the code and name with one space.
 */
package gnnt.MEBS.Sale.m6.vo;

/**
 * 商品基本信息（代码、名称），按代码排序
 */
public class CommodityBasicInfo implements Comparable<CommodityBasicInfo> {
    private String commodityID;
    private String commodityName;

    public CommodityBasicInfo(String commodityID, String commodityName) {
        this.commodityID = commodityID;
        this.commodityName = commodityName;
    }

    public String getCommodityID() {
        return commodityID;
    }

    @Override
    public int compareTo(CommodityBasicInfo another) {
        // This is plain String order, so "10" sorts before "9". The name never breaks a tie.
        return commodityID.compareTo(another.commodityID);
    }

    /** 下拉框中显示的文字 */
    @Override
    public String toString() {
        return commodityID + " " + commodityName;
    }
}
