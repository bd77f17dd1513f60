/*
 * Turns a JSON reply holding result.list into NewsModel entries and appends them to the static
 * list nList, which every call adds to and nothing here empties. parseNews skips entries whose
 * title starts with SY, cs or CS and entries whose id is in a fixed list. For the rest it strips
 * escaped line breaks and spaces from the content and selects one path from a plus-separated image
 * field, putting the host in front when the path is relative. It keeps the part of createTime
 * before the first space and sets the static flag state from the page size.
 */
package com.welvavia.program.model;

import com.welvavia.program.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsModel {
    public int messageId;
    public int messageType;
    public String content;
    public String title;
    public String image;
    public String createTime;
    public String url;
    public static int count = 0;
    /**
     * Set to false when the last non-empty page had fewer than 20 entries and to true for 20 or
     * more; an empty page leaves it unchanged.
     */
    public static boolean state = true;
    /**
     * Shared across all callers; parseNews appends to it, so earlier pages stay in front of later
     * ones.
     */
    public static ArrayList<NewsModel> nList = new ArrayList<NewsModel>();

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static int getCount() {
        return count;
    }

    public static void setCount(int count) {
        NewsModel.count = count;
    }

    @Override
    public String toString() {
        return "MessageModel{" +
                "messageId=" + messageId +
                ", messageType=" + messageType +
                ", content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", createTime='" + createTime + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    /**
     * Message ids as strings; an entry whose messageId, turned to text, equals one of them is
     * skipped.
     */
    private static String hiddenMessageIds[] = {"1099683", "1091089", "1035237", "1034681", "989026", "971502", "971503", "946696", "879743", "783254", "268288", "268286", "268285",
            "262890", "262289", "246691", "246687", "246683", "220773", "220763", "213921", "207750", "203909", "220764", "188973", "377354", "735633", "675886", "624924",
            "1364814", "1363467", "1429795", "1434805", "1437902", "1437905", "1437906"};

    /**
     * On a JSONException the trace is printed and the parse ends, keeping the entries already
     * appended. A too-short image field or an entry without a space-free createTime is not an
     * error, but a missing index throws an uncaught runtime exception.
     */
    public static void parseNews(String json) {
        LogUtil.e("执行了-------");
        try {
            JSONObject object = new JSONObject(json);
            JSONObject resultObject = object.getJSONObject("result");
            JSONArray bookArray = resultObject.getJSONArray("list");
            // 解析jsonArray;
            for (int i = 0; i < bookArray.length(); i++) {
                // Reaches the same value on each pass, for example false for a 12-entry page and
                // true for a 25-entry page.
                if (bookArray.length() < 20) {
                    state = false;
                } else {
                    state = true;
                }
                JSONObject bksJson = bookArray.getJSONObject(i);
                String title = bksJson.getString("title");
                // Case-exact prefixes: Sy or cS at the start do not cause a skip.
                if (title.startsWith("SY") || title.startsWith("cs") || title.startsWith("CS")) {
                    continue;
                }
                boolean hidden = false;
                for (int j = 0; j < hiddenMessageIds.length; j++) {
                    // Converting the int id to text lets it be compared with the string table; one
                    // match is enough to skip the entry.
                    String messageId = bksJson.getInt("messageId") + "";
                    if (messageId.equals(hiddenMessageIds[j])){
                        hidden = true;
                        break;
                    }
                }
                if (hidden){
                    continue;
                }
                NewsModel mm = new NewsModel();
                mm.setTitle(bksJson.getString("title"));
                mm.setMessageId(bksJson.getInt("messageId"));
                // The searched text is backslash followed by r, not a carriage return. Each pass
                // removes that pair, backslash-n pairs and all spaces, and the loop runs until
                // none is found, so a, space, backslash, n, b becomes ab.
                String content = (bksJson.getString("content")).replace("\\r", "");
                while (true) {
                    if (content.indexOf("\\r") != -1 || content.indexOf("\\n") != -1 || content.indexOf(" ") != -1) {
                        content = content.replace("\\r", "").replace("\\n", "").replace(" ", "");
                    } else {
                        break;
                    }
                }
                mm.setContent(content);
                LogUtil.e("content:" + content);
                String images = bksJson.getString("image");
                // The plus is escaped because split reads its argument as a regular expression;
                // p+q gives two parts.
                String[] strs = images.split("\\+");
                // Listed ids take a fixed part and need at least four, five or one parts.
                // Otherwise more than three parts give the third, so p+q+r+s gives r, while three
                // or fewer give the first, so p+q gives p.
                if ("1114976".equals(bksJson.getInt("messageId") + "")) {
                    mm.setImage(strs[3]);
                } else if ("1310334".equals(bksJson.getInt("messageId") + "")) {
                    mm.setImage(strs[4]);
                } else if ("312362".equals(bksJson.getInt("messageId") + "") || "763748".equals(bksJson.getInt("messageId") + "")) {
                    mm.setImage(strs[0]);
                } else {
                    mm.setImage(strs.length > 3 ? strs[2] : strs[0]);
                }
                String str = mm.getImage();

                // Only paths not already starting with http have the host put in front.
                if (!str.startsWith("http")) {
                    mm.setImage("http://books.example" + str);
                }
                LogUtil.e("新闻图：" + mm.getImage());
                // Keeps the text before the first space, or the whole value when it has none.
                mm.setCreateTime(bksJson.getString("createTime").split(" ")[0]);
                mm.setUrl(bksJson.getString("url"));
                mm.setMessageType(bksJson.getInt("messageType"));
                LogUtil.e("新闻对象：" + mm.getMessageId());
                // Added last, so an exception while reading a field drops that entry.
                nList.add(mm);
            }
            LogUtil.e("新闻集合：：" + nList.toString());
            LogUtil.e("新闻集合长度：" + nList.size());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
