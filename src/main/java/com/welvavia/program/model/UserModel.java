/*
 * Holds the fields of a logged-in user, all as strings, and builds one from a login response JSON.
 * parseUserInfo replaces the static user with a fresh object before parsing, then copies twelve
 * values from result.user into it and returns it. Because the static field is set first, it never
 * keeps an older user after a call, even when the method returns null or stops on an error.
 */
package com.welvavia.program.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取登录返回信息
 */

public class UserModel {

    public String avatar;
    public String countyId;
    public String email;
    public String isVolunteer;
    public String loginStatus;
    public String loveScore;
    public String phone;
    /**
     * Session key copied from the login response; toString includes it in full.
     */
    public String sessionkey;
    public String sex;
    public String totalPrice;
    public String userID;
    public String userName;

    public UserModel() {
    }

    /**
     * Fills every field directly from the matching argument, in declaration order.
     */
    public UserModel(String avatar, String countyId, String email, String isVolunteer, String loginStatus, String loveScore, String phone, String sessionkey, String sex, String totalPrice, String userID, String userName) {
        this.avatar = avatar;
        this.countyId = countyId;
        this.email = email;
        this.isVolunteer = isVolunteer;
        this.loginStatus = loginStatus;
        this.loveScore = loveScore;
        this.phone = phone;
        this.sessionkey = sessionkey;
        this.sex = sex;
        this.totalPrice = totalPrice;
        this.userID = userID;
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCountyId() {
        return countyId;
    }

    public void setCountyId(String countyId) {
        this.countyId = countyId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIsVolunteer() {
        return isVolunteer;
    }

    public void setIsVolunteer(String isVolunteer) {
        this.isVolunteer = isVolunteer;
    }

    public String getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getLoveScore() {
        return loveScore;
    }

    public void setLoveScore(String loveScore) {
        this.loveScore = loveScore;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSessionkey() {
        return sessionkey;
    }

    public void setSessionkey(String sessionkey) {
        this.sessionkey = sessionkey;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "UserBean{" +
                "avatar='" + avatar + '\'' +
                ", countyId='" + countyId + '\'' +
                ", email='" + email + '\'' +
                ", isVolunteer='" + isVolunteer + '\'' +
                ", loginStatus='" + loginStatus + '\'' +
                ", loveScore='" + loveScore + '\'' +
                ", phone='" + phone + '\'' +
                ", sessionkey='" + sessionkey + '\'' +
                ", sex='" + sex + '\'' +
                ", totalPrice='" + totalPrice + '\'' +
                ", userID='" + userID + '\'' +
                ", userName='" + userName + '\'' +
                '}';
    }

    /**
     * Holds the last object created by parseUserInfo. After a call with no user entry, it is an
     * empty object whose fields are all null, even though that call returned null.
     */
    public static UserModel user;

    /**
     * 解析json
     */
    public static UserModel parseUserInfo(String bodyJson) {
        // Assigned before parsing, so the shared field and the return value are the same object.
        user = new UserModel();
        try {
            JSONObject jsonObject = new JSONObject(bodyJson);
            JSONObject resultJson = jsonObject.getJSONObject("result");
            // isNull is true both when the user key is absent and when it holds JSON null; either
            // way the method returns null and leaves the empty user in place.
            if (resultJson.isNull("user")) {
                return null;
            }
            // Reads result again from the root object; the outcome is the same as calling
            // getJSONObject on the resultJson already held.
            resultJson = jsonObject.getJSONObject("result").getJSONObject("user");

            // Each getString throws JSONException if its key is missing, so fields before the
            // first missing key are set and the rest stay null.
            user.setUserID(resultJson.getString("userID"));
            user.setUserName(resultJson.getString("userName"));
            user.setEmail(resultJson.getString("email"));
            user.setAvatar(resultJson.getString("avatar"));
            user.setSex(resultJson.getString("sex"));
            user.setPhone(resultJson.getString("phone"));
            user.setCountyId(resultJson.getString("countyId"));
            user.setTotalPrice(resultJson.getString("totalPrice"));
            user.setIsVolunteer(resultJson.getString("isVolunteer"));
            user.setLoginStatus(resultJson.getString("loginStatus"));
            user.setLoveScore(resultJson.getString("loveScore"));
            user.setSessionkey(resultJson.getString("sessionkey"));
        } catch (JSONException e) {
            // The exception is only printed; the partly filled user is still returned and kept in
            // the static field.
            e.printStackTrace();
        }
        return user;
    }

}
