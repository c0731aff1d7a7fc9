/*
 * Three callbacks for a bank info query, for success, failure and finally, each receiving the
 * BanksInfoQueryRepVO reply.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.interfaces;

import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.BanksInfoQueryRepVO;

/**
 * 银行信息查询完成的回调，均在UI线程执行
 */
public interface IRequestBankInfoComplete {
    void onSuccessed(BanksInfoQueryRepVO repVO);

    void onFailed(BanksInfoQueryRepVO repVO);

    void onFinally(BanksInfoQueryRepVO repVO);
}
