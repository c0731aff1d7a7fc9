/*
 * Wraps the private "ESpot" preferences file, which holds the last login name, a random key stored
 * per user name, two search-history strings and a terms-agreement flag. Every getter returns "" or
 * false when nothing was saved, and each setter writes synchronously with commit.
 */
package gnnt.MEBS.espot.m6.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils {
    public static final String NAME = "ESpot";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_LOGIN_RANDOM_KEY = "loginRandomKey";
    public static final String KEY_STORE_SEARCH_HISTORY = "storeSearchHistory";
    private SharedPreferences sharedPreferences;

    public SharedPreferenceUtils(Context context) {
        // One instance holds one SharedPreferences handle; several instances built from the same
        // context read and write the same named file.
        sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 存储最近一次的登录用户名
     *
     * @param username
     */
    public void setLastUsername(String username) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_USERNAME, username);
        editor.commit();
    }

    public String getLastUsername() {
        return sharedPreferences.getString(KEY_USERNAME, "");
    }

    /**
     * 存储用户对应的随机码
     *
     * @param loginRandomKey
     */
    public void setLoginRandomKey(String username, String loginRandomKey) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key embeds the user name, so each user gets a separate entry: user "u1" is stored
        // under "loginRandomKey_u1", and a null user name becomes "loginRandomKey_null".
        editor.putString(KEY_LOGIN_RANDOM_KEY + "_" + username, loginRandomKey);
        editor.commit();
    }

    public String getLoginRandomKey(String username) {
        return sharedPreferences.getString(KEY_LOGIN_RANDOM_KEY + "_" + username, "");
    }

    public void setSearchHistory(String searchHistory) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Uses the literal key "searchHistory", which is separate from KEY_STORE_SEARCH_HISTORY,
        // so the two histories never overwrite each other.
        editor.putString("searchHistory", searchHistory);
        editor.commit();
    }

    public String getSearchHistory() {
        return sharedPreferences.getString("searchHistory", "");
    }

    public void setStoreSearchHistory(String searchHistory) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_STORE_SEARCH_HISTORY, searchHistory);
        editor.commit();
    }

    public String getStoreSearchHistory() {
        return sharedPreferences.getString(KEY_STORE_SEARCH_HISTORY, "");
    }

    private static final String AGREE_TERMS = "AGREE_TERMS";

    public boolean getAgreeTerms() {
        return sharedPreferences.getBoolean(AGREE_TERMS, false);
    }

    public void setAgreeTerms() {
        // Only ever writes true; nothing in this class sets the flag back to false.
        sharedPreferences.edit().putBoolean(AGREE_TERMS, true).commit();
    }
}
