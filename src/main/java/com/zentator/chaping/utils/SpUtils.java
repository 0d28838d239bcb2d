/*
 * Keeps app state in one SharedPreferences file named by FIIL_NAME: the chosen city, the user
 * type, login settings, the token, the credential type and a flattened UserInfo. Every method
 * first calls getSp to create the shared handle lazily. It then reads one key with a default, or
 * writes one key and commits it synchronously. saveUserInfo and getUserInfo mirror each other key
 * for key, and the UsersID key is shared with getUsersID and putUsersID.
 */
package com.zentator.chaping.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentator.chaping.jsonbean.UserInfo;

public class SpUtils {
    /**
     * Starts null and is filled by getSp on first use, then reused for every later call; every
     * accessor must call getSp before touching it.
     */
    private static SharedPreferences sp;
    private static final String FIIL_NAME = "chaping";

    /**
     * Only the first Context passed in is used to open the file; later contexts are ignored
     * because sp is already set.
     */
    private static void getSp(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences(FIIL_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * 保存城市ID
     */
    public static void putCityID(Context context, String cityID) {
        getSp(context);
        // commit writes to disk before returning and reports success as a boolean, which is
        // ignored here.
        sp.edit().putString("cityid", cityID).commit();
    }

    /**
     * 得到城市ID
     */
    public static String getCityID(Context context) {
        getSp(context);
        // Returns an empty string until a city ID has been saved under "cityid".
        return sp.getString("cityid", "");
    }

    /**
     * 保存城市名字
     */
    public static void putCityName(Context context, String cityName) {
        getSp(context);
        sp.edit().putString("cityName", cityName).commit();
    }

    /**
     * 得到城市名字
     */
    public static String getCityName(Context context) {
        getSp(context);
        return sp.getString("cityName", "");
    }

    /**
     * 身份类型
     */
    public static int getType(Context context) {
        getSp(context);
        // Defaults to 0 when no type has been stored.
        return sp.getInt("type", 0);
    }

    public static void putType(Context context, int index) {
        getSp(context);
        sp.edit().putInt("type", index).commit();
    }

    /**
     * 保存记住密码的状态
     */
    public static void putRememberState(Context context, boolean isChecked) {
        getSp(context);
        sp.edit().putBoolean("rememberState", isChecked).commit();
    }

    /**
     * 得到记住密码的状态
     */
    public static boolean getRememberState(Context context) {
        getSp(context);
        // Returns false until a remember state has been saved.
        return sp.getBoolean("rememberState", false);
    }

    /**
     * 获取存储的账号
     **/
    public static String getAccount(Context context) {
        getSp(context);
        return sp.getString("account", "");
    }

    /**
     * 保存用户登录帐号
     */
    public static void putAccount(Context context, String account) {
        getSp(context);
        sp.edit().putString("account", account).commit();
    }

    /**
     * 保存登录密码
     */
    public static void putPsd(Context context, String psd) {
        getSp(context);
        sp.edit().putString("psd", psd).commit();
    }

    /**
     * 获取存储的密码
     */
    public static String getPsd(Context context) {
        getSp(context);
        // Returns an empty string when no password has been stored.
        return sp.getString("psd", "");
    }

    /**
     * 保存UserInfo
     */
    public static void saveUserInfo(Context context, UserInfo userInfo) {
        getSp(context);
        // Each field goes through its own editor and commit, so if a write fails partway, the
        // earlier fields are already saved and the later ones are not.
        sp.edit().putString("ID", userInfo.getID()).commit();

        sp.edit().putString("UsersID", userInfo.getUsersID()).commit();
        sp.edit().putString("Phone", userInfo.getPhone()).commit();
        sp.edit().putString("Password", userInfo.getPassword()).commit();
        sp.edit().putString("Username", userInfo.getUsername()).commit();
        // Credentials and Status are stored as ints and the other fields as strings, matching the
        // getInt and getString reads in getUserInfo.
        sp.edit().putInt("Credentials", userInfo.getCredentials()).commit();
        sp.edit().putString("CredentialsNumber", userInfo.getCredentialsNumber()).commit();

        sp.edit().putString("CredentialsPositive", userInfo.getCredentialsPositive()).commit();
        sp.edit().putString("CredentialsBack", userInfo.getCredentialsBack()).commit();
        sp.edit().putString("HandCredentials", userInfo.getHandCredentials()).commit();

        sp.edit().putString("Province", userInfo.getProvince()).commit();
        sp.edit().putString("City", userInfo.getCity()).commit();
        sp.edit().putString("ProvinceID", userInfo.getProvinceID()).commit();
        sp.edit().putString("CityID", userInfo.getCityID()).commit();
        sp.edit().putInt("Status", userInfo.getStatus()).commit();
        sp.edit().putString("DenialReason", userInfo.getDenialReason()).commit();
        sp.edit().putString("DeviceID", userInfo.getDeviceID()).commit();
        sp.edit().putString("RegisterTime", userInfo.getRegisterTime()).commit();
    }

    /**
     * 获取保存的UserInfo
     * **/
    public static UserInfo getUserInfo(Context context) {
        getSp(context);

        UserInfo userInfo = new UserInfo();

        // Missing strings read back as empty strings, while Credentials and Status default to 1,
        // not 0, so a fresh install yields a UserInfo with Status 1.
        userInfo.setID(sp.getString("ID", ""));
        userInfo.setUsersID(sp.getString("UsersID", ""));
        userInfo.setPhone(sp.getString("Phone", ""));
        userInfo.setPassword(sp.getString("Password", ""));
        userInfo.setUsername(sp.getString("Username", ""));
        userInfo.setCredentials( sp.getInt("Credentials",1));
        userInfo.setCredentialsNumber(sp.getString("CredentialsNumber", ""));

        userInfo.setCredentialsPositive(sp.getString("CredentialsPositive", ""));
        userInfo.setCredentialsBack(sp.getString("CredentialsBack", ""));
        userInfo.setHandCredentials(sp.getString("HandCredentials", ""));

        userInfo.setProvince(sp.getString("Province", ""));
        userInfo.setCity(sp.getString("City", ""));
        userInfo.setProvinceID(sp.getString("ProvinceID", ""));
        userInfo.setCityID(sp.getString("CityID", ""));
        userInfo.setStatus(sp.getInt("Status",1));
        userInfo.setDenialReason(sp.getString("DenialReason", ""));
        userInfo.setDeviceID(sp.getString("DeviceID", ""));
        userInfo.setRegisterTime(sp.getString("RegisterTime", ""));

        return userInfo;
    }

    /**
     * 保存token
     */
    public static void saveToken(Context context, String token) {
        getSp(context);
        sp.edit().putString("Token", token).commit();
    }


    /**
     * 获取token
     */
    public static String getToken(Context context) {
        getSp(context);
        // Unlike the other getters this defaults to null, so a missing token is detected with a
        // null check rather than an empty-string check.
        return sp.getString("Token", null);
    }

    /**
     * 保存证件类型
     */
    public static void putCredentialType(Context context, int which) {
        getSp(context);
        sp.edit().putInt("credentialType", which).commit();
    }

    public static int getCredentialType(Context context) {
        getSp(context);
        // Returns 0 when no credential type has been stored.
        return sp.getInt("credentialType", 0);
    }


    /**
     * 保存cityid
     */
    public static void putCurrentCityID(Context context, String cityID) {
        getSp(context);
        // The key "cityID" differs in case from "cityid" in putCityID and from "CityID" in
        // saveUserInfo, so these three values are stored independently.
        sp.edit().putString("cityID", cityID).commit();
    }

    public static String getCurrentCityID(Context context) {
        getSp(context);
        return sp.getString("cityID", "");
    }


    /**得到保存的iD**/
    public static String getUsersID(Context context) {
        getSp(context);
        // Reads the same UsersID key that saveUserInfo writes, so a value saved by either method
        // is seen by the other.
        return sp.getString("UsersID", "");
    }

    public static void putUsersID(Context context, String usersID) {
        getSp(context);
        // Overwrites only UsersID and leaves the other saved UserInfo fields unchanged.
        sp.edit().putString("UsersID", usersID).commit();
    }
}
