/*
 * Appends timestamped lines to a per-day text file under a QuotationLog folder on external
 * storage, doing nothing when no card is mounted. writeLogToFile builds both the line and the file
 * name from one Date. It creates missing folders through the recursive mkDir, then opens the file
 * in append mode so each call adds one line.
 */
package gnnt.MEBS.QuotationF.zhyh.test.util;

import android.os.Environment;
import android.util.Log;

import gnnt.MEBS.gnntUtil.tools.Path;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class QuotationLog {

	private static final String TAG = "QuotationLog";

	private static final String PATH = Path.getExternalStorageDirectory()
			+ "QuotationLog";

	/**
	 * 过程：
	 * 
	 * 1、创建目录：先检查上级目录是否存在，不存在的话先创建上级目录。
	 * 
	 * 2、打开文件，追加写入日志。
	 * 
	 * 3、日志文件格式：时间 [CODE] - 事情
	 */
	public static void writeLogToFile(String code, String message) {
		// 判断是否有可用内存卡
		boolean isMounted = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (!isMounted) {
			return;
		}
		Date nowtime = new Date();
		String strMsg = StrConvertTool.fmtOnlyTime(nowtime) + " [" + code
				+ "] - " + message + "\n";
		// 按日期命名的日志文件
		File file = new File(PATH, "QLog _" + StrConvertTool.fmtDate(nowtime)
				+ ".txt");
		FileOutputStream outStream = null;
		try {
			if (!file.getParentFile().exists()) {
				mkDir(file.getParentFile());
			}
			outStream = new FileOutputStream(file, true);
			outStream.write(strMsg.getBytes());
		} catch (Exception e) {
			// Failures are logged under the caller's code as tag and never thrown to the caller.
			Log.e(code, "写日志出现问题！原因：" + e.getMessage());
		} finally {
			try {
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 创建目录
	 */
	private static void mkDir(File file) {
		// Recurses up to the first existing ancestor, then makes each folder on the way back down;
		// a failed mkdir is only logged.
		if (file.getParentFile().exists()) {
			// 上级目录存在直接创建
			boolean mkDirFlag = file.mkdir();
			if (!mkDirFlag) {
				// 创建失败
				Log.e(TAG, "创建文件夹失败！");
			}
		} else {
			// 上级不存在，先创建上级
			mkDir(file.getParentFile());
			boolean mkDirFlag = file.mkdir();
			if (!mkDirFlag) {
				// 创建失败
				Log.e(TAG, "创建文件夹失败！");
			}
		}
	}

}
