package gnnt.MEBS.QuotationF.zhyh.vo.response;

import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Bars of one commodity. preFileNO is the newest history file before these bars; each bar is
 * laid out as in the history files.
 */
public class KLineResponseVO extends ResponseVO
{
  public CommodityInfo commodityInfo;
  public int kLineType;
  public int preFileNO;
  public List<KLineData> kLineDataList = new ArrayList<KLineData>();

  public byte getProtocolName()
  {
    return 21;
  }

  public void setValue(DataInputStream reader) throws IOException
  {
    String marketID = reader.readUTF();
    this.commodityInfo = new CommodityInfo(marketID, reader.readUTF());
    this.kLineType = reader.readByte();
    this.preFileNO = reader.readInt();
    int count = reader.readInt();
    for (int i = 0; i < count; i++) {
      KLineData kLineData = new KLineData();
      kLineData.date = reader.readLong();
      kLineData.openPrice = reader.readFloat();
      kLineData.highPrice = reader.readFloat();
      kLineData.lowPrice = reader.readFloat();
      kLineData.closePrice = reader.readFloat();
      kLineData.balancePrice = reader.readFloat();
      kLineData.totalAmount = reader.readLong();
      kLineData.totalMoney = reader.readDouble();
      kLineData.reserveCount = reader.readLong();
      // bars of today belong to the file after preFileNO
      kLineData.tradeDayFlag = this.preFileNO + 1;
      this.kLineDataList.add(kLineData);
    }
  }
}
