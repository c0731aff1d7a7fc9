/*
 * Parses the protocol 7 reply that carries one commodity's ticks. The header gives the market and
 * commodity IDs, the echoed join flag and a count. That many fixed-layout records follow, each
 * read into a BillData and appended to billDataList in server order. The reads must follow the
 * server's field order exactly, because the body has no length.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Ticks of one commodity in ascending num order; totalAmount and totalMoney are running totals of
 * the trade day.
 */
public class BillDataResponseVO extends ResponseVO
{
  public String marketID;
  public String commodityID;
  public boolean isJoinCalculate;
  /**
   * Starts empty, and setValue only appends to it.
   */
  public List<BillData> billDataList = new ArrayList<BillData>();

  public byte getProtocolName()
  {
    return 7;
  }

  public void setValue(DataInputStream reader) throws IOException
  {
    this.marketID = reader.readUTF();
    this.commodityID = reader.readUTF();
    this.isJoinCalculate = reader.readBoolean();
    // A count of 0 leaves billDataList empty; a negative count reads nothing either.
    int count = reader.readInt();
    for (int i = 0; i < count; i++) {
      BillData billData = new BillData();
      // Each record is int, int, int, float, long, double, int, float, float, int, int, which
      // makes 52 bytes read in exactly this order.
      billData.num = reader.readInt();
      billData.tradeDate = reader.readInt();
      billData.tradeTime = reader.readInt();
      billData.curPrice = reader.readFloat();
      billData.totalAmount = reader.readLong();
      billData.totalMoney = reader.readDouble();
      billData.reserveCount = reader.readInt();
      billData.buyPrice = reader.readFloat();
      billData.sellPrice = reader.readFloat();
      billData.openAmount = reader.readInt();
      billData.closeAmount = reader.readInt();
      this.billDataList.add(billData);
    }
  }

  public static class BillData {
    public int num;
    public int tradeDate;
    public int tradeTime;
    public float curPrice;
    public long totalAmount;
    public double totalMoney;
    public int reserveCount;
    public float buyPrice;
    public float sellPrice;
    public int openAmount;
    public int closeAmount;
  }
}
