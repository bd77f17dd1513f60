/*
 * Parses a book-details response into one shared BookdetailsModel, bookt, and returns that same
 * instance. parseBookt walks result.bookInfo and copies each entry's fields into bookt, so with
 * several entries the last one wins. With no entries, bookt keeps what an earlier call left.
 * Author, publishTime and press map the text "null" to an empty string. The other fields are
 * stored as given, smallImage without any host prefix.
 */
package com.welvavia.program.model;

import com.welvavia.program.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookdetailsModel {
    public String bookName;
    public String author;
    public String press;
    public String publishTime;
    public String smallImage;
    public String marketPrice;
    public String price;
    public String brief;
    public String summary;

    /**
     * Created once and reused by every parseBookt call, so anything holding it sees the newest
     * details.
     */
    public static BookdetailsModel bookt = new BookdetailsModel();

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPress() {
        return press;
    }

    public void setPress(String press) {
        this.press = press;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public String toString() {
        return "BookdetailsModel{" +
                "bookName='" + bookName + '\'' +
                ", author='" + author + '\'' +
                ", press='" + press + '\'' +
                ", publishTime='" + publishTime + '\'' +
                ", smallImage='" + smallImage + '\'' +
                ", marketPrice='" + marketPrice + '\'' +
                ", price='" + price + '\'' +
                ", brief='" + brief + '\'' +
                ", summary='" + summary + '\'' +
                '}';
    }

    public static BookdetailsModel parseBookt(String jsonStr) {
        try {
            JSONObject apiJson = new JSONObject(jsonStr);
            JSONObject retsult = apiJson.getJSONObject("result");
            JSONArray bookArray = retsult.getJSONArray("bookInfo");
            LogUtil.e("bookArray:" + bookArray.toString());
            for (int i = 0; i < bookArray.length(); i++) {
                JSONObject bksJson = bookArray.getJSONObject(i);
                LogUtil.e("bksJson:" + bksJson.toString());
                // Only author, publishTime and press are checked for the text "null": an author of
                // "null" becomes "", while a brief of "null" stays as written.
                if ("null".equals(bksJson.getString("author"))){
                    bookt.setAuthor("");
                }else
                    bookt.setAuthor(bksJson.getString("author"));
                bookt.setBookName(bksJson.getString("bookName"));
                bookt.setPrice(bksJson.getString("price"));
                bookt.setMarketPrice(bksJson.getString("marketPrice"));
                if ("null".equals(bksJson.getString("publishTime"))){
                    bookt.setPublishTime("");
                }else bookt.setPublishTime(bksJson.getString("publishTime"));
                if ("null".equals(bksJson.getString("press"))){
                    bookt.setPress("");
                }else bookt.setPress(bksJson.getString("press"));
                // Unlike BookModel, the image path is kept here exactly as the JSON gives it.
                bookt.setSmallImage(bksJson.getString("smallImage"));
                bookt.setBrief(bksJson.getString("brief"));
                // A missing key throws JSONException and stops the loop. bookt then has this
                // entry's earlier fields updated and its later ones left from before, e.g. if
                // summary is absent the old summary stays.
                bookt.setSummary(bksJson.getString("summary"));
            }
            LogUtil.e("book："+bookt.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same instance is returned whether parsing succeeded or hit a JSON error.
        return bookt;
    }
}
