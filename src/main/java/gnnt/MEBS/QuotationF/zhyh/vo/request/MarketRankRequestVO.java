package gnnt.MEBS.QuotationF.zhyh.vo.request;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The nine market rankings of one mode.
 */
public class MarketRankRequestVO extends RequestVO
{
  /** 2 listed (issue) quotes, 1 order quotes. */
  public int modeId;
  /** rows per group */
  public int num;

  public byte getProtocolName() {
    return 27;
  }

  protected void sendRequest(DataOutputStream outputArray) throws IOException
  {
    outputArray.writeInt(modeId);
    outputArray.writeInt(num);
  }
}
