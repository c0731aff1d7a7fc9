/*
 * Subclass of CommunicateTask that adds no behavior; both constructors forward their arguments to
 * the matching superclass constructor, so it differs only by its type.
 */
package gnnt.MEBS.espot.m6.task;

import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;

/**
 * 银行接口界面的通讯请求任务
 */
public class BankInterfaceCommunicateTask extends CommunicateTask {

	public BankInterfaceCommunicateTask(IPostRepVOToUI postRepVOToUI, ReqVO reqVO) {
		super(postRepVOToUI, reqVO);
	}

	public BankInterfaceCommunicateTask(IPostRepVOToUI postRepVOToUI, ReqVO reqVO, boolean needExecuteImmediate) {
		super(postRepVOToUI, reqVO, needExecuteImmediate);
	}
}
