/*
 * Holds the settings for image loading: a placeholder resource, whether to use the disk cache, and
 * the folder for it. The full constructor picks a default folder under the app's cache directory
 * when none is given and turns disk caching off if the path ends up empty. Tasks read these values
 * through getCacheDir and isCacheOnDisk.
 */
package gnnt.MEBS.gnntUtil.imageloader;

import android.content.Context;
import android.text.TextUtils;

import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.File;

/**
 * 图片加载器的参数
 */
public class ImageLoaderOptions {
    private static final String TAG = "ImageLoader";
    /**
     * 图片缓存目录
     */
    private static String CACHE_FILE_DIR = "imageCache/";    //本地缓存目录
    /**
     * 保存路径
     */
    private String cachePath;
    /**
     * 是否需要缓存在硬盘
     */
    private boolean isCacheOnDisk = true;    //是否缓存到本地
    /**
     * 默认的图片
     */
    private int defaultImageRes = -1;    //默认图片

    /**
     * @param context 上下文
     */
    public ImageLoaderOptions(Context context) {
        this(context, -1, true, null);
    }

    /**
     * @param context        上下文
     * @param defaultImgRes  默认图片
     * @param isCacheOnDisk  是否缓存在硬盘
     * @param cacheOnDiskDir 硬盘缓存的路径（可null）
     */
    public ImageLoaderOptions(Context context, int defaultImgRes,
                              boolean isCacheOnDisk, String cacheOnDiskDir) {
        this.defaultImageRes = defaultImgRes;
        this.isCacheOnDisk = isCacheOnDisk;
        if (isCacheOnDisk) {
            cachePath = cacheOnDiskDir;
            try {
                if (TextUtils.isEmpty(cacheOnDiskDir)) {
                    // Example: an external cache dir of "/x/cache" gives "/x/cache/imageCache/".
                    cachePath = getCachePath(context) + CACHE_FILE_DIR;
                }
            } catch (Exception e) {
            }
            // An empty path here turns disk caching off, so tasks never look for files.
            if (TextUtils.isEmpty(cachePath)) {
                this.isCacheOnDisk = false;
                GnntLog.w(TAG, "获得文件缓存路径失败");
            }
        }
    }

    /**
     * 获得默认的Options
     */
    public static ImageLoaderOptions getDefaultOptions(Context context) {
        return new ImageLoaderOptions(context);
    }

    public String getCachePath() {
        return cachePath;
    }

    /**
     * Does not change isCacheOnDisk; an empty path makes getCacheDir return null, and tasks then
     * skip the disk cache.
     */
    public void setCachePath(String cacheOnDiskDir) {
        this.cachePath = cacheOnDiskDir;
    }

    public boolean isCacheOnDisk() {
        return isCacheOnDisk;
    }

    public void setCacheOnDisk(boolean isCacheOnDisk) {
        this.isCacheOnDisk = isCacheOnDisk;
    }


    public File getCacheDir() {
        if(TextUtils.isEmpty(cachePath))
            return  null;
        else
            return new File(cachePath);
    }

    public int getDefaultImageRes() {
        return defaultImageRes;
    }

    public void setDefaultImageRes(int defaultImageRes) {
        this.defaultImageRes = defaultImageRes;
    }

    /**
     * 获取缓存路径，优先使用外部缓存目录
     */
    public final static String getCachePath(Context context) {
        String path = "";
        try {
            // The external cache dir is preferred, with the internal cache dir used when it is
            // unavailable; any failure is logged and yields an empty string.
            File cacheDir = context.getExternalCacheDir();
            if (cacheDir == null) {
                cacheDir = context.getCacheDir();
            }
            if (cacheDir != null) {
                // The trailing separator lets callers append a folder name directly.
                path = cacheDir.getAbsolutePath() + File.separator;
            }
        } catch (Exception e) {
            GnntLog.w(TAG, e.getMessage());
        }
        return path;
    }
}
