/*
 * Holds a user's id, session id and module id with a UserInfoResult and a list of margin settings.
 * Each setter stores the reference it is given without copying, and getMarginSettingByBreedID
 * finds one setting by scanning that list.
 */
package gnnt.MEBS.espot.m6.vo;

import android.text.TextUtils;

import gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO;

import java.util.ArrayList;
import java.util.Iterator;

public class User {
    private String userId;
    private String sessionId;
    private String moduleID;
    private UserInfoRepVO.UserInfoResult userInfo;
    /**
     * Stays null until setMarginSettingList is called; the lookup below treats null as having no
     * settings.
     */
    private ArrayList<UserInfoRepVO.MarginSetting> marginSettingList;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getModuleID() {
        return moduleID;
    }

    public void setModuleID(String moduleID) {
        this.moduleID = moduleID;
    }

    public UserInfoRepVO.UserInfoResult getUserInfo() {
        return userInfo;
    }

    public ArrayList<UserInfoRepVO.MarginSetting> getMarginSettingList() {
        return marginSettingList;
    }

    public void setMarginSettingList(ArrayList<UserInfoRepVO.MarginSetting> marginSettingList) {
        this.marginSettingList = marginSettingList;
    }

    /**
     * Returns the first setting whose breed id matches, or null when the list is null or nothing
     * matches. TextUtils.equals counts two nulls as equal, so a null breedID matches a setting
     * whose breed id is null; with duplicate ids the earlier entry wins.
     */
    public UserInfoRepVO.MarginSetting getMarginSettingByBreedID(String breedID) {
        if (marginSettingList == null)
            return null;
        Iterator<UserInfoRepVO.MarginSetting> iterator = marginSettingList.iterator();
        while (iterator.hasNext()) {
            UserInfoRepVO.MarginSetting setting = iterator.next();
            if (TextUtils.equals(setting.getBreedID(), breedID))
                return setting;
        }
        return null;
    }

    public void setUserInfo(UserInfoRepVO.UserInfoResult userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        // Only userId and sessionId are printed; moduleID, userInfo and the margin list are left
        // out.
        return "User{" +
                "userId='" + userId + '\'' +
                ", sessionId='" + sessionId + '\'' +
                '}';
    }
}
