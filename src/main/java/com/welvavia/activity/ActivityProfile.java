/*
 * Shows the signed-in user's profile, with the name, avatar and donation total read from the
 * "userInfo" shared preferences and a pull-to-refresh list of their orders fetched page by page.
 * onCreate sets up the header, then initUI fills in the stored values, and initDATA binds the
 * adapter and starts the first GetListTask. Each GetListTask stores the server reply in
 * responseMap on a background thread. Its onPostExecute then advances pageIndex on the UI thread
 * and hands the reply to initOrderList, which appends rows to adapterList. onResume reloads the
 * avatar and, while the application-wide hasDonationActivity flag is set, runs GetUserInfoTask to
 * refresh the stored total.
 */
package com.welvavia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavia.APIHelper.CommonUtils;
import com.welvavia.APIHelper.JsonHepler;
import com.welvavia.APIHelper.MyImageLoader;
import com.welvavia.model.SaveUserInfo;
import com.welvavia.model.UserInfoModel;
import com.welvavia.program.WelvaviaApplication;
import com.welvavia.program.R;
import com.welvavia.program.view.UserHeadImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @function 个人中心页面
 */
public class ActivityProfile extends BaseActivity {

	private PullToRefreshListView orderListView;
	/**
	 * Next page to request. It starts at 1 and advances after each fetch that returns without
	 * throwing, so every pull appends the following page instead of reloading the first.
	 */
	private int pageIndex = 1;
	/**
	 * Rows per request. It is sent to the server as a string and also used as the initial capacity
	 * of adapterList.
	 */
	private final int pageSize = 12;
	/**
	 * orderList holds only the parsed rows of the latest page. adapterList accumulates every page
	 * and is the list the adapter displays and getView indexes.
	 */
	private List<Map<String, String>> orderList, adapterList;
	private MyOrderSimpleAdapter adapter;
	/**
	 * Written by the background tasks and read in their onPostExecute on the UI thread. Each is
	 * overwritten by its inner "result" object when one is present.
	 */
	private Map<String, String> responseMap = null, userInfoMap = null;

	public ActivityProfile() {
		adapterList = new ArrayList<Map<String, String>>(pageSize);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		Button profileBottomButton = (Button) findViewById(R.id.profileBottomButton);
		profileBottomButton.setEnabled(false);
		TextView txtTopTile = (TextView) findViewById(R.id.txtTopTile);
		// The title is read from key "username" in the "userInfo" preferences.
		txtTopTile.setText(CommonUtils.ReadSharedPreferences(
				"username", ActivityProfile.this, "userInfo"));
		Button moreButton = (Button) findViewById(R.id.moreButton);
		moreButton.setVisibility(View.VISIBLE);
		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityProfile.this,
						ActivityProfileMore.class));
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
		});

		// 执行底部导航条事件
		bottomNavigationEvent();
		// initUI runs here, before onResume, so MyImageLoader.initImageLoader has been called
		// before onResume asks for the loader instance.
		this.initUI();
		this.initDATA();
	}

	/**
	 * Runs after onCreate and on every return to this screen. GetUserInfoTask clears
	 * hasDonationActivity only after the new total is stored, so a refresh that fails is tried
	 * again on the next resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		UserHeadImageView userAvatarImageView = (UserHeadImageView) findViewById(R.id.userAvatarImageView);
		// The avatar URL is the fixed host followed by the stored avatar path, reloaded each time
		// so a changed stored path shows on return.
		String url = "http://books.example"
				+ CommonUtils.ReadSharedPreferences("avatar",
						ActivityProfile.this, "userInfo");
		MyImageLoader imageLoader = MyImageLoader.getInstance(0);
		imageLoader.setDisplayImageOptions(0);
		imageLoader.setImage(url, userAvatarImageView);

		// 有新的捐赠时重新获取用户信息
		if (WelvaviaApplication.hasDonationActivity)
			new GetUserInfoTask().execute();
	}

	/**
	 * @return void
	 * @function 初始化数据
	 */
	private void initDATA() {
		orderListView = (PullToRefreshListView) findViewById(R.id.orderListView);
		// The from/to arrays bind only paytime and totalprice to the row's two text views; the
		// other copied keys are read by getView and its click handlers.
		adapter = new MyOrderSimpleAdapter(this, adapterList,
				R.layout.layout_listview_profileorder, new String[] {"paytime", "totalprice" },
				new int[] { R.id.orderDateTimeTextView, R.id.orderAccountTextView });
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
			}
		});
		// A pull does not reset the list: GetListTask requests the current pageIndex, which has
		// already moved past the pages shown, and its rows are appended.
		orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 获取订单列表
				new GetListTask().execute();
			}
		});

		// 获取订单列表
		new GetListTask().execute();
	}

	/**
	 * @return void
	 * @function 初始化UI界面
	 */
	private void initUI() {
		try {
			ImageView userAvatarImageView = (ImageView)findViewById(R.id.userAvatarImageView);
			String url = "http://books.example"
					+ CommonUtils.ReadSharedPreferences("avatar",
							ActivityProfile.this, "userInfo");
			// Sets up the shared image loader with this context before the first getInstance call
			// on this screen.
			MyImageLoader.initImageLoader(ActivityProfile.this);
			MyImageLoader imageLoader = MyImageLoader.getInstance(0);
			imageLoader.setDisplayImageOptions(0);
			imageLoader.setImage(url, userAvatarImageView);

			TextView donationTotalCountTextView = (TextView) this
					.findViewById(R.id.donationTotalCountTextView);
			// The layout text carries a {PATTERN} placeholder that is filled with the stored
			// total. GetUserInfoTask later rebuilds this text from the R.string.totalprice
			// resource, not from the view's current text.
			donationTotalCountTextView.setText(CommonUtils.stringReplace(
					donationTotalCountTextView.getText().toString(),
					"{PATTERN}",
					CommonUtils.ReadSharedPreferences("totalprice",
							ActivityProfile.this, "userInfo")));
		} catch (Exception e) {
		}
	}

	/**
	 * @return void
	 * @function 获取订单列表并显示
	 */
	private void initOrderList() {
		// Called on the UI thread after a GetListTask that did not throw. A null reply adds
		// nothing.
		if (responseMap != null) {
			// When present, the inner "result" object replaces responseMap, so the error and
			// orderList lookups below read from that level, or from the top level otherwise.
			if (responseMap.get("result") != null)
				responseMap = JsonHepler.getInstance().getJsonMap(
						responseMap.get("result"));
			// A server error shows its errormessage in a toast and adds no rows, although
			// pageIndex has already advanced.
			if (responseMap.get("error") != null) {
				String errorCodeString = JsonHepler.getInstance().getJsonMap(
						responseMap.get("error")).get("errormessage");
				CustomToast(errorCodeString, 1);
			} else {
				try {
					// resolveData yields one map per order. Only six keys are copied into the rows
					// that the adapter and click handlers use.
					orderList = JsonHepler.getInstance().resolveData(
							responseMap.get("orderList"));

					for (int i = 0; i < orderList.size(); i++) {
						Map<String, String> listItemMap = new HashMap<String, String>();
						listItemMap.put("paytime", orderList.get(i).get(
								"paytime"));
						listItemMap.put("totalprice", orderList.get(i).get(
								"totalprice"));
						listItemMap.put("orderids", orderList.get(i).get(
								"orderids"));
						listItemMap.put("ordertype", orderList.get(i).get(
								"ordertype"));
						listItemMap.put("showorderid", orderList.get(i).get(
								"showorderid"));
						listItemMap.put("schoolname", orderList.get(i).get(
								"schoolname"));
						// Rows are appended, so page 2's twelve orders follow page 1's at
						// positions 12 to 23.
						adapterList.add(listItemMap);
					}
					adapter.notifyDataSetChanged();
					orderListView.onRefreshComplete();
					// The empty-state text is hidden once any row exists; nothing here makes it
					// visible again.
					if (adapterList.size() > 0) {
						TextView noRecordShowTextView = (TextView) findViewById(R.id.noRecordShowTextView);
						noRecordShowTextView.setVisibility(View.GONE);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	// AsyncTask抽象类使用具体说明：
	// Params 这里对应asynctask<String,Integer,Boolean> execute(String);
	// Progress 这里对应的是进度
	// Result 这里对应的是返回值
	class GetListTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Runs off the UI thread and writes the reply into the shared responseMap field, which
		 * onPostExecute reads afterwards. Any exception, such as a network failure, yields false.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result = false;

			try {
				// Requests page pageIndex of pageSize orders for the stored userId, with both
				// numbers passed as strings, for example "1" and "12" on the first load.
				responseMap = new UserInfoModel().GetOrderByUser(
						CommonUtils.ReadSharedPreferences("userId",
								ActivityProfile.this, "userInfo"),
						pageIndex + "", pageSize + "");
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Ends the pull also when the request failed or the server answered an error.
			orderListView.onRefreshComplete();
			// The page counter moves on and the reply is parsed only when doInBackground returned
			// without throwing.
			if (result) {
				pageIndex++;
				initOrderList();
			}
		}
	}

	/**
	 * @function 异步获取用户信息
	 */
	class GetUserInfoTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Fetches the record for the stored userId into userInfoMap off the UI thread; false means
		 * the call threw.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result = false;

			try {
				userInfoMap = new UserInfoModel().getUserInfo(CommonUtils
						.ReadSharedPreferences("userId", ActivityProfile.this,
								"userInfo"));
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}

			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The null check covers a call that returned without throwing but produced no map.
			if (result && userInfoMap != null) {
				if (userInfoMap.get("result") != null)
					userInfoMap = JsonHepler.getInstance().getJsonMap(
							userInfoMap.get("result"));
				if (userInfoMap.get("error") != null) {
					String errorCodeString = JsonHepler.getInstance()
							.getJsonMap(userInfoMap.get("error"))
							.get("errormessage");
					CustomToast(errorCodeString, 1);
				} else {
					try {
						// totalPrice from the "user" object is stored with two decimals, so "12.5"
						// becomes "12.50". A missing or non-numeric value throws and skips the
						// remaining steps.
						Map<String, String> userinfo = JsonHepler.getInstance()
								.getJsonMap(userInfoMap.get("user"));

						SaveUserInfo.putUserInfoToSharedPreference(
								"totalprice",
								String.format("%.2f",
										Double.parseDouble(userinfo
												.get("totalPrice"))),
								ActivityProfile.this);
						// The text is rebuilt from the string resource rather than from this view,
						// whose text initUI already filled in.
						TextView donationTotalCountTextView = (TextView) ActivityProfile.this
								.findViewById(R.id.donationTotalCountTextView);
						donationTotalCountTextView.setText(CommonUtils
								.stringReplace(getResources().getString(
										R.string.totalprice), "{PATTERN}",
										CommonUtils.ReadSharedPreferences(
												"totalprice",
												ActivityProfile.this,
												"userInfo")));
						// Cleared last, so if any earlier step threw, the next onResume fetches
						// the user info again.
						WelvaviaApplication.hasDonationActivity = false;
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Extends SimpleAdapter to set the donation-type label and the per-row click targets. getView
	 * indexes adapterList, the same list given to the constructor, so positions line up.
	 */
	public class MyOrderSimpleAdapter extends SimpleAdapter {

		public MyOrderSimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super binds paytime and totalprice and may hand back a recycled row, so everything
			// below is set again on each call.
			View myCurrentView = super.getView(position, convertView, parent);

			try {
				// 捐赠类型
				if (1 == Integer.parseInt(adapterList.get(position).get(
						"ordertype"))) {
					TextView donationTypeTextView = (TextView) myCurrentView
							.findViewById(R.id.donationTypeTextView);
					donationTypeTextView.setText("捐书");
					donationTypeTextView.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.icon_book_grey, 0, 0, 0);
				} else {
					// A recycled row of a book order is reset to the layout's empty label.
					TextView donationTypeTextView = (TextView) myCurrentView
							.findViewById(R.id.donationTypeTextView);
					donationTypeTextView.setText("");
					donationTypeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
			} catch (Exception e) {
			}

			// 进入订单详情页
			RelativeLayout orderInfoRelativeLayout = (RelativeLayout) myCurrentView
					.findViewById(R.id.orderInfoRelativeLayout);
			// Listeners are replaced on every getView, so a recycled row opens the order now at
			// this position, not the one it showed before.
			orderInfoRelativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActivityProfile.this,
							ActivityProfileOrderDetail.class);
					// The detail screen receives the order ids and the order type as strings from
					// the row map.
					intent.putExtra("orderids",
							adapterList.get(position).get("orderids"));
					intent.putExtra("ordertype",
							adapterList.get(position).get("ordertype"));
					ActivityProfile.this.startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_left_out);
				}
			});

			// 证书页面
			TextView showCertifactionTextView = (TextView) myCurrentView
					.findViewById(R.id.showCertifactionTextView);
			showCertifactionTextView
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ActivityProfile.this,
									ActivityProfileCertification.class);
							// The certificate screen is filled from the row itself: showorderid,
							// the school name under the key "schoolName", the total and the pay
							// time.
							intent.putExtra("showorderid",
									adapterList.get(position)
											.get("showorderid"));
							intent.putExtra("schoolName",
									adapterList.get(position)
											.get("schoolname"));
							intent.putExtra("totalprice",
									adapterList.get(position).get("totalprice"));
							intent.putExtra("paytime", adapterList.get(position).get("paytime"));
							ActivityProfile.this.startActivity(intent);
						}
					});
			return myCurrentView;
		}
	}
}
