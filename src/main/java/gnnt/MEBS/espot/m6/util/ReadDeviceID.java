/*
 * Produces an identifier string for the device. When phone-state permission is granted and the
 * telephony device ID is non-empty, it returns that ID prefixed with "ad". Otherwise it returns a
 * generated number kept in a private preferences file, so later calls return the same value.
 * getReadDeviceID drives the other methods, and writeDeviceID and readDeviceID share the fixed
 * file name and the "deviceID" key.
 */
package gnnt.MEBS.espot.m6.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Random;

public class ReadDeviceID {
    private static final String KEY_DEVICE_ID = "deviceID";
    /**
     * 读取设备ID号
     *
     * @return
     */
    public static String getReadDeviceID(Context mCon) {
        String deviceID =  getIMEI(mCon) ;
        // TextUtils.isEmpty covers both null and "", so a null from getDeviceId falls through to
        // the stored ID.
        if( !TextUtils.isEmpty(deviceID))
            return "ad"+deviceID ;
        // The stored and generated IDs carry no "ad" prefix, unlike the telephony path.
        deviceID = readDeviceID(mCon) ;
        if(TextUtils.isEmpty(deviceID)) {
            deviceID = createSessionID();
            //存储生成的设备ID
            writeDeviceID(mCon, deviceID);
        }
        return deviceID ;
    }
    /**
     * 获取IMEI
     *
     * @return
     */
    public static String getIMEI(Context mCon) {
        if (ContextCompat.checkSelfPermission(mCon, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
            return "";
        }
        TelephonyManager telephonyManager=(TelephonyManager)mCon.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * 生成设备唯一ID
     *
     * @return
     */
    public static String createSessionID() {
        Random random = new Random();
        // Keeps the low 31 bits of the clock in the upper half and a random int passed through
        // Math.abs in the lower half; e.g. masked time 5 and random 7 give 5 << 32 | 7 =
        // 21474836487.
        return String.valueOf(((System.currentTimeMillis() & 0x7FFFFFFF) << 32) | Math.abs(random.nextInt()));
    }
    //存储deviceID号
    public static void writeDeviceID(Context mCon, String deviceID) {
        SharedPreferences preferences = mCon.getSharedPreferences("Espot_m6_1004", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(KEY_DEVICE_ID, deviceID);
        // apply writes to disk asynchronously, while the in-memory value is visible to
        // readDeviceID right away.
        edit.apply() ;
    }

    //读取存储的设备ID
    public static String readDeviceID(Context mCon) {
        SharedPreferences preferences = mCon.getSharedPreferences("Espot_m6_1004", Context.MODE_PRIVATE);
        return preferences.getString(KEY_DEVICE_ID, "");
    }

}
