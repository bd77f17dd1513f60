/*
 * Parses donation totals from the top level of a response into one shared instance, DC: Sum as a
 * double, and Count and Index as ints. Each call overwrites DC and returns it.
 */
package com.welvavia.program.model;

import org.json.JSONException;
import org.json.JSONObject;

public class DonationCountModel {
    private double Totalprice;
    private int Ordercount;
    private int OrderIndex;

    /**
     * Shared by all callers, with every field at 0 until a parse sets it.
     */
    public static DonationCountModel DC = new DonationCountModel();

    public double getTotalprice() {
        return Totalprice;
    }

    public void setTotalprice(double totalprice) {
        Totalprice = totalprice;
    }

    public int getOrdercount() {
        return Ordercount;
    }

    public void setOrdercount(int ordercount) {
        Ordercount = ordercount;
    }

    public int getOrderIndex() {
        return OrderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        OrderIndex = orderIndex;
    }

    @Override
    public String toString() {
        return "DonationCountModel{" +
                "Totalprice='" + Totalprice + '\'' +
                ", Ordercount='" + Ordercount + '\'' +
                ", OrderIndex='" + OrderIndex + '\'' +
                '}';
    }

    public static DonationCountModel dcParse(String jsonStr) {
        try {
            JSONObject apiJson = new JSONObject(jsonStr);
            // The fields are set in order, so if Count is missing, Totalprice is already updated
            // while Ordercount and OrderIndex keep the previous call's values.
            DC.setTotalprice(apiJson.getDouble("Sum"));
            DC.setOrdercount(apiJson.getInt("Count"));
            DC.setOrderIndex(apiJson.getInt("Index"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return DC;
    }
}
