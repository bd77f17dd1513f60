/*
 * Bound service that gives every client the same plain Binder, which carries no methods of its
 * own.
 */
package com.welvavia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 版本更新服务：地图首页绑定它
 */
public class ServiceAppUpate extends Service {

    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
