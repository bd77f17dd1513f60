/*
 * Runs the runtime-permission flow for one activity. requestPermissions collects the permissions
 * that are not yet granted and either reports success at once or asks the system, using the
 * interface's request code. The activity must forward onRequestPermissionsResult to
 * requestPermissionsResult, which checks that code and reports success only when no result is
 * denied.
 */
package com.welvavia.program.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.welvavia.program.interfaces.PermissionInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请
 */
public class PermissionHelper {

    private Activity mActivity;
    private PermissionInterface mPermissionInterface;

    public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
        mActivity = activity;
        mPermissionInterface = permissionInterface;
    }

    /** 申请还没有的权限；都已授予时直接回调成功 */
    public void requestPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissionInterface.getPermissions()) {
            // Each permission is checked on its own, so only the missing ones are requested.
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            mPermissionInterface.requestPermissionsSuccess();
        } else {
            ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]), mPermissionInterface.getPermissionsRequestCode());
        }
    }

    /** 不是本次申请的结果时返回false */
    public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Returning false lets the activity handle results for other request codes itself.
        if (requestCode != mPermissionInterface.getPermissionsRequestCode()) {
            return false;
        }
        // The first denial reports failure once and stops; an empty grantResults array falls
        // through to success.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                mPermissionInterface.requestPermissionsFail();
                return true;
            }
        }
        mPermissionInterface.requestPermissionsSuccess();
        return true;
    }
}
