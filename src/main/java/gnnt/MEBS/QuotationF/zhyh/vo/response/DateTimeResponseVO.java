package gnnt.MEBS.QuotationF.zhyh.vo.response;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The server's current date (yyyyMMdd) and time (HHmmss) for one market.
 */
public class DateTimeResponseVO extends ResponseVO
{
  public String marketID;
  public int date;
  public int time;

  public byte getProtocolName() {
    return 9;
  }

  public void setValue(DataInputStream reader) throws IOException {
    this.marketID = reader.readUTF();
    this.date = reader.readInt();
    this.time = reader.readInt();
  }
}
