/*
 * Stand-in for the older AMap location SDK (LocationManagerProxy), which needs a device's location. A
 * request reports the place this machine is set to (see AMapLocation), once, on the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {

    private final Handler main = new Handler(Looper.getMainLooper());

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        main.post(() -> listener.onLocationChanged(AMapLocation.here()));
    }

    public void setGpsEnable(boolean enable) {
    }

    public void removeUpdates(AMapLocationListener listener) {
        main.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
    }
}
