/*
 * Reads a geocoding JSON reply into a PositionModel holding longitude, latitude and a formatted
 * address, which is stored in the static field pm and returned. parses reads the geocodes array
 * only when info equals OK.
 */
package com.welvavia.program.model;

import com.welvavia.program.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PositionModel {
    public double longitude; //经度
    public double latitude; //纬度
    public String address; //位置
    /**
     * The last parsed position, kept across calls; it stays null until a parse creates one.
     */
    public static PositionModel pm;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        return "PositionModel{" +
                "longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", address='" + address + '\'' +
                '}';
    }


    /**
     * Each geocode replaces pm, so with several the last one wins. When info is not OK or the
     * array is empty, the value from an earlier call, or null, is returned. A location without a
     * comma, or with a non-numeric part, throws an uncaught runtime exception.
     */
    public static PositionModel parses(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // A missing info key throws JSONException, which is printed before pm is returned
            // unchanged.
            boolean state = "OK".equals(object.getString("info"));
            if (state) {
                JSONArray arr = object.getJSONArray("geocodes");
                LogUtil.e("bookArray:" + arr.toString());
                // 解析jsonArray;
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject bksJson = arr.getJSONObject(i);
                    LogUtil.e("bksJson:" + bksJson.toString());
                    pm = new PositionModel();
                    pm.setAddress(bksJson.getString("formatted_address"));
                    String location = bksJson.getString("location");
                    // location is read as "longitude,latitude": "116.4,39.9" gives longitude
                    // 116.4 and latitude 39.9.
                    pm.setLongitude(Double.parseDouble(location.substring(0,location.indexOf(","))));
                    pm.setLatitude(Double.parseDouble(location.substring(location.indexOf(",")+1,location.length())));
                    LogUtil.e("学校地址：" + pm.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pm;
    }
}
