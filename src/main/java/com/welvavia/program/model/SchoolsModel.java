/*
 * Parses the schoolList array under result in a JSON response into SchoolsModel objects kept in
 * the static shoolsL list. parseShools empties the list, then for each element copies the ids,
 * names, counts and address. It also computes needCount, cuts a short name from schoolName,
 * prefixes the image path and appends the object. Nothing is returned; readers use shoolsL
 * afterwards, and the list size is logged at the end.
 */
package com.welvavia.program.model;

import com.welvavia.program.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolsModel {
    public int schoolID;
    public int statusCode;
    public int ProvinceId;
    public int CityId;
    public int CountyId;
    public int donatedCount;
    public int totalCount;
    /**
     * Derived rather than read: parseShools sets it to totalCount minus donatedCount. So 12 total
     * and 12 donated give 0, and more donated than total gives a negative value.
     */
    public int needCount;
    public String CountyName;
    public String schoolName;
    public String ProvinceName;
    public String CityName;
    public String address;
    public String defaultImage;
    /**
     * Short form of schoolName produced by parseShools; the full text stays in schoolName.
     */
    public String name;

    /**
     * Shared static result of parseShools; its contents last until the next parse clears them.
     */
    public static ArrayList<SchoolsModel> shoolsL = new ArrayList<SchoolsModel>();

    public int getSchoolID() {
        return schoolID;
    }

    public void setSchoolID(int schoolID) {
        this.schoolID = schoolID;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getProvinceId() {
        return ProvinceId;
    }

    public void setProvinceId(int provinceId) {
        ProvinceId = provinceId;
    }

    public int getCityId() {
        return CityId;
    }

    public void setCityId(int cityId) {
        CityId = cityId;
    }

    public int getCountyId() {
        return CountyId;
    }

    public void setCountyId(int countyId) {
        CountyId = countyId;
    }

    public int getDonatedCount() {
        return donatedCount;
    }

    public void setDonatedCount(int donatedCount) {
        this.donatedCount = donatedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getNeedCount() {
        return needCount;
    }

    public void setNeedCount(int needCount) {
        this.needCount = needCount;
    }

    public String getCountyName() {
        return CountyName;
    }

    public void setCountyName(String countyName) {
        CountyName = countyName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public void setProvinceName(String provinceName) {
        ProvinceName = provinceName;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "SchoolsModel{" +
                "schoolID=" + schoolID +
                ", statusCode=" + statusCode +
                ", ProvinceId=" + ProvinceId +
                ", CityId=" + CityId +
                ", CountyId=" + CountyId +
                ", donatedCount=" + donatedCount +
                ", totalCount=" + totalCount +
                ", needCount=" + needCount +
                ", CountyName='" + CountyName + '\'' +
                ", schoolName='" + schoolName + '\'' +
                ", ProvinceName='" + ProvinceName + '\'' +
                ", CityName='" + CityName + '\'' +
                ", address='" + address + '\'' +
                ", defaultImage='" + defaultImage + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * A JSONException from any getInt or getString stops the loop, so the current element is
     * dropped and the list holds only the elements before it.
     */
    public static void parseShools(String jsonStr) {
        shoolsL.clear();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject schoolJ = jsonObject.getJSONObject("result");
            JSONArray list = schoolJ.getJSONArray("schoolList");
            // An empty schoolList array leaves shoolsL empty.
            for (int i = 0; i < list.length(); i++) {
                JSONObject sJ = list.getJSONObject(i);
                SchoolsModel schools = new SchoolsModel();
                schools.setSchoolID(sJ.getInt("schoolID"));
                schools.setStatusCode(sJ.getInt("statusCode"));
                schools.setProvinceId(sJ.getInt("ProvinceId"));
                schools.setCityId(sJ.getInt("CityId"));
                schools.setCountyId(sJ.getInt("CountyId"));
                schools.setCountyName(sJ.getString("CountyName"));
                schools.setDonatedCount(sJ.getInt("donatedCount"));
                schools.setTotalCount(sJ.getInt("totalCount"));
                // ProvinceName is stored here, and its length is also used below to decide how
                // much of schoolName to cut.
                schools.setProvinceName(sJ.getString("ProvinceName"));
                schools.setNeedCount(schools.getTotalCount() - schools.getDonatedCount());
                String s=sJ.getString("schoolName");
                schools.setSchoolName(s);
                // the short name drops the province name and the three characters after it
                int ss=sJ.getString("ProvinceName").length()+3;
                // a name no longer than that is kept whole
                if (s.length() > ss) {
                    // With a three-character ProvinceName, ss is 6, so a ten-character schoolName
                    // keeps its last four characters. Only the province name's length matters; its
                    // text is never matched.
                    s = s.substring(ss,s.length());
                }
                schools.setName(s);
                schools.setCityName(sJ.getString("CityName"));
                schools.setAddress(sJ.getString("address"));
                String image = sJ.getString("defaultImage");
                // The path is joined to the fixed host prefix unchanged, with no separator or
                // cleanup applied.
                schools.setDefaultImage("http://images.example" + image);
                shoolsL.add(schools);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The size is logged even when parsing ended early through the exception.
        LogUtil.e("学校集合长度："+shoolsL.size());
    }
}
