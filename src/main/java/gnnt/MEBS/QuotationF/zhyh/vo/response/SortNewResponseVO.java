/*
 * Parses the protocol 26 reply: a window of one market's commodities in the requested sort. The
 * header echoes the market, the sort type and the direction. It then gives the market's total
 * commodity count and the position of the first row. Count rows follow, each filled by Sort.read.
 * MyCommodityResponseVO.MyCommodityQuote extends Sort and reads its rows with the same method, so
 * changing the row layout changes both replies.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One window of a market's commodities in the requested order: the market, the sort asked for,
 * the total number of commodities, the position of the first row, then the rows.
 */
public class SortNewResponseVO extends ResponseVO
{
  public String marketID;
  public byte sortType;
  public byte isDescend;
  /**
   * The market's full size, not the number of rows in this reply. For example, a 20-row window of
   * a 150-commodity market gives totalCount 150 and a sortList of 20.
   */
  public int totalCount;
  public int startNum;
  public List<Sort> sortList = new ArrayList<Sort>();

  public byte getProtocolName() {
    return 26;
  }

  public void setValue(DataInputStream reader) throws IOException {
    this.marketID = reader.readUTF();
    this.sortType = reader.readByte();
    this.isDescend = reader.readByte();
    this.totalCount = reader.readInt();
    this.startNum = reader.readInt();
    // A count of 0 gives an empty sortList, while totalCount still reports the market size.
    int count = reader.readInt();
    for (int i = 0; i < count; i++) {
      Sort s = new Sort();
      s.read(reader);
      this.sortList.add(s);
    }
  }

  public static class Sort {
    public String marketID;
    public String commodityID;
    public float yesterBalancePrice;
    public float openPrice;
    public float highPrice;
    public float lowPrice;
    public float curPrice;
    public int curAmount;
    public long totalAmount;
    public double totalMoney;
    public float buyPrice;
    public int buyAmount;
    public float sellPrice;
    public int sellAmount;
    public int reserveCount;
    public float balancePrice;
    public float amountRate;
    public float consignRate;

    /** Reads one quote row as the quote lists send it. */
    void read(DataInputStream reader) throws IOException {
      // The field order is fixed by the server: two UTF IDs, then float ×5, int, long, double,
      // float, int, float, int, int, float ×3. Reading one field out of place shifts every later
      // one.
      marketID = reader.readUTF();
      commodityID = reader.readUTF();
      yesterBalancePrice = reader.readFloat();
      openPrice = reader.readFloat();
      highPrice = reader.readFloat();
      lowPrice = reader.readFloat();
      curPrice = reader.readFloat();
      curAmount = reader.readInt();
      totalAmount = reader.readLong();
      totalMoney = reader.readDouble();
      buyPrice = reader.readFloat();
      buyAmount = reader.readInt();
      sellPrice = reader.readFloat();
      sellAmount = reader.readInt();
      reserveCount = reader.readInt();
      balancePrice = reader.readFloat();
      amountRate = reader.readFloat();
      consignRate = reader.readFloat();
    }
  }
}
