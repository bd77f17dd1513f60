/*
 * Stand-in for the AMap 3D map SDK: the map's own buttons.
 */
package com.amap.api.maps;

public class UiSettings {

    boolean myLocationButtonEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
