/*
 * Collects the donation amount for a chosen school and hands it on to the payment screen. On
 * creation it reads the school passed in and starts GetListTask to fetch the user's donation
 * tickets. It then wires up the school picker (request 100), the ticket picker (request 101), the
 * agreement page and the donate button. onActivityResult writes the picked school or ticket into
 * the fields schoolIdString, schoolName, cardid and loveHeartTicket. The donate button later packs
 * those fields into the bundle for ActivityDonationPayment.
 */
package com.welvavia.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavia.APIHelper.CommonUtils;
import com.welvavia.APIHelper.JsonHepler;
import com.welvavia.APIHelper.NumberValidationUtils;
import com.welvavia.model.UserInfoModel;
import com.welvavia.program.R;
import com.welvavia.program.activity.DonationAgreementActivity;

import java.util.List;
import java.util.Map;

//我要捐赠页面-填写金额信息
public class ActivityDonationMoney extends BaseActivity{
	/**
	 * Parsed ticket list. onActivityResult indexes it by the position the ticket screen returns,
	 * so it must hold the same entries, in the same order, as the JSON passed to that screen.
	 */
	List<Map<String, String>> cardlist;
	/**
	 * Server reply. Once onPostExecute has run, it holds the unwrapped "result" object, and its
	 * "cardlist" string is what gets forwarded to the ticket screen.
	 */
	private Map<String, String> responseMap = null;
	/**
	 * Stays 0 until a ticket is picked; it is added to the typed amount when donating.
	 */
	private double loveHeartTicket = 0;//代金券金额
	private String cardid = "0";//代金券id
	private String schoolIdString = "0";//学校id
	private Double totalprice = 0.00 ;//捐赠总金额
	private String schoolName = "";
	private String bookidsString = "";//书籍id（租书捐赠时有值）
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donationmoney);
		//支付按钮
		Button donationBottomButton = (Button)findViewById(R.id.donationBottomButton);
		donationBottomButton.setEnabled(false);
		//重设标题
		TextView txtTopTile = (TextView)findViewById(R.id.txtTopTile);
		txtTopTile.setText("我要捐赠");
		bottomNavigationEvent();
		
		// Both start with no ticket applied; only a pick handled in onActivityResult changes them.
		loveHeartTicket = 0;
		cardid = "0";
		initDATA();
		initUI();
	}
	
	@SuppressWarnings("unchecked")
	private void initDATA() {
		try {
			Bundle extras = this.getIntent().getExtras();
			// Empty values fall back to "0" and "". A missing bundle throws and is swallowed,
			// which leaves the field defaults in place.
			schoolIdString = TextUtils.isEmpty(extras.getString("schoolId"))?"0":extras.getString("schoolId");
			schoolName = TextUtils.isEmpty(extras.getString("schoolName"))?"":extras.getString("schoolName");
		} catch (Exception e) {
		}
		// The background fetch decides whether the ticket row is shown.
		new GetListTask().execute("");
		
	}
	
	private void initUI() {
		TextView schoolSelectTextView = (TextView)findViewById(R.id.schoolSelectTextView);
		if(!TextUtils.isEmpty(schoolName)) {
			schoolSelectTextView.setText(schoolName+"    ");
		}
		schoolSelectTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("commingFrom", "ActivityDonationMoney");
				Intent intent = new Intent(ActivityDonationMoney.this,ActivityMoreSchool.class);
				intent.putExtras(bundle);
				ActivityDonationMoney.this.startActivityForResult(intent, 100);
				ActivityDonationMoney.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
		
		@SuppressWarnings("deprecation")
		TextView donationTicketTextView = (TextView)findViewById(R.id.donationTicketTextView);
		donationTicketTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityDonationMoney.this,ActivityDonationTicket.class);
				// Forwards the raw cardlist JSON, so the ticket screen parses the same list, in
				// the same order, as cardlist here.
				intent.putExtra("cardlist", responseMap.get("cardlist"));
				ActivityDonationMoney.this.startActivityForResult(intent, 101);
				ActivityDonationMoney.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
		
		TextView agreementDescriptionTextView = (TextView)findViewById(R.id.agreementDescriptionTextView);
		agreementDescriptionTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityDonationMoney.this,DonationAgreementActivity.class);
				ActivityDonationMoney.this.startActivity(intent);
			}
		});
		
		@SuppressWarnings("deprecation")
		Button donationBookButton = (Button)findViewById(R.id.donationBookButton);
		donationBookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox donationAgreementCheckBook = (CheckBox)findViewById(R.id.donationAgreementCheckBook);
				// Checks run in order: the agreement box first, then the numeric format, then the
				// minimum of 1.
				if(!donationAgreementCheckBook.isChecked()) {
					CustomToast("请仔细阅读“捐赠详细说明”", 1);
				}else {
					EditText totalpriceEditText = (EditText)findViewById(R.id.totalpriceEditText);
					if(!NumberValidationUtils.isRealNumber(totalpriceEditText.getText().toString())) {
						CustomToast("请输入正确金额!", 1);
					}else if(Double.parseDouble(totalpriceEditText.getText().toString())<1){
						CustomToast("请输入正确金额!金额必须大于等于1元", 1);
					}else {
						// Example: typing 30 with a ticket worth 10 gives totalprice 40 and
						// loveHeartTicket 10. The payment screen subtracts the ticket again and
						// charges 30.
						totalprice = Double.parseDouble(totalpriceEditText.getText().toString())+loveHeartTicket;
						Bundle bundle = new Bundle();
						bundle.putDouble("totalprice", totalprice);
						bundle.putString("schoolId", schoolIdString);
						bundle.putString("schoolName", schoolName);
						bundle.putDouble("loveHeartTicket", loveHeartTicket);
						// Order type is fixed for this screen, and bookidsString stays empty here.
						bundle.putString("ordertype", "2");
						bundle.putString("cardid", cardid);
						bundle.putString("bookids", bookidsString);
						Intent intent = new Intent(ActivityDonationMoney.this,ActivityDonationPayment.class);
						intent.putExtras(bundle);
						ActivityDonationMoney.this.startActivity(intent);
						ActivityDonationMoney.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					}
				}
			}
		});
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 101:
			try {
				// If the ticket screen closes without a pick, data is null and the exception is
				// caught, so the previously chosen ticket stays.
				cardid = data.getExtras().getString("cardId","0");
				if(!cardid.equals("0") && !TextUtils.isEmpty(cardid)) {
					//resultCode为所选捐赠券在列表中的位置
					loveHeartTicket = Double.parseDouble(cardlist.get(resultCode).get("totalValue"));
					TextView donationTicketTextView = (TextView)findViewById(R.id.donationTicketTextView);
					donationTicketTextView.setText(cardlist.get(resultCode).get("cardName")+"    ");
				}
			} catch (Exception e) {
			}
			break;
		case 100:
			try {
				Bundle extras = data.getExtras();
				// The picked school replaces the one from the launching intent. The label only
				// changes when a non-empty name comes back.
				schoolIdString = extras.getString("schoolId");
				schoolName = extras.getString("schoolName");
				TextView schoolSelectTextView = (TextView)findViewById(R.id.schoolSelectTextView);
				if(!TextUtils.isEmpty(schoolName)) {
					schoolSelectTextView.setText(schoolName+"    ");
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}
	
	class GetListTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Runs off the main thread. Any exception turns into false, and the screen is left
				// without tickets.
				responseMap = new UserInfoModel().getCardByUser(CommonUtils.ReadSharedPreferences("userId", ActivityDonationMoney.this, "userInfo"));
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		
		@SuppressWarnings("static-access")
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result) {
				if(responseMap != null) {
					if(responseMap.get("result")!=null) {
						// Unwraps the "result" wrapper, so the later lookups of "error" and
						// "cardlist" read the inner object.
						responseMap = JsonHepler.getInstance().getJsonMap(responseMap.get("result"));
					}
					if(responseMap.get("error")!=null) {
						Map<String, String> map = JsonHepler.getInstance().getJsonMap(responseMap.get("error"));
						String errorCodeString = map.get("errormessage");
						CustomToast(errorCodeString, 1);
					}else {
						try {
							// A parse failure ends the callback quietly and leaves the ticket row
							// unchanged.
							cardlist = JsonHepler.getInstance().resolveData(responseMap.get("cardlist"));
						} catch (Exception e) {
							return;
						}
						if(cardlist.size()>0) {
							LinearLayout donationTicketLinearLayout = (LinearLayout)findViewById(R.id.donationTicketLinearLayout);
							donationTicketLinearLayout.setVisibility(View.VISIBLE);
							TextView ticketDividerTextView = (TextView)findViewById(R.id.ticketDividerTextView);
							ticketDividerTextView.setVisibility(View.VISIBLE);
							TextView donationTicketTextView = (TextView)findViewById(R.id.donationTicketTextView);
							// Substitutes the ticket count for "{PATTERN}" in the label's layout
							// text; with 3 tickets the placeholder becomes "3".
							donationTicketTextView.setText(CommonUtils.stringReplace(donationTicketTextView.getText().toString(), "{PATTERN}", cardlist.size()+""));
						}
					}
				}
			}
		}
	}
}
