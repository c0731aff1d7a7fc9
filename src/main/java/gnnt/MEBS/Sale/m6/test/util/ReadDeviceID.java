/*
 * Produces a device identifier string. It prefers the telephony IMEI prefixed with "ad", then the
 * Wi-Fi MAC address prefixed with "am", and otherwise uses a number kept in deviceid.txt under
 * Path.getExternalStorageDirectory(). When that file is missing or unreadable, getReadDeviceID
 * generates a new number with createSessionID and writes it back, so later calls return the same
 * value while the file survives. The file helpers log or print their failures instead of throwing.
 */
package gnnt.MEBS.Sale.m6.test.util;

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

	public static String getReadDeviceID(Context context){
		String readDeviceID;
		// Android 6.0 and later report the placeholder 02:00:00:00:00:00 instead of the real MAC.
		String mac = getLoaclMacAddress(context);
		if(!TextUtils.isEmpty(getIMEI(context))){
			readDeviceID = "ad" + getIMEI(context);
		}else if(!TextUtils.isEmpty(mac) && !"02:00:00:00:00:00".equals(mac)){
			readDeviceID = "am" + mac;
		}else {
			// Reached only when neither hardware identifier is usable; a null from the file read
			// falls through to generating a fresh ID.
			readDeviceID = readDeviceIDFromFile();
			if (TextUtils.isEmpty(readDeviceID)) {
				readDeviceID = createSessionID();
				writeDeviceIDToFile(readDeviceID);
			}
		}
		return readDeviceID;
	}


	public static  String getLoaclMacAddress(Context context){
		 WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);      
	     WifiInfo info = wifi.getConnectionInfo();

	     return info.getMacAddress();
	} 
	public static  String getIMEI(Context context){
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
        return telephonyManager.getDeviceId();
	}
	
	
	
	
	public static String createSessionID() {
		Random r = new Random();
		long sessionId = System.currentTimeMillis();
		// Keeps the low 31 bits of the clock and moves them into the upper half. For example, a
		// masked value of 5 becomes 5 << 32 = 21474836480, and ORing in a random 7 gives
		// 21474836487.
		sessionId = sessionId & 0x7FFFFFFF;
		sessionId = sessionId << 32;
		sessionId = (sessionId | Math.abs(r.nextInt()));
		return String.valueOf(sessionId);
	}
	
	public static void writeDeviceIDToFile(String deviceID) {
		String sdStatus = Environment.getExternalStorageState();
		// Without mounted external storage nothing is persisted, so the next call with no IMEI or
		// MAC generates a different ID.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		File file = new File(Path.getExternalStorageDirectory() + "deviceid.txt");
		FileOutputStream fos = null;
		try {
			if (!(file.getParentFile()).exists()) {
				mkDir(file.getParentFile());
			}
			// Passing false overwrites the file instead of appending to it.
			fos = new FileOutputStream(file, false);
			fos.write(deviceID.getBytes());
		}
		catch (Exception e) {
			Log.e("DeviceID", e.getMessage());
		}
		finally {
			try {
				if (fos != null)
					fos.close();
			}
			catch (Exception e) {
			}
		}
	}
	
	public static String readDeviceIDFromFile() {
		File file = new File(Path.getExternalStorageDirectory() + "deviceid.txt");
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			// A single read takes at most 1024 bytes. An empty file gives len -1, the String
			// constructor then throws, and the method returns null.
			int len = fis.read(buffer);
			String out = new String(buffer, 0, len);
			return out;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (fis != null)
					fis.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Creates missing ancestors first by recursing up the parent chain, then this directory;
	 * failures are only logged.
	 */
	private static void mkDir(File file) {
		if ((file.getParentFile()).exists()) {
			boolean mkDirFlag = file.mkdir();
			if (!mkDirFlag) {
				Log.e("DEVICEID", "创建文件夹失败！");
			}
		}
		else {
			mkDir(file.getParentFile());
			boolean mkDirFlag = file.mkdir();
			if (!mkDirFlag) {
				Log.e("DEVICEID", "创建文件夹失败！");
			}
		}
	}
}
