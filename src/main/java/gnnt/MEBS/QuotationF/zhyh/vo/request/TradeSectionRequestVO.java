/*
 * Asks for one market's trade sections under protocol 8; the body is only the market ID.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Trade sections of one market.
 */
public class TradeSectionRequestVO extends RequestVO
{
  public String marketID;

  public byte getProtocolName() {
    // ResponseVO.getResponseVO maps protocol 8 back to TradeSectionResponseVO.
    return 8;
  }

  protected void sendRequest(DataOutputStream outputArray) throws IOException
  {
    outputArray.writeUTF(delNull(marketID));
  }
}
