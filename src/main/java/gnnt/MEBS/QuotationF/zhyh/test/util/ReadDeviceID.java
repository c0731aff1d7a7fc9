/*
 * Builds a device identifier by trying sources in a fixed order: the telephony device ID prefixed
 * "ad", then the Wi-Fi MAC prefixed "am", then an ID kept in deviceid.txt on external storage.
 * When the file yields nothing, createSessionID generates a random ID, which is written to the
 * file and returned without a prefix. Later calls read that value back while the storage stays
 * available.
 */
package gnnt.MEBS.QuotationF.zhyh.test.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import gnnt.MEBS.gnntUtil.tools.Path;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;

public class ReadDeviceID {

	public static String getReadDeviceID(Context ct){

		if(!TextUtils.isEmpty(getIMEI(ct))){
			return "ad"+getIMEI(ct);
		}
		// Android 6.0 and later report the placeholder 02:00:00:00:00:00 instead of the real MAC.
		String mac=getLoaclMacAddress(ct);
		if(!TextUtils.isEmpty(mac) && !"02:00:00:00:00:00".equals(mac)){
			return "am"+mac;
		}
		// Reaching here means neither hardware source gave a usable value.
		String deviecID=readDeviceIDFromFile();
		if(TextUtils.isEmpty(deviecID)){
			deviecID=createSessionID();
			writeDeviceIDToFile(deviecID);
			return deviecID;
		}else{
			return deviecID;
		}

	}



	/**
	 * 获取MAC地址  
	 */

	public static String getLoaclMacAddress(Context context) {  
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();  
		return info.getMacAddress();  
	}  


	/**
	 * 获取IMEI  
	 */
	public static   String getIMEI(Context ctx) {  
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);  
		return tm.getDeviceId();  
	} 

	public static   String createSessionID(){  

		Random random = new Random();  
		// The low 31 bits of the current millisecond time go into the upper half of the long, and
		// Math.abs of a random int is ORed into the lower half; e.g. masked time 5 and random 7
		// give 5<<32 | 7 = 21474836487.
		long sessionId = (System.currentTimeMillis()&0x7FFFFFFFL) << 32;  
		sessionId = sessionId | Math.abs(random.nextInt());  
		return String.valueOf(sessionId);  
	}


	/**
	 * 将设备ID写入文件
	 */
	public static void writeDeviceIDToFile(String message) {
		// 判断是否有可用内存卡
		boolean isMounted = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (!isMounted) {
			return;
		}

		File file = new File(Path.getExternalStorageDirectory()
				+ "deviceid.txt");
		FileOutputStream outStream = null;
		try {
			if (!file.getParentFile().exists()) {
				mkDir(file.getParentFile());
			}
			// false opens the file in overwrite mode, so it holds only the latest ID written.
			outStream = new FileOutputStream(file, false);
			outStream.write(message.getBytes());
		} catch (Exception e) {
			Log.e("DeviceID", e.getMessage());
		} finally {
			try {
				if (outStream != null) {
					outStream.close();
				}
			} catch (Exception e) {
			}
		}
	}


	/**
	 * 从文件读入设备ID
	 */
	public static String readDeviceIDFromFile(){
		File file = new File(Path.getExternalStorageDirectory()
				+ "deviceid.txt");
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] buf = new byte[1024];
			// This is a single read of up to 1024 bytes; on an empty file read returns -1 and the
			// String constructor throws, so the catch leads to null, as for a missing file.
			int len = in.read(buf);
			return  new String(buf, 0, len);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}


	/**
	 * 创建目录
	 */
	private static void mkDir(File file) {
		// Uses the same parent-first recursion as the logger, creating missing ancestors before
		// this folder and logging rather than throwing on failure.
		if (file.getParentFile().exists()) {
			// 上级目录存在直接创建
			boolean mkDirFlag = file.mkdir();
			if (!mkDirFlag) {
				// 创建失败
				Log.e("DEVICEID", "创建文件夹失败！");
			}
		} else {
			// 上级不存在，先创建上级
			mkDir(file.getParentFile());
			boolean mkDIrFlag = file.mkdir();
			if (!mkDIrFlag) {
				// 创建失败
				Log.e("DEVICEID", "创建文件夹失败！");
			}
		}
	}

}
