package gnnt.MEBS.QuotationF.zhyh.vo.response;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Quotes of the requested favourites, one row per commodity, in the order asked.
 */
public class MyCommodityResponseVO extends ResponseVO
{
  public List<MyCommodityQuote> myCommodityList = new ArrayList<MyCommodityQuote>();

  public byte getProtocolName() {
    return 19;
  }

  public void setValue(DataInputStream reader) throws IOException {
    int count = reader.readInt();
    for (int i = 0; i < count; i++) {
      MyCommodityQuote q = new MyCommodityQuote();
      q.marketID = reader.readUTF();
      q.commodityID = reader.readUTF();
      q.yesterBalancePrice = reader.readFloat();
      q.openPrice = reader.readFloat();
      q.highPrice = reader.readFloat();
      q.lowPrice = reader.readFloat();
      q.curPrice = reader.readFloat();
      q.curAmount = reader.readInt();
      q.totalAmount = reader.readLong();
      q.totalMoney = reader.readDouble();
      q.buyPrice = reader.readFloat();
      q.buyAmount = reader.readInt();
      q.sellPrice = reader.readFloat();
      q.sellAmount = reader.readInt();
      q.reserveCount = reader.readInt();
      q.balancePrice = reader.readFloat();
      q.amountRate = reader.readFloat();
      q.consignRate = reader.readFloat();
      this.myCommodityList.add(q);
    }
  }

  /**
   * A quote row. Market header rows of the favourites list reuse it with isMarketLine set and
   * only the market filled in.
   */
  public static class MyCommodityQuote {
    public String marketID;
    public String commodityID;
    public String marketName;
    public boolean isMarketLine;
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
  }
}
