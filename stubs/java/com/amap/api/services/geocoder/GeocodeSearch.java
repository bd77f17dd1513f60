/*
 * Stand-in for AMap's geocoding (com.amap.api.services.geocoder.GeocodeSearch of the served search SDK),
 * whose answers come from AMap's servers, which can't be had here. It asks the server's stand-in for
 * the place of the address, in the form of AMap's web API (restapi.amap.com, pointed at this machine by
 * stubs/hosts), and reports it as the SDK does: code 1000 with the matches, or an error code.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public final class GeocodeSearch {

    private static final int NETWORK_ERROR = 1804;

    private OnGeocodeSearchListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<GeocodeAddress> found = new ArrayList<>();
                int code = AMapException.CODE_AMAP_SUCCESS;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL("http://restapi.amap.com/v3/geocode/geo?address="
                            + URLEncoder.encode(query.getLocationName(), "UTF-8")).openConnection();
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] b = new byte[4096];
                    for (int n; (n = in.read(b)) > 0; ) body.write(b, 0, n);
                    in.close();
                    JSONArray geocodes = new JSONObject(body.toString("UTF-8")).getJSONArray("geocodes");
                    for (int i = 0; i < geocodes.length(); i++) {
                        String[] lngLat = geocodes.getJSONObject(i).getString("location").split(",");
                        GeocodeAddress address = new GeocodeAddress();
                        address.setFormatAddress(geocodes.getJSONObject(i).optString("formatted_address"));
                        address.setLatLonPoint(new LatLonPoint(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0])));
                        found.add(address);
                    }
                } catch (Exception e) {
                    code = NETWORK_ERROR;
                }
                final int result = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGeocodeSearched(new GeocodeResult(query, found), result);
                        }
                    }
                });
            }
        }).start();
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
