/*
 * An in-memory bitmap cache whose maxSize counts bytes, because sizeOf returns each bitmap's byte
 * count.
 */
package gnnt.MEBS.gnntUtil.imageloader;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 按字节数计量的图片内存缓存
 */
public class BitmapCache extends LruCache<String, Bitmap> {

    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
