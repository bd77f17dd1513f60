/*
 * Broadcast receiver that asks ConnectivityManager for the active network on each broadcast and
 * shows a toast through the application class when there is none or it is not connected. Nothing
 * is shown while connected.
 */
package com.welvavia.program.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welvavia.program.WelvaviaApplication;

/**
 * 网络状态变化时提示
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            WelvaviaApplication.showToast("网络连接已断开，请检查网络");
        }
    }
}
