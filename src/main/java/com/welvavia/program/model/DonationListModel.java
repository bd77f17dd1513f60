/*
 * Holds one donation order for display and parses pages of order responses into the shared static
 * LstDonation. parseDR reads each item of result.orderList and turns paytime into a short date
 * text. An empty school name is replaced with AppConfig.school, and a given one is labelled. Each
 * order is then appended. Because parseDR never clears LstDonation, the caller must clear it
 * before loading a fresh first page, or old orders stay in front of the new ones. All values,
 * including totalprice and bookcount, are kept as text.
 */
package com.welvavia.program.model;

import com.welvavia.program.utils.AppConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DonationListModel {
    private String orderids;
    private String showorderid;
    private String ordertype;
    private String totalprice;
    private String paytime;
    private String bookcount;
    private String orderflag;
    private String schoolname;
    private String schoolid;
    private String schoolUrl;

    /**
     * Grows across parseDR calls and is itself the return value, so every caller shares one list.
     */
    public static ArrayList<DonationListModel> LstDonation = new ArrayList<>();

    public String getOrderids() {
        return orderids;
    }

    public void setOrderids(String orderids) {
        this.orderids = orderids;
    }

    public String getShoworderid() {
        return showorderid;
    }

    public void setShoworderid(String showorderid) {
        this.showorderid = showorderid;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public String getBookcount() {
        return bookcount;
    }

    public void setBookcount(String bookcount) {
        this.bookcount = bookcount;
    }

    public String getOrderflag() {
        return orderflag;
    }

    public void setOrderflag(String orderflag) {
        this.orderflag = orderflag;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getSchoolUrl() {
        return schoolUrl;
    }

    public void setSchoolUrl(String schoolUrl) {
        this.schoolUrl = schoolUrl;
    }

    @Override
    public String toString() {
        return "DonationListModel{" +
                "orderids='" + orderids + '\'' +
                ", showorderid='" + showorderid + '\'' +
                ", ordertype='" + ordertype + '\'' +
                ", totalprice='" + totalprice + '\'' +
                ", paytime='" + paytime + '\'' +
                ", bookcount='" + bookcount + '\'' +
                ", orderflag='" + orderflag + '\'' +
                ", schoolname='" + schoolname + '\'' +
                ", schoolid='" + schoolid + '\'' +
                ", schoolUrl='" + schoolUrl + '\'' +
                '}';
    }

    /**
     * Parses result.orderList onto the end of LstDonation, so a further page follows the first.
     * On a JSON error, the orders read before the failure are kept and returned.
     */
    public static ArrayList<DonationListModel> parseDR(String jsonStr) {
        try {
            JSONObject apiJson = new JSONObject(jsonStr);
            JSONObject retsult = apiJson.getJSONObject("result");
            JSONArray CardstArray = retsult.getJSONArray("orderList");
            for (int i = 0; i < CardstArray.length(); i++) {
                JSONObject cardstJson = CardstArray.getJSONObject(i);
                DonationListModel dolist = new DonationListModel();
                dolist.setOrderids(cardstJson.getString("orderids"));
                dolist.setShoworderid(cardstJson.getString("showorderid"));
                dolist.setOrdertype(cardstJson.getString("ordertype"));
                dolist.setTotalprice(cardstJson.getString("totalprice"));
                // An unpaid order has an empty or null paytime and shows none. Anything after the
                // first 10 characters is dropped.
                String time = cardstJson.isNull("paytime") ? "" : cardstJson.getString("paytime");
                // A text shorter than 10 characters is stored unchanged, e.g. "" stays "". For
                // "YYYY-MM-DD..." the characters at indexes 4 and 7 become 年 and 月 and 日 is
                // appended, giving "YYYY年MM月DD日". The characters at those positions are replaced
                // whatever they are.
                if (time.length() >= 10) {
                    time = new StringBuilder(time.substring(0, 10)).replace(4, 5, "年").replace(7, 8, "月").toString() + "日";
                }
                dolist.setPaytime(time);
                dolist.setBookcount(cardstJson.getString("bookcount"));
                dolist.setOrderflag(cardstJson.getString("orderflag"));
                // An empty school name falls back to AppConfig.school as is. A present one gets
                // the 受助学校： label in front, so only the second is labelled here.
                if ("".equals(cardstJson.getString("schoolname"))) {
                    dolist.setSchoolname(AppConfig.school);
                } else {
                    dolist.setSchoolname("受助学校：" + cardstJson.getString("schoolname"));
                }
                dolist.setSchoolid(cardstJson.getString("schoolid"));
                dolist.setSchoolUrl(cardstJson.getString("schoolUrl"));
                // An order missing any key that is read throws before this add, so the loop stops
                // and only complete orders are kept.
                LstDonation.add(dolist);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return LstDonation;
    }
}
