package gnnt.MEBS.QuotationF.zhyh.vo.response;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One message from the quotation server: [byte protocol][body]. The body has no length, so each
 * subclass reads exactly the fields the server writes, in order.
 */
public abstract class ResponseVO
{
  public abstract byte getProtocolName();

  public abstract void setValue(DataInputStream reader) throws IOException;

  /**
   * Builds and fills the reply of one protocol. An unknown protocol cannot be skipped (the body
   * has no length), so it is reported as an error and the connection is dropped.
   */
  public static ResponseVO getResponseVO(byte protocolName, DataInputStream in) throws IOException {
    ResponseVO vo;
    switch (protocolName) {
      case 1: vo = new MarketInfoResponseVO(); break;
      case 3: vo = new CommodityPropertyResponseVO(); break;
      case 4: vo = new QuoteResponseVO(); break;
      case 8: vo = new TradeSectionResponseVO(); break;
      case 9: vo = new DateTimeResponseVO(); break;
      case 14: vo = new ClearResponseVO(); break;
      case 19: vo = new MyCommodityResponseVO(); break;
      case 26: vo = new SortNewResponseVO(); break;
      case 27: vo = new MarketRankResponseVO(); break;
      // commodity detail protocols (K line, ticks, minute line) go here
      case 6: vo = new MinLineResponseVO(); break;
      case 7: vo = new BillDataResponseVO(); break;
      case 21: vo = new KLineResponseVO(); break;
      default:
        throw new IOException("unknown protocol " + protocolName);
    }
    vo.setValue(in);
    return vo;
  }
}
