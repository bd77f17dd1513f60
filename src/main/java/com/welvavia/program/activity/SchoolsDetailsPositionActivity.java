/*
 * Shows a school's address on a map, together with the user's own position. It lets the user
 * recenter the map, call the principal, or start navigation in an external map app. onCreate reads
 * the school data from Intent extras and checks coarse location permission. It then starts initMap
 * either directly or through PermissionHelper's success callback. initMap starts a single location
 * fix. Its callback geocodes the school address, and the geocode result sets latLng1 and latLng2,
 * places both markers, computes distance and fills the labels through initData. latLng1 and
 * latLng2 stay null until that geocode succeeds, so the click and navigation paths depend on that
 * order.
 */
package com.welvavia.program.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.MapsInitializer;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.squareup.picasso.Picasso;
import com.welvavia.program.R;
import com.welvavia.program.WelvaviaApplication;
import com.welvavia.program.base.BaseActivity;
import com.welvavia.program.interfaces.PermissionInterface;
import com.welvavia.program.utils.LogUtil;
import com.welvavia.program.utils.MapUtils;
import com.welvavia.program.utils.PermissionHelper;
import com.welvavia.program.utils.SheetMapUtils;
import com.welvavia.program.view.RoundAngleImageView;

import java.math.BigDecimal;
import java.util.List;

public class SchoolsDetailsPositionActivity extends BaseActivity implements LocationSource,
        AMapLocationListener, PermissionInterface, SheetMapUtils.OnActionSheetSelected, DialogInterface.OnCancelListener {

    @BindView(R.id.mv_school)
    MapView mv_school;//地图控件
    @BindView(R.id.ll_return)
    RelativeLayout ll_return;//返回键
    @BindView(R.id.tv_school_navigation)
    TextView tv_school_navigation;//导航
    @BindView(R.id.tv_school_position_info)
    TextView tv_school_position_info;//校址信息
    @BindView(R.id.tv_school_position_name)
    TextView tv_school_position_name;//校区名称
    @BindView(R.id.tv_rincipal_name)
    TextView tv_rincipal_name;//校长姓名
    @BindView(R.id.img_school_icons)//校区缩略图
            RoundAngleImageView img_school_icons;
    @BindView(R.id.ll_principals_name)
    LinearLayout ll_principals_name;
    @BindView(R.id.tv_principals_name)
    TextView tv_principals_name;
    @BindView(R.id.ll_school_navigation)
    LinearLayout ll_school_navigation;//导航栏
    @BindView(R.id.ll_location)
    RelativeLayout ll_location;
    private AMap aMap;
    private UiSettings mUiSettings;//定义一个UiSettings对象
    /**
     * Set by activate and cleared by deactivate when the map turns its location layer on or off.
     * Position updates reach this class through AMapLocationClient's listener instead.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mLocationClient;//定位
    private AMapLocationClientOption mLocationOption;
    private MyLocationStyle myLocationStyle;
    private boolean isFirstLoc = true;//是否首次定位
    private String Address;//校址
    private String schoolName;//学校名称
    private String cell;//校长电话
    private String schoolImag;//学校缩略图
    private String principal;//校长姓名
    /**
     * Straight-line metres between the two markers. initData overwrites it with kilometres when it
     * exceeds 1000.
     */
    private float distance;//距离
    private PermissionHelper mPermissionHelper;
    /**
     * Both positions are assigned in the same geocode callback, so a non-null latLng1 also means
     * latLng2 is set.
     */
    private LatLng latLng1;//目的地经纬度
    private LatLng latLng2;//自己位置经纬度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schools_details_position);
        ButterKnife.bind(this);
        //初始化Intent
        initIntent();
        // The MapView must receive onCreate with the saved state before getMap is called in
        // initMap.
        mv_school.onCreate(savedInstanceState);// 此方法必须重写
        MapsInitializer.setApiKey("YOUR_AMAP_API_KEY");
        // Only ACCESS_COARSE_LOCATION is checked. Without it, the helper requests it and later
        // calls requestPermissionsSuccess or requestPermissionsFail.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            //用户未赋予权限
            mPermissionHelper = new PermissionHelper(this, this);
            mPermissionHelper.requestPermissions();
        } else {
            initMap();
        }
    }

    /**
     * 初始化Intent
     */
    private void initIntent() {
        // Any extra the caller did not put in the Intent comes back null. A null Address makes
        // initData skip filling the labels.
        Address = getIntent().getStringExtra("Address");
        schoolName = getIntent().getStringExtra("schoolName");
        cell = getIntent().getStringExtra("principalCell");
        schoolImag = getIntent().getStringExtra("schoolImag");
        principal = getIntent().getStringExtra("principal");
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // Reuses an existing map if initMap runs more than once.
        if (aMap == null)
            aMap = mv_school.getMap();
        initLoc();//定位
        // With this as the location source, enabling the location layer makes the map call
        // activate.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.moveCamera(CameraUpdateFactory.zoomTo(19));//缩放级别（zoom）：地图缩放级别范围为【4-20级】，值越大地图越详细
        mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);//隐藏缩放按钮
        mUiSettings.setMyLocationButtonEnabled(false);//隐藏定位按钮
        // 自定义系统定位蓝点
        myLocationStyle = new MyLocationStyle();
        //定位蓝点刷新间隔2s
        myLocationStyle.interval(2000);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * 定位参数
     */
    private void initLoc() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());//定位
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);//设置是否返回地址信息（默认返回地址信息）
        // Only one fix is requested, so the geocode and marker steps normally run once per map
        // start.
        mLocationOption.setOnceLocation(true);//设置是否只定位一次,默认为false
        mLocationOption.setMockEnable(false);//设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setInterval(2000);//设置定位间隔,单位毫秒,默认为2000ms
        // 给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
    }

    /**
     * 定位响应
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 means a valid fix. Any other code is only logged, and the map stays at
            // zoom 19 with no markers.
            if (aMapLocation.getErrorCode() == 0) {
                //解析
                GeocodeSearch geocoderSearch = new GeocodeSearch(this);
                // An empty city string means the search is not restricted to one city.
                GeocodeQuery query = new GeocodeQuery(Address, "");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
                geocoderSearch.getFromLocationNameAsyn(query);// 发起异步地理编码请求
                geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                        // A failed search may deliver no result at all.
                        List<GeocodeAddress> geocodeAddressList = geocodeResult == null ? null : geocodeResult.getGeocodeAddressList();//地址集合
                        // An empty list means the address matched nothing, and nothing is drawn.
                        if (i == AMapException.CODE_AMAP_SUCCESS && geocodeAddressList != null && geocodeAddressList.size() != 0) {
                            // Only the first match is used, even when the address is ambiguous.
                            LatLonPoint latLonPoint = geocodeAddressList.get(0).getLatLonPoint();//取第一个地址的经纬度
                            LogUtil.e("经纬度：" + latLonPoint.toString());
                            latLng1 = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                            // Zoom 8 replaces the zoom of 19 set in initMap. 0 is the tilt and 30
                            // the bearing, as described at the recenter case below.
                            CameraUpdate camera1 = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng1,
                                    8, 0, 30));
                            aMap.moveCamera(camera1);
                            //目的地位置定位
                            aMap.addMarker(new MarkerOptions().position(latLng1).title("")
                                    .snippet("DefaultMarker")
                                    .icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.img_school_position)));
                            //自己位置定位
                            latLng2 = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                            // The user's marker uses the fix captured from the enclosing
                            // onLocationChanged call, not a fresh one.
                            aMap.addMarker(new MarkerOptions().position(latLng2).title("")
                                    .snippet("DefaultMarker")
                                    .icon(BitmapDescriptorFactory
                                            .fromResource(R.drawable.img_current_position)));
                            //计算距离
                            distance = AMapUtils.calculateLineDistance(latLng1, latLng2);
                            distance = Math.round(distance * 100) / 100;
                            // The labels are filled only here, once the distance is known.
                            initData();
                        }

                    }

                });

            } else {
                //显示错误信息
                LogUtil.e("location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }


    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Example: 2345.0 m is above 1000, so it becomes 2.345, rounds half-up at one decimal to
        // 2.3, and is shown as "Address | 2.3Km". For 850.0 m the label reads "Address | 850.0M".
        // A distance of exactly 1000 stays in metres.
        if (Address != null) {
            tv_school_position_name.setText(schoolName);
            LogUtil.e("distance:" + distance);
            if (distance > 1000) {
                distance = distance / (float) 1000;
                BigDecimal bigDecimal = new BigDecimal(distance).setScale(1, BigDecimal.ROUND_HALF_UP);
                distance = (float) bigDecimal.doubleValue();
                tv_school_position_info.setText(Address + " | " + distance + "Km");
            } else
                tv_school_position_info.setText(Address + " | " + distance + "M");

            // principal is shown in two places: after the "校长：" prefix and in the tappable
            // principal row.
            tv_rincipal_name.setText("校长：" + principal);
            tv_principals_name.setText(principal);
            // The placeholder image shows while the school image loads and stays if the load
            // fails. fit() scales the image to the view's laid-out size before centerCrop.
            Picasso.with(context)
                    .load(schoolImag)
                    .placeholder(R.drawable.news_default_image)
                    .error(R.drawable.news_default_image)
                    .fit()
                    .centerCrop()
                    .into(img_school_icons);
        }
    }


    @OnClick({R.id.ll_return, R.id.tv_school_navigation, R.id.ll_principals_name, R.id.ll_location})
    public void onViewClicked(View view) {
        // All four clickable views share this handler and are told apart by id.
        switch (view.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.ll_location:
                // The recenter tap does nothing until the geocode has set the user's position.
                if (latLng2 == null) {
                    break;
                }
                CameraUpdate camera2 = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng2,
                        8, 0, 30));//参数分别为：目标位置、缩放级别、倾斜度、旋转角度
                // Uses the same zoom 8 as the first camera move, so a recenter does not change the
                // zoom.
                aMap.moveCamera(camera2);
                break;
            case R.id.ll_principals_name:
                // cell comes straight from the "principalCell" extra and is not checked here.
                WelvaviaApplication.openCall(cell);
                break;
            case R.id.tv_school_navigation:
                // No route before both positions are known.
                if (latLng1 == null) {
                    showToast("还没有找到学校的位置哦 ~");
                    break;
                }
                // This activity is passed as the sheet's selection listener and cancel listener.
                // The chosen row comes back through onClick(int).
                SheetMapUtils.showSheet(this, this, this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // MapView needs these lifecycle calls forwarded so it pauses, resumes, saves its state and
        // releases its resources along with the activity.
        super.onDestroy();
        mv_school.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mv_school.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mv_school.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mv_school.onSaveInstanceState(outState);
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The map hands over its listener when the location layer is enabled.
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }


    @Override
    public int getPermissionsRequestCode() {
        // PermissionHelper uses this code to recognise its own permission results.
        return 10000;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper returns false for results it does not own, and those go to the superclass.
        if (!mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public String[] getPermissions() {
        return new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
    }

    @Override
    public void requestPermissionsSuccess() {
        // The same initMap path that onCreate takes when the permission is already granted.
        initMap();
    }

    @Override
    public void requestPermissionsFail() {
        // Without the permission the screen closes. The toast points the user to the settings.
        finish();
        showToast("您还可以在设置-应用管理中设置权限哦 ~");
    }

    @Override
    public void onClick(int whichButton) {
        // Index 0 checks MapUtils.isGdMapInstalled and index 1 checks isBaiduMapInstalled. Any
        // other index does nothing. Both routes start at the user's position, labelled "我的位置", and
        // end at the school, labelled with Address. The navigation click only opens the sheet once
        // latLng1, and therefore latLng2, are set.
        switch (whichButton) {
            case 0:
                if (MapUtils.isGdMapInstalled()) {

                    MapUtils.openGaoDeNavi(this, latLng2.latitude, latLng2.longitude, "我的位置", latLng1.latitude, latLng1.longitude,Address);
                } else {
                    showToast("您还未安装高德地图！");
                    // If the app is missing, a download prompt follows the toast. Type 0 matches
                    // this first option.
                    aialogShow(0);
                }

                break;
            case 1:
                if (MapUtils.isBaiduMapInstalled()) {

                    MapUtils.openBaiDuNavi(this,  latLng2.latitude, latLng2.longitude,"我的位置", latLng1.latitude, latLng1.longitude,Address);
                } else {
                    showToast("您还未安装百度地图！");
                    aialogShow(1);
                }
                break;
        }

    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * Type 0 picks the first app's message and page; every other value picks the second. "下载"
     * opens the page with ACTION_VIEW, and "取消" only dismisses the dialog.
     */
    private void aialogShow(int type) {
        String msg, url;
        if (type == 0) {
         msg="下载高德地图？";
         url="http://www.autonavi.com/";
        } else {
         msg="下载百度地图？";
         url="http://map.baidu.com/zt/client/index/";
        }
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("下载", (dialog, which) -> {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                }).show();
    }
}
