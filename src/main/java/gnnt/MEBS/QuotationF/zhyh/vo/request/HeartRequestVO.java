package gnnt.MEBS.QuotationF.zhyh.vo.request;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Heartbeat, answered with the market list.
 */
public class HeartRequestVO extends RequestVO
{

  public byte getProtocolName() {
    return 1;
  }

  protected void sendRequest(DataOutputStream outputArray) throws IOException
  {
    // the protocol byte alone: the server answers with its market list (protocol 1)
  }
}
