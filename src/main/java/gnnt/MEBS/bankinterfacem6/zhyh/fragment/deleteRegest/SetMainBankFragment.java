/*
 * Shows the user's signed banks as a list and lets them choose the main bank, bind a card or
 * unbind one. A signing-info query builds the rows. It matches each signed record against the bank
 * list held in MemoryData and keeps only banks whose sign state is "1", then moves the main bank
 * to the top. An inner adapter draws the rows, and its buttons open confirm dialogs or
 * BindCardActivity. Confirmed actions send set-main or unbind requests through PostThread. The
 * query runs on view creation, when the page becomes visible, after a bind returns OK, after a
 * successful unbind, and on update().
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment.deleteRegest;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.R;
import gnnt.MEBS.bankinterfacem6.zhyh.activity.BindCardActivity;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.BaseFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.IViewPager;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnDialogClickListener;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnViewClickListener;
import gnnt.MEBS.bankinterfacem6.zhyh.log.OutPutStackTrace;
import gnnt.MEBS.bankinterfacem6.zhyh.thread.PostThread;
import gnnt.MEBS.bankinterfacem6.zhyh.util.DialogUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.RegestInfoQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.SetPrimaryBankIdReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.UnbindCardReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.BanksInfoQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.OnlyMessagRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.RegestInfoQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe: 设置主银行
 */
public class SetMainBankFragment extends BaseFragment {
	/**
	 * Starts true and is reset to true in onDestroyView, so onViewCreated runs a quiet load. It is
	 * cleared as soon as any query reply is handled.
	 */
	private boolean isOnViewCreateUpdateData = true;
	private PullToRefreshListView mLvTransterRefresh;
	private Button mBtnGoRegest;
	private LinearLayout mLlEmpty;

	/**
	 * Row data for the adapter. The same instance is cleared and refilled by each successful
	 * query, so the adapter always reads the current list.
	 */
	private List<MainBankVO> mainBankVOList;
	private MainBankAdapter mainBankAdapter;

	public SetMainBankFragment() {
		// pagerTitle is inherited from BaseFragment and gives the tab text when this fragment sits
		// in a pager.
		pagerTitle = "设置主银行";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.m6b_main_bank_main_layout, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views must be bound before initAdapter, which uses mLvTransterRefresh, and before the
		// query, whose reply touches the list and the empty view.
		bindViews(view);
		initAdapter();
		if (isOnViewCreateUpdateData) {
			getHistoryRegestInfos(false);
		}
		GnntLog.e(tag, "onViewCreated");
	}

	private void initTestData() {
		for (int i = 0; i < 5; i++) {
			MainBankVO mainBankVO = new MainBankVO();
			mainBankVO.bankId = "11111111111";
			mainBankVO.bankNm = "北京银行";
			mainBankVO.bankCard = "457756781234";
			if (i == 0) {
				mainBankVO.isMainBank = true;
			} else {
				mainBankVO.isMainBank = false;
			}
			mainBankVOList.add(mainBankVO);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The null check skips the reload when the hint arrives before onViewCreated has bound the
		// list. In that case the load in onViewCreated covers it.
		if (isVisibleToUser) {
			try {
				//直接进此Fragment时，进行更新数据
				if (mLvTransterRefresh != null) {
					getHistoryRegestInfos(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				GnntLog.e(tag, OutPutStackTrace.outPutStackTraceString(e));
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isOnViewCreateUpdateData = true;
	}

	private void initAdapter() {
		mainBankVOList = new ArrayList<>();
		mainBankAdapter = new MainBankAdapter();
		mLvTransterRefresh.setAdapter(mainBankAdapter);
		// Pull gestures are off. onRefreshComplete in the query reply still ends any refresh state
		// the view is in.
		mLvTransterRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
		mLvTransterRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull refresh reloads without a progress dialog.
				getHistoryRegestInfos(false);
			}
		});
	}

	private void bindViews(View view) {
		mLvTransterRefresh = (PullToRefreshListView) view.findViewById(R.id.m6b_lv_main_bank);
		mLlEmpty = (LinearLayout) view.findViewById(R.id.m6b_ll_empty);
		mBtnGoRegest = (Button) view.findViewById(R.id.m6b_btn_go_regest);
		//签约按钮
		mBtnGoRegest.setOnClickListener(new OnViewClickListener() {
			@Override
			public void onClicke(View v) {
				IViewPager iViewPager = getIViewPager();
				if (iViewPager != null) {
					// Sends the user to the pager's first page, the signing page, when the host
					// supplies an IViewPager.
					iViewPager.gotoFragment(0);
				}
			}
		});
	}

	/**
	 * 查询签约信息
	 */
	private void getHistoryRegestInfos(boolean isDisplayProgress) {
		// The flags passed to PostThread are isDisplayProgress and false. runOnPost builds the
		// request, and runOnUI handles the reply.
		new PostThread(SetMainBankFragment.this, isDisplayProgress, false) {
			@Override
			protected ReqVO runOnPost() {
				// The request is built under a lock on the fragment, so concurrent query builds
				// are serialized.
				synchronized (SetMainBankFragment.this) {
					//请求报文 传入session和userID
					RegestInfoQueryReqVO regestInfoQueryReqVO = new RegestInfoQueryReqVO();
					regestInfoQueryReqVO.setSessionId(MemoryData.getInstance().getSessionId());
					regestInfoQueryReqVO.setUserId(MemoryData.getInstance().getUserId());
					return regestInfoQueryReqVO;
				}
			}

			@Override
			protected void runOnUI(RepVO RepVO, ReqVO reqVO) {
				// Any handled reply, even a failed one, clears the first-load flag and ends the
				// pull-refresh state.
				isOnViewCreateUpdateData = false;
				mLvTransterRefresh.onRefreshComplete();
				RegestInfoQueryRepVO regestInfoQueryRepVO = (RegestInfoQueryRepVO) RepVO;
				// A non-negative retcode means success. On failure the old rows stay on screen and
				// only a dialog is shown.
				if (regestInfoQueryRepVO.getResult().getRetcode() >= 0) {
					mainBankVOList.clear();

					//获取REC节点的值
					ArrayList<RegestInfoQueryRepVO.RegestInfo> rec = regestInfoQueryRepVO.getResultList().getREC();
					// The reply holds no REC when nothing is signed.
					if (rec == null) rec = new ArrayList<>();
					//获取所有银行信息
					ArrayList<BanksInfoQueryRepVO.BanksInfo> bankInfos = MemoryData.getInstance().getBankInfos();
					// Without the MemoryData bank list no record can be matched, so the already
					// cleared list is shown as empty and the method stops.
					if (bankInfos == null || bankInfos.size() == 0) {
						mLlEmpty.setVisibility(View.VISIBLE);
						mainBankAdapter.notifyDataSetChanged();
						return;
					}

					// Nested match: for each signed record, the bank list is scanned for the same
					// bank ID. A row is added only when that bank's sign state is "1", and the
					// break stops the scan at the first such bank. A matching ID with another
					// state lets the scan continue.
					for (RegestInfoQueryRepVO.RegestInfo regestInfo : rec) {
						String bankId = regestInfo.getBankId();//签约信息中的银行ID
						for (BanksInfoQueryRepVO.BanksInfo bankInfo : bankInfos) {
							if (bankId.equals(bankInfo.getBankId())) {// 比对两个银行ID
								if ("1".equals(bankInfo.getRegestState())) {// 签约状态 1-已经签约
									MainBankVO mainBankVO = new MainBankVO();
									mainBankVO.bankId = bankInfo.getBankId();
									mainBankVO.bankNm = bankInfo.getBankNm();
									mainBankVO.bankCard = regestInfo.getBankCard();
									mainBankVO.isMainBank = regestInfo.isMainBank();
									// isBind is true only when the reply's bind flag is the string
									// "0". Any other value, or null, counts as not bound.
									mainBankVO.isBind = "0".equals(regestInfo.getIsBind());//是否已绑卡

									mainBankVOList.add(mainBankVO);
									break;
								}
							}
						}
					}

					if (mainBankVOList.size() > 0) {
						// Sorting is needed only for a non-empty list. The empty view is hidden
						// once at least one row exists.
						bankSort(mainBankVOList);
						mLlEmpty.setVisibility(View.GONE);
					} else {
						mLlEmpty.setVisibility(View.VISIBLE);
					}
					mainBankAdapter.notifyDataSetChanged();
				} else {
					GnntLog.e(tag, "查询签约信息协议失败");
					GnntLog.e(tag, regestInfoQueryRepVO.getResult().getRetMessage());
					DialogUtil.showDialog(SetMainBankFragment.this.getActivity(), regestInfoQueryRepVO.getResult().getRetMessage(), DialogUtil.E_BtnType.SingleBtn);
				}
			}
		};
	}

	/**
	 * 将主银行排列到最前面
	 */
	private void bankSort(List<MainBankVO> mainBankVOList) {
		// Finds the first row flagged as main and moves it to index 0, keeping the others in their
		// relative order. Example: [A, B, C] with C main gives mainIndex 2, and remove plus add(0)
		// yields [C, A, B]. If no row is main (-1) or the main row is already first (0), nothing
		// changes.
		int mainIndex = -1;
		for (int i = 0; i < mainBankVOList.size(); i++) {
			MainBankVO mainBankVO = mainBankVOList.get(i);
			if (mainBankVO.isMainBank == true) {
				mainIndex = i;
				break;
			}
		}
		if (mainIndex > 0) {
			MainBankVO mainBankVO = mainBankVOList.remove(mainIndex);
			mainBankVOList.add(0, mainBankVO);
		}
	}

	private class MainBankAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Row count follows mainBankVOList directly, so notifyDataSetChanged is enough after
			// the list is changed in place.
			return mainBankVOList.size();
		}

		@Override
		public Object getItem(int position) {
			return mainBankVOList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse their ViewHolder from the tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.m6b_mainbank_item_layout, parent, false);
				holder.banknm = (TextView) convertView.findViewById(R.id.m6b_mainbank_banknm);
				holder.bankcard_prefix = (TextView) convertView.findViewById(R.id.m6b_mainbank_bankcard_prefix);
				holder.bankcard_suffix = (TextView) convertView.findViewById(R.id.m6b_mainbank_bankcard_suffix);
				holder.mainbank_level = (TextView) convertView.findViewById(R.id.m6b_mainbank_level);
				holder.set_level = (TextView) convertView.findViewById(R.id.m6b_mainbank_set_level);
				holder.bind_card = (TextView) convertView.findViewById(R.id.m6b_mainbank_bind_card);
				holder.rl_main_bank = (RelativeLayout) convertView.findViewById(R.id.m6b_rl_main_bank);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final MainBankVO mainBankVO = mainBankVOList.get(position);
			holder.banknm.setText(mainBankVO.bankNm);
			String bankCard = mainBankVO.bankCard;
			if (TextUtils.isEmpty(bankCard)) {
				holder.bankcard_suffix.setText("");
			} else {
				// Only the last four digits are shown. Example: "6222001234" has length 10, so
				// substring(6, 10) gives "1234". A card with fewer than four characters is shown
				// whole.
				int length = bankCard.length();
				if (length >= 4) {
					String suffixStr = bankCard.substring(length - 4, length);
					holder.bankcard_suffix.setText(suffixStr);
				} else {
					holder.bankcard_suffix.setText(bankCard);
				}
			}

			boolean isMainBank = mainBankVO.isMainBank;
			// Main rows get the red background and other rows the blue one. Both branches always
			// set it, so recycled rows never keep a stale background.
			if (isMainBank) {
				holder.rl_main_bank.setBackgroundResource(R.drawable.m6b_main_bank_red_background);
			} else {
				holder.rl_main_bank.setBackgroundResource(R.drawable.m6b_main_bank_blue_background);
			}
			if (isMainBank) {//为主银行
				holder.mainbank_level.setText("主银行");
				// The set-as-main button is hidden on the main row, because only secondary rows
				// can be promoted.
				holder.set_level.setVisibility(View.GONE);
			} else {//不为主银行
				holder.mainbank_level.setText("次银行");
				holder.set_level.setVisibility(View.VISIBLE);
			}
			//设置为主银行
			holder.set_level.setOnClickListener(new OnViewClickListener() {
				@Override
				public void onClicke(View v) {
					//将该银行设置为主银行
					DialogUtil.showDialog(SetMainBankFragment.this.getActivity(), "确定设置为主银行?", DialogUtil.E_BtnType.DoubleBtn, new OnDialogClickListener() {
						@Override
						public void onClicke(DialogInterface dialog, int which) {
							// Only the positive button sends the set-main request. Any other
							// button just closes the dialog.
							if (which == DialogInterface.BUTTON_POSITIVE) {
								setMainBankPost(mainBankVO.bankId);
							} else {
								dialog.dismiss();
							}
						}
					});
				}
			});

			if (mainBankVO.isBind) {
				holder.bind_card.setText("解绑");
			} else {
				holder.bind_card.setText("绑定");
			}
			holder.bind_card.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mainBankVO.isBind) {//解绑
						// Confirm dialog showing the full card number. Only the confirm button has
						// a listener, which starts the unbind. Cancel passes null.
						DialogTool.createConfirmDialog(getContext(), "提示信息", "是否确定解绑银行卡" + mainBankVO.bankCard, "确定", "取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								unbindCard(mainBankVO.bankId);
							}
						}, null, -1).show();
					} else {//绑定
						Intent intent = new Intent(getContext(), BindCardActivity.class);
						intent.putExtra("bankID", mainBankVO.bankId);
						intent.putExtra("card", mainBankVO.bankCard);
						// Request code 1. onActivityResult reloads on RESULT_OK without checking
						// the code.
						startActivityForResult(intent, 1);
					}
				}
			});

			return convertView;
		}

		/**
		 * Caches the row's views so that recycled rows skip the lookups.
		 */
		private class ViewHolder {
			private TextView banknm;
			private TextView bankcard_prefix;
			private TextView bankcard_suffix;
			private TextView mainbank_level;
			private TextView set_level;
			private TextView bind_card;
			private RelativeLayout rl_main_bank;
		}
	}

	/**
	 * One display row that merges bank ID and name from the bank list with the card, main flag and
	 * bind flag from the signing record.
	 */
	private class MainBankVO {
		public String bankId;
		public String bankNm;
		public boolean isBind;
		public String bankCard;
		/**
		 * Boxed, unlike isBind. getView unboxes it, and bankSort compares it with true.
		 */
		public Boolean isMainBank;
	}

	/**
	 * 解绑银行卡
	 */
	private void unbindCard(final String bankID) {
		// Sends an unbind request for one bank with a progress dialog. On success it reloads the
		// whole list so the row's bind state matches the server.
		new PostThread(this, true, false) {

			@Override
			protected ReqVO runOnPost() {
				UnbindCardReqVO unbindCardReqVO = new UnbindCardReqVO();
				unbindCardReqVO.setUserID(MemoryData.getInstance().getUserId());
				unbindCardReqVO.setSessionID(MemoryData.getInstance().getSessionId());
				unbindCardReqVO.setBankID(bankID);
				return unbindCardReqVO;
			}

			@Override
			protected void runOnUI(RepVO repVO, ReqVO reqVO) {
				OnlyMessagRepVO onlyMessagRepVO = (OnlyMessagRepVO) repVO;
				if (onlyMessagRepVO.getResult().getRetcode() >= 0) {
					DialogUtil.showDialog(getActivity(), "提交成功", DialogUtil.E_BtnType.SingleBtn);
					// The reload shows progress while the success dialog is still up.
					getHistoryRegestInfos(true);
				} else {
					DialogUtil.showDialog(getActivity(), onlyMessagRepVO.getResult().getRetMessage(), DialogUtil.E_BtnType.SingleBtn);
				}

			}
		};
	}

	/**
	 * 设置主银行
	 */
	private void setMainBankPost(final String bankID) {
		// Asks the server to make the given bank the main one. On success the list is updated
		// locally instead of being re-queried.
		new PostThread(this, true, false) {

			@Override
			protected ReqVO runOnPost() {
				SetPrimaryBankIdReqVO setPrimaryBankIdReqVO = new SetPrimaryBankIdReqVO();
				setPrimaryBankIdReqVO.setUserId(MemoryData.getInstance().getUserId());
				setPrimaryBankIdReqVO.setSessionId(MemoryData.getInstance().getSessionId());
				setPrimaryBankIdReqVO.setBankId(bankID);
				return setPrimaryBankIdReqVO;
			}

			@Override
			protected void runOnUI(RepVO repVO, ReqVO reqVO) {
				OnlyMessagRepVO onlyMessagRepVO = (OnlyMessagRepVO) repVO;
				if (onlyMessagRepVO.getResult().getRetcode() >= 0) {
					DialogUtil.showDialog(getActivity(), "主银行设置成功", DialogUtil.E_BtnType.SingleBtn);
					// Exactly the matching bank ID becomes main and every other row is cleared,
					// which leaves at most one main row when IDs are unique.
					for (MainBankVO mainBankVO : mainBankVOList) {
						if (mainBankVO.bankId.equals(bankID)) {
							mainBankVO.isMainBank = true;
						} else {
							mainBankVO.isMainBank = false;
						}
					}
					// 列表遍历结束后再排序，避免遍历中修改列表
					if (mainBankVOList.size() > 1) {
						// With a single row there is nothing to reorder, so the sort is skipped.
						bankSort(mainBankVOList);
					}

					mainBankAdapter.notifyDataSetChanged();

				} else {
					DialogUtil.showDialog(getActivity(), onlyMessagRepVO.getResult().getRetMessage(), DialogUtil.E_BtnType.SingleBtn);
				}
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Any successful return, including one from BindCardActivity, refreshes the bind state
			// shown in the rows.
			getHistoryRegestInfos(true);
		}
	}

	@Override
	public void update() {
		super.update();
		// The adapter exists only after onViewCreated, so update() before then does nothing. The
		// immediate notifyDataSetChanged redraws the current rows, and the query reply notifies
		// again once it is handled.
		if (mainBankAdapter != null) {
			getHistoryRegestInfos(false);
			mainBankAdapter.notifyDataSetChanged();
		}
	}
}
