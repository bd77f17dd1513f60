/*
 * Stand-in for the AMap location SDK: receives fixes. As in the older SDK it is a LocationListener too,
 * whose methods the newer API's callers need not write.
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);

    @Override
    default void onLocationChanged(Location location) {
    }

    @Override
    default void onProviderDisabled(String provider) {
    }

    @Override
    default void onProviderEnabled(String provider) {
    }

    @Override
    default void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
