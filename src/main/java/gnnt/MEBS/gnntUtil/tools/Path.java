/*
 * Keeps the application context for context-free callers and returns absolute cache folder paths,
 * or null when the platform gives none.
 */
package gnnt.MEBS.gnntUtil.tools;

import android.content.Context;

public class Path
{
  private static Context appContext = null;
  
  public static void init(Context context)
  {
    appContext = context.getApplicationContext();
  }
  
  public static String getExternalStorageDirectory()
  {
    if (appContext == null) {
      // The no-argument form fails until init has run, and GnntLog's static path field calls it,
      // so init must come first.
      throw new IllegalArgumentException("请先初始化AppContext");
    }
    return getExternalStorageDirectory(appContext);
  }
  
  public static String getExternalStorageDirectory(Context context)
  {
    if (context.getExternalCacheDir() == null) {
      return null;
    }
    return context.getExternalCacheDir().getAbsolutePath();
  }
  
  public static String getCacheStorageDirectory(Context context)
  {
    if (context == null) {
      return null;
    }
    if (context.getCacheDir() == null) {
      return null;
    }
    return context.getCacheDir().getAbsolutePath();
  }
}
