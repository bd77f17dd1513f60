/*
 * Writes user profile fields into the "userInfo" preferences, either as a full set taken from a
 * server map or as a single key and value. WelcomeScreen reads userId from this same store.
 */
package com.welvavia.model;

import android.content.Context;

import com.welvavia.APIHelper.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class SaveUserInfo {
    /**
     * 将用户信息存储到指定的SharedPreference中（密码不存储）
     */
    public static void putUserInfoToSharedPreference(Context context,String phone,String userPassword,Map<String, String> m){
        Map<String, String> mData = new HashMap<String, String>();
        mData.put("phonenumber", phone);
        mData.put("username", m.get("userName"));
        mData.put("userId", m.get("userID"));
        mData.put("avatar", m.get("avatar"));
        // Formats to two decimals, so "12.5" becomes "12.50"; Double.parseDouble throws on a null
        // or non-numeric value before anything is written.
        mData.put("totalprice",String.format("%.2f", Double.parseDouble(m.get("totalPrice"))));
        mData.put("email", m.get("email"));
        mData.put("sex", m.get("sex"));
        CommonUtils.WriteSharedPreferences(mData, context, "userInfo");
    }

    /**
     * 修改刷新用户信息的SharedPreference
     */
    public static void putUserInfoToSharedPreference(String index,String value,Context context){
        // index is used as the preference key within the "userInfo" store.
        CommonUtils.WriteSharedPreferences(index, value, context, "userInfo");
    }
}
