/*
 * Parses the protocol 8 reply listing one market's trade sections. Each record becomes one
 * TradeSection, appended to tradeSetionList in server order. MarketDataVO holds a list of the same
 * TradeSection type.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TradeSectionResponseVO extends ResponseVO
{
  public String marketID;
  public List<TradeSection> tradeSetionList = new ArrayList<TradeSection>();

  public byte getProtocolName() {
    return 8;
  }

  /**
   * marketID, a count, then per section: order ID, trade date, begin date and time, end date and
   * time (times as HHmm).
   */
  public void setValue(DataInputStream reader) throws IOException {
    this.marketID = reader.readUTF();
    // A count of 0 leaves the list empty.
    int count = reader.readInt();
    for (int i = 0; i < count; i++) {
      TradeSection section = new TradeSection();
      // Each section is six ints (24 bytes). Begin and end each carry their own date as well as an
      // HHmm time.
      section.orderID = reader.readInt();
      section.tradeDate = reader.readInt();
      section.beginDate = reader.readInt();
      section.beginTime = reader.readInt();
      section.endDate = reader.readInt();
      section.endTime = reader.readInt();
      this.tradeSetionList.add(section);
    }
  }

  public static class TradeSection {
    public int orderID;
    public int tradeDate;
    public int beginDate;
    public int beginTime;
    public int endDate;
    public int endTime;
  }
}
