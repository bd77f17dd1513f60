/*
 * Parses the schoolList array under result in a JSON response into SchoolsListModel objects held
 * in the static shoolsLs list. parseShools clears that list and builds one object per element. For
 * each one it derives needCount and a shortened display name, then prefixes the image path. It
 * then adds the object and finally logs the list size. It returns nothing, so callers read
 * shoolsLs after the call, and each call replaces the previous contents.
 */
package com.welvavia.program.model;

import com.welvavia.program.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolsListModel {
    public int schoolID;
    public int statusCode;
    /**
     * The capitalized field names mirror the JSON keys ProvinceId, CityId, CountyId and CountyName
     * read by parseShools.
     */
    public int ProvinceId;
    public int CityId;
    public int CountyId;
    public String CountyName;
    public int donatedCount;
    public int totalCount;

    /**
     * parseShools sets this to totalCount minus donatedCount rather than reading it from JSON; it
     * goes negative when donatedCount exceeds totalCount.
     */
    public int needCount;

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

    /**
     * Short display name that parseShools derives from schoolName; schoolName keeps the full text.
     */
    public String name;

    public String schoolName;
    public String ProvinceName;
    public String CityName;
    public String address;
    public String defaultImage;

    /**
     * Filled only by parseShools and shared by all readers; it is cleared at the start of every
     * parse.
     */
    public static ArrayList<SchoolsListModel> shoolsLs = new ArrayList<SchoolsListModel>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    @Override
    public String toString() {
        return "SchoolsListModel{" +
                "schoolID=" + schoolID +
                ", statusCode=" + statusCode +
                ", ProvinceId=" + ProvinceId +
                ", CityId=" + CityId +
                ", CountyId=" + CountyId +
                ", donatedCount=" + donatedCount +
                ", totalCount=" + totalCount +
                ", needCount=" + needCount +
                ", CountyName='" + CountyName + '\'' +
                ", name='" + name + '\'' +
                ", schoolName='" + schoolName + '\'' +
                ", ProvinceName='" + ProvinceName + '\'' +
                ", CityName='" + CityName + '\'' +
                ", address='" + address + '\'' +
                ", defaultImage='" + defaultImage + '\'' +
                '}';
    }

    /**
     * A missing key or a wrongly typed value throws JSONException, which ends the loop; the
     * element being read is not added, while earlier ones stay in the list.
     */
    public static void parseShools(String jsonStr) {
        shoolsLs.clear();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject schoolJ = jsonObject.getJSONObject("result");
            JSONArray list = schoolJ.getJSONArray("schoolList");
            // An empty schoolList array leaves shoolsLs empty.
            for (int i = 0; i < list.length(); i++) {
                JSONObject sJson = list.getJSONObject(i);
                SchoolsListModel schools = new SchoolsListModel();
                schools.setSchoolID(sJson.getInt("schoolID"));
                schools.setStatusCode(sJson.getInt("statusCode"));
                schools.setProvinceId(sJson.getInt("ProvinceId"));
                schools.setCityId(sJson.getInt("CityId"));
                schools.setCountyId(sJson.getInt("CountyId"));
                schools.setCountyName(sJson.getString("CountyName"));
                schools.setDonatedCount(sJson.getInt("donatedCount"));
                schools.setTotalCount(sJson.getInt("totalCount"));
                // For example, totalCount 10 and donatedCount 4 give needCount 6.
                schools.setNeedCount(schools.getTotalCount() - schools.getDonatedCount());
                String s = sJson.getString("schoolName");
                schools.setSchoolName(s);
                // the short name drops the province name and the three characters after it
                int ss=sJson.getString("ProvinceName").length()+3;
                // a name no longer than that is kept whole
                if (s.length() > ss) {
                    // With a two-character ProvinceName, ss is 5, so a nine-character schoolName
                    // keeps its last four characters. Only the province name's length is used; its
                    // text is never compared with the start of schoolName.
                    s = s.substring(ss,s.length());
                }
                schools.setName(s);

                schools.setCityName(sJson.getString("CityName"));
                schools.setAddress(sJson.getString("address"));
                // Unlike SchoolsCollectioModel, the path is used as read, with no comma or quote
                // stripping, before the fixed host prefix is added.
                String image = sJson.getString("defaultImage");
                schools.setDefaultImage("http://images.example" + image);
                shoolsLs.add(schools);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the final list size, including after a parse that stopped early.
        LogUtil.e("学校集合长度："+shoolsLs.size());
    }
}
