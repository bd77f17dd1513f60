/*
 * Lets the user pick a school by choosing a province, then a city, then a row from that city's
 * school list, which shows donation progress for each school. Data flows in a chain: initDATA
 * starts GetProvinceListTask, whose result feeds initProvinceList, which requests the first
 * province's cities; initCityList then loads the first city's schools through GetListTask, and
 * initListView turns that reply into adapter rows in mData. The tasks write the shared response
 * maps on a background thread, and the main thread reads them in onPostExecute. The progress
 * dialog pd is dismissed either when the chain fails or after the school rows are built. A tap on
 * a school does one of three things, chosen by the "commingFrom" extra: it returns a result, opens
 * the book donation screen, or opens the school detail screen.
 */
package com.welvavia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welvavia.APIHelper.JsonHepler;
import com.welvavia.APIHelper.MyImageLoader;
import com.welvavia.model.UserInfoModel;
import com.welvavia.program.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityMoreSchool extends BaseActivity {
	private ListView schoolListView;
	private ProgressDialog pd;
	/**
	 * Latest school-list reply, written by GetListTask off the main thread. initListView replaces
	 * it with its "result" sub-map before reading it.
	 */
	private Map<String, String> responseMap = null;
	private Map<String, String> responseProvinceMap = null;
	private Map<String, String> responseCityMap = null;
	private List<Map<String, String>> provinceList;
	private List<Map<String, String>> cityList;
	private List<Map<String, String>> schoolList;
	/**
	 * Next page to request: it starts at 1, is reset to 1 on every city change and is incremented
	 * after each successful load.
	 */
	private int pageIndex = 1;
	private static final int pageSize = 12;
	/**
	 * Stays "0" until a city list arrives. Each GetListTask copies it when the task is created.
	 */
	private String currentCityIdString = "0";
	/**
	 * Backs the school ListView. Besides the four display keys, each row carries progressRadio,
	 * statusCode and schoolId, which getView reads by position.
	 */
	private ArrayList<Map<String, Object>> mData;
	private MySimpleAdapter adapter = null;
	private String commingFromString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moreschool);

		try {
			// With no extras, getExtras() returns null and the call throws. The empty catch then
			// leaves "", so row taps open the detail screen.
			commingFromString = this.getIntent().getExtras().getString("commingFrom");
		} catch (Exception e2) {
		}

		// Both drop-downs share one cover view, and hiding the city list sets that cover to GONE.
		// The city list must therefore be hidden before the province list is shown, or the cover
		// would vanish.
		cityListOnclickIsShow(false);
		provinceListOnclickIsShow(true);

		// The province task starts here, before initUI creates pd. Its onPostExecute runs later on
		// the main thread, after onCreate returns, so pd exists by the time any callback dismisses
		// it.
		initDATA();
		initUI();
	}

	private void initDATA() {
		mData = new ArrayList<Map<String, Object>>();
		int constent_img = R.drawable.school_info_default_photo;
		// Maps the four keys to the four row views. The image key goes through setViewImage
		// instead of the default image binding.
		adapter = new MySimpleAdapter(
				this,
				mData,
				R.layout.layout_listview_schoollist,
				new String[] { "schoolImageView",
						"schoolNameTextView", "schoolAddressTextView",
						"schoolBookCountTextView" }, new int[] {
						R.id.schoolImageView, R.id.schoolNameTextView,
						R.id.schoolAddressTextView, R.id.schoolBookCountTextView },
				constent_img);

		schoolListView = (ListView) findViewById(R.id.schoolListView);
		schoolListView.setAdapter(adapter);

		schoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// the row id is used as the list index
					Bundle extras = new Bundle();
					extras.putString("schoolId", schoolList.get((int) id).get("schoolID"));
					extras.putString("schoolName", schoolList.get((int) id).get("schoolName"));
					// In the money-donation case, the chosen school goes back to the caller, and
					// the row id is also used as the result code.
					if (!TextUtils.isEmpty(commingFromString) && commingFromString.equals("ActivityDonationMoney")) {
						Intent intent = ActivityMoreSchool.this.getIntent();
						intent.putExtras(extras);
						ActivityMoreSchool.this.setResult((int) id, intent);
						ActivityMoreSchool.this.finish();
						overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
					}else if(!TextUtils.isEmpty(commingFromString) && commingFromString.equals("ActivityBookDonation")){
						Intent intent = new Intent(ActivityMoreSchool.this, ActivityBookDonation.class);
						intent.putExtras(extras);
						// CLEAR_TOP reuses an ActivityBookDonation instance already in the back
						// stack and removes the activities above it, so the chosen school reaches
						// that screen.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						ActivityMoreSchool.this.finish();
						overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
					}else{
						Intent intent = new Intent(ActivityMoreSchool.this, ActivitySchoolDetail.class);
						intent.putExtras(extras);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
					}
			}

		});

		// Starts the province → city → school request chain.
		new GetProvinceListTask().execute();
	}

	private void initUI() {

		TextView txtTopTile = (TextView) findViewById(R.id.txtTopTile);
		txtTopTile.setText("选择学校");

		ImageButton header_back = (ImageButton) findViewById(R.id.navigation_bar_return);
		header_back.setVisibility(View.VISIBLE);
		header_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}

		});

		// Cancelable, so the user can dismiss it. Otherwise it stays until a task fails or
		// initListView finishes.
		pd = ProgressDialog.show(this, "", getResources().getString(R.string.loading_info));
		pd.setCancelable(true);

		TextView coverLayoutTextView = (TextView)findViewById(R.id.coverLayoutTextView);
		// A tap on the dimmed cover closes whichever drop-down is open.
		coverLayoutTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				provinceListOnclickIsShow(false);
				cityListOnclickIsShow(false);
			}
		});
		
		LinearLayout provinceSelectLayout = (LinearLayout)findViewById(R.id.provinceSelectLayout);
		provinceSelectLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cityListOnclickIsShow(false);
				provinceListOnclickIsShow(true);
			}
		});
		
		LinearLayout citySelectLayout = (LinearLayout)findViewById(R.id.citySelectLayout);
		citySelectLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				provinceListOnclickIsShow(false);
				cityListOnclickIsShow(true);
			}
		});
	}

	private void initListView() {
		JsonHepler jh = JsonHepler.getInstance();
		String errorCodeString;
		try {
			// Null when no school reply has been stored yet, so no rows are built. The finally
			// block still dismisses pd.
			if (responseMap == null) {
				return;
			}
			// Unwraps the "result" envelope when present; otherwise the top-level map is read
			// directly.
			if (responseMap.get("result") != null) {
				responseMap = jh.getJsonMap(responseMap.get("result"));
			}
			// A server error shows its message, and no rows are added.
			if ((responseMap.get("error")) != null) {
				Map<String, String> errorMap = jh.getJsonMap(responseMap.get("error"));
				errorCodeString = errorMap.get("errormessage");
				CustomToast(errorCodeString,1);
			}else {
				schoolList = jh.resolveData(responseMap.get("schoolList"));
				for (int i = 0; i < schoolList.size(); i++) {
					String totalCountString = schoolList.get(i).get("totalCount");
					String donatedCountString = schoolList.get(i).get("donatedCount");
					// Donated divided by total, e.g. "30" and "120" give 0.25, which getView turns
					// into a quarter-width bar. It stays 0 when either count is missing.
					double progressRadio = 0;
					if (totalCountString != null && donatedCountString != null) {
						progressRadio = Float.parseFloat(donatedCountString)/Float.parseFloat(totalCountString);
					}
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("schoolImageView", "http://books.example"+schoolList.get(i).get("defaultImage"));
					listItem.put("schoolNameTextView", schoolList.get(i).get("schoolName"));
					listItem.put("schoolAddressTextView", schoolList.get(i).get("address"));
					listItem.put("schoolBookCountTextView", donatedCountString+"/"+totalCountString);
					listItem.put("progressRadio", progressRadio);
					// A status of "1" makes getView show the stop-donation flag.
					listItem.put("statusCode", schoolList.get(i).get("statusCode"));
					listItem.put("schoolId", schoolList.get(i).get("schoolID"));
					mData.add(listItem);
				}
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}finally{
			// Runs on every path, including exceptions swallowed by the empty catch above, so the
			// loading dialog always closes here.
			pd.dismiss();
		}
	}

	private void initProvinceList(){
		JsonHepler jh = JsonHepler.getInstance();
		final TextView provinceNameTextView = (TextView)findViewById(R.id.provinceNameTextView);
		try {
			// A null response or an empty list throws before any adapter or city request is set
			// up. The catch ends the loading and the drop-down stays empty.
			provinceList = jh.resolveData(responseProvinceMap.get("provincesAndSchoolCount"));
			List<String> provinceStringArray = new ArrayList<String>(provinceList.size());
			// The first province is preselected, and its cities are requested at the end of the
			// try block.
			final String provinceIdString = provinceList.get(0).get("provinceId");
			provinceNameTextView.setText(provinceList.get(0).get("provinceName"));

			for (int i = 0; i < provinceList.size(); i++) {
				provinceStringArray.add(provinceList.get(i).get("provinceName"));
			}
			ListView provinceListView = (ListView)findViewById(R.id.provinceListView);
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_list_item_1,
					provinceStringArray);
			provinceListView.setAdapter(arrayAdapter);
			provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					provinceNameTextView.setText(provinceList.get(position).get("provinceName"));
					// Choosing a province fetches its cities. initCityList then selects the first
					// city and reloads the school list for it.
					new GetCityListTask().execute(provinceList.get(position).get("provinceId"));
					provinceListOnclickIsShow(false);
				}
			});

			new GetCityListTask().execute(provinceIdString);
		} catch (Exception e) {
			pd.dismiss();
		}

	}

	private void initCityList(){
		JsonHepler jh = JsonHepler.getInstance();
		// Turns the "cityList" array of the reply into one map per city.
		cityList = jh.resolveData(responseCityMap.get("cityList"));
		List<String> cityStringArray = new ArrayList<String>(cityList.size());
		final TextView cityNameTextView = (TextView)findViewById(R.id.cityNameTextView);

		try {
			// With an empty list, get(0) throws and the catch leaves the drop-down empty.
			// currentCityIdString then keeps its previous value, and the school load below uses
			// it.
			currentCityIdString = cityList.get(0).get("cityId");
			cityNameTextView.setText(cityList.get(0).get("cityName"));
			for (int i = 0; i < cityList.size(); i++) {
				cityStringArray.add(cityList.get(i).get("cityName"));
			}
		} catch (Exception e) {
		}

		ListView cityListView = (ListView)findViewById(R.id.cityListView);
		ArrayAdapter<String> cityArrayAdapter = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_list_item_1,
				cityStringArray);
		cityListView.setAdapter(cityArrayAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cityNameTextView.setText(cityList.get(position).get("cityName"));
				cityListOnclickIsShow(false);
				if (!pd.isShowing()) {
					pd.show();
				}
				currentCityIdString = cityList.get(position).get("cityId");
				// Resets paging and clears the old city's rows at once, before the new page
				// arrives.
				pageIndex = 1;
				mData.clear();
				adapter.notifyDataSetChanged();
				new GetListTask().execute("");
			}

		});

		// The clear is not announced to the adapter here; initListView calls notifyDataSetChanged
		// after appending the new rows.
		mData.clear();
		pageIndex = 1;
		new GetListTask().execute("");
		// Shows the dialog again when an earlier step has already dismissed it.
		if (!pd.isShowing()) {
			pd.show();
		}
	}

	/**
	 * Loads one page of schools for the city that was current when the task was created.
	 */
	class GetListTask extends AsyncTask<String, Integer, Boolean> {
		// The city this load is for. A reply that comes after another city was picked is dropped.
		private final String cityId = currentCityIdString;

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			try {
				UserInfoModel mUserInfoModel = new UserInfoModel();
				// pageIndex is read on the background thread when the request starts.
				responseMap = mUserInfoModel.getSchoolListByCityId(cityId, ""+pageIndex, ""+pageSize);
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A success for a city that is no longer current is ignored and leaves pd to the newer
			// task. For example, if the user picks city A and then city B before A's reply
			// arrives, A's cityId no longer matches B and nothing happens.
			if (result && TextUtils.equals(cityId, currentCityIdString)) {
				// Advanced before the rows are built, so the next request asks for the following
				// page.
				pageIndex++;
				initListView();
			} else if (!result) {
				pd.dismiss();
			}
		}
	}

	class GetProvinceListTask extends AsyncTask<String, Integer, Boolean>{

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			try {
				UserInfoModel mUserInfoModel = new UserInfoModel();
				responseProvinceMap = mUserInfoModel.getProvinceList();
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// initProvinceList copes with a null or empty reply through its own catch.
			if (result) {
				initProvinceList();
			} else {
				pd.dismiss();
			}
		}

	}

	class GetCityListTask extends AsyncTask<String, Integer, Boolean>{

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			try {
				UserInfoModel mUserInfoModel = new UserInfoModel();
				// params[0] is the province id passed by execute.
				responseCityMap = mUserInfoModel.getCityList(params[0]);
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// No reply, e.g. with no network, ends the loading.
			if (result && responseCityMap != null) {
				initCityList();
			} else {
				pd.dismiss();
			}
		}

	}


	/**
	 * A SimpleAdapter that also sizes a progress bar, shows a stop flag, makes the address
	 * clickable and loads row images through MyImageLoader.
	 */
	public class MySimpleAdapter extends SimpleAdapter{ 
		private MyImageLoader imageLoader;

		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource, String[] from,
				int[] to, int loadingResId) {
			super(context, data, resource, from, to);
			MyImageLoader.initImageLoader(context);
			// The placeholder resource id is passed both to the loader instance and to its display
			// options.
			imageLoader = MyImageLoader.getInstance(loadingResId);
			imageLoader.setDisplayImageOptions(10, loadingResId);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final View myCurrentView = super.getView(position, convertView, parent);

			final LinearLayout donationProgressLayout = (LinearLayout)myCurrentView.findViewById(R.id.donationProgressLayout);
			// Reads mData, the same list given to super, so position indexes the row being bound.
			final double radio = (Double) mData.get(position).get("progressRadio");
			// Views are recycled, so the flag is set to VISIBLE or GONE on every bind; otherwise a
			// reused row could keep an old flag.
			if (mData.get(position).get("statusCode").equals("1")) {
				ImageView stopDonationFlagImageView = (ImageView)myCurrentView.findViewById(R.id.stopDonationFlagImageView);
				stopDonationFlagImageView.setVisibility(View.VISIBLE);
			}else {
				ImageView stopDonationFlagImageView = (ImageView)myCurrentView.findViewById(R.id.stopDonationFlagImageView);
				stopDonationFlagImageView.setVisibility(View.GONE);
			}
			// Posted so it runs after layout, when the container's measured width is known. The
			// bar width is that width times the ratio, e.g. 300 px × 0.25 = 75 px.
			donationProgressLayout.post(new Runnable(){

				@Override
				public void run() {
					try {
						TextView donationProgressTextView = (TextView)myCurrentView.findViewById(R.id.donationProgressTextView);
						ViewGroup.LayoutParams layoutParams = donationProgressTextView.getLayoutParams();
						layoutParams.width = (int)((donationProgressLayout.getMeasuredWidth())*radio);
						donationProgressTextView.setLayoutParams(layoutParams);
					} catch (Exception e2) {
					}
				}

			});

			TextView schoolAddressTextView = (TextView)myCurrentView.findViewById(R.id.schoolAddressTextView);
			// An address tap always opens the detail screen, whatever commingFromString says,
			// unlike a tap on the row itself.
			schoolAddressTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String schoolId = (String)mData.get(position).get("schoolId");
					Intent intent=new Intent(ActivityMoreSchool.this, ActivitySchoolDetail.class);  
					intent.putExtra("schoolId", schoolId);
					ActivityMoreSchool.this.startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
				}
			});

			return myCurrentView;
		}

		@Override
		public void setViewImage(ImageView v, String value) { 
			// Tags the view with the URL before handing both to the loader.
			v.setTag(value);
			imageLoader.setImageRound(value, v);
		} 

	}

	private void provinceListOnclickIsShow(Boolean isShow){
		// The cover view is shared with the city drop-down, so showing or hiding either list also
		// changes what covers the screen.
		TextView coverLayoutTextView = (TextView)findViewById(R.id.coverLayoutTextView);
		ListView provinceListView = (ListView)findViewById(R.id.provinceListView);
		LinearLayout provinceSelectLayout = (LinearLayout)findViewById(R.id.provinceSelectLayout);
		// The Boolean argument is unboxed here, so a null would throw.
		if (isShow) {
			provinceSelectLayout.setActivated(true);
			coverLayoutTextView.setVisibility(View.VISIBLE);
			provinceListView.setVisibility(View.VISIBLE);
		}else {
			coverLayoutTextView.setVisibility(View.GONE);
			provinceListView.setVisibility(View.GONE);
			provinceSelectLayout.setActivated(false);
		}
	}

	private void cityListOnclickIsShow(Boolean isShow){
		TextView coverLayoutTextView = (TextView)findViewById(R.id.coverLayoutTextView);
		ListView cityListView = (ListView)findViewById(R.id.cityListView);
		LinearLayout citySelectLayout = (LinearLayout)findViewById(R.id.citySelectLayout);
		if (isShow) {
			citySelectLayout.setActivated(true);
			coverLayoutTextView.setVisibility(View.VISIBLE);
			cityListView.setVisibility(View.VISIBLE);
		}else {
			coverLayoutTextView.setVisibility(View.GONE);
			cityListView.setVisibility(View.GONE);
			citySelectLayout.setActivated(false);
		}

	}


}
