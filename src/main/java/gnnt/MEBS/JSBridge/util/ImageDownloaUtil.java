/*
 * Downloads images over HTTP or HTTPS, decodes them into bitmaps bounded by roughly 600x600, and
 * saves bitmaps to a folder or the shared image collection. parseUrlToBitmap chains
 * createConnection, getStreamFromNetwork and parseNetWorkStreamToBitmap. Decoding reads the stream
 * twice: first for the bounds only, then for the sampled pixels after resetStream has rewound it
 * or opened a second request. Each step logs and returns null on failure instead of throwing, and
 * the class holds no state beyond constants.
 */
package gnnt.MEBS.JSBridge.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import gnnt.MEBS.gnntUtil.imageloader.ImageResizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * 说明：下载图片工具
 */
public class ImageDownloaUtil {

    public static final String TAG = "ImageLoader";

    /**
     * Target bounds that both the network and file decoders pass to ImageResizer when choosing a
     * sample size.
     */
    private static final int MAX_WIDTH = 600;
    private static final int MAX_HEIGHT = 600;

    /**
     * Timeouts in milliseconds that createConnection applies: 5000 to connect and 20000 between
     * reads.
     */
    private static final int CONNECT_TIMEOUT = 5 * 1000;// 连接超时
    private static final int READ_TIMEOUT = 20 * 1000;// 读取超时

    /**
     * url中允许的字符
     */
    protected static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";

    /**
     * 解析图片Url的流
     *
     * @param url 图片链接
     * @return
     */
    public static Bitmap parseUrlToBitmap(String url) {
        // A failed request gives a null stream, which is passed on; the decoder then reaches its
        // catch block and returns null.
        InputStream stream = getStreamFromNetwork(url);
        try {
            return parseNetWorkStreamToBitmap(stream, url);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {

                }
            }
        }
    }

    public static void saveBitmapToPhoto(Context context, Bitmap bitmap, String name) {
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, "");
    }

    /**
     * 解析网络流
     *
     * @param imageStream
     * @param url
     * @return
     */
    public static Bitmap parseNetWorkStreamToBitmap(InputStream imageStream, String url) {
        Bitmap bitmap = null;
        // Kept so the finally block closes only a stream that resetStream opened; the stream
        // passed in belongs to the caller.
        InputStream originalStream = imageStream;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(imageStream, null, options);
            // Rewinds or re-downloads before the real decode; without this, the second
            // decodeStream would start after the bytes the bounds pass consumed. A null stream
            // throws here and lands in the catch.
            imageStream = resetStream(imageStream, url);
            // Computed from the outWidth and outHeight of the bounds pass and the 600x600 limits;
            // it must be set before inJustDecodeBounds is turned off.
            int wh = ImageResizer.calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
            options.inSampleSize = wh;
            options.inJustDecodeBounds = false;
            // RGB_565 uses 2 bytes per pixel instead of 4, halving memory but dropping alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            bitmap = BitmapFactory.decodeStream(imageStream, null, options);
        } catch (Exception e) {
            Log.w(TAG, "解析流失败:" + e.getMessage());
        } finally {
            if (imageStream != null && imageStream != originalStream) {
                try {
                    imageStream.close();
                } catch (Exception e) {

                }
            }
        }
        return bitmap;
    }

    /**
     * 解析文件流
     *
     * @return
     */
    public static Bitmap parseFileStreamToBitmap(FileInputStream fileInputStream) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // ImageResizer reads through the file descriptor with the 600x600 limits; the caller
            // still owns fileInputStream and must close it.
            bitmap = ImageResizer.decodeSampledBitmapFromDescriptor(fileInputStream.getFD(), MAX_WIDTH, MAX_HEIGHT, options);
        } catch (Exception e) {
            Log.w(TAG, "解析流失败:" + e.getMessage());
        }
        return bitmap;
    }

    /**
     * 从网络中获取图片流
     *
     * @param imageUrl
     * @return
     */
    public static InputStream getStreamFromNetwork(String imageUrl) {
        HttpURLConnection conn = createConnection(imageUrl);
        InputStream imageStream = null;
        if (conn != null) {
            boolean isSuccess = false;
            try {
                // The request is made here; a timeout or an HTTP error status throws into the
                // catch, and the method then returns null.
                imageStream = conn.getInputStream();
                isSuccess = true;
            } catch (Exception e) {
                Log.w(TAG, "读取流失败:" + e.getMessage());
            } finally {
                if (!isSuccess && imageStream != null) {
                    try {
                        imageStream.close();
                    } catch (Exception e) {

                    }
                }
            }
        }
        // On success the caller owns this stream and must close it.
        return imageStream;
    }

    /**
     * 保存Bitmap文件到本地磁盘
     *
     * @param bitmap   图片
     * @param imageUrl 图片地址
     * @param folder   文件目录地址
     * @return 保存成功的文件路径，失败为null
     */
    public static String saveBitmapToFile(Bitmap bitmap, String imageUrl, String folder) {
        String filePath = null;
        if (bitmap == null) {
            return filePath;
        }
        // The name is the text after the last '/'. A URL ending in '/' gives an empty name, so
        // null is returned, and two URLs with the same last segment write to the same file.
        String imageName = getImageNameByUrl(imageUrl);
        File dir = new File(folder);
        FileOutputStream fileOutputStream = null;
        if (TextUtils.isEmpty(imageName)) {
            return filePath;
        }
        // Creates the folder with its parents if missing; if that fails, nothing is written and
        // null is returned.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "创建缓存目录失败:" + imageUrl + "--");
        } else {
            try {
                File cacheImageFile = new File(dir, imageName);
                if (cacheImageFile.exists()) {
                    cacheImageFile.delete();
                }
                fileOutputStream = new FileOutputStream(cacheImageFile);
                // PNG is lossless, so the quality value 90 has no effect and the file keeps the
                // bitmap's full resolution.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                fileOutputStream.flush();
                // Set only after the write and flush succeed, so an IOException leaves the result
                // null.
                filePath = cacheImageFile.getPath();
                Log.i(TAG, "缓存图片到本地:" + imageUrl);
            } catch (IOException e) {
                Log.w(TAG, "缓存图片到本地失败:" + imageUrl + "--" + e.getMessage());
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        return filePath;
    }

    /**
     * 重置到流的开始位置，流不支持mark或重置失败时重新创建流
     *
     * @param imageStream
     * @return
     */
    protected static InputStream resetStream(InputStream imageStream, String imageUrl) throws IOException {
        // Returns to the last mark when mark is supported; otherwise, or if reset throws, the
        // stream is closed and the image is requested again, which costs a second download.
        if (imageStream.markSupported()) {
            try {
                imageStream.reset();
                return imageStream;
            } catch (IOException ignored) {
                ignored.printStackTrace();
            }
        }
        try {
            imageStream.close();
        } catch (Exception e) {

        }
        // This can be null if the second request fails.
        return getStreamFromNetwork(imageUrl);
    }

    /**
     * 设置连接
     *
     * @param url
     * @return
     */
    protected static HttpURLConnection createConnection(String url) {
        HttpURLConnection conn = null;
        try {
            URL realUrl = new URL(url);
            // Only the https scheme takes the HttpsURLConnection branch, which uses the default
            // certificate and host checks. A scheme whose connection is not an HttpURLConnection
            // fails the cast, is logged, and yields null.
            if (realUrl.getProtocol().toLowerCase().equals("https")) {
                // https支持，使用系统默认的证书和主机名校验
                conn = (HttpsURLConnection) realUrl.openConnection();
            } else {
                conn = (HttpURLConnection) realUrl.openConnection();
            }
            // 设置请求的超时时间
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
        } catch (Exception e) {
            Log.w(TAG, "创建请求连接失败:" + url + "--" + e.getMessage());
        }
        // openConnection does not connect; the request goes out when getInputStream is called.
        return conn;
    }

    /**
     * 根据URL获取图片名称
     *
     * @param url 图片链接
     * @return
     */
    protected static String getImageNameByUrl(String url) {
        String imageName = null;
        if (!TextUtils.isEmpty(url)) {
            imageName = url.substring(url.lastIndexOf("/") + 1);
        }
        return imageName;
    }
}
