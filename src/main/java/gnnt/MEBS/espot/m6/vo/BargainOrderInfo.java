/*
 * Carries the details of a bargaining order between Android components by flattening them into a
 * Parcel and rebuilding them from one. The Parcel constructor and writeToParcel must touch the
 * seventeen fields in exactly the same order and with matching types, because a Parcel stores no
 * field names. CREATOR is the hook the Android framework uses to reach that constructor when
 * unparcelling. Apart from the int direction code and the boolean flag, every value travels as a
 * String, so no numeric parsing or validation happens here.
 */
package gnnt.MEBS.espot.m6.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 议价所需的委托信息
 */
public class BargainOrderInfo implements Parcelable {
    private String orderId;
    private String commodityName;
    private String price;
    private String unit;
    private String number;
    private String minNumber;
    private String traceNumber;
    private String tradeUnit;
    private String buyerBond;
    private String sellerBond;
    /**
     * buyOrSell is the only int field. It is written with writeInt and read with readInt between
     * sellerBond and settlementAddressType, so moving it in one method but not the other shifts
     * every later field.
     */
    private int buyOrSell;
    private String settlementAddressType;
    private String settlementWareID;
    private String settlementDayType;
    private String settlementTerm;
    private String settlementDate;
    /**
     * Kept as a primitive, so a new instance starts false, and in the Parcel it occupies a single
     * byte.
     */
    private boolean sellBill;

    /**
     * Leaves every String field null and buyOrSell at 0 until the setters fill them.
     */
    public BargainOrderInfo() {
    }

    /**
     * Reads values in the same sequence writeToParcel wrote them, and a null written by
     * writeString comes back as null from readString.
     */
    protected BargainOrderInfo(Parcel in) {
        orderId = in.readString();
        commodityName = in.readString();
        price = in.readString();
        unit = in.readString();
        number = in.readString();
        minNumber = in.readString();
        traceNumber = in.readString();
        tradeUnit = in.readString();
        buyerBond = in.readString();
        sellerBond = in.readString();
        buyOrSell = in.readInt();
        settlementAddressType = in.readString();
        settlementWareID = in.readString();
        settlementDayType = in.readString();
        settlementTerm = in.readString();
        settlementDate = in.readString();
        // Any non-zero byte maps to true, so the 1 written for true comes back true and the 0 for
        // false comes back false.
        sellBill = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(commodityName);
        dest.writeString(price);
        dest.writeString(unit);
        dest.writeString(number);
        dest.writeString(minNumber);
        dest.writeString(traceNumber);
        dest.writeString(tradeUnit);
        dest.writeString(buyerBond);
        dest.writeString(sellerBond);
        dest.writeInt(buyOrSell);
        dest.writeString(settlementAddressType);
        dest.writeString(settlementWareID);
        dest.writeString(settlementDayType);
        dest.writeString(settlementTerm);
        dest.writeString(settlementDate);
        // Booleans are stored as one byte, 1 for true and 0 for false, matching the != 0 test in
        // the reader.
        dest.writeByte((byte) (sellBill ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by name when recreating the object from a Parcel.
     * createFromParcel delegates to the protected constructor, and newArray only allocates an
     * array of nulls of the requested size.
     */
    public static final Creator<BargainOrderInfo> CREATOR = new Creator<BargainOrderInfo>() {
        @Override
        public BargainOrderInfo createFromParcel(Parcel in) {
            return new BargainOrderInfo(in);
        }

        @Override
        public BargainOrderInfo[] newArray(int size) {
            return new BargainOrderInfo[size];
        }
    };

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getMinNumber() {
        return minNumber;
    }

    public void setMinNumber(String minNumber) {
        this.minNumber = minNumber;
    }

    public String getTraceNumber() {
        return traceNumber;
    }

    public void setTraceNumber(String traceNumber) {
        this.traceNumber = traceNumber;
    }

    public String getTradeUnit() {
        return tradeUnit;
    }

    public void setTradeUnit(String tradeUnit) {
        this.tradeUnit = tradeUnit;
    }

    public String getBuyerBond() {
        return buyerBond;
    }

    public void setBuyerBond(String buyerBond) {
        this.buyerBond = buyerBond;
    }

    public String getSellerBond() {
        return sellerBond;
    }

    public void setSellerBond(String sellerBond) {
        this.sellerBond = sellerBond;
    }

    public int getBuyOrSell() {
        return buyOrSell;
    }

    public void setBuyOrSell(int buyOrSell) {
        this.buyOrSell = buyOrSell;
    }

    public String getSettlementAddressType() {
        return settlementAddressType;
    }

    public void setSettlementAddressType(String settlementAddressType) {
        this.settlementAddressType = settlementAddressType;
    }

    public String getSettlementWareID() {
        return settlementWareID;
    }

    public void setSettlementWareID(String settlementWareID) {
        this.settlementWareID = settlementWareID;
    }

    public String getSettlementDayType() {
        return settlementDayType;
    }

    public void setSettlementDayType(String settlementDayType) {
        this.settlementDayType = settlementDayType;
    }

    public String getSettlementTerm() {
        return settlementTerm;
    }

    public void setSettlementTerm(String settlementTerm) {
        this.settlementTerm = settlementTerm;
    }

    public String getSettlementDate() {
        return settlementDate;
    }

    public void setSettlementDate(String settlementDate) {
        this.settlementDate = settlementDate;
    }

    public boolean isSellBill() {
        return sellBill;
    }

    public void setSellBill(boolean sellBill) {
        this.sellBill = sellBill;
    }
}
