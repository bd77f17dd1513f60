/*
 * Stateless static helpers used across screens. They cover string reads and writes in named
 * private SharedPreferences files, an MD5 hex digest, the installed version name, a phone-number
 * check and template replacement. They also cover a blocking image download, drawing a view into a
 * bitmap, and a formatted timestamp. Each method takes everything it needs as arguments.
 */
package com.welvavia.APIHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 通用工具：本地配置、加密、版本、格式检查
 */
public class CommonUtils {

    /** 读取配置，没有时返回null */
    public static String ReadSharedPreferences(String key, Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void WriteSharedPreferences(Map<String, String> map, Context context, String name) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> e : map.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        // apply commits all entries of the map as one batch and writes to disk in the background;
        // readers in the same process see the new values at once.
        editor.apply();
    }

    public static void WriteSharedPreferences(String key, String value, Context context, String name) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** 32位小写MD5 */
    public static String MD5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            // Each digest byte becomes two lowercase hex digits through %02x, so the 16-byte
            // digest gives 32 characters; a negative byte such as -1 prints as ff.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null text, yields the empty string instead of an exception.
            return "";
        }
    }

    /** 版本名，如"2.0" */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version name falls back to AppConfig.APK_Version.
            return AppConfig.APK_Version;
        }
    }

    /** 11位手机号 */
    public static boolean isCorrectPhoneNumber(String phone) {
        // Example: 13812345678 passes (1, then 3 to 9, then nine digits); 12812345678 fails on its
        // second digit, and any length other than 11 fails.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /** 把模板里的占位符换成内容，内容为null时换成空 */
    public static String stringReplace(String src, String pattern, String replacement) {
        // String.replace swaps every literal occurrence, with no regex, so a pattern such as
        // {name} needs no escaping.
        return src.replace(pattern, replacement == null ? "" : replacement);
    }

    /** 在子线程里调用：下载网络图片 */
    public static Drawable loadImageFromNetwork(String url) throws Exception {
        // The download blocks the calling thread until the image is read; try-with-resources
        // closes the stream even if decoding throws.
        try (InputStream in = new URL(url).openStream()) {
            return Drawable.createFromStream(in, "image");
        }
    }

    /** 把控件（地图上的文字标记）按当前内容重新测量后画成新的图片 */
    public static Bitmap getViewBitmap(View view) {
        // UNSPECIFIED with size 0 lets the view measure to its natural content size rather than
        // one a parent imposes.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Math.max(1, ...) keeps a view that measured zero wide or high from making createBitmap
        // throw, because createBitmap rejects a size of 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** 当前时间，如 2024-05-01 10:20:00 */
    public static String getCurrentDateString() {
        // A new SimpleDateFormat is built on each call, so concurrent callers never share one
        // formatter; it uses the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
