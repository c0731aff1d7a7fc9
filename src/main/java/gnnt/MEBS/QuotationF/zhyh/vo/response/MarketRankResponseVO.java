package gnnt.MEBS.QuotationF.zhyh.vo.response;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The rankings of one mode: nine groups of num rows each, one after another (rise rate, fall
 * rate, swing, 5-minute rise, 5-minute fall, volume ratio, consign rate high and low, money).
 */
public class MarketRankResponseVO extends ResponseVO
{
  public int modeId;
  public int num;
  public List<MarketRank> marketSortList = new ArrayList<MarketRank>();

  public byte getProtocolName() {
    return 27;
  }

  public void setValue(DataInputStream reader) throws IOException {
    this.modeId = reader.readInt();
    this.num = reader.readInt();
    int count = reader.readInt();
    for (int i = 0; i < count; i++) {
      MarketRank r = new MarketRank();
      r.marketID = reader.readUTF();
      r.commodityID = reader.readUTF();
      r.commodityName = reader.readUTF();
      r.curPrice = reader.readFloat();
      r.status = reader.readInt();
      r.value = reader.readDouble();
      this.marketSortList.add(r);
    }
  }

  /** status: 0 up, 1 down, 2 unchanged. value is the ranked quantity of the group. */
  public static class MarketRank {
    public String marketID;
    public String commodityID;
    public String commodityName;
    public float curPrice;
    public int status;
    public double value;
  }
}
