package gnnt.MEBS.QuotationF.zhyh.vo.response;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Pushed by the server when a market starts a new trade day: cached quotes of that market are
 * stale.
 */
public class ClearResponseVO extends ResponseVO
{
  public String marketID;

  public byte getProtocolName() {
    return 14;
  }

  public void setValue(DataInputStream reader) throws IOException {
    this.marketID = reader.readUTF();
  }
}
