/*
 * Confirms a book donation by reading the ids, total price, school and count from the previous
 * screen, showing them, loading the user's cards in the background and letting one be applied
 * before the payment screen opens. GetListTask stores the card reply in responseMap and the parsed
 * list in cardlist; the card chooser is opened with that reply, and its result selects an entry of
 * cardlist. The chosen card's id and value live in static fields that onCreate clears, and the
 * donate button passes them on only after the agreement box is ticked.
 */
package com.welvavia.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavia.APIHelper.CommonUtils;
import com.welvavia.APIHelper.JsonHepler;
import com.welvavia.model.UserInfoModel;
import com.welvavia.program.R;
import com.welvavia.program.activity.DonationAgreementActivity;

import java.util.List;
import java.util.Map;

public class ActivityBookDonationStart extends BaseActivity {

	private Map<String, String> responseMap = null;
	private List<Map<String, String>> cardlist;

	private String schoolIdString;
	private String bookids;
	private Double totalprice;
	private String schoolName;
	private int bookCount;

	/**
	 * The card chosen on this screen; onCreate clears the one of an earlier opening. The value "0"
	 * means no card.
	 */
	private static double loveHeartTicket = 0;
	private static String cardid = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donationstart);

		loveHeartTicket = 0;
		cardid = "0";
		// The extras must be read before initUI, which shows the school name, count and price from
		// these fields.
		initDATA();
		initUI();
	}

	private void initDATA() {
		try {
			// 获取上一页传过来的数据
			Bundle bundle = this.getIntent().getExtras();
			this.schoolIdString = bundle.getString("schoolId");
			this.bookids = bundle.getString("bookids");
			this.totalprice = bundle.getDouble("totalprice");
			this.schoolName = bundle.getString("schoolName");
			this.bookCount = bundle.getInt("bookCount");
		} catch (Exception e) {
			// Without a bundle the card request is never started, so no card option appears.
			return;
		}

		// The task does not read its argument.
		new GetListTask().execute("");
	}

	private void initUI() {
		TextView txtTopTile = (TextView) findViewById(R.id.txtTopTile);
		txtTopTile.setText("捐赠图书");

		ImageButton btnBack = (ImageButton) findViewById(R.id.navigation_bar_return);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		
		TextView schoolNameTextView = (TextView) findViewById(R.id.schoolNameTextView);
		schoolNameTextView.setText(this.schoolName);

		TextView totalCountTextView = (TextView) findViewById(R.id.totalCountTextView);
		// The view's own text is a template whose {PATTERN} becomes the book count.
		totalCountTextView.setText(CommonUtils.stringReplace(
				totalCountTextView.getText().toString(), "{PATTERN}",
				this.bookCount+""));

		TextView totalpriceTextView = (TextView) findViewById(R.id.totalpriceTextView);
		// The total is shown with two decimals, so 42.5 is displayed as 42.50 followed by the
		// currency unit.
		totalpriceTextView.setText(String
				.format("%.2f", this.totalprice)
				+ "元");

		TextView agreementDescriptionTextView = (TextView) findViewById(R.id.agreementDescriptionTextView);
		agreementDescriptionTextView
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								ActivityBookDonationStart.this,
								DonationAgreementActivity.class);
						startActivity(intent);
					}
				});

		Button donationBookButton = (Button) findViewById(R.id.donationBookButton);
		donationBookButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox donationAgreementCheckBook = (CheckBox) findViewById(R.id.donationAgreementCheckBook);
				// The payment screen opens only when the agreement box is ticked; otherwise a
				// toast asks the user to read the details.
				if (!donationAgreementCheckBook.isChecked()) {
					CustomToast("请仔细阅读“捐赠详细说明”", 1);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("bookids", bookids);
					bundle.putDouble("totalprice", totalprice);
					bundle.putString("schoolId", schoolIdString);
					bundle.putString("schoolName", schoolName);
					bundle.putInt("bookCount", bookCount);
					bundle.putDouble("loveHeartTicket", loveHeartTicket);
					// Sends order type 1 with the chosen card id and value, which stay "0" and 0
					// when no card has been applied.
					bundle.putString("ordertype", "1");
					bundle.putString("cardid", cardid);
					Intent intent = new Intent(ActivityBookDonationStart.this,
							ActivityDonationPayment.class);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
				}
			}
		});

		TextView donationTicketTextView = (TextView) findViewById(R.id.donationTicketTextView);
		donationTicketTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent chooseInvoiceContentIntent = new Intent(
						ActivityBookDonationStart.this,
						ActivityDonationTicket.class);
				// Passes the raw card list string from the parsed reply; the chooser reports back
				// under request code 101.
				chooseInvoiceContentIntent.putExtra("cardlist",
						responseMap.get("cardlist"));
				startActivityForResult(chooseInvoiceContentIntent, 101);
				overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			switch (requestCode) {
			case 101:
				// When the id is "0" or empty, no card is used and its value is cleared.
				cardid = data.getExtras().getString("cardId", "0");
				loveHeartTicket = 0;
				if(!cardid.equals("0") && !TextUtils.isEmpty(cardid)){
					// resultCode carries the index of the chosen card
					loveHeartTicket = Double.parseDouble(cardlist.get(resultCode).get("totalValue"));
					// A card is kept only when its value is below the total; with a total of
					// 42.50, a card worth 20 is accepted, while one worth 42.50 or 50 shows a
					// toast and clears the choice.
					if(this.totalprice-loveHeartTicket>0){
						TextView donationTicketTextView = (TextView) findViewById(R.id.donationTicketTextView);
						donationTicketTextView.setText(cardlist.get(resultCode).get("cardName")+"    ");	
					}else{
						CustomToast("捐赠券金额不能大于图书总金额", 1);	
						cardid = "0";
						loveHeartTicket = 0;	
					}
				}
				break;
			}
		} catch (Exception ex) {
		}
	}

	class GetListTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			// Becomes false when the request throws, and onPostExecute then skips all handling.
			Boolean result = true;

			try {
				// The user id is read from the userInfo shared preferences.
				responseMap = new UserInfoModel().getCardByUser(CommonUtils
						.ReadSharedPreferences("userId",
								ActivityBookDonationStart.this, "userInfo"));
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result && responseMap != null) {

				// As on the book list, a result field is a JSON string whose parsed map replaces
				// responseMap, so the chooser later reads cardlist from that map.
				if (responseMap.get("result") != null) {
					responseMap = JsonHepler.getInstance().getJsonMap(
							responseMap.get("result"));
				}

				if (responseMap.get("error") != null) {
					String errorCodeString = JsonHepler.getInstance()
							.getJsonMap(responseMap.get("error"))
							.get("errormessage");
					CustomToast(errorCodeString, 1);
				} else {
					cardlist = JsonHepler.getInstance().resolveData(
							responseMap.get("cardlist"));
					// The card row and its divider appear only when the user has at least one
					// card, and the row's template text gets the card count in place of {PATTERN}.
					if (cardlist.size() > 0) {
						try {
							LinearLayout donationTicketLinearLayout = (LinearLayout) findViewById(R.id.donationTicketLinearLayout);
							donationTicketLinearLayout
									.setVisibility(LinearLayout.VISIBLE);
							TextView ticketDividerTextView = (TextView) findViewById(R.id.ticketDividerTextView);
							ticketDividerTextView.setVisibility(View.VISIBLE);
							TextView donationTicketTextView = (TextView) findViewById(R.id.donationTicketTextView);
							donationTicketTextView.setText(CommonUtils
									.stringReplace(donationTicketTextView
											.getText().toString(), "{PATTERN}",
											cardlist.size() + ""));
						} catch (Exception ex) {
						}
					}
				}
			}
		}
	}
}
