package gnnt.MEBS.QuotationF.zhyh.vo.request;

import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks for the minute line of one commodity from minute index startIndex of the trade day on
 * (0 = the whole day).
 */
public class MinLineRequestVO extends RequestVO
{
  public CommodityInfo commodityInfo;
  public int startIndex;

  public byte getProtocolName()
  {
    return 6;
  }

  protected void sendRequest(DataOutputStream outputArray) throws IOException
  {
    outputArray.writeUTF(delNull(commodityInfo.marketID));
    outputArray.writeUTF(delNull(commodityInfo.commodityID));
    outputArray.writeInt(startIndex);
  }
}
