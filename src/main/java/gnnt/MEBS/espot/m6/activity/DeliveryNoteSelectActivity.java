/*
 * Lists the user's delivery notes from a DeliveryNoteQueryReqVO reply and returns the choice to
 * the caller through setResult. The visible list is offset by one: adapter row 0 is a fixed "no
 * link" row, and row n maps to mNoteList index n-1. The click handler and NoteAdapter must keep
 * this offset in step. An empty reply opens a dialog that cannot be dismissed; it either exits
 * with RESULT_EXIT_PUBLISH or returns RESULT_OK with isRelated false.
 */
package gnnt.MEBS.espot.m6.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import gnnt.MEBS.espot.m6.vo.request.DeliveryNoteQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryNoteQueryRepVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择卖委托关联的仓单。第一行为“不关联仓单”；没有可关联的仓单时可选择退出发布（返回码44）
 */
public class DeliveryNoteSelectActivity extends BaseActivity {
    /**
     * The caller checks this result code to abandon publishing; it differs from RESULT_OK (-1) and
     * RESULT_CANCELED (0).
     */
    public static final int RESULT_EXIT_PUBLISH = 44;
    /**
     * Filled only from the query reply, and cleared before each refill so a repeated reply does
     * not duplicate rows.
     */
    private final List<DeliveryNoteQueryRepVO.DeliveryNote> mNoteList = new ArrayList<>();
    private final NoteAdapter mAdapter = new NoteAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_note_select);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitle("关联仓单");
        titleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.lv_delivery_note);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Row 0 is the "no link" row. For example, tapping row 3 returns the note at
                // mNoteList index 2, with position extra "2".
                if (position == 0) {
                    data.putExtra("isRelated", false);
                } else {
                    DeliveryNoteQueryRepVO.DeliveryNote note = mNoteList.get(position - 1);
                    data.putExtra("isRelated", true);
                    // The index is sent as a String, not an int, so the caller must read it with
                    // getStringExtra.
                    data.putExtra("position", String.valueOf(position - 1));
                    data.putExtra("id", note.getDeliveryNoteNum());
                    data.putExtra("commodity", note.getCommodityName());
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });

        // The listeners above are already attached. Without a user the screen closes before any
        // query and returns RESULT_CANCELED.
        if (UserService.getInstance().getUser() == null) {
            finish();
            return;
        }
        DeliveryNoteQueryReqVO reqVO = new DeliveryNoteQueryReqVO();
        reqVO.setUserID(UserService.getInstance().getUser().getUserId());
        reqVO.setSessionID(UserService.getInstance().getUser().getSessionId());
        CommunicateTask task = new CommunicateTask(this, reqVO);
        task.setDialogType(1);
        MemoryData.getInstance().addTask(task);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof DeliveryNoteQueryRepVO) {
            DeliveryNoteQueryRepVO rep = (DeliveryNoteQueryRepVO) repVO;
            // On a failed query the list stays as it was and the empty-list dialog does not
            // appear.
            if (rep.getResult().getRetCode() < 0) {
                Toast.makeText(mContext, rep.getResult().getRetMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            mNoteList.clear();
            // A missing result list counts as no notes, which leads to the dialog below.
            if (rep.getResultList() != null) {
                mNoteList.addAll(rep.getResultList().getDeliveryNoteList());
            }
            mAdapter.notifyDataSetChanged();
            // This check runs only after a successful reply; the "no link" row still sits behind
            // the dialog.
            if (mNoteList.isEmpty()) {
                showNoNoteDialog();
            }
        }
    }

    private void showNoNoteDialog() {
        // The dialog cannot be cancelled, so Back does not close it; one of its two buttons must
        // decide the result.
        new AlertDialog.Builder(mContext)
                .setTitle(getString(R.string.confirmDialogTitle))
                .setMessage("您没有可关联的仓单")
                .setPositiveButton("退出发布", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_EXIT_PUBLISH);
                        finish();
                    }
                })
                .setNegativeButton("不关联仓单", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Gives the same result as tapping row 0.
                        setResult(RESULT_OK, new Intent().putExtra("isRelated", false));
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }

    private class NoteAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One more than the number of notes, for the fixed first row; an empty list still
            // yields one row.
            return mNoteList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Row 0 has no backing note, so it returns null.
            return position == 0 ? null : mNoteList.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Views are recycled, so both text views are set on every call; otherwise a reused
                // row could keep text from another note.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_delivery_note, parent, false);
            }
            TextView tvCommodity = (TextView) convertView.findViewById(R.id.tv_delivery_note_commodity);
            TextView tvInfo = (TextView) convertView.findViewById(R.id.tv_delivery_note_info);
            if (position == 0) {
                tvCommodity.setText("不关联仓单");
                tvInfo.setText("");
            } else {
                DeliveryNoteQueryRepVO.DeliveryNote note = mNoteList.get(position - 1);
                tvCommodity.setText(note.getCommodityName() + "(" + note.getDeliveryNoteNum() + ")");
                tvInfo.setText("数量：" + note.getNum() + note.getUnit() + "  仓库：" + note.getWareHouseName());
            }
            return convertView;
        }
    }
}
