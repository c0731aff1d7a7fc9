/*
 * Single-method callback that takes a reply once it has reached the UI side.
 */
package gnnt.MEBS.IPostRepVOToUI.postUI;

import gnnt.MEBS.HttpTrade.VO.RepVO;

/**
 * 返回包到达界面时的回调
 */
public interface OnReceiveRepVOListener {

    void onReceiveRepVO(RepVO repVO);
}
