/*
 * Parses the protocol 1 reply to the heartbeat. A count comes first, then each market's ID, name,
 * type, date and time, built into a MarketDataVO and appended to marketList in server order.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import gnnt.MEBS.QuotationF.zhyh.vo.MarketDataVO;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply to the heartbeat: the server's markets with their date and time.
 */
public class MarketInfoResponseVO extends ResponseVO
{
  public List<MarketDataVO> marketList = new ArrayList<MarketDataVO>();

  public byte getProtocolName() {
    return 1;
  }

  public void setValue(DataInputStream reader) throws IOException {
    int count = reader.readInt();
    for (int i = 0; i < count; i++) {
      MarketDataVO market = new MarketDataVO();
      market.marketID = reader.readUTF();
      market.marketName = reader.readUTF();
      market.marketType = reader.readInt();
      // The tradeSectionList of each MarketDataVO is not filled here. This reply carries only the
      // five fields read in this loop.
      market.date = reader.readInt();
      market.time = reader.readInt();
      this.marketList.add(market);
    }
  }
}
