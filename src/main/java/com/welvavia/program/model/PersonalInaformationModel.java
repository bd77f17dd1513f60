/*
 * Holds one user's profile and builds it from a JSON response. parsePersonal reads the object
 * under result.user, copies its string fields, and splits the combined address into contact name,
 * contact phone and address. Every call replaces the shared static personal instance and returns
 * that same object. avatar has no setter, so it is only filled through parsing.
 */
package com.welvavia.program.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class PersonalInaformationModel {

    private String userName;
    private String avatar;
    private String sex;
    private String email;
    private String phone;
    private String work;
    private String education;
    private String address;
    /**
     * addrName and addrPhone are not separate JSON fields; parsePersonal takes them from the first
     * two '+'-separated parts of address.
     */
    private String addrName;
    private String addrPhone;

    /**
     * 最近一次解析的个人信息
     */
    public static PersonalInaformationModel personal;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddrName() {
        return addrName;
    }

    public void setAddrName(String addrName) {
        this.addrName = addrName;
    }

    public String getAddrPhone() {
        return addrPhone;
    }

    public void setAddrPhone(String addrPhone) {
        this.addrPhone = addrPhone;
    }

    @Override
    public String toString() {
        return "PersonalInaformationModel{" +
                "userName='" + userName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", sex='" + sex + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", work='" + work + '\'' +
                ", education='" + education + '\'' +
                ", address='" + address + '\'' +
                ", addrName='" + addrName + '\'' +
                ", addrPhone='" + addrPhone + '\'' +
                '}';
    }

    /**
     * 解析json：{"result":{"user":{...}}}。地址按"联系人+电话+地址"保存，这里拆开
     */
    public static PersonalInaformationModel parsePersonal(String bodyJson) {
        // The new object is stored before any parsing, so malformed JSON still yields a non-null
        // model, with every field left null.
        personal = new PersonalInaformationModel();
        try {
            // getJSONObject throws JSONException when result or user is missing, which skips all
            // the assignments below.
            JSONObject user = new JSONObject(bodyJson).getJSONObject("result").getJSONObject("user");
            personal.userName = user.optString("userName");
            personal.avatar = user.optString("avatar");
            // A missing sex becomes "0"; every other missing field becomes "" through optString.
            personal.sex = user.optString("sex", "0");
            personal.email = user.optString("email");
            personal.phone = user.optString("phone");
            personal.work = user.optString("work");
            personal.education = user.optString("education");
            // The limit of 3 keeps any further '+' inside the address part, e.g. "A+B+C+D" gives
            // name "A", phone "B", address "C+D".
            String[] addr = user.optString("address").split("\\+", 3);
            if (addr.length == 3) {
                personal.addrName = addr[0];
                personal.addrPhone = addr[1];
                personal.address = addr[2];
            } else {
                personal.addrName = "";
                personal.addrPhone = "";
                personal.address = addr[0];
            }
        } catch (JSONException e) {
            // The error is only printed; callers still receive the partly filled personal object.
            e.printStackTrace();
        }
        return personal;
    }
}
