/*
 * Lists order templates in one of three modes, chosen by the "type" extra. System templates open
 * read-only in EntrustPublishActivity. The user's own templates open for editing, and the list is
 * queried again when the editor returns RESULT_OK. Choose mode returns the tapped template's ID to
 * the caller. A TemplateQueryReqVO is sent on create, and its reply fills mTemplateList, which
 * TemplateAdapter shows directly. In choose mode the unfiltered reply is regrouped under header
 * rows, so list positions include headers that clicks must skip.
 */
package gnnt.MEBS.espot.m6.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.request.TemplateQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateRepVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 委托模板列表：系统模板（查看）、我的模板（编辑）、发布委托时选择模板（返回templateId）
 */
public class OrderTemplateActivity extends BaseActivity {
    public final static int TYPE_SYSTEM = 1; //系统模板
    public final static int TYPE_MINE = 2; //我的模板
    /**
     * Shares its value with EntrustPublishActivity's constant, so that screen's open-from code can
     * be passed here as the type.
     */
    public final static int TYPE_CHOOSE = EntrustPublishActivity.OPEN_FROM_ENTRUST_PUBLISH; //发布委托时选择模板
    /**
     * Request code for the editor; only a RESULT_OK under this code triggers a refresh.
     */
    private final static int REQ_EDIT = 56;
    private int mType;
    private ListView mListView;
    private TextView mTvEmpty;
    private final List<TemplateRepVO.TemplateInfo> mTemplateList = new ArrayList<>();
    private final TemplateAdapter mAdapter = new TemplateAdapter();

    public static Intent getStartIntent(Context context, int type) {
        Intent intent = new Intent(context, OrderTemplateActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_template);
        // A missing extra defaults to the user's own templates.
        mType = getIntent().getIntExtra("type", TYPE_MINE);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        // Any type other than 1 or 2 gets the choose-mode title.
        titleBar.setTitle(mType == TYPE_SYSTEM ? "系统模板" : mType == TYPE_MINE ? "我的模板" : "选择模板");
        titleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvEmpty = (TextView) findViewById(R.id.tv_template_empty);
        mListView = (ListView) findViewById(R.id.lv_template);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(onItemClickListener);
        queryTemplates();
    }

    private void queryTemplates() {
        TemplateQueryReqVO reqVO = new TemplateQueryReqVO();
        reqVO.setUserID(UserService.getInstance().getUser().getUserId());
        reqVO.setSessionID(UserService.getInstance().getUser().getSessionId());
        // 选择模板时列出全部模板，按我的模板、系统模板分组
        if (mType != TYPE_CHOOSE) {
            // The type is sent as a string, for example "1" for system templates.
            reqVO.setTemplateType(String.valueOf(mType));
        }
        CommunicateTask task = new CommunicateTask(this, reqVO);
        task.setDialogType(1);
        MemoryData.getInstance().addTask(task);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof TemplateRepVO) {
            TemplateRepVO templateRepVO = (TemplateRepVO) repVO;
            // On failure, the old list and the empty view are left unchanged.
            if (templateRepVO.getResult().getRetCode() < 0) {
                Toast.makeText(mContext, templateRepVO.getResult().getRetMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            // Cleared before the refill, so a refresh after editing replaces the rows instead of
            // adding to them.
            mTemplateList.clear();
            List<TemplateRepVO.TemplateInfo> list = templateRepVO.getResultList() == null
                    ? null : templateRepVO.getResultList().getTemplateList();
            if (list != null) {
                // The user's templates come before system ones. In this mode, templates of any
                // other type are dropped.
                if (mType == TYPE_CHOOSE) {
                    addGroup(templateRepVO, list, TYPE_MINE, "我的模板");
                    addGroup(templateRepVO, list, TYPE_SYSTEM, "系统模板");
                } else {
                    mTemplateList.addAll(list);
                }
            }
            // Header rows count toward emptiness, but addGroup adds a header only together with at
            // least one template.
            mTvEmpty.setVisibility(mTemplateList.isEmpty() ? View.VISIBLE : View.GONE);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void addGroup(TemplateRepVO repVO, List<TemplateRepVO.TemplateInfo> list, int type, String groupName) {
        // The header is created only when the first matching template appears, so a type with no
        // templates gets no header. For example, two own templates and one system template give
        // the rows [Mine, m1, m2, System, s1].
        boolean hasGroup = false;
        for (TemplateRepVO.TemplateInfo info : list) {
            if (info.getTemplateType() == type) {
                if (!hasGroup) {
                    // TemplateInfo is an inner class of TemplateRepVO, so a header row needs the
                    // reply instance to construct it.
                    TemplateRepVO.TemplateInfo group = repVO.new TemplateInfo();
                    group.setGroup(true);
                    group.setGroupName(groupName);
                    mTemplateList.add(group);
                    hasGroup = true;
                }
                mTemplateList.add(info);
            }
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes mTemplateList directly, header rows included.
            TemplateRepVO.TemplateInfo info = mTemplateList.get(position);
            if (info.isGroup()) {
                return;
            }
            if (mType == TYPE_CHOOSE) {
                Intent data = new Intent();
                // The caller reads the "templateId" extra with the getter that matches getID's
                // type.
                data.putExtra("templateId", info.getID());
                setResult(RESULT_OK, data);
                finish();
            } else if (mType == TYPE_SYSTEM) {
                // Plain startActivity is used because system templates are not edited, so there is
                // nothing to refresh.
                startActivity(EntrustPublishActivity.getStartIntent(mContext,
                        EntrustPublishActivity.OPEN_FROM_SYSTEM_TEMPLATE, info.getID()));
            } else {
                startActivityForResult(EntrustPublishActivity.getStartIntent(mContext,
                        EntrustPublishActivity.OPEN_FROM_EDIT_TEMPLATE, info.getID()), REQ_EDIT);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 编辑保存后刷新列表
        if (requestCode == REQ_EDIT && resultCode == RESULT_OK) {
            queryTemplates();
        }
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }

    private class TemplateAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mTemplateList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTemplateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_template, parent, false);
            }
            TemplateRepVO.TemplateInfo info = mTemplateList.get(position);
            TextView tvGroup = (TextView) convertView.findViewById(R.id.tv_template_group);
            View item = convertView.findViewById(R.id.ll_template_item);
            // Header and item share one layout. Both visibilities are set every time because a
            // recycled view may come from the other kind of row.
            tvGroup.setVisibility(info.isGroup() ? View.VISIBLE : View.GONE);
            item.setVisibility(info.isGroup() ? View.GONE : View.VISIBLE);
            if (info.isGroup()) {
                tvGroup.setText(info.getGroupName());
            } else {
                ((TextView) convertView.findViewById(R.id.tv_template_title)).setText(info.getTitle());
                ((TextView) convertView.findViewById(R.id.tv_template_info)).setText(
                        info.getBuyOrSellString() + "  " + info.getCommodityName()
                                + "  价格：" + info.getPrice() + "  数量：" + info.getQuantity());
            }
            return convertView;
        }
    }
}
