package gnnt.MEBS.Sale.m6.fragment;

/**
 * 下单（买入、卖出挂牌）页的外层，从菜单或行情进入
 */
public class PendingOrderMainFragment extends MainFragment {
}
