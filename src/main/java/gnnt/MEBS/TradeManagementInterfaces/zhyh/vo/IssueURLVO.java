/*
 * Holds three URL strings through plain getters and setters with no checks or defaults, so an
 * unset URL reads back as null.
 */
package gnnt.MEBS.TradeManagementInterfaces.zhyh.vo;

public class IssueURLVO
{
  private String deliveryURL;
  private String subscribeURL;
  private String tradeURL;

  public String getTradeURL()
  {
    return this.tradeURL;
  }

  public void setTradeURL(String tradeURL) {
    this.tradeURL = tradeURL;
  }

  public String getSubscribeURL() {
    return this.subscribeURL;
  }

  public void setSubscribeURL(String subscribeURL) {
    this.subscribeURL = subscribeURL;
  }

  public String getDeliveryURL() {
    return this.deliveryURL;
  }

  public void setDeliveryURL(String deliveryURL) {
    this.deliveryURL = deliveryURL;
  }

  /**
   * Backed by no field, so it always returns an empty string whatever the setters were given.
   */
  public String getBillURL() {
    return "";
  }
}
