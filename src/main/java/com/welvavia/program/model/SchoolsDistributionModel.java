/*
 * Parses a JSON response that lists provinces with their school counts. sParse first resets the
 * three static members. It then fills sList with one object per result.provincesAndSchoolCount
 * element, maps each province name to its id in pro, and adds every schoolCount into count.
 * Callers read the returned list, pro and count after a call, and each call replaces what the
 * previous one left.
 */
package com.welvavia.program.model;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolsDistributionModel {
    public int provinceId;
    public String provinceName;
    public int schoolCount;
    /**
     * Sum of schoolCount over all parsed provinces; two entries with 3 and 5 schools give 8.
     */
    public static int count;

    public static ArrayList<SchoolsDistributionModel> sList = new ArrayList<SchoolsDistributionModel>();

    /**
     * Maps province name to id; if two entries share a name, the later id replaces the earlier
     * one.
     */
    public static HashMap<String, Integer> pro = new HashMap<>();

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public int getSchoolCount() {
        return schoolCount;
    }

    public void setSchoolCount(int schoolCount) {
        this.schoolCount = schoolCount;
    }

    public static int getCount() {
        return count;
    }

    public static void setCount(int count) {
        SchoolsDistributionModel.count = count;
    }

    @Override
    public String toString() {
        return "SchoolsDistributionModel{" +
                "provinceId=" + provinceId +
                ", provinceName='" + provinceName + '\'' +
                ", schoolCount=" + schoolCount +
                '}';
    }

    /**
     * On JSONException the loop stops, and the provinces parsed before it stay in sList, pro and
     * count.
     */
    public static ArrayList<SchoolsDistributionModel> sParse(String jsonSt) {
        sList.clear();
        count = 0;
        pro.clear();
        SchoolsDistributionModel schools;
        try {
            JSONObject jsonObject = new JSONObject(jsonSt);
            JSONObject re = jsonObject.getJSONObject("result");
            JSONArray arr = re.getJSONArray("provincesAndSchoolCount");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject schoolsJson = arr.getJSONObject(i);
                schools = new SchoolsDistributionModel();
                schools.setProvinceId(schoolsJson.getInt("provinceId"));
                schools.setProvinceName(schoolsJson.getString("provinceName"));
                schools.setSchoolCount(schoolsJson.getInt("schoolCount"));
                pro.put(schools.getProvinceName(), schools.getProvinceId());
                count += schools.getSchoolCount();
                sList.add(schools);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sList;
    }
}
