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
      q.read(reader);
      this.myCommodityList.add(q);
    }
  }

  /**
   * A quote row. Market header rows of the favourites list reuse it with isMarketLine set and
   * only the market filled in.
   */
  public static class MyCommodityQuote extends SortNewResponseVO.Sort {
    public String marketName;
    public boolean isMarketLine;
  }
}
