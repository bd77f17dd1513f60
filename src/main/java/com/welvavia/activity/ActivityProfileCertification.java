/*
 * Shows a donation certificate for one of the user's orders. When the activity is started with
 * extras, onCreate copies the order id, amount, school and pay time into fields and calls initUI
 * directly. When it is started from a URI with a scheme, it shows a progress dialog instead, and
 * GetListTask fetches page 1 of the user's orders in the background. It then fills the same fields
 * from the first order and calls initUI, which writes these fields into placeholders in the
 * layout's text. Both share buttons hide headerview and share the certificate's scroll view, and
 * tapping the info area shows headerview again.
 */
package com.welvavia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.QuickShare;

import com.welvavia.APIHelper.CommonUtils;
import com.welvavia.APIHelper.JsonHepler;
import com.welvavia.model.UserInfoModel;
import com.welvavia.program.R;

import java.util.List;
import java.util.Map;

public class ActivityProfileCertification extends BaseActivity {

	/**
	 * Raw reply from the order request; onPostExecute replaces it with the parsed "result" object
	 * when one is present.
	 */
	private Map<String, String> responseMap = null;
	private ProgressDialog processDialog;
	private int pageIndex = 1;
	private final int pageSize = 1;
	/**
	 * Root of the inflated layout; initUI and the share listener look up their views through it.
	 */
	private View view;
	private String showorderid;
	private String totalprice;
	private String paytime;
	private String schoolName;
	/**
	 * Non-empty only when the intent carries a data URI; it selects the fetch path in onCreate and
	 * the fresh-task return in the back button.
	 */
	private String schemaString;
	private FrameLayout headerview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = getLayoutInflater().inflate(
				R.layout.activity_profile_certification, null);
		schemaString = getIntent().getScheme();

		TextView txtTopTile = (TextView) view.findViewById(R.id.txtTopTile);
		txtTopTile.setText("荣誉证书");
		ImageButton btnReturn = (ImageButton) view
				.findViewById(R.id.navigation_bar_return);
		btnReturn.setVisibility(View.VISIBLE);
		btnReturn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opened from a link: start the profile screen as a fresh task
				if (!TextUtils.isEmpty(schemaString)) {
					Intent mainIntent = new Intent(
							ActivityProfileCertification.this,
							ActivityProfile.class);
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(mainIntent);
				}
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}

		});
		Button shareButton = (Button) view.findViewById(R.id.shareButton);
		shareButton.setOnClickListener(new shareClickListener());
		Button moreButton = (Button) view.findViewById(R.id.moreButton);
		moreButton.setVisibility(View.VISIBLE);
		moreButton.setText("分享");
		moreButton.setOnClickListener(new shareClickListener());
		// The content must be set before the activity-level findViewById below, which searches the
		// window rather than view.
		setContentView(view);
		headerview = (FrameLayout) view.findViewById(R.id.headerview);
		RelativeLayout certificationInfoRelativeLayout = (RelativeLayout) findViewById(R.id.certificationInfoRelativeLayout);
		certificationInfoRelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				headerview.setVisibility(View.VISIBLE);
			}
		});
		if (TextUtils.isEmpty(schemaString)) {
			// A missing or empty order id becomes "0", the marker initUI uses for a certificate
			// with no order code.
			showorderid = TextUtils.isEmpty(getIntent().getExtras().getString(
					"showorderid")) ? "0" : getIntent().getExtras().getString(
					"showorderid");
			totalprice = getIntent().getExtras().getString("totalprice");
			schoolName = getIntent().getExtras().getString("schoolName");
			paytime = dateStringFormat(getIntent().getExtras().getString(
					"paytime"));
			initUI();
		} else {
			// The dialog is dismissed only in onPostExecute after a successful fetch; because it
			// is cancelable, the user can also close it.
			processDialog = new ProgressDialog(this);
			processDialog.setMessage("正在加载。。。。");
			processDialog.setCancelable(true);
			processDialog.show();
			new GetListTask().execute();
		}
	}

	private void initUI() {
		TextView userNameTextView = (TextView) view
				.findViewById(R.id.userNameTextView);
		userNameTextView.setText("您好，"
				+ CommonUtils.ReadSharedPreferences("username", this,
						"userInfo"));

		TextView appreciationTextView = (TextView) view
				.findViewById(R.id.appreciationTextView);
		// The layout's own text is the template. {PATTERN} takes the amount, and {schoolname}
		// takes a school clause that stays empty when no school name was given.
		String tempTextString = CommonUtils.stringReplace(
				appreciationTextView.getText().toString(), "{PATTERN}",
				totalprice);
		String showString = "";
		if (!TextUtils.isEmpty(schoolName)) {
			showString = showString + "受助学校--" + schoolName + "，";
		}
		tempTextString = CommonUtils.stringReplace(tempTextString,
				"{schoolname}", showString);
		appreciationTextView.setText(tempTextString);

		TextView donationCodeTextView = (TextView) view
				.findViewById(R.id.donationCodeTextView);
		// With the "0" marker, the code line shows a fixed signature text instead of filling the
		// template with an order id.
		if (showorderid.equals("0")) {
			donationCodeTextView.setText("发自扬帆计划团队");
		} else {
			donationCodeTextView.setText(CommonUtils.stringReplace(
					donationCodeTextView.getText().toString(), "{PATTERN}",
					showorderid));
		}

		TextView dateTimeTextView = (TextView) view
				.findViewById(R.id.dateTimeTextView);
		dateTimeTextView.setText(CommonUtils.stringReplace(dateTimeTextView
				.getText().toString(), "{PATTERN}", paytime));

	}

	class GetListTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// The user id comes from the userInfo preferences, and the page index and page
				// size are sent as strings ("1" and "1").
				responseMap = new UserInfoModel().GetOrderByUser(
						CommonUtils.ReadSharedPreferences("userId",
								ActivityProfileCertification.this, "userInfo"),
						pageIndex + "", "1");
			} catch (Exception e) {
				e.printStackTrace();
				// Returning false makes onPostExecute skip everything, so the progress dialog
				// stays open until the user cancels it.
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				processDialog.dismiss();
				if (responseMap != null) {
					if (responseMap.get("result") != null) {
						responseMap = JsonHepler.getInstance().getJsonMap(
								responseMap.get("result"));
					}
					// A server error shows its errormessage in a toast and leaves the certificate
					// unfilled.
					if (responseMap.get("error") != null) {
						Map<String, String> errormessMap = JsonHepler
								.getInstance().getJsonMap(
										responseMap.get("error"));
						String errorCodeString = errormessMap
								.get("errormessage");
						CustomToast(errorCodeString, Toast.LENGTH_LONG);
					} else {
						try {
							// If the list is missing or empty, initUI still runs and shows a
							// certificate with no order code.
							List<Map<String, String>> orderList = JsonHepler
									.getInstance().resolveData(
											responseMap.get("orderList"));
							showorderid = orderList.get(0).get("showorderid");
							totalprice = orderList.get(0).get("totalprice");
							paytime = dateStringFormat(orderList.get(0).get(
									"paytime"));
							schoolName = orderList.get(0).get("schoolname");
						} catch (Exception e) {
							// Any failure while reading the first order falls back to the "0"
							// marker; fields assigned before the failure keep their values.
							showorderid = "0";

						}
						initUI();
					}
				}
			}
		}
	}

	/**
	 * Keeps the text before the first space, splits it on '-' and joins the three parts with the
	 * year, month and day characters, so "Y-M-D h:m" becomes "Y年M月D日". Null input, or fewer than
	 * three parts, throws inside the try and yields an empty string.
	 */
	private String dateStringFormat(String string) {
		String resultString = "";
		try {
			String[] dateStrings = string.trim().split(" ")[0].split("-");
			resultString = dateStrings[0] + "年" + dateStrings[1] + "月"
					+ dateStrings[2] + "日";
		} catch (Exception e) {
		}
		return resultString;
	}

	class shareClickListener implements OnClickListener {

		public void onClick(View v) {
			// The share link carries showorderid, which is "0" when no order was found.
			String titleUrlString = "http://charity.example/Certificate?id="
					+ showorderid;
			final String contentString = "我通过 #扬帆公益助手# 捐赠了共计"
					+ totalprice
					+ "元，用于帮助中西部偏远地区孩子读书学习！一书一世界，一馆一天堂。亲爱的孩子，放心看！ @扬帆计划 期待更多有爱的参与支持！[心]  "
					+ titleUrlString;
			// Hidden before sharing; only a tap on the certificate info area shows it again.
			headerview.setVisibility(View.GONE);
			final ScrollView certificationScrollView = (ScrollView) view
					.findViewById(R.id.certificationScrollView);
			// Posting runs the share in a later turn of the main thread's queue, after this click
			// handler has returned with headerview already set to GONE. Any exception from the
			// share is swallowed.
			headerview.post(new Runnable() {

				@Override
				public void run() {
					try {
						new QuickShare().showShare(
								ActivityProfileCertification.this,
								certificationScrollView, null, contentString,
								"我通过扬帆公益助手APP为山区孩子捐赠了课外图书，还获得了一张公益证书~",
								titleUrlString,
								"一书一世界，一馆一天堂。亲爱的孩子，放心看。", null);
					} catch (Exception e) {
					}
				}
			});
		}
	}
}
