package gnnt.MEBS.QuotationF.zhyh.vo.request;

import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks for ticks by number. startNum -1 asks for the last endNum ticks, endNum -1 for every tick
 * from startNum on, and both set for the range startNum..endNum. isJoinCalculate is echoed back.
 */
public class BillDataRequestVO extends RequestVO
{
  public CommodityInfo commodityInfo;
  public long startNum;
  public long endNum;
  public boolean isJoinCalculate;

  public byte getProtocolName()
  {
    return 7;
  }

  protected void sendRequest(DataOutputStream outputArray) throws IOException
  {
    outputArray.writeUTF(delNull(commodityInfo.marketID));
    outputArray.writeUTF(delNull(commodityInfo.commodityID));
    outputArray.writeInt((int) startNum);
    outputArray.writeInt((int) endNum);
    outputArray.writeBoolean(isJoinCalculate);
  }
}
