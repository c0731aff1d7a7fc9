/*
 * Maps a URL to a file under the app's cache folder, downloads it over HTTP only when that file is
 * missing, and returns it as a Drawable, an InputStream or a File. Each getter tries the internal
 * cache folder first and falls back to the external one. Images go in an images subfolder and take
 * the URL's last segment as their name; history data goes under KLineHistory, mirroring the URL's
 * folder path. isInsideFolder checks that the resolved file stays inside its root before any
 * download, and downloadFile streams the body and removes partial files on failure.
 */
package gnnt.MEBS.gnntUtil.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

public class NetWorkFile
{
  private static String tag = NetWorkFile.class.getName();
  public static final String KLINE_HISTORY_CACHE_FOLDER = "/KLineHistory";
  
  public static Drawable getDrawable(Context context, String url)
  {
    if ((url == null) || (url.length() == 0)) {
      return null;
    }
    boolean isDownloadSucc = true;
    
    Drawable d = null;
    
    String fileName = "";
    if ((url != null) && (url.length() != 0)) {
      fileName = url.substring(url.lastIndexOf("/") + 1);
    }
    // Internal cache first, external cache if that is null; with neither the method returns null.
    String savePath = Path.getCacheStorageDirectory(context);
    if (savePath == null) {
      savePath = Path.getExternalStorageDirectory(context);
    }
    if (savePath == null) {
      return null;
    }
    savePath = savePath + "/images/";
    GnntLog.d(tag, "imagePath=" + savePath);
    GnntLog.d(tag, "fileName=" + fileName);
    
    File file = new File(savePath, fileName);
    // An empty name resolves to the images folder itself and ".." resolves to its parent; both
    // fail this canonical-path check before any download.
    if (!isInsideFolder(new File(savePath), file)) {
      return null;
    }
    if (!file.exists()) {
      try
      {
        isDownloadSucc = downloadFile(url, savePath, fileName);
        GnntLog.d(tag, "download image");
      }
      catch (Exception e)
      {
        GnntLog.e(tag, "download image fail,fail cause:" + e.getMessage());
      }
    }
    if (isDownloadSucc) {
      d = Drawable.createFromPath(file.toString());
    }
    // A file that cannot be decoded is deleted, so the next call downloads it again instead of
    // failing on the same cached file.
    if (d == null)
    {
      GnntLog.d(tag, "drawable is null");
      file.delete();
    }
    else
    {
      Log.d("test", "not null drawable");
      GnntLog.d(tag, "drawable is not null");
    }
    return d;
  }
  
  /**
   * Same path rules as getDrawable, but it only reports whether the cached file exists; it never
   * downloads and runs no containment check.
   */
  public static boolean isImageExist(Context context, String url)
  {
    if ((url == null) || (url.length() == 0)) {
      return false;
    }
    String fileName = "";
    if ((url != null) && (url.length() != 0)) {
      fileName = url.substring(url.lastIndexOf("/") + 1);
    }
    String savePath = Path.getCacheStorageDirectory(context);
    if (savePath == null) {
      savePath = Path.getExternalStorageDirectory(context);
    }
    if (savePath == null) {
      return false;
    }
    savePath = savePath + "/images/";
    GnntLog.d(tag, "imagePath=" + savePath);
    GnntLog.d(tag, "fileName=" + fileName);
    
    File file = new File(savePath, fileName);
    if (file.exists()) {
      return true;
    }
    return false;
  }
  
  /**
   * Decodes the cached image without downloading or deleting anything; null when the file is
   * missing or cannot be decoded.
   */
  public static Drawable getLocalImage(Context context, String url)
  {
    if ((url == null) || (url.length() == 0)) {
      return null;
    }
    Drawable d = null;
    
    String fileName = "";
    if ((url != null) && (url.length() != 0)) {
      fileName = url.substring(url.lastIndexOf("/") + 1);
    }
    String savePath = Path.getCacheStorageDirectory(context);
    if (savePath == null) {
      savePath = Path.getExternalStorageDirectory(context);
    }
    if (savePath == null) {
      return null;
    }
    savePath = savePath + "/images/";
    GnntLog.d(tag, "imagePath=" + savePath);
    GnntLog.d(tag, "fileName=" + fileName);
    
    File file = new File(savePath, fileName);
    
    d = Drawable.createFromPath(file.toString());
    if (d != null) {
      return d;
    }
    return null;
  }
  
  public static InputStream getNetWorkCacheFileInputStream(Context context, String url)
    throws MalformedURLException, FileNotFoundException, Exception
  {
    if ((url == null) || (url.length() == 0)) {
      return null;
    }
    boolean isDownloadSucc = true;
    
    String fileName = "";
    if ((url != null) && (url.length() != 0)) {
      fileName = url.substring(url.lastIndexOf("/") + 1);
    }
    // Parsed before any path is built, so a malformed URL throws MalformedURLException to the
    // caller rather than returning null.
    URL realUrl = new URL(url);
    

    String savePath = Path.getCacheStorageDirectory(context);
    if (savePath == null) {
      savePath = Path.getExternalStorageDirectory(context);
    }
    if (savePath == null) {
      return null;
    }
    File historyDir = new File(savePath + "/KLineHistory");
    savePath = savePath + "/KLineHistory" + realUrl.getPath().substring(0, realUrl.getPath().lastIndexOf("/") + 1);
    GnntLog.d(tag, "savePath=" + savePath);
    GnntLog.d(tag, "fileName=" + fileName);
    
    File file = new File(savePath, fileName);
    // Checked against the KLineHistory root, not the mirrored subfolder, so ".." segments pass as
    // long as the result stays under the root.
    if (!isInsideFolder(historyDir, file)) {
      return null;
    }
    if (!file.exists()) {
      try
      {
        isDownloadSucc = downloadFile(url, savePath, fileName);
        GnntLog.d(tag, "download file");
      }
      catch (Exception e)
      {
        GnntLog.e(tag, "download file fail,fail cause:" + e.getMessage());
      }
      // A failed download throws instead of returning null, so callers can tell it from the null
      // given for an empty URL, no storage or a path outside the root; the caller owns and must
      // close a returned stream.
      if (!isDownloadSucc) {
        throw new Exception("10086");
      }
    }
    InputStream is = null;
    if (isDownloadSucc) {
      is = new FileInputStream(file);
    }
    return is;
  }
  
  /**
   * Same path rules as getNetWorkCacheFileInputStream, without downloading; the returned File may
   * not exist yet.
   */
  public static File getCacheHistoryFileByUrl(Context context, String url)
    throws MalformedURLException
  {
    if ((url == null) || (url.length() == 0)) {
      return null;
    }
    String fileName = "";
    if ((url != null) && (url.length() != 0)) {
      fileName = url.substring(url.lastIndexOf("/") + 1);
    }
    URL realUrl = new URL(url);
    
    String savePath = Path.getCacheStorageDirectory(context);
    if (savePath == null) {
      savePath = Path.getExternalStorageDirectory(context);
    }
    if (savePath == null) {
      return null;
    }
    File historyDir = new File(savePath + "/KLineHistory");
    savePath = savePath + "/KLineHistory" + realUrl.getPath().substring(0, realUrl.getPath().lastIndexOf("/") + 1);
    GnntLog.d(tag, "savePath=" + savePath);
    GnntLog.d(tag, "fileName=" + fileName);
    File file = new File(savePath, fileName);
    if (!isInsideFolder(historyDir, file)) {
      return null;
    }
    return file;
  }
  
  /**
   * Canonical paths resolve ".." and symbolic links first; appending the separator rejects the
   * base folder itself and siblings whose names merely start with it, such as images2 beside
   * images. An IOException counts as outside.
   */
  private static boolean isInsideFolder(File baseDir, File file)
  {
    try
    {
      String basePath = baseDir.getCanonicalPath();
      String filePath = file.getCanonicalPath();
      return filePath.startsWith(basePath + File.separator);
    }
    catch (IOException e)
    {
      return false;
    }
  }
  
  public static boolean downloadFile(String uri, String savePath, String fileName)
  {
    File file = null;
    InputStream input = null;
    FileOutputStream output = null;
    try
    {
      URL myURL = new URL(uri);
      // https 连接使用系统默认的证书与主机名校验
      HttpURLConnection conn = (HttpURLConnection)myURL.openConnection();
      // The response stream is opened before the old file is touched, so if the request fails here
      // an existing cached copy is left in place.
      input = conn.getInputStream();
      file = new File(savePath, fileName);
      if (file.exists()) {
        file.delete();
      } else if (!file.getParentFile().exists()) {
        file.getParentFile().mkdirs();
      }
      output = new FileOutputStream(file);
      byte[] buf = new byte[1024];
      int len = 0;
      while ((len = input.read(buf)) != -1) {
        output.write(buf, 0, len);
      }
      return true;
    }
    catch (Exception e)
    {
      GnntLog.e(tag, "downloadFile fail,fail cause:" + e.getMessage());
      // Removes a partly written file so a later call sees it as missing and downloads again
      // rather than reusing a truncated copy.
      if ((file != null) && (file.exists())) {
        file.delete();
      }
      return false;
    }
    finally
    {
      if (input != null) {
        try
        {
          input.close();
        }
        catch (IOException e)
        {
          GnntLog.w(tag, "downloadFile close stream fail,fail cause:" + e.getMessage());
        }
      }
      if (output != null) {
        try
        {
          output.close();
        }
        catch (IOException e)
        {
          GnntLog.w(tag, "downloadFile close stream fail,fail cause:" + e.getMessage());
        }
      }
    }
  }
  
  /**
   * Deletes depth first and returns only the final delete's result, so a child that cannot be
   * removed keeps its folder and yields false; a path that is neither a file nor a folder returns
   * false.
   */
  public static boolean deleteFile(File file)
  {
    if (file.isFile()) {
      return file.delete();
    }
    if (file.isDirectory())
    {
      File[] file_arr = file.listFiles();
      if ((file_arr == null) || (file_arr.length == 0)) {
        return file.delete();
      }
      for (int i = 0; i < file_arr.length; i++) {
        deleteFile(file_arr[i]);
      }
      return file.delete();
    }
    return false;
  }
  
  public static class TrustAnyTrustManager
    implements X509TrustManager
  {
    public void checkClientTrusted(X509Certificate[] chain, String authType)
      throws CertificateException
    {}
    
    public void checkServerTrusted(X509Certificate[] chain, String authType)
      throws CertificateException
    {}
    
    public X509Certificate[] getAcceptedIssuers()
    {
      return new X509Certificate[0];
    }
  }
  
  public static class TrustAnyHostnameVerifier
    implements HostnameVerifier
  {
    public boolean verify(String hostname, SSLSession session)
    {
      return true;
    }
  }
}
