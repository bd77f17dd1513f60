/*
 * Shows the status history of one donation order. initDATA reads the "orderids" and "ordertype"
 * extras and starts GetListTask. The task fetches the order list in the background and, on
 * success, calls initUI on the UI thread. initUI unwraps the reply and then either shows a server
 * error as a toast or binds the first order's statuses (newest first), its school name and a link
 * to its book list. MyOrderSimpleAdapter gives the top row a different icon from the rest.
 */
package com.welvavia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welvavia.APIHelper.JsonHepler;
import com.welvavia.model.UserInfoModel;
import com.welvavia.program.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ActivityProfileOrderDetail extends BaseActivity {
	private String orderIdString;
	private String orderTypeString;
	private Map<String, String> responseMap = null;
	private List<Map<String, String>> orderStatusList = null;
	/**
	 * This starting empty list is replaced in initUI by the parsed status rows.
	 */
	private List<Map<String, String>> adapterList = new ArrayList<Map<String, String>>(4);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_orderdetail);

		// 标题栏的样式设置
		final TextView txtTopTile = (TextView) findViewById(R.id.txtTopTile);

		// 设置标题栏的标题
		txtTopTile.setText("捐赠详情");

		// 返回按钮
		ImageButton imageButton = (ImageButton) findViewById(R.id.navigation_bar_return);
		imageButton.setVisibility(View.VISIBLE);
		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		initDATA();
	}

	private void initDATA() {
		// Both values are passed unchanged to GetOrderListByIds.
		orderIdString = getIntent().getExtras().getString("orderids");
		orderTypeString = getIntent().getExtras().getString("ordertype");
		new GetListTask().execute();
	}

	private void initUI() {
		// Any exception while parsing or binding is caught here; the list is made visible only
		// when every step before that has succeeded.
		try {
			if (responseMap != null) {
				if (responseMap.get("result") != null) {
					responseMap = JsonHepler
							.getInstance().getJsonMap(
									responseMap.get("result"));
				}
				if (responseMap.get("error") != null) {
					Map<String, String> errorMap = null;
					errorMap = JsonHepler.getInstance().getJsonMap(
							responseMap.get("error"));
					String errorCodeString = errorMap
							.get("errormessage");
					CustomToast(errorCodeString, 1);
				} else {
					// ORDERLIST
					orderStatusList = JsonHepler.getInstance().resolveData(
							responseMap.get("orderList"));
					// Only the first order in orderList is used; its nested orderStatusList JSON
					// becomes the list rows.
					adapterList = JsonHepler.getInstance().resolveData(orderStatusList.get(0).get("orderStatusList"));
					// The rows are reversed so the last status in the reply is shown at the top.
					// For example, [A, B, C] is shown as C, B, A, and C gets the top-row icon.
					Collections.reverse(adapterList);
					ListView orderDetailListView = (ListView) findViewById(R.id.orderDetailListView);
					// Each row's statusName, time and content values go to the status, date and
					// detail text views.
					MyOrderSimpleAdapter sca = new MyOrderSimpleAdapter(this, adapterList , R.layout.layout_listview_profileorderdetail, new String[] {"statusName", "time","content" }, new int[] {R.id.orderStatusTextView,
							R.id.orderDateTimeTextView, R.id.orderStatusDetailTextView });
					orderDetailListView.setAdapter(sca);
					orderDetailListView.setVisibility(View.VISIBLE);
					// 学校名称
					TextView schoolNameTextView = (TextView) findViewById(R.id.schoolNameTextView);
					schoolNameTextView.setText(orderStatusList.get(0).get("schoolName"));

					// 捐赠图书清单
					TextView gotoMyDonationBooksTextView = (TextView) findViewById(R.id.gotoMyDonationBooksTextView);
					// 清单跳转
					gotoMyDonationBooksTextView
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent detailIntent = new Intent(
											ActivityProfileOrderDetail.this,
											ActivityProfileDonationBooksList.class);
									// The raw bookList string of the first order is passed on as
									// the "booklist" extra.
									detailIntent.putExtra("booklist", orderStatusList.get(0).get("bookList"));
									startActivity(detailIntent);
								}
							});
				}
			}
		} catch (Exception e) {
		}
	}

	class GetListTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			Boolean isSuccess = false;
			try {
				// Runs on the worker thread; the field is read by initUI only after onPostExecute
				// calls it on the UI thread.
				responseMap = new UserInfoModel().GetOrderListByIds(
						orderIdString, orderTypeString);
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// If the fetch threw an exception, the screen is left without any content.
			if (result) {
				initUI();
			}
		}
	}

	public class MyOrderSimpleAdapter extends SimpleAdapter { 
		public MyOrderSimpleAdapter(Context context, 
				List<? extends Map<String, ?>> data, int resource, 
				String[] from, int[] to){ 
		super(context,data,resource,from,to); 
		} 
		/**
		 * Both branches set the icon because rows are recycled through convertView. Setting it
		 * only for non-top rows would let a recycled row keep the wrong icon.
		 */
		public View getView(int position, View convertView, ViewGroup parent) { 
		// 调用父类方法，获得每行 
		View _to = super.getView(position, convertView, parent); 
		// 除第一行外使用之前状态的图标 
		if (position != 0){ 
			((ImageView)_to.findViewById(R.id.positionIconImageView)).setImageResource(R.drawable.donation_detail_before_status);
		} else {
			((ImageView)_to.findViewById(R.id.positionIconImageView)).setImageResource(R.drawable.img_donation_service);
		}
		// 返回 
		return _to; 
		} 
		} 

}
