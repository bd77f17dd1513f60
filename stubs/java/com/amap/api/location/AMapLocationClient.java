/*
 * Stand-in for AMap's location client (com.amap.api.location.AMapLocationClient of the served location
 * SDK), which needs a device's location. It reports the place this machine is set to: the system
 * property amap.location, "latitude,longitude" (default 25.04,102.71).
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private AMapLocationListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        String[] latLng = System.getProperty("amap.location", "25.04,102.71").split(",");
        final AMapLocation location = new AMapLocation("gps");
        location.setLatitude(Double.parseDouble(latLng[0].trim()));
        location.setLongitude(Double.parseDouble(latLng[1].trim()));
        location.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
