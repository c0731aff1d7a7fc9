/*
 * Funds-management function keys. FundWorkFragment reads one of these from its arguments and
 * chooses its pages by it.
 */
package gnnt.MEBS.bankinterfacem6.zhyh;

/**
 * 资金管理功能键
 */
public enum E_M6FundsFunctionKey {
    InOutMoney, Regest, FundFlow, FundTransfer, ChangeUserInfo, UserToatlAsset, ChangeFundPwd, UserInfo
}
