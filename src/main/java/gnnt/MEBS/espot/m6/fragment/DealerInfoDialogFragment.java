/*
 * A bottom dialog that shows a dealer's details for an order and trader. createInstance stores the
 * two IDs as arguments, onCreate reads them back, and onViewCreated queues a DealerInfoReqVO
 * through a CommunicateTask added to MemoryData. When a DealerInfoRepVO arrives, onReceiveRep
 * fills in the detail fields on success or swaps the content for an error message. Either way it
 * hides the progress bar. The title bar's right button closes the dialog.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.request.DealerInfoReqVO;
import gnnt.MEBS.espot.m6.vo.response.DealerInfoRepVO;

public class DealerInfoDialogFragment extends BaseDialogFragment {
    public static final String TAG = "DealerInfoDialogFragment";
    //订单id
    private static final String EXTRA_ORDER_ID = "ORDER_ID";
    //商户id
    private static final String EXTRA_TRADER_ID = "TRADER_ID";

    private String mOrderId;
    private String mTraderId;
    private ProgressBar mProgressBar;
    private TitleBar mTitleBar;
    private TextView mTvName;
    private TextView mTvTradeId;
    private TextView mTvContact;
    private TextView mTvFax;
    private TextView mTvMail;
    private TextView mTvAddress;
    private TextView mTvError;
    private LinearLayout mLinearContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.SlideAnimDialog);
        Bundle arguments = getArguments();
        // Without arguments both IDs stay null and are still sent in the request.
        if (arguments != null) {
            mOrderId = arguments.getString(EXTRA_ORDER_ID);
            mTraderId = arguments.getString(EXTRA_TRADER_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initWindowParams();
        View view = inflater.inflate(R.layout.fragment_dealer_info, container, false);
        mTitleBar = (TitleBar) view.findViewById(R.id.titleBar);
        mLinearContent = (LinearLayout) view.findViewById(R.id.linear_content);
        mTvTradeId = (TextView) view.findViewById(R.id.tv_dealer_trade_id);
        mTvName = (TextView) view.findViewById(R.id.tv_dealer_trade_name);
        mTvContact = (TextView) view.findViewById(R.id.tv_dealer_contact);
        mTvFax = (TextView) view.findViewById(R.id.tv_dealer_fax);
        mTvMail = (TextView) view.findViewById(R.id.tv_dealer_mail);
        mTvAddress = (TextView) view.findViewById(R.id.tv_dealer_address);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mTvError = (TextView) view.findViewById(R.id.tv_error);

        mTitleBar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request is sent every time the view is created, so recreating the view fetches the
        // details again.
        DealerInfoReqVO dealerInfoReqVO = new DealerInfoReqVO();
        dealerInfoReqVO.setOrderID(mOrderId);
        dealerInfoReqVO.setTraderID(mTraderId);
        CommunicateTask communicateTask = new CommunicateTask(this, dealerInfoReqVO);
        communicateTask.setDialogType(2);
        MemoryData.getInstance().addTask(communicateTask);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Other response types are ignored and leave the progress bar visible.
        if (repVO instanceof DealerInfoRepVO) {
            DealerInfoRepVO.DealerInfoResult dealerInfoResult = ((DealerInfoRepVO) repVO).getResult();
            // A result code of 0 is treated as success. Any other code hides the content with
            // INVISIBLE, which keeps its layout space so the dialog keeps its size, and shows the
            // error view instead.
            if (dealerInfoResult.getRetCode() == 0) {
                mTvTradeId.setText(dealerInfoResult.getDealerID());
                mTvName.setText(dealerInfoResult.getDealerName());
                mTvContact.setText(dealerInfoResult.getContactName());
                mTvFax.setText(dealerInfoResult.getFax());
                mTvMail.setText(dealerInfoResult.getEmail());
                mTvAddress.setText(dealerInfoResult.getAddress());
            } else {
                mLinearContent.setVisibility(View.INVISIBLE);
                mTvError.setVisibility(View.VISIBLE);
            }
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The preferred way to build this dialog, because onCreate reads the IDs from the arguments
     * set here.
     */
    public static DealerInfoDialogFragment createInstance(String orderId, String traderId) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ORDER_ID, orderId);
        bundle.putString(EXTRA_TRADER_ID, traderId);
        DealerInfoDialogFragment dealerInfoDialogFragment = new DealerInfoDialogFragment();
        dealerInfoDialogFragment.setArguments(bundle);
        return dealerInfoDialogFragment;
    }

    /**
     * 初始化Window各种参数
     */
    private void initWindowParams() {
        // Anchors the dialog to the bottom at full width and content height, with the decor
        // padding removed so it reaches the screen edges.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
