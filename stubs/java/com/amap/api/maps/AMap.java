/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer needs Android native libraries that
 * don't run here. It keeps the markers, the camera, the info window and the listeners, and runs them as
 * the map would: camera moves report to the camera listener, the my-location layer activates its source.
 * Nothing is drawn; markers are read with getMapScreenMarkers().
 */
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public static final int LOCATION_TYPE_LOCATE = 1;

    private CameraPosition camera = new CameraPosition(new LatLng(35, 105), 4, 0, 0);
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private OnCameraChangeListener cameraListener;
    private OnMarkerClickListener markerListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowListener;
    private OnMapClickListener mapListener;
    private LocationSource locationSource;

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void animateCamera(CameraUpdate update) {
        camera = update.move.apply(camera);
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
            cameraListener.onCameraChangeFinish(camera);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** the visible markers */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> shown = new ArrayList<>();
        for (Marker m : markers) {
            if (m.isVisible()) {
                shown.add(m);
            }
        }
        return shown;
    }

    /** a tap on the marker: its listener, else its info window, as the map does */
    public void clickMarker(Marker marker) {
        if (markerListener == null || !markerListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    /** the info window's view from the adapter, as the map shows it for the marker */
    public View infoWindow(Marker marker) {
        View view = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        return view != null || infoWindowAdapter == null ? view : infoWindowAdapter.getInfoContents(marker);
    }

    public void clickInfoWindow(Marker marker) {
        if (infoWindowListener != null) {
            infoWindowListener.onInfoWindowClick(marker);
        }
    }

    public void clickMap(LatLng point) {
        if (mapListener != null) {
            mapListener.onMapClick(point);
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(location -> { });
            } else {
                locationSource.deactivate();
            }
        }
    }

    public void setMyLocationType(int type) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapListener = listener;
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }
}
