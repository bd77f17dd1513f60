/*
 * Flattens an order-list JSON reply into one OrderBookModel per book, each tagged with the school
 * name of the order it came from. parseOderBook empties the static oList first, then walks
 * result.orderList and each order's bookList. It returns that same list object, so a later call
 * clears what an earlier caller is holding.
 */
package com.welvavia.program.model;

import com.welvavia.program.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderBookModel {
    private String schoolName;
    private String bookID;
    private String bookName;
    private String price;
    private String marketPrice;
    private String smallImage;

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getBookID() {
        return bookID;
    }

    public void setBookID(String bookID) {
        this.bookID = bookID;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    @Override
    public String toString() {
        return "OrderBookModel{" +
                "schoolName='" + schoolName + '\'' +
                ", bookID='" + bookID + '\'' +
                ", bookName='" + bookName + '\'' +
                ", price='" + price + '\'' +
                ", marketPrice='" + marketPrice + '\'' +
                ", smallImage='" + smallImage + '\'' +
                '}';
    }

    /**
     * The object parseOderBook returns, not a copy, so every caller shares it.
     */
    public static ArrayList<OrderBookModel> oList = new ArrayList<>(); // 订单

    /**
     * Two orders holding three books and one book give four entries, in order sequence and then
     * book sequence. On a JSONException the trace is printed and the list keeps what was added
     * before it.
     */
    public static ArrayList<OrderBookModel> parseOderBook(String json) {
        oList.clear();
        try {
            JSONObject object = new JSONObject(json);
            JSONObject result = object.getJSONObject("result");
            JSONArray bookArray = result.getJSONArray("orderList");
            LogUtil.e("bookArray:" + bookArray.toString());
            // 解析jsonArray;
            for (int i = 0; i < bookArray.length(); i++) {
                JSONObject bksJson = bookArray.getJSONObject(i);
                LogUtil.e("bksJson:" + bksJson.toString());
                JSONArray Array = bksJson.getJSONArray("bookList");
                LogUtil.e("Array:" + Array.toString());
                for (int j = 0; j < Array.length(); j++){
                    JSONObject jon = Array.getJSONObject(j);
                    OrderBookModel osm = new OrderBookModel();
                    // schoolName comes from the outer order object, so every book in one order
                    // carries the same name.
                    osm.setSchoolName(bksJson.getString("schoolName"));
                    osm.setBookID(jon.getString("bookID"));
                    osm.setBookName(jon.getString("bookName"));
                    osm.setPrice(jon.getString("price"));
                    osm.setMarketPrice(jon.getString("marketPrice"));
                    // The host is always put in front here, with no check for an existing http
                    // prefix.
                    osm.setSmallImage("http://books.example"+jon.getString("smallImage"));
                    oList.add(osm);
                }
                LogUtil.e("集合：" + oList.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return oList;
    }
}
