/*
 * Decodes a URL query string into a map from each name to all of its values.
 */
package com.welvavia.APIHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * 解析链接里的查询参数
 */
public class RequestUtil {

    /** 同名的参数依次放进同一个数组 */
    public static void parseParameters(Map<String, String[]> map, String data, String encoding) throws UnsupportedEncodingException {
        if (data == null || data.length() == 0) {
            return;
        }
        // Empty segments, such as those from &&, are skipped. A pair without = gets an empty
        // value, and only the first = splits, so a=b=c gives value b=c.
        for (String pair : data.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), encoding);
            String value = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), encoding);
            String[] old = map.get(key);
            // Each repeat grows the array by one and appends the new value, so a=1&a=2 gives a ->
            // [1, 2]; values already in the map for that key are kept.
            String[] now = new String[old == null ? 1 : old.length + 1];
            if (old != null) {
                System.arraycopy(old, 0, now, 0, old.length);
            }
            now[now.length - 1] = value;
            map.put(key, now);
        }
    }
}
