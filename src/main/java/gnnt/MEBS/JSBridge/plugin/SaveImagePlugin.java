/*
 * Handles the "saveImage" JS action by downloading an image from the given URL and storing it
 * through ImageDownloaUtil. The write-external-storage permission is obtained first through the
 * PermissionJSPlugin gate. The work itself runs on the bridge's shared background handler.
 */
package gnnt.MEBS.JSBridge.plugin;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import gnnt.MEBS.JSBridge.R;
import gnnt.MEBS.JSBridge.core.JSBridge;
import gnnt.MEBS.JSBridge.core.JSEventWebClient;
import gnnt.MEBS.JSBridge.model.JSRequest;
import gnnt.MEBS.JSBridge.model.JSResponse;
import gnnt.MEBS.JSBridge.util.ImageDownloaUtil;
import gnnt.MEBS.JSBridge.util.JsonUtil;

import java.util.List;

/**
 * <h1>Call</h1>
 * <pre>
 * {
 *      "type":"saveImage",
 *      "params":
 *      {
 *          "imgUrl":"http://img.example/sample.png"
 *          }
 * }
 * </pre>
 * <h1>Callback</h1>
 * <pre>
 *  {
 *      "code":0,
 *      "type":"saveImage",
 *      "params":
 *      {
 *      }
 *  }
 * </pre>
 */
public class SaveImagePlugin extends PermissionJSPlugin {

    @Override
    public String getActionName() {
        return "saveImage";
    }

    @Override
    protected String[] getNeedPermissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    protected boolean isContinue(JSEventWebClient client, List<String> grantedPermissionList) {
        // Shows a hint toast when the context is still alive; returning false means a refused
        // permission ends the request with code -2 from the base class.
        if (client.getContext() != null)
            Toast.makeText(client.getContext(), client.getContext().getString(R.string.save_image_permission_hint), Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    protected Handler getAsyncHandler() {
        // 由于是后台线程访问网络，使用公共的后台处理器
        return JSBridge.getInstance().getExecutor().getAsyncHandler();
    }

    @Override
    public JSResponse handleActionRequest(WebView webView, JSEventWebClient client, JSRequest request) throws Exception {
        // Each failure below returns code -1 with its own message, checked in this order: context,
        // parsed params, empty URL, then failed download.
        Context context = client.getContext();
        if (context == null) {
            return new JSResponse(request.action, -1, "上下文已回收");
        }
        Params params = JsonUtil.parseFromJson(request.params, Params.class);
        if (params == null) {
            return new JSResponse(request.action, -1, "请求参数为空");
        }
        if (TextUtils.isEmpty(params.imgUrl)) {
            return new JSResponse(request.action, -1, "传入图片地址为空");
        }

        // A null bitmap stands for any failed fetch and is mapped to -1 before anything is saved.
        Bitmap bitmap = ImageDownloaUtil.parseUrlToBitmap(params.imgUrl);
        if (bitmap == null) {
            return new JSResponse(request.action, -1, "图片下载失败");
        }
        // Saved under the fixed name "temp"; code 0 is returned once this call returns without
        // throwing.
        ImageDownloaUtil.saveBitmapToPhoto(context, bitmap, "temp");
        return new JSResponse(request.action, 0);
    }

    public static class Params {
        public String imgUrl;
    }
}
