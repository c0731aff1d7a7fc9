/*
 * Function keys for the sale trading module. I_M6SaleTrade sends the Trade_* and PickBill_* keys,
 * the Business_* keys and the DeliveryBusiness_* keys to three separate entry methods.
 */
package gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey;

/**
 * 发售交易的功能键
 */
public enum E_M6SaleFunctionKey {
    Trade_Buy, Trade_Sell, Trade_WithDrawOrder, Trade_Inventory, Trade_Query,
    PickBill_AllCommodity, PickBill_SelectedCommodity,
    Business_Trust, Business_DirectSell, Business_RatioPlacement, Business_SpecPlacement,
    DeliveryBusiness_DeliveryApply, DeliveryBusiness_DeliveryRecord,
    DeliveryBusiness_TransferApply, DeliveryBusiness_TransferRecord
}
