/*
 * Collects the old, new and confirmed passwords and checks them on the device. It then queues a
 * ChangePasswordReqVO carrying the logged-in user's ID and session. The reply reaches onReceiveRep
 * through BaseActivity. A non-negative code shows the server message, sets RESULT_OK and closes
 * the screen; a negative code keeps the screen open and shows the message in a dialog.
 */
package gnnt.MEBS.espot.m6.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.ChangePasswordReqVO;
import gnnt.MEBS.espot.m6.vo.response.ChangePasswordRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

/**
 * 修改登录密码；成功时返回 RESULT_OK
 */
public class ChangePWDActivity extends BaseActivity {
    private EditText mEdtOldPwd;
    private EditText mEdtNewPwd;
    private EditText mEdtConfirmPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        mEdtOldPwd = (EditText) findViewById(R.id.edt_old_pwd);
        mEdtNewPwd = (EditText) findViewById(R.id.edt_new_pwd);
        mEdtConfirmPwd = (EditText) findViewById(R.id.edt_confirm_pwd);
        ((TitleBar) findViewById(R.id.titleBar)).setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_change_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
    }

    private void changePassword() {
        String oldPwd = mEdtOldPwd.getText().toString();
        String newPwd = mEdtNewPwd.getText().toString();
        // Only old and new are tested for emptiness. An empty confirmation still fails the
        // equality check below, because an empty new password has already been rejected here.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            Toast.makeText(mContext, R.string.change_pwd_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!newPwd.equals(mEdtConfirmPwd.getText().toString())) {
            Toast.makeText(mContext, R.string.change_pwd_not_same, Toast.LENGTH_SHORT).show();
            return;
        }
        User user = UserService.getInstance().getUser();
        // If the session is gone, the screen closes instead of sending a request without
        // credentials.
        if (user == null) {
            finish();
            return;
        }
        ChangePasswordReqVO reqVO = new ChangePasswordReqVO();
        reqVO.setUserID(user.getUserId());
        reqVO.setSessionID(user.getSessionId());
        reqVO.setOldPassword(oldPwd);
        reqVO.setNewPassword(newPwd);
        // The task is queued with this screen as the receiver of its reply.
        MemoryData.getInstance().addTask(new CommunicateTask(this, reqVO));
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof ChangePasswordRepVO) {
            ChangePasswordRepVO.ChangePasswordResult result = ((ChangePasswordRepVO) repVO).getResult();
            // Zero counts as success as well: code 0 closes the screen, while -1 opens the dialog.
            if (result.getRetCode() >= 0) {
                Toast.makeText(mContext, result.getRetMessage(), Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                // The screen stays open so the fields can be corrected and submitted again.
                DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), result.getRetMessage(),
                        getString(R.string.ensure), null, -1).show();
            }
        }
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }
}
