/*
 * Encodes the body of a protocol-10 request: after RequestVO writes the protocol byte, sendRequest
 * adds marketID as a UTF string and then num as a four-byte int.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

import java.io.DataOutputStream;
import java.io.IOException;

@Deprecated
public class MarketSortRequestVO extends RequestVO
{
  public String marketID;
  public int num;

  public byte getProtocolName() {
    return 10;
  }

  protected void sendRequest(DataOutputStream outputArray) throws IOException
  {
    // A null marketID goes out as an empty UTF string, so the reader still finds a string before
    // the int.
    if (marketID == null)
      outputArray.writeUTF("");
    else {
      outputArray.writeUTF(marketID);
    }
    outputArray.writeInt(num);
  }

  public String toString() {
    String sep = "\n";
    StringBuffer sb = new StringBuffer();
    sb.append("**" + getClass().getName() + "**" + sep);
    sb.append("marketID:" + delNull(this.marketID) + sep);
    sb.append("num:" + this.num + sep);

    return sb.toString();
  }
}
