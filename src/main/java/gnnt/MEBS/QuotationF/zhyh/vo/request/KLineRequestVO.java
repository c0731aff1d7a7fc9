package gnnt.MEBS.QuotationF.zhyh.vo.request;

import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks for the bars of one commodity newer than startTime (0 = today's file only). kLintType 0 is
 * day bars, 2 month bars, 5 five-minute bars.
 */
public class KLineRequestVO extends RequestVO
{
  public CommodityInfo commodityInfo;
  public int kLintType;
  public long startTime;

  public byte getProtocolName()
  {
    return 21;
  }

  protected void sendRequest(DataOutputStream outputArray) throws IOException
  {
    outputArray.writeUTF(delNull(commodityInfo.marketID));
    outputArray.writeUTF(delNull(commodityInfo.commodityID));
    outputArray.writeByte(kLintType);
    outputArray.writeLong(startTime);
  }
}
