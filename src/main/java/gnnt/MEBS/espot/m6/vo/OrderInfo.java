/*
 * Passes order details between Android components through a Parcel. writeToParcel and the Parcel
 * constructor must handle the eleven fields in the same order and with the same types: four
 * Strings, four doubles, two ints, then one byte for the flag. Getting that order wrong misreads
 * every later value. Unlike BargainOrderInfo, the quantities here are doubles, so they default to
 * 0.0 rather than null.
 */
package gnnt.MEBS.espot.m6.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下单弹框所需的委托信息
 */
public class OrderInfo implements Parcelable {
    private String orderId;
    private String commodityName;
    private String price;
    private String unit;
    /**
     * Quantities go through writeDouble and readDouble, so a fractional amount such as 2.5
     * survives the round trip unchanged.
     */
    private double number;
    private double minNumber;
    private double traceNumber;
    private double tradeUnit;
    private int buyOrSell;
    /**
     * tradeMode is read right after buyOrSell. Both are ints, so swapping their order in only one
     * of the two methods would not fail; it would silently exchange the two values.
     */
    private int tradeMode;
    private boolean sellBill;

    public OrderInfo() {
    }

    protected OrderInfo(Parcel in) {
        orderId = in.readString();
        commodityName = in.readString();
        price = in.readString();
        unit = in.readString();
        number = in.readDouble();
        minNumber = in.readDouble();
        traceNumber = in.readDouble();
        tradeUnit = in.readDouble();
        buyOrSell = in.readInt();
        tradeMode = in.readInt();
        // A non-zero byte becomes true, mirroring the 1 that writeToParcel writes for true.
        sellBill = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(commodityName);
        dest.writeString(price);
        dest.writeString(unit);
        dest.writeDouble(number);
        dest.writeDouble(minNumber);
        dest.writeDouble(traceNumber);
        dest.writeDouble(tradeUnit);
        dest.writeInt(buyOrSell);
        dest.writeInt(tradeMode);
        dest.writeByte((byte) (sellBill ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static factory that Android uses to rebuild OrderInfo instances from a Parcel and to
     * allocate arrays of them.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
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

    public double getNumber() {
        return number;
    }

    public void setNumber(double number) {
        this.number = number;
    }

    public double getMinNumber() {
        return minNumber;
    }

    public void setMinNumber(double minNumber) {
        this.minNumber = minNumber;
    }

    public double getTraceNumber() {
        return traceNumber;
    }

    public void setTraceNumber(double traceNumber) {
        this.traceNumber = traceNumber;
    }

    public double getTradeUnit() {
        return tradeUnit;
    }

    public void setTradeUnit(double tradeUnit) {
        this.tradeUnit = tradeUnit;
    }

    public int getBuyOrSell() {
        return buyOrSell;
    }

    public void setBuyOrSell(int buyOrSell) {
        this.buyOrSell = buyOrSell;
    }

    public int getTradeMode() {
        return tradeMode;
    }

    public void setTradeMode(int tradeMode) {
        this.tradeMode = tradeMode;
    }

    public boolean isSellBill() {
        return sellBill;
    }

    public void setSellBill(boolean sellBill) {
        this.sellBill = sellBill;
    }
}
