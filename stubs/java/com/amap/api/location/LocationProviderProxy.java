/*
 * Stand-in for the older AMap location SDK: the names of the location providers.
 */
package com.amap.api.location;

public class LocationProviderProxy {

    public static final String AMapNetwork = "lbs";
}
