package gnnt.MEBS.QuotationF.zhyh.vo.request;

import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Latest quote (price levels included) of one commodity.
 */
public class QuoteRequestVO extends RequestVO
{
  public CommodityInfo commodityInfo;
  /** yyyyMMddHHmmss of the last quote held, "0" for none. */
  public String time;

  public byte getProtocolName() {
    return 4;
  }

  protected void sendRequest(DataOutputStream outputArray) throws IOException
  {
    outputArray.writeUTF(delNull(commodityInfo.marketID));
    outputArray.writeUTF(delNull(commodityInfo.commodityID));
    outputArray.writeUTF(delNull(time));
  }
}
