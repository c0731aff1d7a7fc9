/*
 * Runs the login screen. It checks that the username, password and on-screen captcha are filled
 * in, then on a background thread fetches a numeric challenge from the custom market server,
 * answers it, and trades a DES-encoded credential string for an IC token. It then queues a
 * LoginReqVO through CommunicateTask. Replies arrive in onReceiveRep: a successful login saves the
 * username and random key and chains a user-info request, and that reply starts UserService and
 * either finishes or prompts a password change. mUser, isNeedChangePassword and mProgressDialog
 * carry state between these asynchronous steps.
 */
package gnnt.MEBS.espot.m6.activity;

import Decoder.BASE64Decoder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.DES;
import gnnt.MEBS.espot.m6.util.MDEncrypt;
import gnnt.MEBS.espot.m6.util.ReadDeviceID;
import gnnt.MEBS.espot.m6.util.SharedPreferenceUtils;
import gnnt.MEBS.espot.m6.view.ValidateImageView;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.GetEncryptStrSingleRequestVO;
import gnnt.MEBS.espot.m6.vo.request.GetNumberRequestVO;
import gnnt.MEBS.espot.m6.vo.request.LoginReqVO;
import gnnt.MEBS.espot.m6.vo.request.LogoffReqVO;
import gnnt.MEBS.espot.m6.vo.request.UserInfoReqVO;
import gnnt.MEBS.espot.m6.vo.response.GetEncryptStrSingleResponseVO;
import gnnt.MEBS.espot.m6.vo.response.GetNumberResponseVO;
import gnnt.MEBS.espot.m6.vo.response.LoginRepVO;
import gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginActivity extends BaseActivity {
    private TitleBar mTitleBar;
    private EditText mEdtUsername;
    private EditText mEdtPassword;
    private EditText mEdtCodes;
    private ImageButton mImgBtnClearUsername;
    private ImageButton mImgBtnClearPassword;
    private ImageButton mImgBtnClearCode;
    private ValidateImageView mValidateCodes;
    private TextView mTvLogin;

    private SharedPreferenceUtils mShareUtils;
    /**
     * A single toast is reused for every validation error, so repeated failures replace its text
     * instead of queueing new toasts.
     */
    private Toast mErrorToast;
    /**
     * Stays visible from the start of login until a failure or the user-info reply, and cannot be
     * cancelled while requests are pending.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Holds the time in milliseconds of the last accepted login tap; it starts at 0, so the first
     * tap always passes.
     */
    private long lastClickTime;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.tv_login) {
                long time = System.currentTimeMillis();
                // Debounces the login button. If the last tap was accepted at 5000 ms, a tap at
                // 5600 is dropped (600 < 1000), and a tap at 6200 is accepted and becomes the new
                // lastClickTime.
                if (time - lastClickTime < 1000) return;
                lastClickTime = time;
                login();
            } else if (viewId == R.id.validate_login_codes) {
                mValidateCodes.refreshValidateCodes();
            } else if (viewId == R.id.imgBtn_login_username_clear) {
                mEdtUsername.setText("");
            } else if (viewId == R.id.imgBtn_login_password_clear) {
                mEdtPassword.setText("");
            } else if (viewId == R.id.imgBtn_login_code_clear) {
                mEdtCodes.setText("");
            } else if (viewId == R.id.title_left_button) {
                finish();
            } else if (viewId == R.id.title_right_button) {
                // Opens a WebActivity on the account-opening address held in the shared app info.
                startActivity(WebActivity.getStartIntent(LoginActivity.this,
                        MemoryData.getInstance().getAppInfo().getOpenAccount(),"在线开户"));
            }
        }
    };

    /**
     * A clear button shows only while its field has focus and holds text; losing focus hides it
     * even if text remains.
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v.getId() == R.id.edt_login_username) {
                if (hasFocus && !TextUtils.isEmpty(mEdtUsername.getText().toString())) {
                    mImgBtnClearUsername.setVisibility(View.VISIBLE);
                } else {
                    mImgBtnClearUsername.setVisibility(View.INVISIBLE);
                }
            } else if (v.getId() == R.id.edt_login_password) {
                if (hasFocus && !TextUtils.isEmpty(mEdtPassword.getText().toString())) {
                    mImgBtnClearPassword.setVisibility(View.VISIBLE);
                } else {
                    mImgBtnClearPassword.setVisibility(View.INVISIBLE);
                }
            } else if (v.getId() == R.id.edt_login_codes) {
                if (hasFocus && !TextUtils.isEmpty(mEdtCodes.getText().toString())) {
                    mImgBtnClearCode.setVisibility(View.VISIBLE);
                } else {
                    mImgBtnClearCode.setVisibility(View.INVISIBLE);
                }
            }

        }
    };

    /**
     * Only afterTextChanged does work: the clear button follows whether the field is empty,
     * whatever the focus.
     */
    TextWatcher onUsernameChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if (TextUtils.isEmpty(text)) {
                mImgBtnClearUsername.setVisibility(View.INVISIBLE);
            } else {
                mImgBtnClearUsername.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Same visibility rule as the username watcher, applied to the password clear button.
     */
    TextWatcher onPasswordChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if (TextUtils.isEmpty(text)) {
                mImgBtnClearPassword.setVisibility(View.INVISIBLE);
            } else {
                mImgBtnClearPassword.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Same visibility rule, applied to the captcha clear button.
     */
    TextWatcher onCodeChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if (TextUtils.isEmpty(text)) {
                mImgBtnClearCode.setVisibility(View.INVISIBLE);
            } else {
                mImgBtnClearCode.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Request code that onActivityResult uses to recognise the result from ChangePWDActivity.
     */
    public static final int REQUEST_CHANGE_PASSWORD = 1;
    /**
     * Set from the login reply and read only after user info arrives, to choose between finishing
     * and prompting a password change.
     */
    private boolean isNeedChangePassword;
    /**
     * HTTP client for Config.CUSTOM_MARKET_URL, used only on login's background thread for the
     * challenge and encrypted-string requests; the login itself goes through CommunicateTask.
     */
    private HTTPCommunicate mCustomMarketCommunicate;
    /**
     * 用户实体类
     */
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Both helpers are created before initView because initView reads the last username from
        // mShareUtils.
        mShareUtils = new SharedPreferenceUtils(mContext);
        mCustomMarketCommunicate = new HTTPCommunicate(Config.CUSTOM_MARKET_URL);
        initView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the soft keyboard when the screen stops; getCurrentFocus can return null, hence
        // the check.
        InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View view=getCurrentFocus();
        if(view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mEdtUsername = (EditText) findViewById(R.id.edt_login_username);
        mEdtPassword = (EditText) findViewById(R.id.edt_login_password);
        mEdtCodes = (EditText) findViewById(R.id.edt_login_codes);
        mImgBtnClearUsername = (ImageButton) findViewById(R.id.imgBtn_login_username_clear);
        mImgBtnClearPassword = (ImageButton) findViewById(R.id.imgBtn_login_password_clear);
        mImgBtnClearCode = (ImageButton) findViewById(R.id.imgBtn_login_code_clear);

        mValidateCodes = (ValidateImageView) findViewById(R.id.validate_login_codes);
        mTvLogin = (TextView) findViewById(R.id.tv_login);

        // Prefills the last successful username and moves focus to the password field when one
        // exists. The watchers are attached afterwards, so this prefill does not trigger them.
        String lastUsername = mShareUtils.getLastUsername();
        mEdtUsername.setText(lastUsername);
        if (!TextUtils.isEmpty(lastUsername)) {
            mEdtPassword.requestFocus();
        }

        mEdtUsername.addTextChangedListener(onUsernameChangedListener);
        mEdtPassword.addTextChangedListener(onPasswordChangedListener);
        mEdtCodes.addTextChangedListener(onCodeChangedListener);

        mEdtUsername.setOnFocusChangeListener(onFocusChangeListener);
        mEdtPassword.setOnFocusChangeListener(onFocusChangeListener);
        mEdtCodes.setOnFocusChangeListener(onFocusChangeListener);

        mValidateCodes.setOnClickListener(onClickListener);
        mTvLogin.setOnClickListener(onClickListener);

        mImgBtnClearUsername.setOnClickListener(onClickListener);
        mImgBtnClearPassword.setOnClickListener(onClickListener);
        mImgBtnClearCode.setOnClickListener(onClickListener);

        mTitleBar.setOnLeftButtonClickListener(onClickListener);
        mTitleBar.setOnRightButtonClickListener(onClickListener);

        // The toast is built once with empty text; login sets its message before each show.
        mErrorToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);

        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("登录中，请稍候...");
        mProgressDialog.setCancelable(false);

        //	用户名输入框添加空格的过滤
        InputFilter inputfilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (" ".equals(source)) {
                    return "";
                }
                return source;
            }
        };
        // setFilters replaces any filters the field already had with just this one.
        mEdtUsername.setFilters(new InputFilter[]{inputfilter});
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof LoginRepVO) {
            LoginRepVO loginRepVO = (LoginRepVO) repVO;
            // Login counts as successful only when retCode is above zero. That same retCode is
            // stored as the session ID below.
            if (loginRepVO.getResult().getRetCode() > 0) {//登陆成功
                LoginRepVO.LogonResult loginResult = loginRepVO.getResult();
                isNeedChangePassword = loginResult.isChangePassword();

                String username = mEdtUsername.getText().toString();
                mShareUtils.setLastUsername(username);
                // The random key is saved per username and read back by the next login for that
                // username.
                mShareUtils.setLoginRandomKey(username, loginResult.getRandomKey());
                mUser = new User();
                mUser.setUserId(loginResult.getUserID());
                mUser.setSessionId(String.valueOf(loginResult.getRetCode()));
                mUser.setModuleID(loginResult.getModuleID());

                // The progress dialog stays up, because the user-info request continues the same
                // login flow.
                requestUserInfo();
            } else {//登陆失败
                mProgressDialog.dismiss();
                String message;
                // This one return code is shown with a fixed message; every other failure shows
                // the server's retMessage.
                if (loginRepVO.getResult().getRetCode() == -102190010012L) {
                    message = "您没有交易系统权限";
                } else {
                    message = loginRepVO.getResult().getRetMessage();
                }
                DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), message,
                        getString(R.string.ensure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Compares the server's raw retMessage, not the displayed text;
                                // only on a match is the username cleared as well and focus moved
                                // back to it.
                                if (TextUtils.equals(loginRepVO.getResult().getRetMessage(), "用户名或密码错误")) {
                                    mEdtUsername.setText("");
                                    LoginActivity.this.clearForm();
                                    mEdtUsername.requestFocus();
                                }
                                dialog.dismiss();
                            }
                        }, -1).show();

                // Runs right after the dialog is shown, not when it is dismissed, so every failed
                // attempt needs a freshly drawn captcha.
                mEdtCodes.setText("");
                mValidateCodes.refreshValidateCodes();
            }

        } else if (repVO instanceof UserInfoRepVO) {//获取用户信息
            mProgressDialog.dismiss();
            UserInfoRepVO.UserInfoResult userInfo = ((UserInfoRepVO) repVO).getResult();
            UserInfoRepVO.UserInfoResultList resultList = ((UserInfoRepVO) repVO).getResultList();

            // Here success is retCode equal to 0, unlike the login reply, which requires a value
            // above zero.
            if (userInfo.getRetCode() == 0) {//获取用户信息成功
                mUser.setUserInfo(userInfo);
                // The margin settings list is optional, and mUser keeps its previous value when
                // resultList is null.
                if (resultList != null) {
                    mUser.setMarginSettingList(resultList.getResultList());
                }
                // The service starts before the password-change decision, so declining that change
                // must undo it through logout.
                UserService.getInstance().startService(mUser);
                if (isNeedChangePassword) {
                    DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                            getString(R.string.login_change_password_message), getString(R.string.ensure),
                            getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(mContext, ChangePWDActivity.class);
                                    startActivityForResult(intent, REQUEST_CHANGE_PASSWORD);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining the password change logs off and clears the
                                    // password and captcha, but keeps the username and stays on
                                    // this screen.
                                    logout();
                                    clearForm();
                                }
                            }, -1).show();
                } else {
                    finish();
                }
            } else {//获取用户信息失败
                // Retry calls requestUserInfo again, which reshows the progress dialog. Cancel
                // logs off without clearing the form.
                DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                        userInfo.getRetMessage(), getString(R.string.retry), getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                requestUserInfo();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                logout();
                            }
                        }, -1).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the password change closes this screen. Any other result, including
        // RESULT_CANCELED from the back key, logs off and clears the form.
        if (requestCode == REQUEST_CHANGE_PASSWORD) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            } else {
                logout();
                clearForm();
            }
        }
    }

    /**
     * 登陆页面不需要登陆
     */
    @Override
    public boolean isNeedUserLogin() {
        return false;
    }

    /**
     * Keeps the username and refreshes the captcha, so the next attempt needs a newly drawn code.
     */
    private void clearForm() {
        mEdtPassword.setText("");
        mEdtCodes.setText("");
        mValidateCodes.refreshValidateCodes();
    }

    /**
     * 登陆验证
     */
    private void login() {
        //判断用户名是否为空
        final String username = mEdtUsername.getText().toString();
        // Fields are checked in order: username, password, captcha presence, then captcha match.
        // The first failure focuses its field, shows a toast and returns before any network work.
        if (TextUtils.isEmpty(username)) {
            mEdtUsername.requestFocus();
            mErrorToast.setText(R.string.login_username_empty);
            mErrorToast.show();
            return;
        }
        //判断密码是否为空
        final String password = mEdtPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            mEdtPassword.requestFocus();
            mErrorToast.setText(R.string.login_password_empty);
            mErrorToast.show();
            return;
        }
        //验证码是否为空
        String codes = mEdtCodes.getText().toString();
        if (TextUtils.isEmpty(codes)) {
            mEdtCodes.requestFocus();
            mEdtCodes.setText("");
            mErrorToast.setText(R.string.login_validate_code_empty);
            mErrorToast.show();
            return;
        }
        //验证码输入是否正确
        if (!mValidateCodes.validate(codes)) {
            mEdtCodes.requestFocus();
            mEdtCodes.setText("");
            mErrorToast.setText(R.string.login_validate_code_error);
            mErrorToast.show();
            return;
        }
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // The dialog is shown on the UI thread before the worker starts; failure paths and
        // onReceiveRep are responsible for dismissing it.
        mProgressDialog.show();
        // Both server calls here block, so they run off the main thread. Failures return to the UI
        // thread through runOnUiThread, and success hands a LoginReqVO to the MemoryData task
        // queue.
        new Thread(new Runnable() {
            @Override
            public void run() {

                //组装获取题目请求VO
                GetNumberRequestVO getNumberRequestVO = new GetNumberRequestVO();
                // The request ID comes from ReadDeviceID.
                getNumberRequestVO.setID(ReadDeviceID.getReadDeviceID(getApplicationContext()));
                final GetNumberResponseVO getNumberResponseVO = (GetNumberResponseVO) mCustomMarketCommunicate.getResponseVO(getNumberRequestVO);

                //获取题目结果
                if (getNumberResponseVO.getResult().getRetCode() >= 0) {
                    //获取题目
                    int type = getNumberResponseVO.getResult().getNumberType();
                    long n = getNumberResponseVO.getResult().getNumberN();
                    // The answer is derived from the challenge type and number together with the
                    // two fixed arguments passed to MDEncrypt.
                    String answer = MDEncrypt.getMDEncrypt(type, n, 78, 131928);
                    String id = getNumberResponseVO.getResult().getId();

                    //组装获取加密串(单个)
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String strDate = df.format(new Date());
                    // For username "u1" and password "p1", this builds "1004+u1+p1+" followed by
                    // today's date in yyyy-MM-dd form, in the device's default time zone.
                    String strPwd = "1004+"+username+"+"+password+"+"+strDate;
                    String strPwd1 = DES.encodeUseDefaultKey(strPwd);
                    final GetEncryptStrSingleRequestVO getEncryptStrRequestVO = new GetEncryptStrSingleRequestVO();
                    // The market ID matches the first field of the credential string built above.
                    getEncryptStrRequestVO.setMarketID("1004");
                    getEncryptStrRequestVO.setPassword(strPwd1);
                    getEncryptStrRequestVO.setUserID(username);
                    getEncryptStrRequestVO.setAnswer(answer);
                    getEncryptStrRequestVO.setId(id);

                    final GetEncryptStrSingleResponseVO rep = (GetEncryptStrSingleResponseVO) mCustomMarketCommunicate
                            .getResponseVO(getEncryptStrRequestVO);
                    //获取加密串
                    if (rep.getResult().getRetCode() >= 0){
                        String ic = rep.getResult().getJMC();
                        // Only tokens that start with the prefix are transformed. For "gnntBAcd",
                        // the prefix is cut to give "BAcd", the first two characters are swapped
                        // to give "ABcd", and that is Base64-decoded. At least two characters must
                        // follow the prefix.
                        if (ic != null && ic.startsWith("gnnt")) {
                            String jmc = ic.substring(4);
                            String jmc1 = jmc.substring(1, 2) + jmc.substring(0, 1) + jmc.substring(2);
                            BASE64Decoder decoder = new BASE64Decoder();
                            try {
                                // The decoded bytes are turned into a string with the platform
                                // default charset. If decoding throws, ic keeps the raw token,
                                // prefix included.
                                ic = new String(decoder.decodeBuffer(jmc1));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        //随机秘钥
                        String randomKey = mShareUtils.getLoginRandomKey(username);
                        LoginReqVO loginReqVO = new LoginReqVO();
                        loginReqVO.setUserID(username);
                        loginReqVO.setPassword(password);
                        loginReqVO.setRandomKey(randomKey);
                        loginReqVO.setIC(ic);
                        //传VO
                        CommunicateTask task = new CommunicateTask(LoginActivity.this, loginReqVO);
                        task.setDialogType(2);
                        MemoryData.getInstance().addTask(task);

                    }else{//	获取加密串失败
                        // Dialogs must be created on the main thread, so this failure path posts
                        // back to it; rep is final so the runnable can read it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.dismiss();
                                DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                                        rep.getResult().getRetMessage(),
                                        getString(R.string.ensure), null, -1).show();
                            }
                        });
                    }
                }else{//获取题目失败
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                                    getNumberResponseVO.getResult().getRetMessage(),
                                    getString(R.string.ensure), null, -1).show();
                        }
                    });
                }

            }
        }).start();


    }

    /**
     * 退出登陆
     */
    private void logout() {
        // Sends a logoff for mUser's session through the task queue, then stops UserService only
        // if it reports a logged-in user.
        LogoffReqVO logoffReqVO = new LogoffReqVO();
        logoffReqVO.setUserID(mUser.getUserId());
        logoffReqVO.setSessionID(mUser.getSessionId());
        CommunicateTask communicateTask = new CommunicateTask(LoginActivity.this, logoffReqVO);
        communicateTask.setDialogType(2);
        MemoryData.getInstance().addTask(communicateTask);
        //停止交易和行情服务
        if (UserService.getInstance().isLogin()) {
            UserService.getInstance().stopService();
        }
    }

    /**
     * 用户交易信息查询
     */
    public void requestUserInfo() {
        // Reshows the dialog only if it is hidden: after login it is still visible, but the retry
        // path reaches here after it was dismissed.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        UserInfoReqVO userInfoReqVO = new UserInfoReqVO();
        // The session ID is the login retCode, as stored by onReceiveRep.
        userInfoReqVO.setUserID(mUser.getUserId());
        userInfoReqVO.setSessionID(mUser.getSessionId());

        CommunicateTask communicateTask = new CommunicateTask(this, userInfoReqVO);
        communicateTask.setDialogType(2);
        MemoryData.getInstance().addTask(communicateTask);
    }
}
