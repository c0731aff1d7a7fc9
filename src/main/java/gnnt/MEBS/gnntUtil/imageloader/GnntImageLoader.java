/*
 * Loads images from URLs into ImageViews on a fixed-size thread pool, with a memory cache and an
 * optional disk cache. displayImage can only be used after init. It tags the view with the url and
 * shows either a cached bitmap or a placeholder. It then either queues a new ImageDownloaderTask
 * or attaches the view, through mLoadMap, to the task already running for that url. Each task
 * tries the disk cache first; otherwise it downloads and downsamples the image, writes it to disk,
 * stores it in mCacheMap, and posts to the main handler to set it on each live view whose tag
 * still matches.
 */
package gnnt.MEBS.gnntUtil.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * 对于Image的加载，图片的压缩，图片的缓存
 * 通过displayImage把ImageView和图片的url传过来
 * ImageLoader内部走多线程去加载图片的内容，同时进行缓存和压缩，
 * 这样就可以加载网络图片。
 * <ul>
 * <li>如果存在多个相同url的图片同时加载，则不会新建任务，只会把ImageView加入已有任务
 * </ul>
 */
public class GnntImageLoader {
    /**
     * 线程池相关变量
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors both core and maximum size are 5, so the pool stays at 5 threads; core
     * threads do not time out by default, so KEEP_ALIVE_TIME does not shrink it.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT + 1;
    private static final int KEEP_ALIVE_TIME = 2;
    /**
     * Capacity of the waiting queue: once 1000 tasks wait and every thread is busy, execute
     * rejects the next task, and displayImage catches that rejection.
     */
    private static final int MAX_TASK_COUNT = 1000;
    private static final String TAG = "DownloaderThread";
    /**
     * The memory cache budget is a twelfth of the VM heap limit, so a 192 MB limit gives 16777216.
     * It is handed to BitmapCache as its size.
     */
    private static final int MAX_MEMORY_SIZE = (int) (Runtime.getRuntime().maxMemory() / 12);

    private ThreadPoolExecutor mThreadPoolExecutor;
    /**
     * Holds one in-flight task per url. An entry is added before execute and removed when the
     * task's run ends or execute fails, so a duplicate request joins the existing task instead of
     * downloading again.
     */
    private Map<String, ImageDownloaderTask<ImageView>> mLoadMap;    // 保存加载的图片url
    private BlockingQueue<Runnable> mBlockingDeque;
    private Handler mMainHandler;
    private BitmapCache mCacheMap;                // 缓存图片相关变量
    private Context mContext;
    private ImageLoaderOptions mDefaultOptions;
    /**
     * Set only at the end of a successful init; displayImage and getCacheBitmap return early while
     * it is false.
     */
    private boolean isInit = false;

    /**
     * Shared by every task of this loader, so opening and writing disk-cache files never run at
     * the same time under this lock.
     */
    private final Object mDiskCacheLock = new Object();

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile GnntImageLoader sInstance;

    // 单例模式
    private GnntImageLoader() {

    }

    /**
     * 初始化，必须在主线程调用
     */
    public void init(Context context) {
        // new Handler() binds to the calling thread's looper, so this check makes the handler post
        // finished images to the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mMainHandler = new Handler();
        } else {
            try {
                // The exception is thrown and caught only to print a stack trace; init then
                // returns and leaves the loader uninitialised.
                throw new IllegalArgumentException("必须在主线程初始化图片加载");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return;
        }
        // On re-initialisation the old pool is shut down, its queued tasks are dropped and the
        // memory cache is emptied before new ones replace them.
        if (mThreadPoolExecutor != null && !mThreadPoolExecutor.isShutdown()) {
            stopThread();
            clearMemoryCache();
        }
        // Only the application context is kept, since the singleton outlives any single screen.
        mContext = context.getApplicationContext();
        // 线程池最多保存1000个等待中的任务
        mBlockingDeque = new LinkedBlockingDeque<Runnable>(
                MAX_TASK_COUNT);
        mThreadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                mBlockingDeque);
        // 初始化保存url的list
        mLoadMap = Collections
                .synchronizedMap(new HashMap<String, ImageDownloaderTask<ImageView>>());
        mCacheMap = new BitmapCache(MAX_MEMORY_SIZE);

        // Used by the two-argument displayImage; its disk cache folder is resolved from the
        // context here.
        mDefaultOptions = ImageLoaderOptions.getDefaultOptions(mContext);
        GnntLog.d(TAG, "ImageLoader init completed, CORE_POOL_SIZE is "
                + CORE_POOL_SIZE + ", Memory size is " + MAX_MEMORY_SIZE);
        isInit = true;
    }

    /**
     * 单例模式获得，防止出现并发情况
     */
    public static GnntImageLoader getInstance() {
        // The unsynchronized check keeps later calls cheap; the second check inside the lock stops
        // two threads from both creating an instance.
        if (sInstance == null) {
            synchronized (GnntImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new GnntImageLoader();
                }
            }
        }
        // After destroy this returns a fresh instance that needs init again.
        return sInstance;
    }


    public void displayImage(ImageView mImageView, String url) {
        displayImage(mImageView, url, mDefaultOptions);
    }

    /**
     * 对图片进行显示处理，需要开启线程去处理，同时图片的缓存和压缩也在自己的线程中走
     */
    public void displayImage(ImageView mImageView, String url, ImageLoaderOptions options) {
        if (!isInit) {
            GnntLog.e(TAG, "图片加载器还未初始化，请先初始化");
            return;
        }
        // A null or empty url only shows the placeholder and starts no task. A default resource of
        // -1 means none, so a gray color is used instead.
        if (TextUtils.isEmpty(url)) {
            if (options.getDefaultImageRes() == -1) {
                mImageView.setImageResource(android.R.color.darker_gray);
            } else {
                mImageView.setImageResource(options.getDefaultImageRes());
            }
            return;
        }
        // 读取缓存
        Bitmap bitmap = mCacheMap.get(url);
        // Tagging before any async work lets a finished task check that this view still wants this
        // url, so a recycled view now showing another url is not overwritten.
        mImageView.setTag(url);
        if (bitmap != null) {
            mImageView.setImageBitmap(bitmap);
        } else {
            if (options.getDefaultImageRes() == -1) {
                mImageView.setImageResource(android.R.color.darker_gray);
            } else {
                mImageView.setImageResource(options.getDefaultImageRes());
            }
            // Example: two views ask for the same url before it finishes. The first creates and
            // queues a task; the second only adds its view through addToken, and both get the
            // bitmap from one download.
            if (!mLoadMap.containsKey(url)) {
                // 说明还没有下载任务在跑
                ImageDownloaderTask<ImageView> downloaderTask = new ImageDownloaderTask<ImageView>(
                        mImageView, url, options);
                mLoadMap.put(url, downloaderTask);
                try {
                    // Throws if the queue is full or the pool has been shut down; removing the
                    // entry lets a later call for this url try again.
                    mThreadPoolExecutor.execute(downloaderTask);
                } catch (Exception e) {
                    GnntLog.w(TAG, "execute task error:" + e.getMessage());
                    mLoadMap.remove(url);
                }
            } else {    // 已经保存了相同的url，不会开启多线程
                ImageDownloaderTask<ImageView> downloaderTask = mLoadMap.get(url);
                // Can be null if the task finished between containsKey and get; the view then
                // keeps the placeholder until displayImage is called again.
                if (downloaderTask != null) {
                    downloaderTask.addToken(mImageView);
                }
            }
        }
    }

    /**
     * 根据图片地址获取图片
     *
     * @param url 图片地址
     * @return 存在于缓存则返回Bitmap，否则返回null
     */
    public Bitmap getCacheBitmap(String url) {
        if (!isInit) {
            GnntLog.e(TAG, "图片加载器还未初始化，请先初始化");
            return null;
        }
        if (TextUtils.isEmpty(url))
            return null;
        // Returns a new RGB_565 copy drawn over white rather than the cached object, so the caller
        // can change or recycle it without touching the cache. Transparent pixels come out white.
        Bitmap bitmap = mCacheMap.get(url);
        if (bitmap != null && !bitmap.isRecycled()) {
            Bitmap dstbmp = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(dstbmp);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, 0, 0, new Paint());
            return dstbmp;
        } else {
            return null;
        }
    }

    /**
     * 图片下载的task，通过多线程的方式去处理图片的缓存还有下载等工作
     */
    public class ImageDownloaderTask<Token extends ImageView> implements
            Runnable {
        private String mUrl;
        /**
         * Views waiting for this url, held weakly so a pending download does not keep a discarded
         * view alive.
         */
        private Set<WeakReference<Token>> mTokenSet;

        /**
         * Size limits handed to ImageResizer when it picks the sample size, for both network and
         * file decoding.
         */
        private static final int MAX_WIDTH = 600;
        private static final int MAX_HEIGHT = 600;
        /**
         * ms
         */
        private final static int CONNECT_TIMEOUT = 5000;
        /**
         * ms
         */
        private final static int READ_TIMEOUT = 20000;
        /**
         * Characters Uri.encode leaves untouched, so the scheme, path separators and query of the
         * URL survive encoding.
         */
        protected static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";

        private ImageLoaderOptions mOptions;

        public ImageDownloaderTask(Token mToken, String url,
                                   ImageLoaderOptions option) {
            WeakReference<Token> weakReference = new WeakReference<Token>(
                    mToken);
            mTokenSet = new HashSet<WeakReference<Token>>();
            mTokenSet.add(weakReference);
            mUrl = url;
            mOptions = option;
            // Null options fall back to default options built from the loader's context.
            if (option == null) {
                mOptions = ImageLoaderOptions.getDefaultOptions(mContext);
            }
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            InputStream stream = null;

            // The disk cache is tried first. getStreamFromFile returns null when disk caching is
            // off or the file is missing or cannot be opened, which sends the task to the network.
            stream = getStreamFromFile(mUrl);
            if (stream == null) {// 不从缓存读取，则从网络下载
                GnntLog.i(TAG, "从网络下载图片:" + mUrl);
                stream = getStreamFromNetwork(mUrl);
                if (stream != null) {
                    bitmap = parseNetWorkStreamToBitmap(stream, mUrl);
                    if (mOptions.isCacheOnDisk()) {// 本地缓存从网络下载的图片
                        // The decoded, downsampled bitmap is written as PNG, not the downloaded
                        // bytes, so later file reads get the reduced image.
                        saveBitmapToFile(bitmap, mUrl);
                    }
                }
            } else {// 从文件读取
                // The cast holds because getStreamFromFile only returns a FileInputStream or null.
                bitmap = parseFileStreamToBitmap((FileInputStream) stream);
            }
            // 关闭流
            try {
                // The network stream may already be closed by parseNetWorkStreamToBitmap; closing
                // a Closeable twice has no effect, and any error is ignored.
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
            }
            // On any failure the bitmap is null; nothing is cached or posted, and views keep the
            // placeholder.
            if (bitmap != null) {
                // 放入内存缓存
                mCacheMap.put(mUrl, bitmap);
                // 使用handler发送任务，否则重新设置图片可能会出现异常
                if (mMainHandler != null) {
                    final Bitmap loadedBitmap = bitmap;
                    // Views may only be changed on the main thread, so the update is posted there.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadedBitmap != null) {
                                Iterator<WeakReference<Token>> Iterator = mTokenSet
                                        .iterator();
                                while (Iterator.hasNext()) {
                                    WeakReference<Token> reference = Iterator
                                            .next();
                                    Token mToken = reference.get();
                                    // Skips views that were collected or whose tag now names
                                    // another url.
                                    if (mToken != null
                                            && mUrl.equals(mToken.getTag())) {
                                        mToken.setImageBitmap(loadedBitmap);
                                    }
                                }
                            }
                        }
                    });
                }
            }
            // Runs on success and failure alike, so the next displayImage for a failed url starts
            // a new attempt.
            mLoadMap.remove(mUrl);
        }

        public Bitmap parseNetWorkStreamToBitmap(InputStream stream, String url) {
            Bitmap bitmap = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;  // 只解析图片边沿，获取宽高
                // The first pass reads only the header to fill outWidth and outHeight. It consumes
                // the stream, so the stream must be rewound or reopened before the real decode.
                BitmapFactory.decodeStream(stream, null, options);

                // Returns either the same stream rewound or a new network stream, in which case
                // resetStream has already closed the old one.
                stream = resetStream(stream, url);

                options.inSampleSize = ImageResizer.calculateInSampleSize(
                        options, MAX_WIDTH, MAX_HEIGHT);// 计算inSampleSize值
                options.inJustDecodeBounds = false;
                // RGB_565 uses 2 bytes per pixel and has no alpha, half the memory of ARGB_8888.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;//防止OOM发生
                options.inInputShareable = true;//防止OOM发生
                bitmap = BitmapFactory.decodeStream(stream, null, options);

            } catch (Exception e) {
                GnntLog.w(TAG, "解析流失败:" + e.getMessage());
            } finally {
                // Closes whichever stream the second decode used, including one reopened by
                // resetStream.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception e) {
                    }
                }
            }
            return bitmap;
        }

        public Bitmap parseFileStreamToBitmap(FileInputStream stream) {
            Bitmap bitmap = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;//防止OOM发生
                options.inInputShareable = true;//防止OOM发生
                // Decoding from the file descriptor lets ImageResizer read the same file for both
                // bounds and pixels without a second stream; the options set above are handed to
                // it.
                bitmap = ImageResizer.decodeSampledBitmapFromDescriptor(stream.getFD(), MAX_WIDTH, MAX_HEIGHT, options);
            } catch (Exception e) {
                GnntLog.w(TAG, "解析流失败:" + e.getMessage());
            }
            return bitmap;
        }

        /**
         * 从网络下载
         *
         * @param imageUrl 图片地址
         */
        public InputStream getStreamFromNetwork(String imageUrl) {
            InputStream imageStream = null;
            boolean isError = false;
            // Null when the URL could not be encoded or opened; then null is returned.
            HttpURLConnection conn = createConnection(imageUrl);
            if (conn != null) {
                try {
                    // getInputStream performs the request, and HttpURLConnection throws here for
                    // error status codes, so only successful responses yield a stream.
                    imageStream = conn.getInputStream();
                } catch (Exception e) {
                    isError = true;
                    GnntLog.w(TAG, "读取流失败:" + e.getMessage());
                } finally {
                    if (isError && imageStream != null) {
                        try {
                            imageStream.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
            return imageStream;
        }

        /**
         * 从本地读取
         *
         * @param imageUrl 图片地址
         */
        public InputStream getStreamFromFile(String imageUrl) {
            // The lock keeps this open from overlapping another task's save; reading the stream
            // happens later, outside the lock.
            synchronized (mDiskCacheLock) {
                InputStream mImageStream = null;
                if (mOptions.isCacheOnDisk()) {
                    String mName = getImageNameByUrl(imageUrl);
                    File mDir = mOptions.getCacheDir();
                    // Without a file name or a directory there is no disk cache for this request.
                    if (TextUtils.isEmpty(mName) || mDir == null)
                        return null;
                    if (mDir.exists()) {
                        File mPic = new File(mDir, mName);
                        if (mPic.exists()) {
                            boolean isError = false;
                            try {
                                mImageStream = new FileInputStream(mPic);
                                GnntLog.i(TAG, "读取本地缓存图片:" + imageUrl);
                            } catch (Exception e) {
                                isError = true;
                                GnntLog.w(TAG, "读取图片失败:" + e.getMessage());
                            } finally {
                                if (isError && mImageStream != null) {
                                    try {
                                        mImageStream.close();
                                    } catch (IOException e) {
                                    }
                                }
                            }
                        }
                    }
                }
                return mImageStream;
            }
        }

        /**
         * 把图片缓存在本地
         *
         * @param inputStream 要保存的InputStream
         * @param imageUrl    保存的地址
         */
        protected void saveStreamToFile(InputStream inputStream, String imageUrl) {
            synchronized (mDiskCacheLock) {
                // Copies the stream to the cache file in 1024-byte chunks, then closes both
                // streams, including the caller's input.
                if (mOptions.isCacheOnDisk() && inputStream != null) {
                    String mName = getImageNameByUrl(imageUrl);
                    File mDir = mOptions.getCacheDir();
                    if (TextUtils.isEmpty(mName) || mDir == null)
                        return;
                    // mkdirs creates any missing parent folders; if it fails, the write is skipped
                    // with a warning.
                    if (mDir.exists() || mDir.mkdirs()) {
                        FileOutputStream mOutput = null;
                        try {
                            File mPicFile = new File(mDir, mName);
                            mOutput = new FileOutputStream(mPicFile);
                            byte[] mBuff = new byte[1024];
                            int length = 0;
                            while ((length = inputStream.read(mBuff)) != -1) {
                                mOutput.write(mBuff, 0, length);
                            }
                            GnntLog.i(TAG,
                                    "缓存图片到:" + mPicFile.getAbsolutePath());
                        } catch (Exception e) {
                            GnntLog.w(TAG, "缓存图片到本地失败:" + imageUrl + "--"
                                    + e.getMessage());
                        } finally {
                            if (mOutput != null) {
                                try {
                                    mOutput.close();
                                } catch (IOException e) {
                                }
                            }
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    } else {
                        GnntLog.w(TAG, "创建缓存目录失败:" + imageUrl + "--");
                    }
                }
            }
        }

        /**
         * 把图片缓存在本地
         *
         * @param bitmap   要保存的图片
         * @param imageUrl 保存的地址
         */
        protected void saveBitmapToFile(Bitmap bitmap, String imageUrl) {
            synchronized (mDiskCacheLock) {
                if (mOptions.isCacheOnDisk() && bitmap != null) {
                    String mName = getImageNameByUrl(imageUrl);
                    File mDir = mOptions.getCacheDir();
                    if (TextUtils.isEmpty(mName) || mDir == null)
                        return;
                    if (mDir.exists() || mDir.mkdirs()) {
                        FileOutputStream mOutput = null;
                        try {
                            File mPicFile = new File(mDir, mName);
                            if (mPicFile.exists()) {
                                mPicFile.delete();
                            }
                            mOutput = new FileOutputStream(mPicFile);
                            // PNG is lossless, so compress ignores the quality value of 90.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, mOutput);
                            mOutput.flush();
                            GnntLog.i(TAG, "缓存图片到本地:" + imageUrl);
                        } catch (IOException e) {
                            GnntLog.w(TAG, "缓存图片到本地失败:" + imageUrl + "--"
                                    + e.getMessage());
                        } finally {
                            if (mOutput != null) {
                                try {
                                    mOutput.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    } else {
                        GnntLog.w(TAG, "创建缓存目录失败:" + imageUrl + "--");
                    }
                }
            }
        }

        protected InputStream resetStream(InputStream stream, String imageUrl)
                throws IOException {
            // A stream that cannot be rewound is closed and the image is requested again, which
            // costs a second download.
            if (stream.markSupported()) {
                try {
                    stream.reset();
                    return stream;
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
            }
            try {
                stream.close();
            } catch (Exception e) {
            }
            return getStreamFromNetwork(mUrl);
        }

        protected HttpURLConnection createConnection(String url) {
            HttpURLConnection conn = null;
            try {
                // Example: a space in the path becomes %20, while '/', ':' and '?' stay because
                // they are in ALLOWED_URI_CHARS.
                String encodedUrl = Uri.encode(url, ALLOWED_URI_CHARS);
                // Opening does not contact the server. A non-HTTP scheme makes the cast fail,
                // which is caught and yields null.
                conn = (HttpURLConnection) new URL(encodedUrl).openConnection();
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
            } catch (Exception e) {
                GnntLog.w(TAG, "创建请求连接失败:" + url + "--" + e.getMessage());
            }
            return conn;
        }

        /**
         * 根据url获取图片的名称
         *
         * @param imageUrl 图片地址
         * @return 图片名称 or null
         */
        protected String getImageNameByUrl(String imageUrl) {
            // Example: ".../a/b.png" gives the url's hashCode then "_b.png". A url without '/'
            // keeps the whole url after the underscore, and one ending in '/' gives only the hash
            // and "_".
            String mName = null;
            if (!TextUtils.isEmpty(imageUrl)) {
                // The url's hash keeps pictures of the same name in different folders apart.
                mName = imageUrl.hashCode() + "_" + imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
            }
            return mName;
        }

        /**
         * 增加引用
         */
        public void addToken(Token mToken) {
            WeakReference<Token> weakReference = new WeakReference<Token>(
                    mToken);
            // WeakReference uses identity equality, so a view added twice is held twice and only
            // gets the same bitmap set twice.
            mTokenSet.add(weakReference);
        }
    }

    /**
     * 清空所有的内存缓存
     */
    public void clearMemoryCache() {
        // Null before init, in which case nothing is cleared.
        if (mCacheMap != null) {
            mCacheMap.evictAll();
        }
    }

    /**
     * 停止多线程
     */
    public void stopThread() {
        try {
            // shutdownNow interrupts running tasks and drops queued ones, and the pool then
            // rejects new tasks, so displayImage only logs failures until init runs again. Any
            // exception, such as from fields still null before init, is swallowed.
            mThreadPoolExecutor.shutdownNow();
            mBlockingDeque.clear();
            mLoadMap.clear();
        } catch (Exception e) {
        }
    }

    /**
     * 销毁，同时会停止后台线程，清空内存缓存
     */
    public static void destroy() {
        if (sInstance != null) {
            // The old instance is cleared and dropped; a later getInstance creates a new one that
            // needs init.
            sInstance.mContext = null;
            sInstance.clearMemoryCache();
            sInstance.stopThread();
            sInstance = null;
        }
    }
}
