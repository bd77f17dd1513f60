/*
 * Wraps WebUtils with JSON parsing: one shared instance posts to or gets a URL, parses the reply
 * with org.json and returns flat String maps, lists or the raw result text. A caller takes
 * getInstance(), which clears the shared parameter list, adds pairs with Addparams and passes
 * ListNameValuePairs to a request method, all before another caller takes the instance. Four
 * request methods require a top-level "code" of "200" and parse the "result" field; the others
 * parse "result" unchecked or the whole body. Errors are swallowed, so null or an empty collection
 * is the only failure signal.
 */
package com.welvavia.APIHelper;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口帮助类 - post 和json 的解读（单例）
 */
public class JsonHepler {

    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static JsonHepler instance = null;
    //post参数编码
    public ArrayList<NameValuePair> ListNameValuePairs = new ArrayList<NameValuePair>();
    private WebUtils webutils = new WebUtils();
    /**
     * One Gson, handed to every caller through getGson.
     */
    private Gson gson = new Gson();

    public static JsonHepler getInstance() {
        if (instance == null)
            instance = new JsonHepler();
        // Clearing on every call, not only on creation, keeps pairs from an earlier request out of
        // the next one.
        instance.clearParams();
        return instance;
    }


    //联网获取
    public List<Map<String, String>> RequestURItoList(String uri, ArrayList<NameValuePair> params) {
        List<Map<String, String>> mylist = null;
        // The params argument is what gets sent, so the shared list only matters when the caller
        // passes it here.
        String dataString = webutils.postHttpData(uri, params);
        try {
            if (dataString!=null){
                JSONObject jsonObject = new JSONObject(dataString);
                //200表成功
                if (jsonObject!=null && "200".equals(jsonObject.getString("code"))) {
                    String  result = jsonObject.getString("result");
                    //解析
                    mylist = resolveData(result);
                }
            }
        } catch (Exception e) {

        }
        return mylist;
    }
    public Gson getGson(){
        return gson;
    }

    //联网获取
    public Map<String, String> RequestURItoMap(String uri, ArrayList<NameValuePair> params) {
        Map<String, String> mymap = null;
        String dataString = webutils.postHttpData(uri, params);
        try {
            if (dataString!=null){
                JSONObject jsonObject = new JSONObject(dataString);
                if (jsonObject!=null && "200".equals(jsonObject.getString("code"))) {
                    String  result = jsonObject.getString("result");
                    // Only the first array element is kept; an empty array makes get(0) throw,
                    // which the catch turns into a null return.
                    mymap = resolveData(result).get(0);
                }
            }
        } catch (Exception e) {

        }
        return mymap;
    }

    //联网获取(result为单个json对象)
    public Map<String, String> RequestURItoMapX(String uri, ArrayList<NameValuePair> params) {
        Map<String, String> mymap = null;
        String dataString = webutils.postHttpData(uri, params);

        try {
            if (dataString!=null){
                JSONObject jsonObject = new JSONObject(dataString);

                if (jsonObject!=null && "200".equals(jsonObject.getString("code"))) {
                    String  result = jsonObject.getString("result");
                    // Here result must be a single JSON object rather than an array; otherwise
                    // getJsonMap returns null.
                    mymap = getJsonMap(result);
                }
            }
        } catch (Exception e) {

        }
        return mymap;
    }
    //联网获取(直接解析返回数据)
    public Map<String, String> requestGetMap(String uri, ArrayList<NameValuePair> params) {
        Map<String, String> mymap = null;
        String dataString = webutils.postHttpData(uri, params);

        try {
            if (dataString!=null){
                //返回数据本身为json对象，key-value 值为String
                mymap = getJsonMap(dataString);
            }
        } catch (Exception e) {

        }
        return mymap;
    }

    //联网POST上传文件---返回结果为单个json对象
    public Map<String, String> postFileGetMap(String uri, MultipartEntity multipart) {
        Map<String, String> mymap = null;
        String dataString = webutils.PostFile(uri,multipart);
        // The raw response is printed to standard output before parsing.
        System.out.println(dataString);
        try {
            if (dataString!=null){
                mymap = getJsonMap(dataString);
            }
        } catch (Exception e) {

        }
        return mymap;
    }
    //联网POST发送键值对和文件---返回结果为单个json对象
    public Map<String, String> postFileGetMap(File file, String filename, String uri, Map<String,String> map) {
        Map<String, String> mymap = null;
        // The file, file name and form fields go to WebUtils.PostData, which builds and sends the
        // request; the reply is parsed whole, as in the other overload.
        String dataString = webutils.PostData(file, filename, uri, map);
        System.out.println(dataString);
        try {
            if (dataString!=null){
                mymap = getJsonMap(dataString);
            }
        } catch (Exception e) {

        }
        return mymap;
    }

    /**
     * GET请求，将返回json中的result字段解析为键值对
     * @param getURL
     * @return Map<String, String>
     */
    public Map<String, String> RequestURItoMapX(String getURL) {
        Map<String, String> mymap = null;
        String dataString = webutils.GetHttpData(getURL);
        System.out.println(dataString);
        try {
            if (dataString!=null){
                JSONObject jsonObject = new JSONObject(dataString);
                // Unlike the POST overload of the same name, code is not checked, so a reply with
                // any code still has its result object parsed.
                if (jsonObject!=null) {
                    String  result = jsonObject.getString("result");
                    mymap = getJsonMap(result);
                }
            }
        } catch (Exception e) {

        }
        return mymap;
    }

    //联网获取
    public String RequestURItoString(String uri, ArrayList<NameValuePair> params) {
        String resultdata = null;
        String dataString = webutils.postHttpData(uri, params);
        try {
            if (dataString!=null){
                JSONObject jsonObject = new JSONObject(dataString);
                if (jsonObject!=null && "200".equals(jsonObject.getString("code"))) {
                    // result comes back as text without parsing, for callers that decode it
                    // themselves.
                    String result = jsonObject.getString("result");
                    resultdata =  result;
                }
            }
        } catch (Exception e) {

        }
        return resultdata;
    }

    /**
     * 将json数组解析为键值对列表
     * @param jsonStr
     */

    public List<Map<String, String>> resolveData(String jsonStr) {
        // Every element must be a JSON object, and each value is read with getString into a String
        // map. A JSONException partway returns the maps already built, so a bad third element
        // gives a list of two.
        List<Map<String, String>> ls = new ArrayList<Map<String, String>>();
        try {
            JSONArray jsonArr = new JSONArray(jsonStr);
            if (jsonArr != null) {
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObject = jsonArr.getJSONObject(i);
                    JSONArray nameArr = jsonObject.names();
                    Map<String, String> data = new HashMap<String, String>();
                    for (int j = 0; j < nameArr.length(); j++) {
                        String name = nameArr.getString(j);
                        data.put(name, jsonObject.getString(name));
                    }
                    ls.add(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ls;
    }

    /**
     * Only top-level keys are copied, in HashMap order; returns null when jsonStr is not a JSON
     * object.
     */
    public Map<String, String> getJsonMap(String jsonStr) {
        Map<String, String> data;
        try {
            data = new HashMap<String, String>();
            data.clear();
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<?> it = jsonObject.keys();
            while (it.hasNext()) {
                String name = it.next().toString();
                data.put(name, jsonObject.getString(name));
            }
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    /**
     * Each element is converted with toString, so a number 7 becomes "7"; malformed input returns
     * an empty list.
     */
    public List<String> jsonStrToList(String jsonStr) {
        List<String> ls = new ArrayList<String>();
        try {
            JSONArray jsonArr = new JSONArray(jsonStr);
            if (jsonArr != null) {
                for (int i = 0; i < jsonArr.length(); i++) {
                    ls.add(jsonArr.get(i).toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ls;
    }

    /**
     * json字符串解码
     *
     * @param jsonStr
     * @return string[]
     */
    public String[] jsonStrToStringArray(String jsonStr) {
        List<String> list = jsonStrToList(jsonStr);
        // The array is sized exactly to the list, so toArray fills it in place: '["a","b"]' gives
        // {"a","b"} and malformed input gives a zero-length array.
        String[] strArr = new String[list.size()];
        list.toArray(strArr);
        return strArr;
    }

    //post参数编码
    public void Addparams(String key, String value) {
        // Pairs are appended, so adding the same key twice sends it twice; nothing is removed
        // until the next clearParams or getInstance.
        ListNameValuePairs.add(new BasicNameValuePair(key, value));
    }

    public void clearParams(){
        ListNameValuePairs.clear();
    }

    public JSONArray getJsonArray(){
        return  null;
    }

    /**
     * Copies each map entry into a new JSONObject. A put that throws is printed and skipped so the
     * remaining entries still go in; a null map throws NullPointerException.
     */
    public  JSONObject getJsonObject(Map<String, String> params) {
        JSONObject point = new JSONObject();

        Set<String> keySet = params.keySet();
        for (String obj : keySet) {

            try {
                point.put(obj, params.get(obj));
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        return point;
    }


}
