/*
 * Parses the protocol 6 reply holding one commodity's minute line. It reads the IDs, the trade
 * date, the first minute index and a count. Then come that many records of price, average price,
 * volume and reserve, appended to minDataList.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import gnnt.MEBS.QuotationF.zhyh.vo.MinDataVO;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The minute line of one commodity from minute index startIndex of trade day tradeDate on.
 */
public class MinLineResponseVO extends ResponseVO
{
  public String marketID;
  public String commodityID;
  public int tradeDate;
  public int startIndex;
  public List<MinDataVO> minDataList = new ArrayList<MinDataVO>();

  public byte getProtocolName()
  {
    return 6;
  }

  public void setValue(DataInputStream reader) throws IOException
  {
    this.marketID = reader.readUTF();
    this.commodityID = reader.readUTF();
    this.tradeDate = reader.readInt();
    // Element i of minDataList is minute startIndex + i of the day. With startIndex 30, the first
    // record is minute 30.
    this.startIndex = reader.readInt();
    int count = reader.readInt();
    for (int i = 0; i < count; i++) {
      MinDataVO minDataVO = new MinDataVO();
      // Each record is float, float, long, int, which makes 20 bytes in this order.
      minDataVO.curPrice = reader.readFloat();
      minDataVO.averPrice = reader.readFloat();
      minDataVO.totalAmount = reader.readLong();
      minDataVO.reserveCount = reader.readInt();
      this.minDataList.add(minDataVO);
    }
  }
}
