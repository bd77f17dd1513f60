/*
 * Holds one book entry for a list and parses a book-list response into the shared static bookList.
 * parseBooks empties that list, then adds one BookModel per item of result.booklist, in order.
 * Each book has state cleared to false and its image path joined to a fixed host prefix.
 * parseBooks returns bookList itself, so every caller's reference is the same list and the next
 * call empties it. schoolId and schoolName stay null because parsing never sets them.
 */
package com.welvavia.program.model;

import com.welvavia.program.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookModel implements Serializable {
    public String boodID;
    public String bookName;// 图书名称
    public String price;// 图书价格
    public String marketPrice;// 市场价格
    public String smallImage;// 图书图片
    public String groupId;// 分组Id
    public String schoolId;// 学校Id
    public String schoolName;// 学校名字
    /**
     * Per-entry flag that parseBooks always sets to false.
     */
    public boolean state;
    /**
     * Shared across calls and rebuilt by parseBooks, so code holding it sees its contents change
     * on each parse.
     */
    public static ArrayList<BookModel> bookList = new ArrayList<>();

    public String getBoodID() {
        return boodID;
    }

    public void setBoodID(String boodID) {
        this.boodID = boodID;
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

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "BookModel{" +
                "boodID='" + boodID + '\'' +
                ", bookName='" + bookName + '\'' +
                ", price='" + price + '\'' +
                ", marketPrice='" + marketPrice + '\'' +
                ", smallImage='" + smallImage + '\'' +
                ", groupId='" + groupId + '\'' +
                ", schoolId='" + schoolId + '\'' +
                ", schoolName='" + schoolName + '\'' +
                ", state=" + state +
                '}';
    }

    public static ArrayList<BookModel> parseBooks(String jsonStr) {
        // Cleared before parsing so the result holds only this response; on a JSON error it keeps
        // the books read before the failure, e.g. two of five if the third lacks price.
        bookList.clear();
        try {
            JSONObject apiJson = new JSONObject(jsonStr);
            JSONObject retsult = apiJson.getJSONObject("result");
            JSONArray bookArray = retsult.getJSONArray("booklist");
            LogUtil.e("bookArray:" + bookArray.toString());
            for (int i = 0; i < bookArray.length(); i++) {
                JSONObject bksJson = bookArray.getJSONObject(i);
                LogUtil.e("bksJson:" + bksJson.toString());
                    BookModel book = new BookModel();
                    // Each key must be present: getString throws JSONException for a missing key,
                    // which ends the loop and skips the remaining items.
                    book.setBoodID(bksJson.getString("boodID"));
                    book.setBookName(bksJson.getString("bookName"));
                    book.setPrice(bksJson.getString("price"));
                    book.setMarketPrice(bksJson.getString("marketPrice"));
                    book.setGroupId(bksJson.getString("groupId"));
                    book.setState(false);
                    // smallImage is appended right after the host prefix with nothing added
                    // between them.
                    book.setSmallImage("http://bookstore.example"+bksJson.getString("smallImage"));
                bookList.add(book);
            }
            LogUtil.e("book："+bookList.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bookList;
    }

}
