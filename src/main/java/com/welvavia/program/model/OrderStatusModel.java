/*
 * Gathers the status steps of every order in a JSON reply into one static list, sorted by numeric
 * status from highest to lowest. parseOder clears oList and walks result.orderList and each
 * order's orderStatusList. It inserts each step at its sorted place, then returns that same shared
 * list.
 */
package com.welvavia.program.model;

import com.welvavia.program.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderStatusModel {
    private String status;
    private String statusName;
    private String content;
    private String time;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "OrderStatusModel{" +
                "status='" + status + '\'' +
                ", statusName='" + statusName + '\'' +
                ", content='" + content + '\'' +
                ", time='" + time + '\'' +
                '}';
    }

    /**
     * Cleared at the start of each parseOder call and returned by it, so all callers share one
     * list.
     */
    public static ArrayList<OrderStatusModel> oList = new ArrayList<>(); // 订单

    /**
     * A JSONException is printed and ends the parse, leaving the steps inserted so far in sorted
     * order.
     */
    public static ArrayList<OrderStatusModel> parseOder(String json) {
        oList.clear();
        try {
            JSONObject object = new JSONObject(json);
            JSONObject result = object.getJSONObject("result");
            JSONArray bookArray = result.getJSONArray("orderList");
            LogUtil.e("bookArray:" + bookArray.toString());
            // 解析jsonArray;
            for (int i = 0; i < bookArray.length(); i++) {
                // Steps from all orders go into the one list, so steps of different orders are
                // interleaved by status.
                JSONObject bksJson = bookArray.getJSONObject(i);
                LogUtil.e("bksJson:" + bksJson.toString());
                JSONArray Array = bksJson.getJSONArray("orderStatusList");
                LogUtil.e("Array:" + Array.toString());
                for (int j = 0; j < Array.length(); j++){
                    JSONObject jon = Array.getJSONObject(j);
                    OrderStatusModel osm = new OrderStatusModel();
                    osm.setStatus(jon.getString("status"));
                    osm.setStatusName(jon.getString("statusName"));
                    osm.setContent(jon.getString("content"));
                    osm.setTime(jon.getString("time"));
                    // Each entry goes before the first one of a lower status, so the list ends
                    // newest status first, in whatever order the statuses come. A non-numeric
                    // status throws NumberFormatException, which is not caught.
                    int at = 0;
                    while (at < oList.size() && Integer.valueOf(oList.get(at).getStatus()) > Integer.valueOf(osm.getStatus())) at++;
                    // Statuses arriving as 1, 3, 2 build 1, then 3 1, then 3 2 1. The scan stops
                    // at the first equal status, so a later step with the same status goes in
                    // front of the earlier one.
                    oList.add(at, osm);
                }
                LogUtil.e("集合：" + oList.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return oList;
    }
}
