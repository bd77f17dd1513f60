/*
 * Turns an advertisement response into one shared instance, aDve, which parseaDve fills from the
 * entries of result.list with an image address and a link. Each entry replaces aDve, so after a
 * list of three only the third remains. An empty list leaves aDve as it was, and aDve starts as
 * null.
 */
package com.welvavia.program.model;

import com.welvavia.program.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementModel {
    private String imageurl;
    private String linkurl;

    /**
     * Shared result of the last parseaDve call, so read it only after that call.
     */
    public static AdvertisementModel aDve;

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    @Override
    public String toString() {
        return "AdvertisementModel{" +
                "imageurl='" + imageurl + '\'' +
                ", linkurl='" + linkurl + '\'' +
                '}';
    }

    public static void parseaDve(String jsonStr) {
        try {
            JSONObject apiJson = new JSONObject(jsonStr);
            JSONObject retsult = apiJson.getJSONObject("result");
            JSONArray Array = retsult.getJSONArray("list");
            LogUtil.e("Array:" + Array.toString());
            for (int i = 0; i < Array.length(); i++) {
                JSONObject bksJson = Array.getJSONObject(i);
                LogUtil.e("bksJson:" + bksJson.toString());
                if (bksJson != null) {
                    aDve = new AdvertisementModel();
                    // The image path from the JSON is appended to a fixed host prefix, while the
                    // link is stored unchanged.
                    aDve.setImageurl("http://bookstore.example/"+bksJson.getString("imageurl"));
                    aDve.setLinkurl(bksJson.getString("linkurl"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
