/*
 * Runs the app's startup screen: it asks once for consent to the privacy terms, then walks a fixed
 * chain of start-up steps before opening MainActivity. Each network reply comes back through
 * onReceiveRep. On success the step stores its result in the MemoryData singleton and starts the
 * next step. On failure it shows a retry/exit dialog that repeats the same step. The chain is:
 * communication URL info, then a version check fetched over HTTP on a worker thread and handed
 * back through mHandler, then an optional APK download and install, then the breed/commodity list,
 * then system info. The shared fields mAppInfo and mSavePath are set during the version check and
 * read later by the update dialogs and the download callbacks.
 */
package gnnt.MEBS.espot.m6.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.util.HttpCommunicateMemoryData;
import gnnt.MEBS.espot.m6.BuildConfig;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.task.UpdateTask;
import gnnt.MEBS.espot.m6.util.SharedPreferenceUtils;
import gnnt.MEBS.espot.m6.vo.AppInfo;
import gnnt.MEBS.espot.m6.vo.request.BreedCommodityQueryReqVO;
import gnnt.MEBS.espot.m6.vo.request.CommunicateUrlInfoReqVO;
import gnnt.MEBS.espot.m6.vo.request.SystemInfoReqVO;
import gnnt.MEBS.espot.m6.vo.response.BreedCommodityQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.CommunicateUrlInfoRepVO;
import gnnt.MEBS.espot.m6.vo.response.SystemInfoRepVO;
import gnnt.MEBS.gnntUtil.imageloader.GnntImageLoader;
import gnnt.MEBS.gnntUtil.log.ELogLevel;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.Path;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash activity with no login requirement. Its lifetime ends either by jumping to MainActivity
 * or through exit(), which also tears down the app-wide singletons.
 */
public class WelcomeActivity extends BaseActivity {
    /**欢迎页面跳转时间*/
    private static final int JUMP_DELAY = 2000;

    /**
     * Kept so onDestroy can dismiss the back-press confirmation if it is still showing.
     */
    private Dialog mExitDialog;
    /**
     * Created in the download callback's onPreExecute and later updated and dismissed by the other
     * callbacks. It stays null until a download starts.
     */
    private ProgressDialog mUpdateProgressDialog;
    /**
     * Written on the version-check worker thread and read on the main thread after mHandler
     * receives a message. It is null when the version fetch failed at the network level.
     */
    private AppInfo mAppInfo;
    /**
     * Download directory set in checkUpdate. The install step looks for the downloaded APK under
     * this path.
     */
    private String mSavePath;
    /**
     * Message codes posted from the checkUpdate worker thread to mHandler to pick the next step.
     */
    private static final int APK_UPDATE = 1;
    private static final int APK_FORCE_UPDATE = 2;
    private static final int APK_NOT_UPDATE = 3;
    private static final int APK_NET_ERROR = 4;//网络异常

    /**
     * Set only when system info arrives before JUMP_DELAY has passed. onDestroy cancels it so a
     * pending jump cannot fire after the screen is gone.
     */
    private TimerTask mJumpTask;
    private Timer mJumpTimer;
    /**
     * Taken in init, after consent, so the time spent reading the terms does not count toward the
     * splash delay.
     */
    private long startTime;

    private SharedPreferenceUtils mSharedPreferenceUtils;
    /** 行情条款 */
    private final static String TERMS_TEXT = "我们非常重视用户的隐私和个人信息的保护，希望您仔细阅读<a href='"
            + Config.MARKET_TERMS
            + "'>《隐私政策》</a>，详细了解我们对信息的收集使用方式，以便您更好了解我们的服务，并做出适当的选择，如果您同意《隐私政策》，请点击同意并开始使用我们的产品，若点击退出则相关服务不可用。";

    /**
     * Built in a field initializer, so it is created on the main thread and bound to its looper.
     * Messages from the worker thread are therefore handled on the UI thread, where dialogs may be
     * shown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case APK_UPDATE:
                    showDialog(false);
                    break;
                case APK_FORCE_UPDATE:
                    showDialog(true);
                    break;
                case APK_NOT_UPDATE:
                    // No newer version, so the chain skips the update and continues with the
                    // commodity list.
                    requestCommodityData();
                    break;
                case APK_NET_ERROR:
                    DialogTool.createConfirmDialog(mContext,
                            getString(R.string.confirmDialogTitle),
                            getString(R.string.get_version_error),
                            getString(R.string.retry),
                            getString(R.string.exit),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // Retry repeats only the version check, because the
                                    // communication URL info is already stored in MemoryData by
                                    // this point.
                                    checkUpdate();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    exit();
                                }
                            },
                            -1).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before checkUpdate, which builds mSavePath from
        // Path.getExternalStorageDirectory().
        Path.init(this);
        if (BuildConfig.DEBUG) {
            GnntLog.setLogLevel(ELogLevel.DEBUG);
        }
        setContentView(R.layout.activity_welcome);
        GnntImageLoader.getInstance().init(getApplicationContext());
        MemoryData.getInstance().setRunning(true);

        mSharedPreferenceUtils = new SharedPreferenceUtils(this);
        // Consent is remembered in shared preferences. On the first launch init is deferred until
        // the user taps agree in the terms dialog.
        if (mSharedPreferenceUtils.getAgreeTerms()) {
            init();
        } else {
            showTermsDialog();
        }
    }

    private void init() {
        startTime = System.currentTimeMillis();
        // A failure here is printed and ignored, so the request chain still starts.
        try {
            HttpCommunicateMemoryData.getInstance().init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        requestCommunicateUrl();
    }

    private void showTermsDialog() {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_market_terms, null);
        TextView tvTerms = view.findViewById(R.id.tv_terms);
        // Html.fromHtml turns the anchor in TERMS_TEXT into a URLSpan, and getClickableHtml adds a
        // matching ClickableSpan. LinkMovementMethod is needed so that taps on the text reach
        // those spans.
        tvTerms.setText(getClickableHtml(Html.fromHtml(TERMS_TEXT)));
        tvTerms.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so back or an outside tap cannot close it. The user must choose either
        // agree or cancel.
        final Dialog dialog = builder.setView(view).setCancelable(false).create();
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Cancel closes the app without storing consent, so the dialog appears again on
                // the next launch.
                finish();
            }
        });
        view.findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Consent is stored before init starts the chain, so later launches go straight to
                // init.
                mSharedPreferenceUtils.setAgreeTerms();
                init();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a scheduled jump so MainActivity is not started after this activity has been
        // destroyed.
        if (mJumpTask != null) {
            mJumpTask.cancel();
        }
        if (mJumpTimer != null) {
            mJumpTimer.cancel();
        }
        if (mExitDialog != null) {
            mExitDialog.dismiss();
        }
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Each branch handles the reply to one of the three request methods. A retCode of 0 means
        // success, and any other code shows the server's retMessage with retry and exit buttons.
        if (repVO instanceof CommunicateUrlInfoRepVO) {
            CommunicateUrlInfoRepVO.CommunicateUrlInfoResult result = ((CommunicateUrlInfoRepVO) repVO).getResult();
            if (result.getRetCode() == 0) {
                MemoryData.getInstance().setCommunicateUrlInfo(result);
                // The version check is started only after the communication info has been stored
                // in MemoryData.
                checkUpdate();
            } else {
                DialogTool.createConfirmDialog(mContext,
                        getString(R.string.confirmDialogTitle),
                        result.getRetMessage(),
                        getString(R.string.retry),
                        getString(R.string.exit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                requestCommunicateUrl();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                exit();
                            }
                        },
                        -1).show();
            }
        } else if (repVO instanceof BreedCommodityQueryRepVO) {
            BreedCommodityQueryRepVO.BreedCommodityQueryResult result = ((BreedCommodityQueryRepVO) repVO).getResult();
            if (result.getRetCode() == 0) {
                BreedCommodityQueryRepVO.BreedCommodityQueryResultList resultList = ((BreedCommodityQueryRepVO) repVO).getResultList();
                // The breed list is stored before system info is requested. MainActivity is
                // started only after both are in MemoryData.
                MemoryData.getInstance().setBreedList(resultList.getBreedInfoList());
                requestSystemInfo();
            } else {
                DialogTool.createConfirmDialog(mContext,
                        getString(R.string.confirmDialogTitle),
                        result.getRetMessage(),
                        getString(R.string.retry),
                        getString(R.string.exit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                requestCommodityData();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                exit();
                            }
                        },
                        -1).show();
            }
        } else if (repVO instanceof SystemInfoRepVO) {
            SystemInfoRepVO.SystemInfoResult result = ((SystemInfoRepVO) repVO).getResult();
            if (result.getRetCode() == 0) {
                MemoryData.getInstance().setSystemInfo(result);
                MemoryData.getInstance().setWarList(((SystemInfoRepVO) repVO).getResultList().getWarList().getWarList());
                // The trade day from system info is also handed to UserService before the jump.
                UserService.getInstance().setTradeDay(result.getTradeDay());

                // Enforces a minimum splash time. For example, if the chain took 800 ms, the timer
                // fires after 2000 − 800 = 1200 ms. If it took 2500 ms, the jump happens
                // immediately.
                long endTime = System.currentTimeMillis();
                if (endTime - startTime < JUMP_DELAY) {
                    // The TimerTask runs on the Timer's own thread, so startActivity and finish
                    // are called from there, not from the main thread.
                    mJumpTask = new TimerTask() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(mContext, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    };
                    mJumpTimer = new Timer();
                    mJumpTimer.schedule(mJumpTask, JUMP_DELAY - (endTime - startTime));
                } else {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                DialogTool.createConfirmDialog(mContext,
                        getString(R.string.confirmDialogTitle),
                        result.getRetMessage(),
                        getString(R.string.retry),
                        getString(R.string.exit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                requestSystemInfo();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                exit();
                            }
                        },
                        -1).show();
            }
        }
    }

    @Override
    public boolean isNeedUserLogin() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The positive button exits and tears down the singletons. The negative listener is null,
        // so cancel only closes the dialog.
        mExitDialog = DialogTool.createConfirmDialog(
                mContext,
                mContext.getString(R.string.confirmDialogTitle),
                getString(R.string.exitMessage),
                getString(R.string.ensure),
                getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        exit();
                    }
                },
                null,
                -1);
        // Cancelable, so back or an outside tap simply dismisses the prompt without exiting.
        mExitDialog.setCancelable(true);
        mExitDialog.show();
    }

    /**
     * All three request methods follow the same pattern. Each wraps a request VO in a
     * CommunicateTask with dialog type 2 and queues it in MemoryData. The reply comes back through
     * onReceiveRep.
     */
    private void requestCommunicateUrl() {
        CommunicateUrlInfoReqVO communicateUrlInfoReqVO = new CommunicateUrlInfoReqVO();
        CommunicateTask communicateTask = new CommunicateTask(this, communicateUrlInfoReqVO);
        communicateTask.setDialogType(2);
        MemoryData.getInstance().addTask(communicateTask);
    }

    private void requestCommodityData() {
        BreedCommodityQueryReqVO breedCommodityQueryReqVO = new BreedCommodityQueryReqVO();
        CommunicateTask communicateTask = new CommunicateTask(this, breedCommodityQueryReqVO);
        communicateTask.setDialogType(2);
        MemoryData.getInstance().addTask(communicateTask);
    }

    private void requestSystemInfo() {
        SystemInfoReqVO systemInfoReqVO = new SystemInfoReqVO();
        CommunicateTask communicateTask = new CommunicateTask(this, systemInfoReqVO);
        communicateTask.setDialogType(2);
        MemoryData.getInstance().addTask(communicateTask);
    }

    /**
     * 退出本程序
     */
    private void exit() {
        // Teardown happens before finish. The image loader, user service and MemoryData are all
        // destroyed, so the whole app session ends, not just this screen.
        GnntImageLoader.destroy();
        UserService.getInstance().destroy();
        MemoryData.destroyInstance();
        finish();
    }

    /**检查更新
     */
    private void checkUpdate() {
        // Stored in a field so showDialog, sendUpdateTask and the download callbacks can reach the
        // directory later.
        mSavePath = Path.getExternalStorageDirectory() + "/apks/";
        // The local version is read on the main thread before the worker starts, and the worker
        // captures it as a final local.
        final int localVersion = getLocalVersionCode();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The blocking HTTP fetch runs off the main thread. Its outcome goes back to the
                // UI only through mHandler messages.
                mAppInfo = getServerVersionCode();
                int serverVersion;
                if (mAppInfo != null) {
                    MemoryData.getInstance().setAppInfo(mAppInfo);
                    // The server's versionNum string is compared with the installed versionCode.
                    // For example, a local 12 and a server "13" post an update message, while a
                    // server "12" posts APK_NOT_UPDATE.
                    serverVersion = StrConvertTool.strToInt(mAppInfo.getVersionNum(), 1);
                    if (serverVersion > localVersion) {
                        // The server's forceUpdate flag picks the dialog. A forced update's
                        // decline button exits the app instead of continuing.
                        if (mAppInfo.isForceUpdate()) {
                            mHandler.sendEmptyMessage(APK_FORCE_UPDATE);
                        } else {
                            mHandler.sendEmptyMessage(APK_UPDATE);
                        }
                    } else {
                        mHandler.sendEmptyMessage(APK_NOT_UPDATE);
                    }
                } else {
                    // A null AppInfo means the request or read failed. The user is offered a retry
                    // of checkUpdate or an exit.
                    mHandler.sendEmptyMessage(APK_NET_ERROR);
                }
            }
        }).start();
    }

    /**获得版本号
     * @return 应用程序版本号
     */
    private int getLocalVersionCode() {
        // Stays 0 if the package lookup throws, so any positive server version then counts as
        // newer.
        int versionCode = 0;
        PackageInfo info;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            info = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取服务器版本信息
     *
     * @return AppInfo
     */
    private AppInfo getServerVersionCode() {
        HttpURLConnection conn = null;
        ByteArrayOutputStream bos = null;
        BufferedInputStream bis = null;
        AppInfo appInfo = null;

        try {
            // An invalid URL throws MalformedURLException, which is caught below, and the method
            // returns null.
            URL requestUrl = new URL(MemoryData.getInstance().getVersionInfoUrl());
            conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setRequestMethod("GET");
            // A read that blocks for 5000 ms throws a SocketTimeoutException. As an IOException it
            // is caught, and the method returns null.
            conn.setReadTimeout(5 * 1000);
            bis = new BufferedInputStream(conn.getInputStream());
            bos = new ByteArrayOutputStream();
            // The body is copied in 1024-byte chunks into memory until read returns -1 at end of
            // stream.
            byte[] tempBytes = new byte[1024];
            int readByteslen = 0;
            while ((readByteslen = bis.read(tempBytes)) != -1) {
                // 将byte数组写入
                bos.write(tempBytes, 0, readByteslen);
            }
            // The bytes are decoded with the platform default charset before JSON parsing.
            String json = new String(bos.toByteArray());
            appInfo = parseJson(json);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Resources are released in the finally block on both success and failure. A close
                // failure is printed but does not change the returned value.
                if (conn != null) {
                    conn.disconnect();
                }
                if (bos != null) {
                    bos.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 任何异常都不抛出，失败时返回当前结果
            return appInfo;
        }
    }

    /**
     * 解析JSON
     */
    private AppInfo parseJson(String urlInfo) {
        AppInfo appInfo = null;
        try {
            // The reply must hold an "android" object and a "quotation" object plus the top-level
            // keys read below. A JSONException is caught and printed, not thrown.
            JSONObject jsonObject = new JSONObject(urlInfo);
            JSONObject jsonObjectafter = jsonObject.getJSONObject("android");
            JSONObject jsonObjectQuotation = jsonObject.getJSONObject("quotation");
            // The AppInfo is created before the fields are read. If a later key is missing, the
            // partly filled object is returned rather than null.
            appInfo = new AppInfo();
            // The version and update fields come from the nested "android" object, while phone,
            // web, trade and market fields come from the top level.
            appInfo.setVersionName(jsonObjectafter.getString("versionName"));
            appInfo.setUpdatePath(jsonObjectafter.getString("updatePath"));
            appInfo.setVersionNum(jsonObjectafter.getString("versionNum"));
            appInfo.setForceUpdate(jsonObjectafter.getBoolean("forceUpdate"));
            appInfo.setPhone(jsonObject.getString("phone"));
            appInfo.setWeb(jsonObject.getString("web"));
            appInfo.setTradeUrl(jsonObject.getString("trade"));
            appInfo.setOpenAccount(jsonObject.getString("openAccount"));
            appInfo.setQuotationMarketId(jsonObject.getString("marketid"));
            appInfo.setMarketName(jsonObject.getString("marketname"));
            appInfo.setTradeType(jsonObject.getString("tradeType"));
            if (jsonObjectQuotation != null) {
                // Quotation IP and ports come from the nested "quotation" object. The ports are
                // read as ints, and a non-numeric value throws a JSONException.
                appInfo.setQuotationIP(jsonObjectQuotation.getString("IP"));
                appInfo.setSocketPort(jsonObjectQuotation.getInt("socket"));
                appInfo.setHttpPort(jsonObjectQuotation.getInt("http"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    /**显示更新对话框*/
    private void showDialog(boolean isForce) {
        // Both dialogs start the download on confirm. They differ in the second button: a forced
        // update exits, while a normal update skips ahead to the commodity list.
        if (isForce) {//强制更新
            DialogTool.createConfirmDialog(mContext,
                    getString(R.string.confirmDialogTitle),
                    String.format(getString(R.string.update_force_info), mAppInfo.getVersionName(), getString(R.string.update_next)),
                    getString(R.string.ensure),
                    getString(R.string.update_next),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            sendUpdateTask();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            exit();
                        }
                    },
                    -1).show();
        } else {//普通更新
            DialogTool.createConfirmDialog(mContext,
                    getString(R.string.confirmDialogTitle),
                    String.format(getString(R.string.update_form_info), mAppInfo.getVersionName()),
                    getString(R.string.ensure),
                    getString(R.string.update_next),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            sendUpdateTask();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            requestCommodityData();
                        }
                    },
                    -1).show();
        }
    }

    private void sendUpdateTask() {
        // Starts the download of mAppInfo's update path into mSavePath. Progress and the result
        // come back through mUpdateCallback.
        UpdateTask updateTask = new UpdateTask(mSavePath, new mUpdateCallback());
        updateTask.execute(mAppInfo.getUpdatePath());
    }

    /**下载回调*/
    public class mUpdateCallback implements UpdateTask.UpdateCallback {
        @Override
        public void onPreExecute() {
            // Horizontal bar with a maximum of 100, so a progress value of 37 fills 37/100 of the
            // bar. It is not cancelable, so the user cannot dismiss it mid-download.
            mUpdateProgressDialog = new ProgressDialog(mContext);
            mUpdateProgressDialog.setMessage(getString(R.string.downloading));
            mUpdateProgressDialog.setIndeterminate(false);
            mUpdateProgressDialog.setCancelable(false);
            mUpdateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mUpdateProgressDialog.setMax(100);
            mUpdateProgressDialog.setProgress(0);
            mUpdateProgressDialog.show();
        }

        @Override
        public void onProgressUpdate(int progress) {
            // Guarded so that a progress call arriving after the dialog was dismissed, or before
            // it existed, does nothing.
            if (mUpdateProgressDialog != null && mUpdateProgressDialog.isShowing()) {
                mUpdateProgressDialog.setProgress(progress);
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            if (mUpdateProgressDialog != null && mUpdateProgressDialog.isShowing()) {
                mUpdateProgressDialog.dismiss();
            }
            if (result) {
                // 安装APK
                String fileName = mAppInfo.getUpdatePath().substring(mAppInfo.getUpdatePath().lastIndexOf("/") + 1);
                File mSaveFile = new File(mSavePath, fileName);
                boolean isOpen = openAPKFile(mSaveFile.getAbsolutePath());
                // If the installer cannot be opened, only a message is shown and the start-up
                // chain does not continue from here.
                if (!isOpen) {
                    DialogTool.createMessageDialog(mContext,
                            getString(R.string.confirmDialogTitle),
                            getString(R.string.install_error),
                            getString(R.string.ensure),
                            null,
                            -1).show();
                }
            } else {
                // Failure handling matches showDialog. A forced update allows a re-download or an
                // exit, while a normal update allows a re-download or skipping ahead to the
                // commodity list.
                if (mAppInfo.isForceUpdate()) {
                    DialogTool.createConfirmDialog(mContext,
                            getString(R.string.confirmDialogTitle),
                            getString(R.string.download_fail),
                            getString(R.string.download_again),
                            getString(R.string.exit),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    sendUpdateTask();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    exit();
                                }
                            },
                            -1).show();
                } else {
                    DialogTool.createConfirmDialog(mContext,
                            getString(R.string.confirmDialogTitle),
                            getString(R.string.download_fail),
                            getString(R.string.download_again),
                            getString(R.string.update_next),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    sendUpdateTask();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    requestCommodityData();
                                }
                            },
                            -1).show();
                }
            }
        }
    }

    // 打开APK程序代码
    private boolean openAPKFile(String filePath) {
        // Returns false for an empty path, a missing file, no activity able to handle the intent,
        // or any thrown error. It returns true only after the installer has been launched.
        if (TextUtils.isEmpty(filePath)) {
            // 如果文件路径为空不需要执行操作
            return false;
        }

        try {
            String type = "application/vnd.android.package-archive";
            File file = new File(filePath);
            if (!file.exists()) {
                return false;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the package installer start in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // "Manifest.xml"中provider的authorities属性的值
                Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "gnnt.MEBS.espot.m6.zhmyxh.fileprovider", file);
                intent.setDataAndType(contentUri, type);
            } else {
                intent.setDataAndType(Uri.fromFile(file), type);
            }

            // Checks that some activity can handle the install intent before starting it, so
            // startActivity is not called when nothing can handle it.
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
            if (list.size() > 0) {
                startActivity(intent);
                // After the installer starts, the app tears down its singletons and closes,
                // leaving the install to the system.
                exit();
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }


    /**处理超链接*/
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        // The span's start, end and flags are copied so the new clickable span covers exactly the
        // same text as the original URLSpan.
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link without an underline while keeping the other link styling from
                // the base class.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                String originUrl = urlSpan.getURL();
                // Opens the span's URL with an ACTION_VIEW intent, letting the system choose the
                // handler for that URL.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(originUrl));
                startActivity(intent);
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }

    /**
     * Makes an editable copy of the parsed HTML and adds a ClickableSpan over each URLSpan in it.
     * The copy is returned for the TextView.
     */
    private CharSequence getClickableHtml(Spanned html) {
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(html);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, html.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }
}
