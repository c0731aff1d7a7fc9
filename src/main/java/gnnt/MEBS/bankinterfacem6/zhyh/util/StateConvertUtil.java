/*
 * Turns IDs into display names by searching, one entry at a time, the fund-pool, bank and
 * credential-type lists cached in MemoryData. When the list is missing or empty, or no entry
 * matches, each method returns the ID it was given, so an unknown ID is displayed as itself.
 * Because the lists are read at call time, the results follow whatever the setters last stored.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.util;

import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.BanksInfoQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.CardTypeQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.FundsPoolInfoQueryRepVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 将已有ID转换为文字的工具类
 * @ClassName: StateConvertUtil.java
 */
public class StateConvertUtil {
	
	/**
	 * 将资金的Id转换为文本
	 * @param inCheckStatusCode 资金池Id
	 * @return 资金池名称,找不到时返回原Id
	 */
	public static String convertFundSysCode2Nm(String inCheckStatusCode){
		ArrayList<FundsPoolInfoQueryRepVO.FundsPoolInfo> fundsPool = MemoryData.getInstance().getFundsPool();
		if(fundsPool == null || fundsPool.size() == 0){
			return inCheckStatusCode;
		}
		for (FundsPoolInfoQueryRepVO.FundsPoolInfo fundsPoolInfo : fundsPool) {
			// The first match wins, so if two pools share an ID, the earlier entry's name is
			// returned. The ID is the receiver of equals, so it must be non-null once the list has
			// entries.
			if(inCheckStatusCode.equals(fundsPoolInfo.getFundPoolId())){
				return fundsPoolInfo.getFundPoolNm();
			}
		}
		return inCheckStatusCode;
	}
	
	
	/**
	 * 将银行的Id转换为银行名称
	 * @param code 银行Id
	 * @return 银行名称
	 */
	public static String convertBankCode2Nm(String code){
		ArrayList<BanksInfoQueryRepVO.BanksInfo> bankInfos = MemoryData.getInstance().getBankInfos();
		if(bankInfos == null || bankInfos.size()==0){
			return code;
		}
		for(BanksInfoQueryRepVO.BanksInfo bankInfo:bankInfos){
			// Example: with banks "A" and "B" cached, code "B" returns B's name and code "C"
			// returns "C".
			if(code.equals(bankInfo.getBankId())){
				return bankInfo.getBankNm();
			}
		}
		return code;
	}
	
	
	/**
	 * 将证件类型的Id转换为文本
	 * @param codeCredentType 证件类型Id
	 * @return 证件类型名称,Id为null时返回空串
	 */
	public static String convertCredentId2Nm(String codeCredentType){
		// The null check runs before the list lookup, so a null ID yields an empty string instead
		// of being compared against the entries.
		if(codeCredentType == null){
			return "";
		}
		List<CardTypeQueryRepVO.CardTypeQueryInfo> cardTypeQueryInfos = MemoryData.getInstance().getCardTypeQueryInfos();
		if(cardTypeQueryInfos == null || cardTypeQueryInfos.size() == 0){
			return codeCredentType;
		}
		for (CardTypeQueryRepVO.CardTypeQueryInfo cardTypeQueryInfo : cardTypeQueryInfos) {
			if(codeCredentType.equals(cardTypeQueryInfo.getCredentTypeId())){
				return cardTypeQueryInfo.getCredentTypeNm();
			}
		}
		return codeCredentType;
	}
}
