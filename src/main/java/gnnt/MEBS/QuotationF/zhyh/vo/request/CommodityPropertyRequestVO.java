package gnnt.MEBS.QuotationF.zhyh.vo.request;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Properties of one commodity, or of every commodity of the market when commodityID is empty.
 */
public class CommodityPropertyRequestVO extends RequestVO
{
  public String marketID;
  public String commodityID;
  public int date;
  public int time;

  public byte getProtocolName() {
    return 3;
  }

  protected void sendRequest(DataOutputStream outputArray) throws IOException
  {
    outputArray.writeUTF(delNull(marketID));
    outputArray.writeUTF(delNull(commodityID));
    outputArray.writeInt(date);
    outputArray.writeInt(time);
  }
}
