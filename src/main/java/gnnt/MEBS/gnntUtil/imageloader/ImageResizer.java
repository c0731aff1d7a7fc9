/*
 * Decodes an image from a file descriptor, downsampled by a power of two chosen from its bounds.
 */
package gnnt.MEBS.gnntUtil.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;

/**
 * 按目标尺寸缩小解码图片
 */
public class ImageResizer {

    /** 最大的 2 的幂，使缩小后的宽高都不小于要求的宽高 */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        // Halves are tested so the result never drops below the request: a 1000-high, 800-wide
        // image asked for 100x100 goes 1, 2, 4, 8, stops when 62 and 50 fall short, and decodes at
        // 125 by 100.
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth)
            inSampleSize *= 2;
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fileDescriptor, int reqWidth, int reqHeight,
            BitmapFactory.Options options) {
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be reset, or the second decode would again read only the bounds.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
    }
}
