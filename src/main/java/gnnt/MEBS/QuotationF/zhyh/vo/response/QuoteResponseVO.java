/*
 * Decodes a protocol-4 response holding one commodity's quote snapshot into a fresh Quote.
 * setValue reads the market and commodity IDs, the raw trade date and time, and a block of price,
 * volume and money fields of mixed widths. It then reads a count-prefixed list of BSPriceAmount
 * levels and a trailing UTF string. Quote and BSPriceAmount are plain inner holders that exist
 * only to be filled by setValue and printed by toString.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuoteResponseVO extends ResponseVO
{
  public Quote quote;

  public byte getProtocolName()
  {
    return 4;
  }

  /**
   * The reads follow the wire order field by field. The widths matter too: floats and ints take
   * four bytes, while totalAmount (long) and totalMoney (double) take eight.
   */
  public void setValue(DataInputStream reader) throws IOException {
    // Each call replaces quote with a new object, so earlier results are not merged.
    this.quote = new Quote();
    this.quote.marketID = reader.readUTF();
    this.quote.commodityID = reader.readUTF();

    int tradeDate = reader.readInt();
    int tradeTime = reader.readInt();

    this.quote.tradeDate = tradeDate;
    this.quote.tradeTime = tradeTime;
    // The raw tradeDate and tradeTime are stored unchanged. time is a Date derived from both
    // through CommonUtils, taking the getTime() of its result.
    this.quote.time = CommonUtils.HHmmssToDateTime(tradeDate, tradeTime).getTime();
    this.quote.closePrice = reader.readFloat();
    this.quote.openPrice = reader.readFloat();
    this.quote.highPrice = reader.readFloat();
    this.quote.lowPrice = reader.readFloat();
    this.quote.curPrice = reader.readFloat();
    this.quote.totalAmount = reader.readLong();
    this.quote.totalMoney = reader.readDouble();
    this.quote.curAmount = reader.readInt();
    this.quote.consignRate = reader.readFloat();
    this.quote.amountRate = reader.readFloat();
    this.quote.balancePrice = reader.readFloat();
    this.quote.reserveCount = reader.readInt();
    this.quote.yesterBalancePrice = reader.readFloat();
    this.quote.reserveChange = reader.readInt();
    this.quote.inAmount = reader.readInt();
    this.quote.outAmount = reader.readInt();
    // childcount gives the number of buy/sell levels that follow. Zero or a negative value reads
    // none, and the stream moves straight to moreStr.
    int childcount = reader.readInt();

    // Each level is four fields in this fixed order: buy price, buy amount, sell price, sell
    // amount.
    for (int j = 0; j < childcount; j++) {
      QuoteResponseVO.BSPriceAmount bsPriceAmount = new QuoteResponseVO.BSPriceAmount();

      bsPriceAmount.buyPrice = reader.readFloat();
      bsPriceAmount.buyAmount = reader.readInt();
      bsPriceAmount.sellPrice = reader.readFloat();
      bsPriceAmount.sellAmount = reader.readInt();

      this.quote.bsList.add(bsPriceAmount);
    }
    // moreStr is read only after every level. A level count that does not match the data misreads
    // this string.
    this.quote.moreStr = reader.readUTF();
  }

  /**
   * quote stays null until setValue runs, so calling this first throws NullPointerException.
   */
  public String toString() {
    String sep = "\n";
    StringBuffer sb = new StringBuffer();
    sb.append("**" + getClass().getName() + "**" + sep);
    sb.append("marketID:" + this.quote.marketID + sep);
    sb.append("commodityID:" + this.quote.commodityID + sep);
    sb.append("tradeDate:" + this.quote.tradeDate + sep);
    sb.append("tradeTime:" + this.quote.tradeTime + sep);
    sb.append("time:" + this.quote.time + sep);
    sb.append("closePrice:" + this.quote.closePrice + sep);
    sb.append("openPrice:" + this.quote.openPrice + sep);
    sb.append("highPrice:" + this.quote.highPrice + sep);
    sb.append("lowPrice:" + this.quote.lowPrice + sep);
    sb.append("curPrice:" + this.quote.curPrice + sep);
    sb.append("totalAmount:" + this.quote.totalAmount + sep);
    sb.append("totalMoney:" + this.quote.totalMoney + sep);
    sb.append("curAmount:" + this.quote.curAmount + sep);
    sb.append("consignRate:" + this.quote.consignRate + sep);
    sb.append("amountRate:" + this.quote.amountRate + sep);
    sb.append("balancePrice:" + this.quote.balancePrice + sep);
    sb.append("reserveCount:" + this.quote.reserveCount + sep);
    sb.append("yesterBalancePrice:" + this.quote.yesterBalancePrice + sep);
    sb.append("reserveChange:" + this.quote.reserveChange + sep);
    sb.append("inAmount:" + this.quote.inAmount + sep);
    sb.append("outAmount:" + this.quote.outAmount + sep);
    sb.append("moreStr:" + this.quote.moreStr + sep);
    // Each level is printed with its own toString, separated by newlines.
    for (int i = 0; i < this.quote.bsList.size(); i++) {
      sb.append(((QuoteResponseVO.BSPriceAmount)this.quote.bsList.get(i)).toString());
      sb.append(sep);
    }
    return sb.toString();
  }

  /**
   * This is a non-static inner class created by setValue, with fields assigned directly from the
   * stream.
   */
  public class Quote {
    public String marketID;
    public String commodityID;
    public int tradeDate;
    public int tradeTime;
    public Date time;
    public float closePrice;
    public float openPrice;
    public float highPrice;
    public float lowPrice;
    public float curPrice;
    public long totalAmount;
    public double totalMoney;
    public int curAmount;
    public float consignRate;
    public float amountRate;
    public float balancePrice;
    public int reserveCount;
    public float yesterBalancePrice;
    public int reserveChange;
    public int inAmount;
    public int outAmount;
    /**
     * The list of levels is filled in stream order, so index 0 is the first level sent.
     */
    public List<QuoteResponseVO.BSPriceAmount> bsList = new ArrayList<QuoteResponseVO.BSPriceAmount>();

    public String moreStr;

    public Quote() {  }

  }

  /**
   * Pairs one buy price and amount with one sell price and amount, as read together for a single
   * level in setValue.
   */
  public class BSPriceAmount { public float buyPrice;
    public int buyAmount;
    public float sellPrice;
    public int sellAmount;

    public BSPriceAmount() {  }

    public String toString() { String sep = "\n";
      StringBuffer sb = new StringBuffer();
      sb.append("**" + getClass().getName() + "**" + sep);
      sb.append("buyPrice:" + this.buyPrice + sep);
      sb.append("buyAmount:" + this.buyAmount + sep);
      sb.append("sellPrice:" + this.sellPrice + sep);
      sb.append("sellAmount:" + this.sellAmount + sep);
      return sb.toString();
    }
  }
}
