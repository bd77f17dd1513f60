/*
 * Started service that checks, off the main thread, whether the user saved in the userInfo
 * preferences holds any card. If so, it posts a notification naming the card, and tapping it opens
 * ActivityProfileDonationTicket. The thread calls stopSelf after the check, whether or not it
 * notified.
 */
package com.welvavia.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.welvavia.APIHelper.CommonUtils;
import com.welvavia.APIHelper.JsonHepler;
import com.welvavia.activity.ActivityProfileDonationTicket;
import com.welvavia.model.UserInfoModel;
import com.welvavia.program.R;

import java.util.Map;

/**
 * 捐赠券提醒：用户有捐赠券时发一条通知，点开进入捐赠券列表
 */
public class ServiceDonationTicket extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String userId = CommonUtils.ReadSharedPreferences("userId", this, "userInfo");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> result = JsonHepler.getInstance().getJsonMap(new UserInfoModel().showCard(userId, "1", "2").get("result"));
                    // A count of "2" posts a notification and "0" does not. A count that is not a
                    // number makes parseInt throw into the catch below, so nothing is posted.
                    if (Integer.parseInt(result.get("count")) > 0) {
                        notifyTicket(JsonHepler.getInstance().getJsonMap(result.get("card")).get("cardName"));
                    }
                } catch (Exception e) {
                    // 没有捐赠券或网络不通时不提醒
                }
                stopSelf();
            }
        }).start();
        // START_NOT_STICKY: if the process is killed, the system does not restart the service
        // until the next start request.
        return START_NOT_STICKY;
    }

    private void notifyTicket(String cardName) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        // From Android O a notification needs a channel, so the builder is recreated on the
        // "ticket" channel. Creating a channel that already exists again does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("ticket", "捐赠券", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, "ticket");
        }
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, ActivityProfileDonationTicket.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Id 1 means a later card replaces an earlier notification instead of stacking beside it.
        manager.notify(1, builder.setSmallIcon(R.drawable.item_list_love_coupon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("恭喜您获得一张“" + cardName + "”")
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
