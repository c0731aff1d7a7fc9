/*
 * Base for the publish-entrust step pages. onAttach casts the host context to
 * EntrustPublishActivity, so attaching to any other activity throws ClassCastException. Each
 * subclass implements the abstract methods that push template or delivery-note data into its form
 * and copy form input into the submit or save-template request.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import gnnt.MEBS.espot.m6.activity.EntrustPublishActivity;
import gnnt.MEBS.espot.m6.vo.request.OrderSubmitReqVO;
import gnnt.MEBS.espot.m6.vo.request.TemplateAddOrUpdateReqVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryNoteDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateDetailRepVO;

/**
 * 发布委托三个步骤页的基类：宿主Activity、第一条校验提示，以及Activity分发给每一页的数据读写
 */
public abstract class EntrustPublishBaseFragment extends BaseFragment {
    protected EntrustPublishActivity mActivity;
    // 校验时记录的第一条错误提示
    protected String mErrorHint;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity is set here, so it is null until the fragment is attached.
        mActivity = (EntrustPublishActivity) context;
    }

    /**
     * 隐藏软键盘
     */
    protected void hideInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, so nothing is hidden in that case.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** 将模板详情填充到界面 */
    public abstract void fillDataToUI(TemplateDetailRepVO templateDetailRepVO);

    /** 将关联仓单详情填充到界面 */
    public abstract void fillDeliveryDetailDataToUI(DeliveryNoteDetailRepVO deliveryNoteDetailRepVO);

    /** 取消关联仓单，清除其填入的数据 */
    public abstract void deleteDeliveryDetailDataFromUI();

    /** 读取界面数据到发布请求 */
    public abstract void getDataFromUIForPublish(OrderSubmitReqVO orderSubmitReqVO);

    /** 读取界面数据到保存模板请求 */
    public abstract void getDataFromUIForSaveTemplate(TemplateAddOrUpdateReqVO templateAddOrUpdateReqVO);
}
