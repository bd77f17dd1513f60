/*
 * Synchronous HTTP over HttpURLConnection. Form posts, GETs and multipart uploads all go through
 * request, which percent-encodes non-ASCII URL characters, applies the AppConfig timeouts, posts a
 * body when one is given, and returns the reply as UTF-8 text. Any exception or non-200 status
 * yields null, so callers must treat null as failure. Android forbids network calls on the main
 * thread, so these must run on a worker thread.
 */
package com.welvavia.APIHelper;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;

/**
 * 网络请求：表单POST、GET和文件上传，返回服务器的文本，失败时返回null
 */
public class WebUtils {

    public String postHttpData(String url, ArrayList<NameValuePair> params) {
        try {
            StringBuilder sb = new StringBuilder();
            for (NameValuePair pair : params) {
                // Example: pairs (a, "x y") and (b, null) encode as a=x+y&b=, since URLEncoder
                // turns spaces into + and a null value becomes empty.
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            return request(url, "application/x-www-form-urlencoded; charset=UTF-8", sb.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    public String GetHttpData(String url) {
        return request(url, null, null);
    }

    public String PostFile(String url, MultipartEntity multipart) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole multipart body is buffered in memory before sending; the entity's content
            // type carries the boundary the server uses to split the parts.
            multipart.writeTo(out);
            return request(url, multipart.getContentType().getValue(), out.toByteArray());
        } catch (Exception e) {
            return null;
        }
    }

    public String PostData(File file, String filename, String url, Map<String, String> map) {
        try {
            MultipartEntity multipart = new MultipartEntity();
            // The file part is named by filename and is followed by one UTF-8 text part for each
            // map entry.
            multipart.addPart(filename, new FileBody(file));
            for (Map.Entry<String, String> e : map.entrySet()) {
                multipart.addPart(e.getKey(), new StringBody(e.getValue(), Charset.forName("UTF-8")));
            }
            return PostFile(url, multipart);
        } catch (Exception e) {
            return null;
        }
    }

    /** 和手机的网络库一样，网址里的非ASCII字符按UTF-8百分号编码发送 */
    private static String nonAsciiEncoded(String url) throws Exception {
        StringBuilder sb = new StringBuilder();
        // The loop steps by code point so a surrogate pair stays together. A character below 128
        // passes through unchanged, and any other is encoded, for example 中 becomes %E4%B8%AD.
        for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
            String c = new String(Character.toChars(url.codePointAt(i)));
            sb.append(c.charAt(0) < 128 ? c : URLEncoder.encode(c, "UTF-8"));
        }
        return sb.toString();
    }

    private String request(String url, String contentType, byte[] body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(nonAsciiEncoded(url)).openConnection();
            conn.setConnectTimeout(AppConfig.TIMEOUT_10);
            conn.setReadTimeout(AppConfig.TIMEOUT_15);
            // A null body means GET; otherwise the method switches to POST with the given content
            // type.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            // Any other status, even another 2xx code, returns null without reading a body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // The body is copied in 4096-byte chunks until read reports the end of the stream.
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            in.close();
            return buf.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // disconnect runs on every path, both success and failure.
            if (conn != null) conn.disconnect();
        }
    }
}
