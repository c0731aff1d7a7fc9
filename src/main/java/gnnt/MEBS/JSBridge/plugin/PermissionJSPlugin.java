/*
 * Gates asynchronous plugins behind Android runtime permissions. A JS request first passes a
 * busy-or-stopped check. Then the subclass's permissions are checked: if all are held, the request
 * goes straight to the base class's async handling; otherwise the web client is asked to request
 * them, and handling resumes in the result callback. The isRunning flag is shared between these
 * two steps, so only one permission round is in flight per plugin instance.
 */
package gnnt.MEBS.JSBridge.plugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.webkit.WebView;

import gnnt.MEBS.JSBridge.core.JSBridge;
import gnnt.MEBS.JSBridge.core.JSEventWebClient;
import gnnt.MEBS.JSBridge.core.JSPlugin;
import gnnt.MEBS.JSBridge.model.JSRequest;
import gnnt.MEBS.JSBridge.model.JSResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要请求权限才能执行业务逻辑的插件超类
 */
public abstract class PermissionJSPlugin extends JSPlugin {
    /**
     * True only while a permission request is waiting for its result; it is cleared both when the
     * permissions are already held and when the result callback runs.
     */
    private boolean isRunning;

    @Override
    public final boolean isAsync() {
        return true;
    }

    @Override
    public boolean isRunning() {
        return isRunning || super.isRunning();
    }

    @Override
    public void asyncHandleActionRequest(final WebView webView, final JSEventWebClient client, final JSRequest request) {
        final Context context = client.getContext();
        // A second call made while a permission dialog is pending sees isRunning true and is
        // answered at once with code -1 instead of being queued.
        if (context == null || isStop() || isRunning()) {
            JSBridge.callbackJS(webView, request.sid, new JSResponse(getActionName(), -1, "Plugin is running or stop"));
            Log.w("JSPlugin", "Plugin is running or stop");
            return;
        }
        // Set before the check so the flag already guards the request by the time
        // client.requestPermissionsDelegate is called.
        isRunning = true;
        final String[] permissions = getNeedPermissions();
        // Kept under a second name because the callback's own permissions parameter hides the
        // outer array.
        final String[] needPermissions = permissions;
        if (checkPermission(context, permissions)) {
            isRunning = false;
            super.asyncHandleActionRequest(webView, client, request);
            return;
        }

        client.requestPermissionsDelegate(permissions, new JSEventWebClient.OnPermissionResultListener() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                isRunning = false;
                List<String> grantedPermissionList = new ArrayList<>();
                // grantResults and permissions are parallel arrays, so index i pairs each result
                // with its permission name.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        grantedPermissionList.add(permissions[i]);
                    }
                }

                // Re-checks the full required set rather than trusting grantResults alone; if any
                // permission is still missing, the subclass decides through isContinue using only
                // the granted names. For example, two asked and one granted gives it a list of
                // one.
                if (checkPermission(context, needPermissions) || isContinue(client, grantedPermissionList)) {
                    PermissionJSPlugin.super.asyncHandleActionRequest(webView, client, request);
                } else {
                    JSBridge.callbackJS(webView, request.sid, new JSResponse(getActionName(), -2, "获取文件写入权限失败"));
                }
            }
        });
    }

    /**
     * Returns true for a null array, which matches getNeedPermissions using null to mean nothing
     * to request, and returns false at the first permission not granted.
     */
    public boolean checkPermission(Context context, String[] permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 需要请求的权限，为null表示无需请求权限
     */
    protected abstract String[] getNeedPermissions();

    /**
     * 权限请求返回后是否继续执行业务
     *
     * @param grantedPermissionList 已授权数组
     * @return true 表示继续执行业务，false表示终止业务
     */
    protected abstract boolean isContinue(JSEventWebClient client, List<String> grantedPermissionList);
}
