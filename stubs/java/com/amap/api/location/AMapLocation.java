/*
 * Stand-in for the AMap location SDK (com.amap.api.location), which needs a device's location: a fix,
 * with the members of both the older (getAMapException, getProvince) and the newer API the app calls.
 */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;

    private int errorCode;
    private String province = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorCode == LOCATION_SUCCESS ? "success" : "location failed";
    }

    public AMapLocException getAMapException() {
        return new AMapLocException(errorCode);
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /** the place this machine is set to: amap.location "latitude,longitude" (25.04,102.71), amap.province (云南省) */
    static AMapLocation here() {
        String[] latLng = System.getProperty("amap.location", "25.04,102.71").split(",");
        AMapLocation location = new AMapLocation("network");
        location.setLatitude(Double.parseDouble(latLng[0].trim()));
        location.setLongitude(Double.parseDouble(latLng[1].trim()));
        location.setProvince(System.getProperty("amap.province", "云南省"));
        return location;
    }
}
