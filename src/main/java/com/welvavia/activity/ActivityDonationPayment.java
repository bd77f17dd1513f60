/*
 * Shows the school, the donation total and the cash amount still to pay. When a payment channel is
 * tapped, it builds a query string for that channel and opens the matching payment screen.
 * initDATA copies the bundle from the amount screen into fields. initUI derives cashing from
 * totalprice minus the ticket value and fills in the labels. getAlipayUrl and getUnionPayUrl read
 * those fields plus the user's stored id, email and name, so initDATA must run before initUI.
 */
package com.welvavia.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvavia.APIHelper.CommonUtils;
import com.welvavia.APIHelper.JsonHepler;
import com.welvavia.model.UserInfoModel;
import com.welvavia.program.WelvaviaApplication;
import com.welvavia.program.R;

import java.util.Map;

//我要捐赠-选择支付方式页面
public class ActivityDonationPayment extends BaseActivity {
	
	private String schoolIdString = "";
	private String schoolName = "";
	private Double loveHeartTicket;
	private Double totalprice;
	private String cardid = "0";//TicketId
	private String bookids;
	/**
	 * "1" when a ticket is applied and "0" otherwise; sent as the flag parameter.
	 */
	private String flag = "0";
	private String postData = "";
	private String ordertype;
	private Map<String, String> responseMap = null;
	@SuppressWarnings("unused")
	private int bookCount;//书本册数，大于0则为租书捐赠，否则为普通捐赠
	/**
	 * Cash still to pay; set in initUI and read by both URL builders.
	 */
	private double cashing;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donationpayment);
		// Marks in the application object that a donation payment screen has been opened.
		WelvaviaApplication.hasDonationActivity = true;
		initDATA();
		initUI();
	}
	
	private void initDATA() {
		try {
			Bundle extras = this.getIntent().getExtras();
			schoolIdString = extras.getString("schoolId");
			bookids = extras.getString("bookids");
			totalprice = extras.getDouble("totalprice");
			schoolName = extras.getString("schoolName");
			// getInt yields 0 when the key is absent.
			bookCount = extras.getInt("bookCount");
			loveHeartTicket = extras.getDouble("loveHeartTicket");
			ordertype = extras.getString("ordertype");
			cardid = extras.getString("cardid");
			// A blank cardid or "0" both mean no ticket. A null cardid throws here and is
			// swallowed, so flag stays "0".
			if(!cardid.equals("0") && !TextUtils.isEmpty(cardid.trim())) {
				flag = "1";
			}
		} catch (Exception e) {
		}
		
	}
	
	private void initUI() {
		TextView txtTopTile = (TextView)findViewById(R.id.txtTopTile);
		txtTopTile.setText("选择支付方式");
		ImageButton navigation_bar_return = (ImageButton)this.findViewById(R.id.navigation_bar_return);
		navigation_bar_return.setVisibility(View.VISIBLE);
		navigation_bar_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityDonationPayment.this.finish();
				ActivityDonationPayment.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		TextView schoolNameTextView = (TextView)findViewById(R.id.schoolNameTextView);
		schoolNameTextView.setText(CommonUtils.stringReplace(schoolNameTextView.getText().toString(), "{PATTERN}", schoolName));
		TextView donationTotalCountTextView = (TextView)findViewById(R.id.donationTotalCountTextView);
		// "%.2f" shows 40.0 as "40.00".
		donationTotalCountTextView.setText(CommonUtils.stringReplace(donationTotalCountTextView.getText().toString(), "{PATTERN}", String.format("%.2f", totalprice)));
		TextView cashingTextView = (TextView)findViewById(R.id.cashingTextView);
		// Example: totalprice 40 with a ticket worth 10 gives 30. A ticket worth more than the
		// total gives 0 instead of a negative amount.
		cashing = (totalprice-loveHeartTicket)>=0?(totalprice-loveHeartTicket):0;
		cashingTextView.setText(CommonUtils.stringReplace(cashingTextView.getText().toString(), "{PATTERN}", String.format("%.2f", cashing)));
		
		TextView alipayTextView = (TextView)findViewById(R.id.alipayTextView);
		alipayTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The query string is rebuilt on every tap from the current fields. The full
				// totalprice, ticket included, travels along as text.
				postData = getAlipayUrl();
				Intent intent = new Intent(ActivityDonationPayment.this,ActivityDonationAlipay.class);
				intent.putExtra("postData", postData);
				intent.putExtra("totalprice", totalprice+"");
				ActivityDonationPayment.this.startActivity(intent);
				ActivityDonationPayment.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
		TextView unionpayTextView = (TextView)findViewById(R.id.unionpayTextView);
		unionpayTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postData = getUnionPayUrl();
				Intent intent = new Intent(ActivityDonationPayment.this,ActivityDonationUnionPay.class);
				intent.putExtra("postData", postData);
				intent.putExtra("totalprice", totalprice+"");
				ActivityDonationPayment.this.startActivity(intent);
				ActivityDonationPayment.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
	}
	
	private String getAlipayUrl() {
		// Alipay receives cashing as Double's text form, so 30 is sent as "30.0".
		String isbnListStrings = "?userid="+CommonUtils.ReadSharedPreferences("userId", ActivityDonationPayment.this, "userInfo")
				+"&schoolid="+schoolIdString
				+"&isshow=0"
				+"&email="+CommonUtils.ReadSharedPreferences("email", ActivityDonationPayment.this, "userInfo")
				+"&username="+CommonUtils.ReadSharedPreferences("username", ActivityDonationPayment.this, "userInfo")
				+"&cardid="+cardid
				//捐赠时传递的totalprice字段是支付宝的支付价格
				+"&totalprice="+cashing
				+"&flag="+flag
				+"&ordertype="+ordertype
				+"&bookids="+bookids
				+"&orderchannel=2"
				+"&ver="+CommonUtils.getVersion(getApplicationContext());
		return isbnListStrings;
	}
	
	private String getUnionPayUrl() {
		// Example: cashing 30.0 becomes 3000. Math.round turns the product into a whole long.
		String isbnListStrings = "?userid="+CommonUtils.ReadSharedPreferences("userId", ActivityDonationPayment.this, "userInfo")
				+"&schoolid="+schoolIdString
				+"&isshow=0"
				+"&email="+CommonUtils.ReadSharedPreferences("email", ActivityDonationPayment.this, "userInfo")
				+"&username="+CommonUtils.ReadSharedPreferences("username", ActivityDonationPayment.this, "userInfo")
				+"&cardid="+cardid
				//银联支付金额以分为单位
				+"&totalprice="+Math.round(cashing*100)
				+"&flag="+flag
				+"&bookids="+bookids
				+"&ordertype="+ordertype
				+"&orderchannel=2"
				+"&ver="+CommonUtils.getVersion(getApplicationContext());
		return isbnListStrings;
	}
	
	class GetListTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				responseMap = new UserInfoModel().getCardByUser(CommonUtils.ReadSharedPreferences("userId", ActivityDonationPayment.this, "userInfo"));
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result) {
				if(responseMap != null) {
					if(responseMap.get("result")!=null) {
						// Performs the same unwrap-and-report as the amount screen, but only ever
						// shows the server's error message.
						responseMap = JsonHepler.getInstance().getJsonMap(responseMap.get("result"));
					}
					if(responseMap.get("error")!=null) {
						Map<String, String> map = JsonHepler.getInstance().getJsonMap(responseMap.get("error"));
						String errorCodeString = map.get("errormessage");
						CustomToast(errorCodeString, 1);
					}
				}
			}
		}
	}
}
