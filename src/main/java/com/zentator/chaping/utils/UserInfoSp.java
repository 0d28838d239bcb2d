/*
 * Saves and restores a UserInfo in a SharedPreferences file named after the phone argument, so
 * each phone number gets its own file. It uses the same keys and value types as
 * SpUtils.saveUserInfo, but in a different file, so the two copies never share values. getUserInfo
 * finds the data only when given the same phone string that was used when saving.
 */
package com.zentator.chaping.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentator.chaping.jsonbean.UserInfo;

public class UserInfoSp {

    public static void saveUserInfo(Context context, String phone,UserInfo userInfo) {
        // The phone string becomes the file name, so a different or empty phone opens a different
        // file.
        SharedPreferences sp = context.getSharedPreferences(phone, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();

        edit.putString("ID", userInfo.getID()).commit();

        edit.putString("UsersID", userInfo.getUsersID()).commit();
        edit.putString("Phone", userInfo.getPhone()).commit();
        edit.putString("Password", userInfo.getPassword()).commit();
        edit.putString("Username", userInfo.getUsername()).commit();
        // Credentials and Status are written with putInt, and getUserInfo reads them with getInt;
        // storing another type under these keys would make getInt throw ClassCastException.
        edit.putInt("Credentials", userInfo.getCredentials()).commit();
        edit.putString("CredentialsNumber", userInfo.getCredentialsNumber()).commit();

        edit.putString("CredentialsPositive", userInfo.getCredentialsPositive()).commit();
        edit.putString("CredentialsBack", userInfo.getCredentialsBack()).commit();
        edit.putString("HandCredentials", userInfo.getHandCredentials()).commit();

        edit.putString("Province", userInfo.getProvince()).commit();
        edit.putString("City", userInfo.getCity()).commit();
        edit.putString("ProvinceID", userInfo.getProvinceID()).commit();
        edit.putString("CityID", userInfo.getCityID()).commit();
        edit.putInt("Status", userInfo.getStatus()).commit();

        edit.putString("DenialReason", userInfo.getDenialReason()).commit();
        edit.putString("DeviceID", userInfo.getDeviceID()).commit();
        edit.putString("RegisterTime", userInfo.getRegisterTime()).commit();

    }

    public static UserInfo getUserInfo(Context context,String phone) {
        // Opening a file that was never saved creates an empty one, so every field below falls
        // back to its default.
        SharedPreferences sp = context.getSharedPreferences(phone, Context.MODE_PRIVATE);
        sp.edit();
        UserInfo userInfo = new UserInfo();

        // For an unsaved phone this yields empty strings for every text field, and 1 for
        // Credentials and Status, the same defaults SpUtils.getUserInfo uses.
        userInfo.setID(sp.getString("ID", ""));
        userInfo.setUsersID(sp.getString("UsersID", ""));
        userInfo.setPhone(sp.getString("Phone", ""));
        userInfo.setPassword(sp.getString("Password", ""));
        userInfo.setUsername(sp.getString("Username", ""));
        userInfo.setCredentials(sp.getInt("Credentials", 1));
        userInfo.setCredentialsNumber(sp.getString("CredentialsNumber", ""));

        userInfo.setCredentialsPositive(sp.getString("CredentialsPositive", ""));
        userInfo.setCredentialsBack(sp.getString("CredentialsBack", ""));
        userInfo.setHandCredentials(sp.getString("HandCredentials", ""));

        userInfo.setProvince(sp.getString("Province", ""));
        userInfo.setCity(sp.getString("City", ""));
        userInfo.setProvinceID(sp.getString("ProvinceID", ""));
        userInfo.setCityID(sp.getString("CityID", ""));
        userInfo.setStatus(sp.getInt("Status", 1));

        userInfo.setDenialReason(sp.getString("DenialReason", ""));
        userInfo.setDeviceID(sp.getString("DeviceID", ""));
        userInfo.setRegisterTime(sp.getString("RegisterTime", ""));

        return userInfo;
    }
}
