/*
 * Turns a JSON reply holding result.list into MessageModel entries and appends them to the static
 * list mList, which every call adds to and nothing here empties. parsemessage drops entries by
 * title prefix and by a fixed set of message ids, and flattens the content text. It then picks one
 * path out of a plus-separated image field, puts the host in front of relative paths, and keeps
 * only the part of createTime before the first space. Along the way it sets the static flag state
 * from the size of the page it read.
 */
package com.welvavia.program.model;

import com.welvavia.program.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageModel {
    public int messageId;
    public int messageType;
    public String content;
    public String title;
    public String image;
    public String createTime;
    public String url;
    public static int count = 0;
    /**
     * False after a parsed page held fewer than 20 entries, true for 20 or more; an empty page
     * leaves it as it was, since it is only set inside the loop.
     */
    public static boolean state = true;
    /**
     * Shared by every caller; parsemessage only appends, so parsing a second page adds its entries
     * after the first page's.
     */
    public static ArrayList<MessageModel> mList = new ArrayList<MessageModel>();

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
        MessageModel.count = count;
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
     * Message ids, kept as text, whose entries parsemessage skips; each is compared with the
     * entry's int messageId turned into a string.
     */
    private static String hiddenMessageIds[] = {"1099683", "1091089", "1035237", "1034681", "989026", "971502", "971503", "946696", "879743", "783254", "268288", "268286", "268285",
            "262890", "262289", "246691", "246687", "246683", "220773", "220763", "213921", "207750", "203909", "220764", "188973", "377354", "735633", "675886", "624924",
            "1364814", "1363467", "1429795", "1434805", "1437902", "1437905", "1437906"};

    /**
     * A JSONException stops the parse and is printed, and entries already added stay in mList.
     * Other runtime errors, such as an image field with too few parts, are not caught here.
     */
    public static void parsemessage(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONObject resultObject = object.getJSONObject("result");
            JSONArray bookArray = resultObject.getJSONArray("list");
            // 解析jsonArray;
            for (int i = 0; i < bookArray.length(); i++) {
                // Gives the same result on every pass: a 15-entry list sets state to false, a
                // 20-entry list sets it to true.
                if (bookArray.length() < 20) {
                    state = false;
                } else {
                    state = true;
                }
                JSONObject bksJson = bookArray.getJSONObject(i);
                String title = bksJson.getString("title");
                // The prefix test is case-exact, so a title starting with Cs is kept while SY, cs
                // and CS are skipped before the id check.
                if (title.startsWith("SY") || title.startsWith("cs") || title.startsWith("CS")) {
                    continue;
                }
                boolean hidden = false;
                for (int j = 0; j < hiddenMessageIds.length; j++) {
                    // An id of 12 becomes the text 12 and is matched against each listed string;
                    // the first match ends the search and the entry is skipped.
                    String messageId = bksJson.getInt("messageId") + "";
                    if (messageId.equals(hiddenMessageIds[j])){
                        hidden = true;
                        break;
                    }
                }
                if (hidden){
                    continue;
                }
                MessageModel mm = new MessageModel();
                mm.setTitle(bksJson.getString("title"));
                mm.setMessageId(bksJson.getInt("messageId"));
                // The pattern is the two characters backslash and r, not a carriage return. The
                // loop strips that pair, the backslash-n pair and every space, and repeats until
                // none is left. So the text a, space, backslash, r, b ends up as ab.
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
                // split takes a regular expression, so the plus is escaped; x+y+z+w gives four
                // parts.
                String[] strs = images.split("\\+");
                // Four ids get fixed positions and need at least four, five or one parts. Any
                // other entry takes the third part when there are more than three and the first
                // otherwise, so x+y+z+w gives z while x+y gives x.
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

                // A path that already starts with http, https included, is kept; any other path
                // gets the host put in front.
                if (!str.startsWith("http")) {
                    mm.setImage("http://books.example" + str);
                }
                LogUtil.e("新闻图：" + mm.getImage());
                // With no space in createTime the whole value is kept.
                mm.setCreateTime(bksJson.getString("createTime").split(" ")[0]);
                mm.setUrl(bksJson.getString("url"));
                mm.setMessageType(bksJson.getInt("messageType"));
                LogUtil.e("新闻对象：" + mm.getMessageId());
                // The entry is added only after every field is set, so an exception on a later
                // field leaves it out.
                mList.add(mm);
            }
            LogUtil.e("message：" + mList.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
