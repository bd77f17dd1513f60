/*
 * Turns a JSON response whose result.list array holds school entries into SchoolsCollectioModel
 * objects. parseSchools builds one object per array element, cleans and prefixes its image path,
 * and appends each object to the shared static schoolsC list, which it then returns. parseSchools
 * does not clear the list, so objects from earlier calls stay ahead of the new ones.
 */
package com.welvavia.program.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolsCollectioModel {

    public String address;
    public String defaultImage;
    public String schoolName;
    public int schoolID;
    public int statusCode;
    public int donatedCount;

    /**
     * Shared by every caller and returned as-is by parseSchools, so changes made through the
     * returned list show up here as well.
     */
    public static ArrayList<SchoolsCollectioModel> schoolsC = new ArrayList<SchoolsCollectioModel>();

    public int totalCount;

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

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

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

    @Override
    public String toString() {
        return "SchoolsCollectioModel{" +
                "address='" + address + '\'' +
                ", defaultImage='" + defaultImage + '\'' +
                ", schoolName='" + schoolName + '\'' +
                ", schoolID=" + schoolID +
                ", statusCode=" + statusCode +
                ", donatedCount=" + donatedCount +
                ", totalCount=" + totalCount +
                '}';
    }

    /**
     * A missing key or a wrongly typed value throws JSONException, which stops the loop; elements
     * parsed before it stay in the list.
     */
    public static ArrayList<SchoolsCollectioModel> parseSchools(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray arr = jsonObject.getJSONObject("result").getJSONArray("list");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject sJson = arr.getJSONObject(i);
                SchoolsCollectioModel scholC = new SchoolsCollectioModel();
                scholC.setAddress(sJson.getString("address"));
                // Strips every comma and every double-quote character, so a value written as
                // "/img/a,b.jpg" with its quotes becomes /img/ab.jpg.
                String image = sJson.getString("defaultImage").replaceAll("\\,", "")
                        .replaceAll("\"", "");
                // The cleaned path is joined straight onto a fixed host prefix, with no separator
                // added between them.
                scholC.setDefaultImage("http://images.example" + image);
                scholC.setDonatedCount(sJson.getInt("donatedCount"));
                scholC.setTotalCount(sJson.getInt("totalCount"));
                scholC.setSchoolID(sJson.getInt("schoolID"));
                scholC.setSchoolName(sJson.getString("schoolName"));
                scholC.setStatusCode(sJson.getInt("statusCode"));
                schoolsC.add(scholC);
            }
        } catch (JSONException e) {
            // Only printed; the method still returns the list as it stands.
            e.printStackTrace();
        }
        return schoolsC;
    }
}
