/*
 * Prints log messages to Android Logcat and appends them to one text file per day, filtered by a
 * process-wide minimum level that starts at ERROR. d, i, w and e each check the level and then
 * call writeLogToFile. writeLogToFile first runs the once-per-process removal of old daily files,
 * then formats and appends the line, creating missing folders. getLogContentByDate reads a day's
 * file back as UTF-8 text.
 */
package gnnt.MEBS.gnntUtil.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import gnnt.MEBS.gnntUtil.tools.DateUtil;
import gnnt.MEBS.gnntUtil.tools.Path;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Date;

/**
 * 描述：日志打印工具类
 */

public class GnntLog {
	private static final String TAG = "GnntLog";

	/**
	 * log打印信息：debug、info、warn、error，主要用于在Android控制台中查看内容，发布版本时将其隐藏；
	 * 
	 */
	private static int LOGLEVEL = ELogLevel.ERROR.getValue();// 发版本时一定要将log打印提高到ERROR级别

	/** ===================================================== */

	/**
	 * 日志保存，主要是将用户输出的信息保存在sd卡上，便于查看日志；
	 * 
	 */
	private static String LOG_PATH_SDCARD_DIR = Path.getExternalStorageDirectory() + File.separator + "Log";// 日志文件在sdcard中的路径
	private static int SDCARD_LOG_FILE_SAVE_DAYS = 7;// sd卡中日志文件的最多保存天数
	/**
	 * Set after the first cleanup pass, so delFile scans the folder at most once per process;
	 * files that expire while the process runs stay until a later process.
	 */
	private static boolean IS_ALREADY_DELETE_FILE = false;// 超期文件是否已删除
	private static String LOGFILE_NAME = "log";// 本类输出的日志文件名称
	
	/**
	 * 根据传入的context设置日志文件路径
	 * @param context
	 */
	public static void initLogPAth(Context context){
		// Uses the same rule as the default. Call this before the first
		// write so that day's file is created in the new directory.
		LOG_PATH_SDCARD_DIR = Path.getExternalStorageDirectory(context) + File.separator + "Log";
	}

	/**
	 * Takes effect on the next d, i, w or e call; a message passes when this stored value is not
	 * greater than the value of the message's own level.
	 */
	public static void setLogLevel(ELogLevel logLevel) {
		LOGLEVEL = logLevel.getValue();
	}

	/**
	 * 日志文件保存时长，可设置的范围为1到100天；
	 * 
	 * @param days
	 */
	public static void setLogFileSaveDays(int days) {
		// Both ends are inclusive: 1 and 100 are accepted, while 0 or 101 throws and keeps the old
		// value.
		if (days <= 0 || days > 100) {
			throw new IllegalArgumentException("保留天数必须为大于0并且小于100的整数；");
		}
		// Only changes cleanup if set before the first file write, because delFile runs once per
		// process.
		SDCARD_LOG_FILE_SAVE_DAYS = days;
	}

	/**
	 * @param tag
	 * @param msg
	 * @see android.util.Log#d(java.lang.String, java.lang.String)
	 */
	public static void d(String tag, String msg) {
		// Logcat and file output share this gate: a filtered message goes to neither.
		if (LOGLEVEL <= ELogLevel.DEBUG.getValue()) {
			Log.d(tag, msg);
			writeLogToFile(ELogLevel.DEBUG, tag, msg);
		}
	}

	/**
	 * @param tag
	 * @param msg
	 * @see android.util.Log#i(java.lang.String, java.lang.String)
	 */
	public static void i(String tag, String msg) {
		if (LOGLEVEL <= ELogLevel.INFO.getValue()) {
			Log.i(tag, msg);
			writeLogToFile(ELogLevel.INFO, tag, msg);
		}
	}

	/**
	 * @param tag
	 * @param msg
	 * @see android.util.Log#w(java.lang.String, java.lang.String)
	 */
	public static void w(String tag, String msg) {
		if (LOGLEVEL <= ELogLevel.WARN.getValue()) {
			Log.w(tag, msg);
			writeLogToFile(ELogLevel.WARN, tag, msg);
		}
	}

	/**
	 * @param tag
	 * @param msg
	 * @see android.util.Log#e(java.lang.String, java.lang.String)
	 */
	public static void e(String tag, String msg) {
		if (LOGLEVEL <= ELogLevel.ERROR.getValue()) {
			Log.e(tag, msg);
			writeLogToFile(ELogLevel.ERROR, tag, msg);
		}
	}

	/**
	 * 根据日期，从sdcard获取对应日志文件的内容；
	 * 
	 * @param date
	 * @return
	 */
	public static String getLogContentByDate(Date date) {
		// Stays empty when storage is not mounted, the day's file does not exist or reading fails.
		String content = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断sd卡是否挂载
			File file = new File(LOG_PATH_SDCARD_DIR, LOGFILE_NAME + "_" + StrConvertTool.fmtDate(date) + ".txt");
			if (file.exists()) {
				InputStream inputStream = null;
				ByteArrayOutputStream byteArrayOutputStream = null;
				try {
					byte[] tempBytes = new byte[1024];
					inputStream = new BufferedInputStream(new FileInputStream(file));
					byteArrayOutputStream = new ByteArrayOutputStream();
					int readBytesLength = 0;
					while ((readBytesLength = inputStream.read(tempBytes)) != -1) {
						byteArrayOutputStream.write(tempBytes, 0, readBytesLength);
					}
					content = new String(byteArrayOutputStream.toByteArray(), Charset.forName("utf-8"));
				} catch (Exception e) {
					GnntLog.e(TAG, "读取日志文件的时候出现异常！原因：" + e.getMessage());
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							GnntLog.e(TAG, "读取日志文件关闭inputStream的时候出现异常！");
						}
					}
					if (byteArrayOutputStream != null) {
						try {
							byteArrayOutputStream.close();
						} catch (IOException e) {
							GnntLog.e(TAG, "读取日志文件关闭byteArrayOutputStream的时候出现异常！");
						}
					}
				}
			}
		}
		return content;
	}

	private static void writeLogToFile(ELogLevel logLevel, String tag, String msg) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Date nowtime = new Date();
			delFile(nowtime);// 过期的日志文件删除掉；
			// 日志的格式：［级别] 时间 [tag] - 内容
			StringBuilder builder = new StringBuilder("［").append(logLevel.getInfo()).append("] ");
			builder.append(StrConvertTool.fmtOnlyTime(nowtime)).append(" ").append("[").append(tag).append("] - ").append(msg).append("\n");
			String string = builder.toString();
			// All lines whose timestamps give the same fmtDate text append to one file; a new date
			// text starts a new file.
			File file = new File(LOG_PATH_SDCARD_DIR, LOGFILE_NAME + "_" + StrConvertTool.fmtDate(nowtime) + ".txt");// 创建对应的日志文件
			FileOutputStream fileOutputStream = null;
			try {
				if (!file.getParentFile().exists()) {// 判断是否需要创建文件夹
					mkDir(file.getParentFile());// 创建文件夹
				}
				fileOutputStream = new FileOutputStream(file, true);// true表示追加内容
				fileOutputStream.write(string.getBytes());
			} catch (Exception e) {
				// Uses Log.e, not GnntLog.e, because GnntLog.e would call writeLogToFile again,
				// and a write that keeps failing would recurse without end.
				Log.e(tag, "写日志出现问题！原因：" + e.getMessage());
			} finally {
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/**
	 * Recurses up to the first existing ancestor, then creates each level on the way back down;
	 * failures are only printed to Logcat.
	 */
	private static void mkDir(File file) {
		if (file.getParentFile().exists()) {
			boolean mkDirFlag = file.mkdir();
			if (!mkDirFlag) {
				Log.e(TAG, "创建文件夹失败！");
			}
		} else {
			mkDir(file.getParentFile());
			boolean mkDirFlag = file.mkdir();
			if (!mkDirFlag) {
				Log.e(TAG, "创建文件夹失败！");
			}
		}

	}

	/**
	 * 删除超期日志文件，只保留SDCARD_LOG_FILE_SAVE_DAYS天之内的日志文件；
	 * 
	 * @param date
	 */
	private static void delFile(Date date) {
		if (!IS_ALREADY_DELETE_FILE) {
			File dir = new File(LOG_PATH_SDCARD_DIR);
			if (dir.exists()) {
				File[] fileNameArr = new File(LOG_PATH_SDCARD_DIR).listFiles();
				// A null listing returns before the flag is set, so the scan is retried on the
				// next write.
				if (fileNameArr == null) {
					return;
				}
				// 得到最后一天的日志文件的name
				Date lastRetainTime = DateUtil.GoDate(date, 0 - SDCARD_LOG_FILE_SAVE_DAYS);
				String lastRetainFileName = LOGFILE_NAME + "_" + StrConvertTool.fmtDate(lastRetainTime) + ".txt";
				for (int i = 0; i < fileNameArr.length; i++) {
					// Names are compared as text, so the order follows fmtDate's output; every
					// entry in the folder that sorts before the cutoff name is deleted, log file
					// or not, while the cutoff day's own file is kept.
					if (fileNameArr[i].getName().compareTo(lastRetainFileName) < 0) {
						fileNameArr[i].delete();
					}
				}
			}
			// Set even when the folder does not exist yet, so the folder this first write creates
			// is not scanned again in the process.
			IS_ALREADY_DELETE_FILE = true;
		}
	}
}
