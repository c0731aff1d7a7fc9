/*
 * Asks the server for one market's current date and time under protocol 9; the body is only the
 * market ID.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Server date and time of one market.
 */
public class DateTimeRequestVO extends RequestVO
{
  public String marketID;

  public byte getProtocolName() {
    // ResponseVO.getResponseVO maps protocol 9 back to DateTimeResponseVO.
    return 9;
  }

  protected void sendRequest(DataOutputStream outputArray) throws IOException
  {
    outputArray.writeUTF(delNull(marketID));
  }
}
