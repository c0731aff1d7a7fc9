/*
 * Encodes a protocol-19 request carrying a list of commodities, each named by its market ID and
 * commodity ID. RequestVO writes the protocol byte and then calls sendRequest here for the body.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyCommodityRequestVO extends RequestVO
{
  public List<CommodityInfo> myCommodityList = new ArrayList<CommodityInfo>();

  public byte getProtocolName()
  {
    return 19;
  }

  protected void sendRequest(DataOutputStream outputArray) throws IOException
  {
    // An empty list writes no body at all, not even a zero count, so the message is the protocol
    // byte alone.
    if (myCommodityList.size() == 0) return;
    // The layout is the entry count, then a marketID and commodityID UTF pair for each entry, in
    // list order.
    outputArray.writeInt(myCommodityList.size());
    for (int i = 0; i < myCommodityList.size(); i++) {
      CommodityInfo commodityInfo = (CommodityInfo)myCommodityList.get(i);
      // writeUTF throws NullPointerException on a null ID; RequestVO catches it, logs it and sends
      // nothing.
      outputArray.writeUTF(commodityInfo.marketID);
      outputArray.writeUTF(commodityInfo.commodityID);
    }
  }
  public String toString() {
    String sep = "\n";
    StringBuffer sb = new StringBuffer();
    sb.append("**" + getClass().getName() + "**" + sep);
    sb.append(" myCommodityList.size():" + this.myCommodityList.size() + sep);
    for (int i = 0; i < this.myCommodityList.size(); i++) {
      sb.append(((CommodityInfo)this.myCommodityList.get(i)).toString());
      sb.append(sep);
    }
    return sb.toString();
  }
}
