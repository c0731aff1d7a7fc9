/*
 * Decodes a protocol-3 response: a date and time stamp followed by a count-prefixed list of
 * commodity property records. setValue reads the fields in the exact order the stream carries
 * them, and each record holds two nested count-prefixed lists, pinyin strings and trade section
 * numbers, before its minFloat. CommodityProperty also derives a display precision from its status
 * and minFloat. toString renders the header and every record, for logging.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CommodityPropertyResponseVO extends ResponseVO
{
  public int date;
  public int time;
  public List<CommodityProperty> commodityPropertyList = new ArrayList<CommodityProperty>();

  public byte getProtocolName() {
    return 3;
  }

  /**
   * The read order must match the sender's field order exactly. Reading one field out of place
   * shifts every later value.
   */
  public void setValue(DataInputStream reader) throws IOException
  {
    this.date = reader.readInt();
    this.time = reader.readInt();

    // When count is zero or negative, the loop runs no times and the list stays as it was.
    int count = reader.readInt();
    CommodityProperty commodityProperty;
    // Records are appended to commodityPropertyList, which is never cleared here, so calling
    // setValue twice on one instance accumulates both sets.
    for (int i = 0; i < count; i++) {
      commodityProperty = new CommodityProperty();
      ((CommodityProperty)commodityProperty).commodityID = reader.readUTF();
      ((CommodityProperty)commodityProperty).marketID = reader.readUTF();
      ((CommodityProperty)commodityProperty).unit = reader.readFloat();
      ((CommodityProperty)commodityProperty).commodityName = reader.readUTF();
      ((CommodityProperty)commodityProperty).status = reader.readInt();
      ((CommodityProperty)commodityProperty).industry = reader.readUTF();
      ((CommodityProperty)commodityProperty).region = reader.readUTF();
      // The pinyin strings come as their own count followed by that many UTF strings.
      int pinyinCount = reader.readInt();
      for (int j = 0; j < pinyinCount; j++) {
        ((CommodityProperty)commodityProperty).pinyinList.add(reader.readUTF());
      }
      // The trade section numbers likewise come as a count followed by that many ints.
      int tradeSecNoCount = reader.readInt();
      for (int j = 0; j < tradeSecNoCount; j++) {
        ((CommodityProperty)commodityProperty).tradeSecNoList.add(Integer.valueOf(reader.readInt()));
      }
      ((CommodityProperty)commodityProperty).minFloat = Float.valueOf(reader.readFloat());

      // Each record is added only after its trailing minFloat has been read.
      this.commodityPropertyList.add(commodityProperty);
    }
  }

  public String toString() {
    String sep = "\n";
    StringBuffer sb = new StringBuffer();
    sb.append("**" + getClass().getName() + "**" + sep);
    sb.append("date:" + this.date + sep);
    sb.append("time:" + this.time + sep);
    for (int i = 0; i < this.commodityPropertyList.size(); i++) {
      sb.append(((CommodityProperty)this.commodityPropertyList.get(i)).toString());
      sb.append(sep);
    }
    return sb.toString();
  }

  /**
   * This is a non-static inner class, so creating one needs an enclosing
   * CommodityPropertyResponseVO instance.
   */
  public class CommodityProperty
  {
    public String commodityID;
    public String commodityName;
    public String marketID;
    public float unit;
    public int status;
    public String industry;
    public String region;
    public List<String> pinyinList = new ArrayList<String>();
    public List<Integer> tradeSecNoList = new ArrayList<Integer>();
    public Float minFloat;
    /**
     * These constants name the status values. getPrecision tests the literals 2 and 3, which equal
     * TYPE_INDEX and TYPE_INDEX_MAIN.
     */
    public static final int TYPE_INVALID = -1;
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_CANCEL = 1;
    public static final int TYPE_INDEX = 2;
    public static final int TYPE_INDEX_MAIN = 3;

    public CommodityProperty()
    {
    }

    /**
     * Index statuses (2 or 3) always get 2 decimals. Any other status counts the digits after the
     * point in minFloat's text, only when minFloat is below 1. For example, 0.05 gives "0.05",
     * whose fraction part "05" yields 2, while 1.0 yields 0. For statuses other than 2 and 3,
     * minFloat must be non-null.
     */
    public int getPrecision()
    {
      int mPrecision = 0;
      if ((this.status == 2) || (this.status == 3)) {
        mPrecision = 2;
      } else {
        // The dot is escaped because split takes a regular expression.
        String[] mPrices = this.minFloat.toString().split("\\.");
        if ((mPrices != null) && (mPrices.length > 1) && (this.minFloat.floatValue() < 1.0F)) {
          mPrecision = mPrices[1].length();
        }
      }

      return mPrecision;
    }

    public String toString()
    {
      String sep = "\n";
      StringBuffer sb = new StringBuffer();
      sb.append("**" + getClass().getName() + "**" + sep);
      sb.append("commodityID:" + this.commodityID + sep);
      sb.append("marketID:" + this.marketID + sep);
      sb.append("unit:" + this.unit + sep);
      sb.append("commodityName:" + this.commodityName + sep);
      sb.append("status:" + this.status + sep);
      sb.append("industry:" + this.industry + sep);
      sb.append("region:" + this.region + sep);
      sb.append("pinyinList.size():" + this.pinyinList.size() + sep);
      sb.append("tradeSecNoList.size():" + this.tradeSecNoList.size() + sep);
      sb.append("minFloat:" + this.minFloat + sep);
      return sb.toString();
    }
  }
}
