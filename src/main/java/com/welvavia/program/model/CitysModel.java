/*
 * Parses a city-list response into the shared static cityList and returns that list itself. sParse
 * empties the list, then adds one CitysModel per item of result.cityList. Each city gets csc as an
 * int and its id and name as text.
 */
package com.welvavia.program.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitysModel {
    public String cityId;
    public String cityName;
    /**
     * Read with getInt, so a value that is not a number stops the parse at that city.
     */
    public int csc;

    public static List<CitysModel> cityList = new ArrayList<>();

    public int getCsc() {
        return csc;
    }

    public void setCsc(int csc) {
        this.csc = csc;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    @Override
    public String toString() {
        return "CitysModel{" +
                "cityId='" + cityId + '\'' +
                ", cityName='" + cityName + '\'' +
                '}';
    }

    public static List<CitysModel> sParse(String jsonStr) {
        // Cleared first, so callers holding the previous return value see it emptied; on a JSON
        // error the cities read before the failure remain.
        cityList.clear();
        try {
            JSONObject apiJson = new JSONObject(jsonStr);
            JSONObject retsult = apiJson.getJSONObject("result");
            JSONArray schoolArray = retsult.getJSONArray("cityList");
            for (int i = 0; i < schoolArray.length(); i++) {
                JSONObject schoolsJson = schoolArray.getJSONObject(i);
                CitysModel city = new CitysModel();
                city.setCsc(schoolsJson.getInt("csc"));
                city.setCityId(schoolsJson.getString("cityId"));
                city.setCityName(schoolsJson.getString("cityName"));
                cityList.add(city);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cityList;
    }
}
