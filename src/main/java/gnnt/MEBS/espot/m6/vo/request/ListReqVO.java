package gnnt.MEBS.espot.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.ReqVO;

/**
 * 带列表数据（JSON串）的请求包基类
 */
public abstract class ListReqVO extends ReqVO {
}
