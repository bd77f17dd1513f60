/*
 * Implementers supply the permissions and request code to ask for, then receive a success or
 * failure callback.
 */
package com.welvavia.program.interfaces;

public interface PermissionInterface {
    /**
     * 需要申请的权限
     */

    String[] getPermissions();

    /**
     * 请求权限码
     */
    int getPermissionsRequestCode();

    /**
     * 权限全部授权成功
     */
    void requestPermissionsSuccess();

    /**
     * 权限授权失败
     */
    void requestPermissionsFail();
}
