package com.welvavia.program.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.welvavia.program.WelvaviaApplication;

public class PermissionUtils {
    /**
     * READ_PHONE_STATE here is the permission SystemUtils.getIMEI needs.
     */
    public static String[] PERMISSION = {
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * 判断permission是否已经获得了
     * @param permission
     * @返回值 如果permission尚未授权 就返回true
     */
    public static boolean isLacksOfPermission(String permission) {
        // Below API 23 this always returns false, because permissions are granted at install.
        // WelvaviaApplication.mInstance must already be set.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(WelvaviaApplication.mInstance, permission) == PackageManager.PERMISSION_DENIED;
    }
}
