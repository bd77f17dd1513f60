/*
 * Groups device and app queries: step-sensor support, telephony and settings identifiers, package
 * version data, and simple date formatting and day arithmetic. Most members are static and take a
 * Context on each call. Only the constructor and the instance sensor check use the stored context.
 */
package com.welvavia.program.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemUtils {

    private Context context;
    /**
     * Cached once at construction from the feature-flag check and never refreshed afterwards.
     */
    private boolean hasSensor;

    public SystemUtils(Context context) {
        this.context = context;
        hasSensor = isSupportStepCountSensor();
    }

    /**
     * 获取系统是否支持计步传感器特性
     *
     * @return
     */
    @TargetApi(19)
    public boolean isSupportStepCountSensor() {
        PackageManager packageManager = context.getPackageManager();
        // Checks only the declared system feature, unlike the static overload, which looks for
        // actual sensor instances.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
    }

    /**
     * 获取是否存在 TYPE_STEP_COUNTER或者TYPE_STEP_DETECTOR的sensor
     *
     * @return
     */
    @TargetApi(19)
    public static boolean isSupportStepCountSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // 获取传感器类型来得到传感器的实例
        Sensor countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Sensor detectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        // Either sensor is enough, so a device with only a step detector still reports true.
        if (countSensor != null || detectorSensor != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取手机IMEI
     *
     * @param context
     * @return
     */
    @SuppressLint("MissingPermission")
    public static String getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The lint suppression grants nothing; without READ_PHONE_STATE at runtime the platform
        // rejects this call with a SecurityException.
        return telephonyManager.getDeviceId();
    }

    /**
     * 获取Android_id
     *
     * @param context
     * @return
     */
    @SuppressLint("HardwareIds")
    public static String getWlanId(Context context) {
        String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return ANDROID_ID;
    }

    /**
     * 获取versionCode
     *
     * @param mContext
     * @return
     */
    public static int getVersionCode(Context mContext) {
        // Stays 0 if the package lookup fails, so 0 means the version is unknown.
        int versionCode = 0;
        try {

            // ---get the package info---
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取versionName
     *
     * @param context
     * @return
     */
    public static String getVerName(Context context) {
        // An empty string is returned when the package lookup fails.
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }


    /**
     * 获取当前时间
     *
     * @return
     */
    public static String getTime() {
        // Formats today's date in the default time zone with Chinese year, month and day markers,
        // padding month and day to two digits.
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
        String date = df.format(new Date());
        return date;
    }

    /**
     * 两个日期相减
     *
     * @param ti1
     * @param ti2
     * @return
     */
    public static long dateSubtraction(String ti1, String ti2) {
        // Both strings must be in the default-locale medium date style that this formatter parses.
        DateFormat dateFormat = DateFormat.getDateInstance();
        Date date1 = null;
        Date date2 = null;

        try {
            date1 = dateFormat.parse(ti1);
            date2 = dateFormat.parse(ti2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long l1 = date1.getTime();
        long l2 = date2.getTime();
        long day1 = Math.abs(l1 - l2);

        long day = 0;
        // Gives whole days from ti2 to ti1, truncated toward zero: a gap of 36 hours (129600000
        // ms) gives 1, and the reverse order gives -1.
        if (l1 - l2 >= 0) {
            day = day1 / 1000 / 60 / 60 / 24;
        } else {
            day = -day1 / 1000 / 60 / 60 / 24;
        }
        return day;
    }


}
