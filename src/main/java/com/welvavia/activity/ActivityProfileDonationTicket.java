/*
 * Lists the donation cards the user holds and lets the user act on one. onCreate starts
 * GetListTask through initDATA, and the task fetches the cards for the stored user id off the main
 * thread. On success, onPostExecute calls initUI, which unwraps the reply and either shows a
 * server error as a toast or binds the card list to a ListView through MySimpleAdapter. Tapping a
 * card opens a dialog at the bottom of the screen that offers book selection, a money donation, or
 * sharing the card with a link and its image.
 */
package com.welvavia.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.QuickShare;

import com.welvavia.APIHelper.CommonUtils;
import com.welvavia.APIHelper.JsonHepler;
import com.welvavia.APIHelper.MyImageLoader;
import com.welvavia.model.UserInfoModel;
import com.welvavia.program.R;

import java.util.List;
import java.util.Map;

public class ActivityProfileDonationTicket extends BaseActivity {

	/**
	 * Written by GetListTask on a worker thread and read by initUI on the main thread, only after
	 * the task reports success.
	 */
	private Map<String, String> responseMap = null;
	private Bitmap bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_donationticket);
		TextView txtTopTile = (TextView) findViewById(R.id.txtTopTile);
		txtTopTile.setText("捐赠券");
		ImageButton btnReturn = (ImageButton) findViewById(R.id.navigation_bar_return);
		btnReturn.setVisibility(View.VISIBLE);
		btnReturn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}

		});

		initDATA();
	}

	private void initDATA() {
		// The empty argument is ignored by doInBackground.
		new GetListTask().execute("");
	}

	private void initUI() {
		// A null reply draws nothing. A "result" entry, when present, replaces the map with its
		// parsed contents before the error check.
		if (responseMap != null) {
			if (responseMap.get("result") != null) {
				responseMap = JsonHepler.getInstance().getJsonMap(
						responseMap.get("result"));
			}
			if (responseMap.get("error") != null) {
				Map<String, String> errormessMap = JsonHepler.getInstance()
						.getJsonMap(responseMap.get("error"));
				String errorCodeString = errormessMap.get("errormessage");
				CustomToast(errorCodeString, Toast.LENGTH_LONG);
			} else {
				final int defaultDrawable = R.drawable.select_gift_certificate_defualt_pictrue;
				// Any failure while parsing cardlist or wiring up the list is swallowed, which
				// leaves the list empty.
				try {
					final List<Map<String, String>> cardlist = JsonHepler
							.getInstance().resolveData(
									responseMap.get("cardlist"));
					ListView donationTicetListView = (ListView) findViewById(R.id.donationTicetListView);
					// Only the cardImage value of each card is bound, to the row's image view,
					// through setViewImage below.
					MySimpleAdapter listItemAdapter = new MySimpleAdapter(
							this,
							cardlist,
							R.layout.layout_listview_donationticket,
							new String[] { "cardImage" },
							new int[] { R.id.donationTicketImageView },
							defaultDrawable);
					donationTicetListView.setAdapter(listItemAdapter);

					donationTicetListView
							.setOnItemClickListener(new OnItemClickListener() {

								// SimpleAdapter reports each row's position as its id, so id
								// selects the tapped card in cardlist for the share below.
								@Override
								public void onItemClick(AdapterView<?> parent,
										final View viewOut, int position,
										final long id) {
									View view = getLayoutInflater()
											.inflate(
													R.layout.layout_alertdialog_personalinfo_donationticket,
													null);
									// The dialog's only built-in button is cancel; the other
									// actions come from buttons in the inflated view.
									final AlertDialog alertDialog = new AlertDialog.Builder(
											ActivityProfileDonationTicket.this)
											.setView(view)
											.setNegativeButton("取消", null)
											.create();
									alertDialog.show();
									Window window = alertDialog.getWindow();
									window.setGravity(Gravity.BOTTOM);
									Button boodSeletingButton = (Button) view
											.findViewById(R.id.boodSeletingButton);
									boodSeletingButton
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													Intent intent = new Intent(
															ActivityProfileDonationTicket.this,
															ActivityBookDonation.class);
													startActivity(intent);
													// Both navigation buttons finish this screen after
													// starting the next one, so pressing back from there
													// does not return to the card list.
													finish();
												}
											});
									Button donationMoneyButton = (Button) view
											.findViewById(R.id.donationMoneyButton);
									donationMoneyButton
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													Intent intent = new Intent(
															ActivityProfileDonationTicket.this,
															ActivityDonationMoney.class);
													startActivity(intent);
													finish();
												}
											});
									Button shareButton = (Button) view
											.findViewById(R.id.shareButton);
									shareButton
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													String titleString = "一书一世界，一馆一天堂。亲爱的孩子，我支持你读书。";
													// The link carries the card id, the user id from the
													// userInfo preferences, a fixed devicetype of 2 and
													// the app version from CommonUtils.getVersion.
													String titleUrlString = "http://charity.example/User/Card?cardid="
															+ cardlist.get(
																	(int) id)
																	.get("cardId");
													titleUrlString = titleUrlString
															+ "&userid="
															+ CommonUtils
																	.ReadSharedPreferences(
																			"userId",
																			ActivityProfileDonationTicket.this,
																			"userInfo");
													titleUrlString = titleUrlString
															+ "&devicetype=2&osver="
															+ CommonUtils
																	.getVersion(getApplicationContext());
													// The long text ends with the link; the shorter
													// variant below leaves it out and is passed as a
													// separate argument.
													String contentString = "我获得一张 #扬帆公益助手# 提供的“"
															+ cardlist.get(
																	(int) id)
																	.get("cardName")
															+ "”，用来用来帮助中西部偏远地区孩子读书学习！一书一世界，一馆一天堂，亲爱的孩子，我支持你读书！下载扬帆公益助手APP，就有机会获得爱心券，期待参与支持！[心] ";
													contentString = contentString
															+ titleUrlString;
													String contentStringForWechat = "我获得一张 #扬帆公益助手# 提供的“"
															+ cardlist.get(
																	(int) id)
																	.get("cardName")
															+ "”，用来用来帮助中西部偏远地区孩子读书学习！";
													// Built the same way as in setViewImage, so the
													// loader is asked for the same URL under which the
													// row's image was requested.
													String imageUrlString = "http://charity.example"
															+ cardlist.get(
																	(int) id)
																	.get("cardImage");
													try {
														new QuickShare()
																.showShare(
																		ActivityProfileDonationTicket.this,
																		viewOut,
																		null,
																		contentString,
																		contentStringForWechat,
																		titleUrlString,
																		titleString,
																		listItemAdapter.imageLoader.getBitmap(imageUrlString));
													} catch (Exception e) {
													}
													// The dialog closes after the share attempt whether
													// or not showShare threw.
													alertDialog.dismiss();
												}
											});
								}
							});
				} catch (Exception e) {

				}
			}
		}
	}

	public class MySimpleAdapter extends SimpleAdapter {

		private MyImageLoader imageLoader;

		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to, int defaultDrawable) {

			super(context, data, resource, from, to);
			MyImageLoader.initImageLoader(context);
			imageLoader = MyImageLoader.getInstance(defaultDrawable);
			imageLoader.setDisplayImageOptions(defaultDrawable);
		}

		@Override
		public void setViewImage(ImageView v, String value) {
			// Card image paths are relative, so the site host is prefixed, and that full URL
			// serves as the view tag, the load key and the lookup key.
			v.setTag("http://charity.example" + value);
			imageLoader.setImage("http://charity.example" + value, v);
			// Loads the card image into the cache, from which the share of this card takes it
			bitmap = imageLoader.getBitmap("http://charity.example" + value);
		}
	}

	class GetListTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Fetches the cards for the user id stored in the userInfo preferences; any
				// exception is printed and reported as false.
				responseMap = new UserInfoModel()
						.getCardByUser(CommonUtils.ReadSharedPreferences("userId", ActivityProfileDonationTicket.this,"userInfo"));
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On failure nothing is drawn and no message is shown.
			if (result) {
				initUI();
			}
		}
	}
}
