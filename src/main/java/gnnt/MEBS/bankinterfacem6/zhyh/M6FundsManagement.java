/*
 * Entry point of the funds module. init stores the user ID, session ID, server URL and framework
 * callback in the MemoryData singleton, and the other methods read the session and user IDs back
 * from that singleton, so init has to run first. gotoMainViewByFunctionKey returns a
 * FundWorkFragment that carries the requested function key. isCanableChangeUserInfo and
 * changeFundPwd each send one request through the HTTPCommunicate held by MemoryData and report
 * the outcome as a string, which is empty on success. destory clears the singleton's cached state.
 */
package gnnt.MEBS.bankinterfacem6.zhyh;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.FundWorkFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.log.OutPutStackTrace;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.ChangeFundsPasswordReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.RegestInfoQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.OnlyMessagRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.RegestInfoQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

public class M6FundsManagement {
    public final static String tag = M6FundsManagement.class.getName();

    /**
     * 初始化资金管理
     */
    public boolean init(String userID, String sessionID, String communicateURL, I_FrameworkInterface framewoekInterface) {
        // Calling init again overwrites the values from an earlier call. Nothing here can fail, so
        // the method always returns true.
        MemoryData memData = MemoryData.getInstance();
        memData.setSessionId(sessionID);
        memData.setUserId(userID);
        memData.setUrl(communicateURL);
        memData.setI_FrameworkInterface(framewoekInterface);

        // 返回成功
        return true;
    }

    /**
     * Each recognised key yields a new FundWorkFragment whose arguments carry the key under
     * "functionKey", so the fragment itself picks the page to show. A key that matches no branch,
     * including null, leaves the result null. An exception while the fragment is built is logged
     * and also gives null.
     */
    public Fragment gotoMainViewByFunctionKey(E_M6FundsFunctionKey functionKey) {
        Fragment fragment = null;
        try {

            Bundle bundle = new Bundle();
            bundle.putSerializable("functionKey", functionKey);
            if (functionKey == E_M6FundsFunctionKey.InOutMoney) {
                fragment = new FundWorkFragment();
                fragment.setArguments(bundle);
            } else if (functionKey == E_M6FundsFunctionKey.Regest) {//签约
                fragment = new FundWorkFragment();
                fragment.setArguments(bundle);
            } else if (functionKey == E_M6FundsFunctionKey.FundFlow) {//资金流水
                fragment = new FundWorkFragment();
                fragment.setArguments(bundle);
            } else if (functionKey == E_M6FundsFunctionKey.FundTransfer) {
                fragment = new FundWorkFragment();
                fragment.setArguments(bundle);
            } else if (functionKey == E_M6FundsFunctionKey.ChangeUserInfo) {
                fragment = new FundWorkFragment();
                fragment.setArguments(bundle);
            } else if (functionKey == E_M6FundsFunctionKey.UserToatlAsset) {
                fragment = new FundWorkFragment();
                fragment.setArguments(bundle);
            } else if (functionKey == E_M6FundsFunctionKey.ChangeFundPwd) {
                fragment = new FundWorkFragment();
                fragment.setArguments(bundle);
            } else if (functionKey == E_M6FundsFunctionKey.UserInfo) {//用户信息
                fragment = new FundWorkFragment();
                fragment.setArguments(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            GnntLog.e(tag, OutPutStackTrace.outPutStackTraceString(e));
            return null;
        }

        return fragment;
    }

    /**
     * Returns an empty string when the user info may still be changed, and otherwise a message to
     * show. That message is the server's retMessage when retcode is negative, or a fixed "already
     * signed" text when regestState is "0". A generic query-failure text is returned when no
     * HTTPCommunicate is available or when anything throws, including a null result.
     */
    public String isCanableChangeUserInfo() {
        try {
            RegestInfoQueryReqVO reqVO = new RegestInfoQueryReqVO();
            reqVO.setSessionId(MemoryData.getInstance().getSessionId());
            reqVO.setUserId(MemoryData.getInstance().getUserId());

            HTTPCommunicate _HTTPCom = MemoryData.getInstance().getHttpCommunicate();
            if (_HTTPCom == null)
                return "签约信息查询异常";
            // getResponseVO returns the reply directly, and it is cast to the query response type.
            RegestInfoQueryRepVO repVO = (RegestInfoQueryRepVO) _HTTPCom.getResponseVO(reqVO);
            // A retcode of 0 or above counts as success. For example, retcode -1 returns the
            // server's own message instead of checking the sign state.
            if (repVO.getResult().getRetcode() >= 0L) {
                String regestState = repVO.getResult().getRegestState();
                if ("0".equals(regestState)) {
                    return "您已进行过签约，不能修改用户信息";
                } else {
                    return "";
                }
            } else {
                return repVO.getResult().getRetMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            GnntLog.e(tag, OutPutStackTrace.outPutStackTraceString(e));
        }
        return "签约信息查询异常";
    }

    /**
     * Follows the same convention as isCanableChangeUserInfo: an empty string means success, and
     * otherwise the server's message is returned. There is no try/catch here, so exceptions from
     * building or sending the request reach the caller.
     */
    public String changeFundPwd(String oldPwd, String newPwd) {
        ChangeFundsPasswordReqVO reqVO = new ChangeFundsPasswordReqVO();
        reqVO.setUserId(MemoryData.getInstance().getUserId());
        reqVO.setSessionId(MemoryData.getInstance().getSessionId());
        reqVO.setOldPwd(oldPwd);
        reqVO.setNewPwd(newPwd);

        HTTPCommunicate _HTTPCom = MemoryData.getInstance().getHttpCommunicate();
        OnlyMessagRepVO repVO = (OnlyMessagRepVO) _HTTPCom.getResponseVO(reqVO);
        if (repVO.getResult().getRetcode() >= 0L) {
            // The session stays valid after a password change, so the cached data is kept for
            // the pages still open.
            return "";
        } else {
            return repVO.getResult().getRetMessage();
        }
    }

    public void destory() {
        // 清除本框架运行产生的所有缓存
        MemoryData.getInstance().destroy();
    }

}
