package gnnt.MEBS.QuotationF.zhyh.vo.request;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A window of one market's commodities in a given order.
 */
public class SortNewRequestVO extends RequestVO
{
  public String marketID;
  /** TitleTagVO sort type: 0 code, 1 price, 2 change, 3 change rate, 5 volume ratio, 6 money, 7 consign rate, 9 volume. */
  public byte sortType;
  /** 0 ascending, 1 descending. */
  public byte isDescend;
  /** first and last row wanted, both inclusive. */
  public int startNum;
  public int endNum;

  public byte getProtocolName() {
    return 26;
  }

  protected void sendRequest(DataOutputStream outputArray) throws IOException
  {
    outputArray.writeUTF(delNull(marketID));
    outputArray.writeByte(sortType);
    outputArray.writeByte(isDescend);
    outputArray.writeInt(startNum);
    outputArray.writeInt(endNum);
  }
}
