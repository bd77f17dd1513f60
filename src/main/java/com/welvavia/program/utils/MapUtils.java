/*
 * Checks by package name whether the two map apps are installed and starts route planning in them
 * through their URI schemes. The install check uses the application instance's PackageManager.
 * Each open method sends an ACTION_VIEW intent pinned to that app's package, so startActivity
 * throws ActivityNotFoundException when the app is absent; run the matching is...Installed check
 * first.
 */
package com.welvavia.program.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.welvavia.program.WelvaviaApplication;

/**
 * 调用高德、百度地图导航
 */
public class MapUtils {

    /**
     * Used both for the install check and for Intent.setPackage.
     */
    private static final String GAODE = "com.autonavi.minimap";
    private static final String BAIDU = "com.baidu.BaiduMap";

    public static boolean isGdMapInstalled() {
        return isInstalled(GAODE);
    }

    public static boolean isBaiduMapInstalled() {
        return isInstalled(BAIDU);
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which maps to false.
     */
    private static boolean isInstalled(String packageName) {
        try {
            WelvaviaApplication.mInstance.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 高德地图路线规划，坐标为高德(GCJ-02)坐标 */
    public static void openGaoDeNavi(Context context, double sLat, double sLon, String sName, double dLat, double dLon, String dName) {
        // Names go through Uri.encode so spaces or '&' cannot break the query; coordinates are
        // appended in Java's default double format.
        String uri = "amapuri://route/plan/?sourceApplication=" + context.getPackageName()
                + "&slat=" + sLat + "&slon=" + sLon + "&sname=" + Uri.encode(sName)
                + "&dlat=" + dLat + "&dlon=" + dLon + "&dname=" + Uri.encode(dName) + "&dev=0&t=0";
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(GAODE));
    }

    /** 百度地图路线规划，坐标按高德(GCJ-02)坐标传入 */
    public static void openBaiDuNavi(Context context, double sLat, double sLon, String sName, double dLat, double dLon, String dName) {
        // In each endpoint '|' separates the name from latlng; coord_type=gcj02 declares the
        // coordinates as GCJ-02, so callers pass the same values as for openGaoDeNavi.
        String uri = "baidumap://map/direction?origin=name:" + Uri.encode(sName) + "|latlng:" + sLat + "," + sLon
                + "&destination=name:" + Uri.encode(dName) + "|latlng:" + dLat + "," + dLon
                + "&coord_type=gcj02&mode=driving&src=" + context.getPackageName();
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(BAIDU));
    }
}
