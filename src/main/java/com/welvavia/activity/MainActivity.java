/*
 * Shows a map of provinces labelled with school counts and lets the user open one province to see
 * its schools as markers. onCreate redirects to login unless a stored phone number or user name
 * exists; otherwise init wires the map, and getallcounty fetches provinces on a worker thread
 * whose reply the main-thread handler turns into province markers. A marker tap or a location fix
 * calls showCityMarkersOfProvince, which either reuses the school markers cached in cityMarkers or
 * fetches them on a thread that replies to cityHandler. Camera stops below zoom 5 collapse the map
 * back to province markers, and JPush broadcasts or notification extras carrying a "url" key open
 * a prompt for NewsActivity.
 */
package com.welvavia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.umeng.update.UmengUpdateAgent;
import com.welvavia.APIHelper.AppConfig;
import com.welvavia.APIHelper.CommonUtils;
import com.welvavia.APIHelper.JsonHepler;
import com.welvavia.model.UserInfoModel;
import com.welvavia.program.R;
import com.welvavia.program.activity.LoginActivity;
import com.welvavia.program.activity.NewsActivity;
import com.welvavia.service.ServiceAppUpate;
import com.welvavia.service.ServiceDonationTicket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class MainActivity extends BaseActivity implements LocationSource, OnMarkerClickListener,OnCameraChangeListener, InfoWindowAdapter, OnInfoWindowClickListener,OnMapClickListener,AMapLocationListener{

	// responseMap is written by the getallcounty worker thread and read by handler after the
	// message arrives; responseTicketMap is filled and read by GetDonationTicketTask.
	private Map<String, String> responseMap,responseCityMap,responseTicketMap;
	// Each entry carries name, schoolcount, latitude, longitude and countyID;
	// getCurrentProvinceInSight uses index 0 as its first nearest candidate.
	private List<Map< String, String>> provinceList;// entire provinceList
	private List<Map< String, String>> singleProvinceList;// selected province list 
	// countyID of the province marker last tapped; it is the key into cityMarkers and the
	// parameter of the school request.
	private String currentProvinceCountyIdString;
	private Boolean isLogonBoolean;
	private MapView mapView;
	private View infoContent;
	// The province marker hidden because its province is expanded; it is made visible again when
	// another province is chosen or the camera zooms out below 5.
	private Marker lastMarker = null;
	private Context context;
	// markers of province
	private Map<Marker, String> provinceMarkers = new HashMap<Marker, String>();
	// Keyed by the province name with its two suffix characters removed, the same form
	// onLocationChanged builds from a location fix, so a fix can find its province marker.
	private Map<String, Marker> provinceNameAndMarker = new HashMap<String, Marker>();
	// Cache of school markers per province countyID; a key appears only after its fetch succeeded,
	// so later taps reuse the markers instead of fetching again.
	private Map<String, ArrayList<Marker>> cityMarkers = new HashMap<String, ArrayList<Marker>>();
	// Replaced with a fresh list for each school fetch; the request carries its own reference, so
	// the field only ever names the newest pending list.
	private ArrayList<Marker> currentCityMarkers = new ArrayList<Marker>(40);
	private Button schoolBottomButton;
	
	private AMap aMap;
	// Set when activate's timer finishes and cleared by deactivate; location fixes are ignored
	// while it is null.
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main_map);
		//enable umeng auto update 
		UmengUpdateAgent.update(this);
		
		// BIND_AUTO_CREATE creates ServiceAppUpate if needed; the connection callbacks below do
		// nothing with the binder.
		bindService(new Intent(this, ServiceAppUpate.class), mConnection, BIND_AUTO_CREATE);
		
		// init messagereceiver , to receive jpush message 
		registerMessageReceiver();
		
		// Either stored value is enough to count as logged in; only when both preferences are null
		// is the user sent to login.
		isLogonBoolean = true;
		context = this;
		if (CommonUtils.ReadSharedPreferences("phonenumber", this, "userInfo") == null
				&& CommonUtils.ReadSharedPreferences( "username", this, "userInfo") == null) {
			isLogonBoolean = false;
		}
		if (!isLogonBoolean) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("commingFrom", "oldVersion");
			startActivity(intent);
			// After finish the map is never set up, so mapView stays null, which is why the
			// lifecycle methods below check it.
			finish();
		}
		else {
			
			// initialize map 
			mapView = (MapView) findViewById(R.id.map);
             // The MapView must receive onCreate before init calls getMap on it.
             mapView.onCreate(savedInstanceState);
             
			 // Extras are present when the activity is opened from a push notification; the JPush
			 // extras JSON is shown as a prompt if it holds a "url" key.
			 Bundle bundle = getIntent().getExtras();// message from notification
			 if (bundle != null) {
				 String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
				 if (!TextUtils.isEmpty(extras)) {
					 showDialogForJPushMessage(extras);
				 }
			 }
				 
	        	init();
	        	bottomNavigationEvent();
	        
	    }	
	    }
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		} 
		@Override
		public void onServiceConnected(ComponentName name,IBinder service) {
		}
	};
	
	private void init() {

		// initialize top custom navigation bar
		ImageView settingImageView = (ImageView) findViewById(R.id.settingImageView);
		settingImageView.setImageResource(R.drawable.icon_header_search);
		settingImageView.setVisibility(View.VISIBLE);
		settingImageView.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				MainActivity.this.startActivity(new Intent( MainActivity.this, ActivitySchoolSearch.class));
				MainActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
		
		schoolBottomButton = (Button) findViewById(R.id.schoolBottomButton);
		// The button is disabled here and nothing in this class enables it again.
		schoolBottomButton.setEnabled(false);
		
		// initialize AMap object
		if (aMap == null) {
			aMap = mapView.getMap();	
        }
		// Zoom 4 is below the threshold of 5 in onCameraChangeFinish, so the map starts in the
		// province-only view.
		aMap.animateCamera(CameraUpdateFactory.zoomTo(4)); // Initial zoom to 4
		aMap.setOnCameraChangeListener(this);              // Monitor camera changes 
		aMap.setOnMarkerClickListener(this);               // Monitor marker clicks 
		aMap.setInfoWindowAdapter(this);                   // Set custom info window 
		aMap.setOnInfoWindowClickListener(this);           // Monitor event of infowindow click
		aMap.setOnMapClickListener(this);
		
		// Registering this activity as the location source makes the map call activate and
		// deactivate when the location layer turns on or off.
		aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		
		ImageView locationImageView = (ImageView) findViewById(R.id.locationImageView);
		locationImageView.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				aMap.animateCamera(CameraUpdateFactory.zoomTo(4));// Initial zoom to 4
				// Set by activate two seconds after the start, and cleared by deactivate.
				if (mAMapLocationManager != null) {
					// Requests one network fix, within 10 metres; the result reaches
					// onLocationChanged(AMapLocation), which expands the province of that fix.
					mAMapLocationManager.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 10, MainActivity.this);
				}
			}
		});
		
		// create task and get all counties(markers)
		getallcounty();

		startService(new Intent(MainActivity.this,ServiceDonationTicket.class));

	}

	// thread and webservice to get all counties(markers) 
	private void getallcounty() {

		// The network call runs off the main thread; on any exception the thread returns without
		// sending a message, so no province markers are drawn.
		new Thread(new Runnable() {
			public void run() {

				try {
					String userId = CommonUtils.ReadSharedPreferences( "userId", MainActivity.this.context, "userInfo");
					UserInfoModel userInfoModel = new UserInfoModel();
					responseMap = userInfoModel.getallcounty(userId);
				} catch (Exception e) {
					return;
				}
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();

	}

	// handle of getting provinces
	private final Handler handler = new Handler() {
		// Created in a field initializer while the activity is built on the main thread, so
		// handleMessage runs there and may touch views and map markers.
		@SuppressLint("InflateParams")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (responseMap == null || responseMap.get("result") == null) {
					return;
				}
				// The reply's "result" JSON is parsed in place; it holds either an "error" object
				// or a "list" of provinces.
				responseMap = JsonHepler.getInstance().getJsonMap(responseMap.get("result"));
				// if no error
				if (responseMap.get("error") == null) {
					if (responseMap.get("list") != null) {				
						provinceList = JsonHepler.getInstance().resolveData(responseMap.get("list"));
						
						// One off-screen TextView is reused as a template: its text is set for
						// each province and rendered to a bitmap, so every marker gets its own
						// snapshot.
						TextView provinceMarker = (TextView)findViewById(R.id.provinceMarker);
						
						for(int i = 0; i< provinceList.size(); i++)
						{
							Map<String,String> item = provinceList.get(i);
							
								// For a three-character name and a count of 12, markText is
								// 3+1+2+1 = 7 characters; bold covers 0 to 3 and the colour and
								// size spans cover 4 to 7, skipping the newline at 3.
								String markText = item.get("name") + "\n" + item.get("schoolcount") + "所";
	
								SpannableStringBuilder sb = new SpannableStringBuilder(markText); 
								int cityNameLength = item.get("name").length();
								int markTextLength = markText.length();
								StyleSpan bss = new StyleSpan(Typeface.BOLD);
								sb.setSpan(bss, 0, cityNameLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
								ForegroundColorSpan fcs = 
										new ForegroundColorSpan(getResources().getColor(R.color.default_font_color));
								sb.setSpan(fcs, cityNameLength + 1, markTextLength,  Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
								// AbsoluteSizeSpan with one int argument is in pixels, so the
								// count line is 13 px regardless of screen density.
								sb.setSpan(new AbsoluteSizeSpan(13), cityNameLength + 1, markTextLength,  Spannable.SPAN_INCLUSIVE_INCLUSIVE);

								provinceMarker.setText(sb);				
								Bitmap bitmap = CommonUtils.getViewBitmap(provinceMarker);
								
		                        try {
			         
		                        	// create custom marker and add to map 
		                        	MarkerOptions markerOption = new MarkerOptions();
		        					// parseDouble throws on a missing or malformed coordinate; the
		        					// catch below skips only that province and the loop continues.
		        					LatLng mHotelLatLng = new LatLng(Double.parseDouble(item.get("latitude")),Double.parseDouble(item.get("longitude")));
		        					markerOption.position(mHotelLatLng);
		        					markerOption.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
		        					markerOption.draggable(true);
		        					String provinceNameString = item.get("name").replace("省", "").replace("市", "");
		        					
		        					Marker currentMarker = aMap.addMarker(markerOption);          
		        					// The countyID stored here is what showCityMarkersOfProvince
		        					// reads back to request and cache the province's schools.
		        					provinceMarkers.put(currentMarker, item.get("countyID")); 
			        				provinceNameAndMarker.put(provinceNameString, currentMarker);
			        				
		        					// Called on every pass, so the camera refits to the markers
		        					// added so far; the last call covers all provinces.
		        					moveAllMarkersToVisableArea(provinceMarkers);			
		                        }

		                         catch (Exception e) {	
		        					e.printStackTrace();
		                     }
			        	    }	        	    	
	        	    }     
                }
				else {
					String errorCodeString = JsonHepler.getInstance().getJsonMap(responseMap.get("error")).get("errormessage");
					CustomToast(errorCodeString, 1);
				}
            }
		}
	};
	
	

		//handle of getting schools within current province
		private final Handler cityHandler = new Handler() {
			
			@SuppressLint("InflateParams")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					// The reply, marker list and province of the request that sent it; a later tap
					// on another province has already replaced the fields.
					Object[] reply = (Object[]) msg.obj;
					Map<String, String> responseCityMap = (Map<String, String>) reply[0];
					ArrayList<Marker> currentCityMarkers = (ArrayList<Marker>) reply[1];
					String currentProvinceCountyIdString = (String) reply[2];
					if (responseCityMap == null|| responseCityMap.get("result") == null) {
						return;
					}
					
					responseCityMap = JsonHepler.getInstance().getJsonMap(responseCityMap.get("result"));
					
					if (responseCityMap.get("error") == null) {
						if (responseCityMap.get("list") != null) {				
							singleProvinceList = JsonHepler.getInstance().resolveData(responseCityMap.get("list"));

							TextView schoolMarker = (TextView) findViewById(R.id.schoolMarker);
							for (int i = 0; i< singleProvinceList.size(); i++) {
								Map<String,String> item = singleProvinceList.get(i);
								
								// A status of 1 draws the grey icon and any other value the normal
								// one; the same status later decides whether the info window shows
								// the stop-donation flag.
								if (Integer.parseInt(item.get("status")) == 1) {
									schoolMarker.setBackgroundResource(R.drawable.school_location_icon_grey);
								}
								else {
									schoolMarker.setBackgroundResource(R.drawable.school_location_icon);
								}
								

								Bitmap bitmap = CommonUtils.getViewBitmap(schoolMarker);
			
								MarkerOptions markerOption = new MarkerOptions();
			                    try {
			        					
			        				    // add only if location is not ""		
			                    	   if (!item.get("schoolLatitude").equals("")){
					        				LatLng mHotelLatLng = new LatLng(Double.parseDouble(item.get("schoolLatitude")),
																         Double.parseDouble(item.get("schoolLongitude")));
					    					markerOption.position(mHotelLatLng);
					    					// Name, id and status are joined with "+@+" into the
					    					// title and the image path goes in the snippet; for
					    					// name A, id 7 and status 0 the title is "A+@+7+@+0",
					    					// split again in getInfoContents.
					    					markerOption.title(item.get("schoolName")+"+@+"+item.get("schoolId")+"+@+"+item.get("status")).snippet(item.get("schoolDefaultImage"));
					    					markerOption.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
					    					markerOption.draggable(true);
					    					// Markers go into the list carried by this request,
					    					// not the field, so a reply that arrives after another
					    					// tap still fills its own province's list.
					    					currentCityMarkers.add(aMap.addMarker(markerOption));
			                    	   }
			                     
			                   } catch (Exception e)
			                    {
			                    	e.printStackTrace();
			                     }
				        	}
							// Cached under the request's countyID, so the next tap on this
							// province takes the reuse branch.
							cityMarkers.put(currentProvinceCountyIdString, currentCityMarkers);
				        	moveAllMarkersToVisableArea(currentCityMarkers);
				        	
	        	     }	        	    	
	                }
					else {
						String errorCodeString = JsonHepler.getInstance().getJsonMap(responseCityMap.get("error")).get("errormessage");
						CustomToast(errorCodeString, 1);
					}
	            }
			}
		};
		
		@Override
		public void onCameraChange(CameraPosition arg0) {

			
		}

		// once camera position changed , check if need to show markers of selected province
		@Override
		public void onCameraChangeFinish(CameraPosition arg0) {	
			
			// Updated on every camera stop with the province nearest the map centre, or an empty
			// string before provinces have loaded.
			AppConfig.CurrentProviceIdString = getCurrentProvinceInSight();

			// Below zoom 5 every province marker is shown again, including the one hidden for the
			// expanded province, and every cached school marker is hidden; at 5 or above
			// visibility is left as it is.
			if(aMap.getCameraPosition().zoom < 5){
				// set all province markers visible
			for (Map.Entry<Marker, String> entry : provinceMarkers.entrySet()) { 
			     entry.getKey().setVisible(true);
			}
			}
			
			// if zoom is small , hide all city markers
			if(aMap.getCameraPosition().zoom < 5){
				
				for (Map.Entry<String, ArrayList<Marker>> entry : cityMarkers.entrySet()) { 

					 ArrayList<Marker> tmpArrayList = entry.getValue();
					 for(int i = 0 ; i < tmpArrayList.size() ; i++){
						 tmpArrayList.get(i).setVisible(false);
					 }
				}
			}
			
		}
		
		// get current province by comparing center of current map to each provinces markers
		private String getCurrentProvinceInSight(){
			
			
			String countyID = "";
			
			try{
				if(provinceList != null){
					// Linear nearest-neighbour search by straight-line distance from the camera
					// target; the strict comparison keeps the earlier province on a tie.
					LatLng mTarget = aMap.getCameraPosition().target;  
					// center of current map
					
					Map<String,String> itemMap = provinceList.get(0);
					LatLng mProLatLng = new LatLng(Double.parseDouble(itemMap.get("latitude")),
																Double.parseDouble(itemMap.get("longitude")));
					double tmp = AMapUtils.calculateLineDistance(mTarget, mProLatLng);

					countyID = itemMap.get("countyID");
					
					for(int i = 1; i < provinceList.size(); i++){ 
						Map<String,String> item1 = provinceList.get(i);
						LatLng mProLatLng1 = new LatLng(Double.parseDouble(item1.get("latitude")),
													Double.parseDouble(item1.get("longitude")));
						double t = AMapUtils.calculateLineDistance(mTarget, mProLatLng1);
						if(tmp > t){
							tmp = t;
							countyID = item1.get("countyID");
						}							
					}
					return countyID;
				}

				return countyID;	
		}
			catch (Exception e) {
				// Any parse failure in the coordinates ends the search and returns the nearest id
				// found so far, or the empty default.
				return countyID;	
			}
		}
		
		// Public and static; it is true between onResume and onPause of this activity.
		public static boolean isForeground = false;

		public static final String KEY_TITLE = "title";
		public static final String KEY_MESSAGE = "message";
		public static final String KEY_EXTRAS = "extras";

		// Action of the broadcast that MessageReceiver listens for; KEY_MESSAGE and KEY_EXTRAS are
		// the names of its string extras.
		public static final String MESSAGE_RECEIVED_ACTION = "com.welvavia.program.MESSAGE_RECEIVED_ACTION";
		
		@Override
		protected void onResume() {
			super.onResume();
			// mapView is null when onCreate redirected to login, so each forwarding call is
			// guarded.
			if(mapView != null){
				mapView.onResume();
				}
			isForeground = true;
		}

		@Override
		protected void onPause() {
			super.onPause();
			if(mapView != null){
				mapView.onPause();
				}
			isForeground = false;
		}

		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			if(mapView != null){
			mapView.onSaveInstanceState(outState);
			}
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			if(mapView != null){
			mapView.onDestroy();
			}
			// The receiver is registered before the login check in onCreate, so it is registered
			// whichever branch ran.
			unregisterReceiver(mMessageReceiver);
		}

		
		
		@Override
		public void activate(final OnLocationChangedListener listener) {			
			// The listener and location manager are set up two seconds after activation; the
			// manager is created once and reused until deactivate clears it.
			new CountDownTimer(2000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					
				}
				
				@Override
				public void onFinish() {
					mListener = listener;
					if (mAMapLocationManager == null) {
						mAMapLocationManager = LocationManagerProxy
								.getInstance(MainActivity.this);
						// 间隔时间为-1，则只定位一次
						mAMapLocationManager.requestLocationData(
								LocationProviderProxy.AMapNetwork, -1, 10, MainActivity.this);  
						//进行单次定位，10米范围内接受定位返回结果
						mAMapLocationManager.setGpsEnable(false);
						// 禁用GPS定位	
					}
				}
			}.start();
		
		}

		@Override
		public void deactivate() {
			
			mListener = null;
			if (mAMapLocationManager != null) {
				// Updates are removed and the manager destroyed, and the field is nulled so the
				// next activate builds a new one.
				mAMapLocationManager.removeUpdates(this);
				mAMapLocationManager.destroy();
			}
			mAMapLocationManager = null;
			
		}


		// The four android.location callbacks are required by the listener interface and do
		// nothing; fixes arrive through the AMapLocation overload.
		@Override
		public void onLocationChanged(Location location) {
			
		}


		@Override
		public void onProviderDisabled(String provider) {
			
		}


		@Override
		public void onProviderEnabled(String provider) {
			
		}


		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}


		@Override
		public void onLocationChanged(final AMapLocation amapLocation) {
			if(mListener != null)
	        {
	            // An error code of 0 marks a successful fix; other fixes are ignored.
	            if (amapLocation != null && amapLocation!= null
	                    && amapLocation.getAMapException().getErrorCode() == 0) {
	                mListener.onLocationChanged(amapLocation);// 显示系统自带定位小圆点
	                // If no province marker has this name, the lookup yields null and
	                // showCityMarkersOfProvince does nothing because null is not a key of
	                // provinceMarkers.
	                final String provinceNameString = amapLocation.getProvince().replace("省", "").replace("市", "");
	                                 
	                // The expansion runs one second after the fix, on the timer's finish callback.
	                new CountDownTimer(1000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
							
						}
						
						@Override
						public void onFinish() {
							showCityMarkersOfProvince(provinceNameAndMarker.get(provinceNameString));
						}
					}.start();
	             
	            }
	        }
			
		}

		/**
		 * 监听自定义infowindow窗口的infocontents事件回调
		 */
		@Override
		public View getInfoContents(Marker arg0) {
			
			// The inflated view is kept in a field because onInfoWindowClick reads the school id
			// from the most recently built window.
			infoContent = getLayoutInflater().inflate(
					R.layout.custom_info_contents, null);
			
			TextView schoolInfoContentTitle = (TextView) infoContent
					.findViewById(R.id.schoolInfoContentTitle);
			TextView schoolIdTextView = (TextView) infoContent
					.findViewById(R.id.schoolIdTextView);
			
			// StringTokenizer treats each of '+' and '@' as a separate delimiter and skips empty
			// tokens, yielding name, id and status in that order.
			StringTokenizer st = new StringTokenizer(arg0.getTitle(),"+@+");
			schoolInfoContentTitle.setText(st.nextToken());
			schoolIdTextView.setText(st.nextToken());
			final String statusString = st.nextToken();
			
			final ImageView mImageView =(ImageView) infoContent.findViewById(R.id.badge);
			// The image address is a fixed host prefix followed by the snippet set when the marker
			// was created.
			final String src = "http://school-images.example"+arg0.getSnippet();

			// The image is downloaded off the main thread and applied with post; on any failure
			// nothing is updated and the window keeps its inflated state.
			new Thread(new Runnable() {
				public void run() {
					try {
						final Drawable drawable = CommonUtils.loadImageFromNetwork(src);
						mImageView.post(new Runnable() {
							@Override
							public void run()  {
								mImageView.setImageDrawable(drawable);
								ImageView stopDonationFlagImageView = (ImageView) infoContent.findViewById(R.id.stopDonationFlagImageView);
								if (statusString.equals("1")) {
									stopDonationFlagImageView.setVisibility(View.VISIBLE);
								}
								mImageView.setVisibility(View.VISIBLE);
							}
						});
					} catch (Exception e) {
					}
				}
			}).start();
			
			// Returned at once; the badge image and stop-donation flag appear only when the
			// download finishes.
			return infoContent;
		}

// Fetches the user's donation card with showCard and, when the reply's count is above zero, offers
// to open ActivityProfileDonationTicket.
class GetDonationTicketTask extends AsyncTask<String, Integer, Boolean>{

		@Override
		protected Boolean doInBackground(String... params) {
			boolean boolValue = false;
			try {
				String userId = CommonUtils.ReadSharedPreferences( "userId", MainActivity.this, "userInfo");
				UserInfoModel userInfoModel = new UserInfoModel();
				responseTicketMap = userInfoModel.showCard(userId, "1", "2");
				boolValue = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return boolValue;
		}
		
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The dialog depends on the background call having succeeded and stored a reply; a
			// parse failure anywhere below is swallowed and nothing is shown.
			boolean boolValue = result;
			try {
				if (boolValue && responseTicketMap!=null) {
					if (responseTicketMap.get("result")!=null) {
						responseTicketMap = JsonHepler.getInstance().getJsonMap(responseTicketMap.get("result"));
					}
					if (responseTicketMap.get("error")!=null) {
						String errorCodeString =JsonHepler.getInstance().getJsonMap(responseTicketMap.get("error")).get("errormessage");
						MainActivity.this.CustomToast(errorCodeString, 1);
					}
					else {
						// A missing or non-numeric count throws and ends in the silent catch, so
						// no dialog appears.
						int count = Integer.parseInt(responseTicketMap.get("count"));
						if (count>0) {
							// 有卡券
							Map<String, String> cardMap = JsonHepler.getInstance().getJsonMap(responseTicketMap.get("card"));
							String message = "恭喜您或得一张“"+cardMap.get("cardName")+"”";
							
							new AlertDialog.Builder(MainActivity.this).
							setMessage(message).
							setNegativeButton("稍后", null).
							setPositiveButton("立即使用", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// 立即使用
									startActivity(new Intent(MainActivity.this,ActivityProfileDonationTicket.class));
									MainActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
								}
							}).show();
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 对marker标注点点击响应事件
	 */@Override
	 public boolean onMarkerClick(final Marker marker){
		
		 // Returning false keeps the map's default click handling, so school markers still open
		 // their info windows.
		 showCityMarkersOfProvince(marker);
		 return false;
	 }
	
	/**
	 * 根据点击地图的省份图标，显示对应省份的学校marker
	 * @param marker
	 */
	private void showCityMarkersOfProvince(final Marker marker) {

		// if province markers contains the one marker clicked , show city markers of relative province
		float zoom = aMap.getCameraPosition().zoom;
		// Only province markers expand a province; taps on school markers stop here.
		if(provinceMarkers.containsKey(marker)){
			
			// The previously expanded province gets its marker back before this one is hidden.
			if (lastMarker!=null) {
				lastMarker.setVisible(true);
			}
			lastMarker = marker;
			
			if (aMap!=null) {
				// Zoom 7 is above the threshold of 5, so onCameraChangeFinish leaves the school
				// markers shown.
				float zoomTo = 7;
				aMap.animateCamera(CameraUpdateFactory.zoomTo(zoomTo));
				marker.setVisible(false);
			}
			
			currentProvinceCountyIdString = provinceMarkers.get(marker);
			
			// Shows the cached schools of the tapped province and hides those of every other
			// province.
			for (Map.Entry<String, ArrayList<Marker>> entry : cityMarkers.entrySet()) { 

				 ArrayList<Marker> tmpArrayList = entry.getValue();
				 
				 if(entry.getKey().equals(currentProvinceCountyIdString)){
					 for(int i = 0 ; i < tmpArrayList.size() ; i++){
						 tmpArrayList.get(i).setVisible(true);
					 }
				 }
				 
				 else{
					 for(int i = 0 ; i < tmpArrayList.size() ; i++){
						 tmpArrayList.get(i).setVisible(false);
					 }
				 }
			}
			
			// With a null id, cityMarkers.get returns null and the fit throws inside its own
			// catch, so the camera is left alone.
			if(currentProvinceCountyIdString == null || cityMarkers.containsKey(currentProvinceCountyIdString)){
				moveAllMarkersToVisableArea(cityMarkers.get(currentProvinceCountyIdString));
			}
		
			
			else{
				
				// A fresh list and the id are captured in finals and sent back with the reply, so
				// a later tap that reassigns the fields cannot mix up provinces.
				currentCityMarkers = new ArrayList<Marker>(40);
				final ArrayList<Marker> markers = currentCityMarkers;
				final String provinceId = currentProvinceCountyIdString;

				new Thread(new Runnable() {
					public void run() {
						// Stays null if the request throws; the message is still sent and
						// cityHandler returns on the null reply.
						Map<String, String> responseCityMap = null;
						try {
							String userId = CommonUtils.ReadSharedPreferences( "userId", MainActivity.this.context, "userInfo");
							UserInfoModel userInfoModel = new UserInfoModel();
							responseCityMap = userInfoModel.getSchoolBycounty(userId,provinceId);
						} catch (Exception e) {
						}
						Message msg = cityHandler.obtainMessage();
						msg.what = 1;
						msg.obj = new Object[] {responseCityMap, markers, provinceId};
						cityHandler.sendMessage(msg);
					}
				}).start();
			}
			
		}
		else{
			return;
		}
	}
	
	/**
	 * 将所有marker显示在地图可视区域中
	 * @param markerList
	 */
	private void moveAllMarkersToVisableArea(ArrayList<Marker> markerList) {

		// Any exception, such as a null list, is swallowed so the camera simply stays where it is.
		try {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (int i = 0; i < markerList.size(); i++) {
				builder.include(markerList.get(i).getPosition());
			}
			LatLngBounds bounds = builder.build();
			// The bounds are fitted with 10 pixels of padding around the markers.
			aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
		} catch (Exception e) {
		}
	}
	// Same fit over the keys of a marker map, used for the province markers.
	private void moveAllMarkersToVisableArea(Map<Marker, String> map) {
		try {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (Map.Entry<Marker, String> entry: map.entrySet() ) {
				builder.include(entry.getKey().getPosition());
			}
			LatLngBounds bounds = builder.build();
			aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
		} catch (Exception e) {
		}
	}

		
		/**
		 * 监听自定义infowindow窗口的infowindow事件回调
		 */
	  @Override
	  public View getInfoWindow(Marker marker) {
	    // Returning null makes the map draw its default window frame around the view from
	    // getInfoContents.
	    return null;
	  }
	
		/**
		 * 信息窗口的点击事件回调
		 */
		@Override
		public void onInfoWindowClick(Marker arg0) {
			
			// The school id is read from the last inflated info window, not from the clicked
			// marker's title.
			TextView schoolIdTextView = (TextView) infoContent.findViewById(R.id.schoolIdTextView);
			String schoolIdString = schoolIdTextView.getText().toString().trim();
			Bundle bundle = new Bundle();
             bundle.putString("schoolId", schoolIdString);
		    // open activity
		    Intent intent = new Intent (this, ActivitySchoolDetail.class);
		    intent.putExtras(bundle);
		    startActivity(intent);
		}

		@Override
		public void onMapClick(LatLng arg0) {
			
			// hide all infowindow
			if(cityMarkers != null){
				// Closes any open school info window; province markers have no title and are not
				// checked.
				for (Map.Entry<String, ArrayList<Marker>> entry : cityMarkers.entrySet()) { 

					 ArrayList<Marker> tmpArrayList = entry.getValue();
					 for(int i = 0 ; i < tmpArrayList.size() ; i++){
						 if(tmpArrayList.get(i).isInfoWindowShown()){
							 tmpArrayList.get(i).hideInfoWindow();
						 }
					 }
				}
			}
		}

		/**
		 * Message receiver , receive jpush message
		 */
		private MessageReceiver mMessageReceiver;

		public void registerMessageReceiver() {
			mMessageReceiver = new MessageReceiver();
			IntentFilter filter = new IntentFilter();
			// High priority puts this receiver ahead of other receivers for the same ordered
			// broadcast.
			filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
			filter.addAction(MESSAGE_RECEIVED_ACTION);
			registerReceiver(mMessageReceiver, filter);
		}

		public class MessageReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Only the extras JSON reaches the dialog, which appears only when that JSON
				// contains a "url" key.
				if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
					String messge = intent.getStringExtra(KEY_MESSAGE);
					String extras = intent.getStringExtra(KEY_EXTRAS);
					StringBuilder showMsg = new StringBuilder();
					showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
					if (!TextUtils.isEmpty(extras)) {
						showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
					}
					setCostomMsg(extras);
				}
			}
		}

		private void setCostomMsg(String msg) {
				showDialogForJPushMessage(msg);
		}
		
		private void showDialogForJPushMessage(String msg) {
			// Without a "url" key in the extras JSON no dialog is shown.
			final Map<String, String> extraMap = JsonHepler.getInstance().getJsonMap(msg);
			if (extraMap.containsKey("url")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("你有一条消息，是否查看？")
						.setNegativeButton("否",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								})
						.setPositiveButton("是",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(MainActivity.this,NewsActivity.class);
										// FLAG_ACTIVITY_NEW_TASK lets the start work from a dialog
										// shown as a system window.
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.putExtra("url", extraMap.get("url"));
										MainActivity.this.startActivity(intent);
									}
								});
				final AlertDialog ad = builder.create();
				// The window type must be set before show() so the dialog appears as a system
				// alert.
				ad.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);// need add permission in manifest
				ad.show();
			}
		}
}
