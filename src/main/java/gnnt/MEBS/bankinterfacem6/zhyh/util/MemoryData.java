/*
 * Holds one process-wide cache of session data for the bank interface: login identity, market
 * identity, the HTTP client and the reference lists fetched from the server. Callers reach it only
 * through getInstance and then use its getters and setters. StateConvertUtil reads the bank,
 * fund-pool and credential-type lists from it, and RequestBankInfoUtil takes the session ID, user
 * ID and client from it. setUrl must run before getHttpCommunicate returns a client, because
 * setUrl is the only place the client is built. destroy sets the fields it names to null and drops
 * the singleton.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.util;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.bankinterfacem6.zhyh.I_FrameworkInterface;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.BanksInfoQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.CardTypeQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.FundsPoolInfoQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.RegestInfoQueryRepVO;

import java.util.ArrayList;
import java.util.List;

public class MemoryData {
	/**
	 * volatile so that a thread which sees a non-null instance in the unlocked check also sees a
	 * fully constructed object; the double-checked locking in getInstance relies on this.
	 */
	private static volatile MemoryData instance = null;
	
	private String					url;
	private HTTPCommunicate			httpCommunicate;
	private String					sessionId;
	private String					userId;
	/**
	 * The setters store the caller's list reference as given, so changing that list later also
	 * changes what the StateConvertUtil lookups find.
	 */
	private ArrayList<BanksInfoQueryRepVO.BanksInfo>	banksInfos;
	private ArrayList<FundsPoolInfoQueryRepVO.FundsPoolInfo>fundsPool;
	private List<CardTypeQueryRepVO.CardTypeQueryInfo> cardTypeQueryInfo;
	private String 					userNm;
	private String 					marketId;
	private String 					marketNm;
	private RegestInfoQueryRepVO 	regestInfoQueryRepVO;
	private I_FrameworkInterface    i_FrameworkInterface;
	// 单资金模式系统ID
	private String sigleModeSysId;
	
	/**
	 * The outer test avoids taking the lock once the instance exists. The inner test, done under
	 * the lock, stops two threads that both saw null from each building an instance.
	 */
	public static MemoryData getInstance() {
		if(instance == null) {
			synchronized(MemoryData.class) {
				if(instance == null) {
					instance = new MemoryData();
				}
			}
		}
		return instance;
	}
	/**
	 * Nulls the cached fields on this object, including the client, so getHttpCommunicate returns
	 * null until setUrl runs again.
	 */
	public void destroy(){
		i_FrameworkInterface = null;
		url              = null;                        
		sessionId        = null;                 
		userId           = null;   
		userNm           = null; 
		marketId         = null;                 
		marketNm         = null;   				 
		httpCommunicate  = null;              
		banksInfos       = null;                        
		fundsPool        = null;                         
		regestInfoQueryRepVO   = null;
		cardTypeQueryInfo      = null;
		// Clearing the static reference makes the next getInstance build a fresh object whose
		// fields stay null until set again; code still holding this object sees the nulled fields.
		instance         = null; 
	}
	
	public String getUrl() {
		return url;
	}
	/**
	 * Each call builds a new HTTPCommunicate for the given URL and replaces the previous client,
	 * then applies setIncludeNullTag(false) to it.
	 */
	public void setUrl(String url) {
		this.url = url;
		this.httpCommunicate = new HTTPCommunicate(url);
		httpCommunicate.setIncludeNullTag(false);
	}
	/**
	 * Null before setUrl and after destroy; RequestBankInfoUtil checks for this and abandons its
	 * request.
	 */
	public HTTPCommunicate getHttpCommunicate() {
		return httpCommunicate;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public ArrayList<BanksInfoQueryRepVO.BanksInfo> getBankInfos() {
		return banksInfos;
	}
	public void setBankInfos(ArrayList<BanksInfoQueryRepVO.BanksInfo> banksInfos) {
		this.banksInfos = banksInfos;
	}
	public ArrayList<FundsPoolInfoQueryRepVO.FundsPoolInfo> getFundsPool() {
		return fundsPool;
	}
	public void setFundsPool(ArrayList<FundsPoolInfoQueryRepVO.FundsPoolInfo> fundsPool) {
		this.fundsPool = fundsPool;
	}
	public List<CardTypeQueryRepVO.CardTypeQueryInfo> getCardTypeQueryInfos() {
		return cardTypeQueryInfo;
	}
	public void setCardTypeQueryInfo(List<CardTypeQueryRepVO.CardTypeQueryInfo> cardTypeQueryInfo) {
		this.cardTypeQueryInfo = cardTypeQueryInfo;
	}
	public String getUserNm() {
		return userNm;
	}
	public void setUserNm(String userNm) {
		this.userNm = userNm;
	}
	public String getMarketId() {
		return marketId;
	}
	public void setMarketId(String marketId) {
		this.marketId = marketId;
	}
	public String getMarketNm() {
		return marketNm;
	}
	public void setMarketNm(String marketNm) {
		this.marketNm = marketNm;
	}
	public RegestInfoQueryRepVO getRegestInfoQueryRepVO() {
		return regestInfoQueryRepVO;
	}
	public void setRegestInfoQueryRepVO(
			RegestInfoQueryRepVO regestInfoQueryRepVO) {
		this.regestInfoQueryRepVO = regestInfoQueryRepVO;
	}
	public I_FrameworkInterface getI_FrameworkInterface() {
		return i_FrameworkInterface;
	}
	public void setI_FrameworkInterface(
			I_FrameworkInterface i_FrameworkInterface) {
		this.i_FrameworkInterface = i_FrameworkInterface;
	}
	public String getSigleModeSysId() {
		return sigleModeSysId;
	}
	public void setSigleModeSysId(String sigleModeSysId) {
		this.sigleModeSysId = sigleModeSysId;
	}
}
