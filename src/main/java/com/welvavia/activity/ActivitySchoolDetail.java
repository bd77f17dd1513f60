/*
 * Shows one school's details and lets the user start a book or money donation for it. onCreate
 * reads the school id from the launching intent, sets up the title and back button, then init
 * fetches the school detail on a worker thread and sends message 1 to the handler. The handler, on
 * the main thread, unwraps the reply, fills the slideshow, donation progress and text fields, and
 * only then wires the donation button. responseMap is shared between the worker thread, the
 * handler and the button listener, and is overwritten in place at each unwrapping step.
 */
package com.welvavia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavia.APIHelper.CommonUtils;
import com.welvavia.APIHelper.JsonHepler;
import com.welvavia.model.UserInfoModel;
import com.welvavia.program.R;
import com.welvavia.ui.SlideShowView;

import java.util.List;
import java.util.Map;

public class ActivitySchoolDetail extends BaseActivity {
	/**
	 * Set from the school's statusCode in the handler, where "1" means donations have stopped; the
	 * donation button listener is attached only after this is assigned.
	 */
	private Boolean isStopDonationBoolean;
	// 接收返回的数据
	private Map<String, String> responseMap;
	/**
	 * Filled from the "schoolId" extra; if the extras are missing, the exception is swallowed and
	 * the value stays empty.
	 */
	private String schoolIdString = "";
	private String schoolNameString = "";
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Null here means the worker thread's request threw before assigning a reply, so
				// the page stays blank.
				if (responseMap == null) {
					return;
				}
				// 第一层解析
				if (responseMap.get("result") != null) {
					// Replaces the map with the parsed "result" object, so every later key is read
					// one level down.
					responseMap = JsonHepler.getInstance().getJsonMap(
							responseMap.get("result"));
				}
				// 判断请求是否成功
				if (responseMap.get("error") != null) {
					// An error object in the reply is shown as a long toast with its
					// "errormessage", and the page is not filled.
					String errorCodeString = JsonHepler.getInstance()
							.getJsonMap(responseMap.get("error"))
							.get("errormessage");
					CustomToast(errorCodeString, Toast.LENGTH_LONG);
					return;
				}
				// From here on responseMap holds the school object itself; donationButtonClick
				// later reads donatedCount and totalCount from this same map.
				responseMap = JsonHepler.getInstance().getJsonMap(
						responseMap.get("school"));
				
				// Any failure while parsing the image list or building the slideshow is swallowed,
				// so the text fields below are still filled.
				try {
					// 学校图片轮播
					List<String> list = JsonHepler.getInstance()
							.jsonStrToList(responseMap.get("images"));
					for(int i=0;i<list.size();i++){
						String string = list.get(i);
						// Each image path in the reply is relative and is turned into a full URL
						// by prefixing a fixed host.
						string = "http://books.example" + string;
						list.set(i, string);
					}
					String[] imageUrls = new String[list.size()];
					list.toArray(imageUrls);
					SlideShowView slideShowView = new SlideShowView(
							ActivitySchoolDetail.this, null, 0, imageUrls);
					LinearLayout slideshowViewLayout = (LinearLayout) findViewById(R.id.slideshowViewLayout);
					slideshowViewLayout.addView(slideShowView);

				} catch (Exception e) {
				}

				isStopDonationBoolean = responseMap.get("statusCode").equals("1");
				
				// 捐图进度和总共需要捐图的总数
				final String totalCount = responseMap.get("totalCount");
				final String donatedCount = responseMap.get("donatedCount");
				final TextView donationPromoteTextView = (TextView) findViewById(R.id.donationPromoteTextView);
				if (isStopDonationBoolean) {
					donationPromoteTextView.setText("该学校已经停止捐款了！");
					ImageView stopDonationFlagImageView = (ImageView) findViewById(R.id.stopDonationFlagImageView);
					stopDonationFlagImageView.setVisibility(View.VISIBLE);
				}else{
				// Compares the two counts as strings, so "50" and "50" mean every needed book has
				// been donated.
				if (totalCount.equals(donatedCount)) {
					donationPromoteTextView.setText("该学校暂无待捐图书，可以去捐钱噢！");
				} else {
					// Example: totalCount "50" and donatedCount "30" give a remaining count of 20
					// in the message.
					donationPromoteTextView.setText("该学校还差"
							+ (Integer.parseInt(totalCount) - Integer
									.parseInt(donatedCount)) + "本书就可以发书啦，小伙伴们抓紧噢！");
				}}
				final LinearLayout donationProgressLayout = (LinearLayout) findViewById(R.id.donationProgressLayout);
				final TextView donationProgressTextView = (TextView) findViewById(R.id.donationProgressTextView);
				// Deferred with post so the layout has been measured and getWidth is no longer
				// zero; with width 600 and 30 of 50 donated, the bar gets width 360 and the
				// pointer a left margin of 372.
				donationProgressLayout.post(new Runnable() {
					@Override
					public void run() {
						int distance = 0;
						// Without both counts the bar keeps width zero.
						if(totalCount!=null&&donatedCount!=null){
							distance = (int) (donationProgressLayout.getWidth()*(Float.parseFloat(donatedCount)/Float.parseFloat(totalCount)));
						}
						ViewGroup.LayoutParams params = donationProgressTextView
								.getLayoutParams();
						params.width = distance;// 宽度
						donationProgressTextView.setLayoutParams(params);
						TextView donationPromotePointerTextView = (TextView) findViewById(R.id.donationPromotePointerTextView);
						params = donationPromotePointerTextView
								.getLayoutParams();
						((ViewGroup.MarginLayoutParams) params).setMargins(distance+12, 0, 0,
								0);// 随着进度条向后
						donationPromotePointerTextView.setLayoutParams(params);
					}

				});
				TextView progressDescribeTextView = (TextView) findViewById(R.id.progressDescribeTextView);
				progressDescribeTextView
						.setText("进度:"+ donatedCount +"/"+ totalCount);
				TextView schoolNameTextView = (TextView) findViewById(R.id.schoolNameTextView);
				schoolNameTextView.setText(responseMap.get("schoolName"));
				TextView schoolMasterTextView = (TextView) findViewById(R.id.schoolMasterTextView);
				schoolMasterTextView.setText(responseMap.get("masterName"));
				TextView schoolPhoneTextView = (TextView) findViewById(R.id.schoolPhoneTextView);
				schoolPhoneTextView.setText(responseMap.get("cellPhone"));
				TextView schoolAddressTextView = (TextView) findViewById(R.id.schoolAddressTextView);
				schoolAddressTextView.setText(responseMap.get("address"));
				final TextView schoolBriefTextView = (TextView) findViewById(R.id.schoolBriefTextView);
				schoolBriefTextView.setText(responseMap.get("brief"));
				// Kept for the money donation screen, which receives it as the "schoolName" extra.
				schoolNameString = responseMap.get("schoolName");
				// Wired only after the data arrived, so the listener always sees the school map
				// and a non-null stop flag.
				donationButtonClick();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schooldetail);

		try {
			schoolIdString = getIntent().getExtras().getString("schoolId");
		} catch (Exception e) {
		}

		Button schoolBottomButton = (Button) findViewById(R.id.schoolBottomButton);
		schoolBottomButton.setEnabled(false);

		TextView txtTopTile = (TextView) findViewById(R.id.txtTopTile);
		txtTopTile.setText("学校详情");
		ImageButton top_return = (ImageButton) findViewById(R.id.navigation_bar_return);
		top_return.setVisibility(View.VISIBLE);
		top_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivitySchoolDetail.this.finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}

		});

		// 底部导航事件
		bottomNavigationEvent();
		// Starts the fetch after all views are set up, because the handler looks them up by id
		// when the reply arrives.
		init();
	}

	private void init() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					UserInfoModel userInfoModel = new UserInfoModel();
					// The user id comes from the "userInfo" shared preferences; if the call
					// throws, responseMap keeps its previous value.
					responseMap = userInfoModel.getSchoolDetailById(
							CommonUtils.ReadSharedPreferences("userId",
									ActivitySchoolDetail.this, "userInfo"),
							schoolIdString);
				} catch (Exception e) {
				}
				// Sent even when the request failed, so the handler always runs and decides what
				// to show.
				Message message = handler.obtainMessage();
				message.what = 1;
				handler.sendMessage(message);
			}
		}).start();
	}

	private void donationButtonClick() {
		Button donationButton = (Button) findViewById(R.id.donationButton);
		donationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For a stopped school only a notice dialog is shown; its button just closes it.
				if(isStopDonationBoolean){
					new AlertDialog.Builder(ActivitySchoolDetail.this)
					.setMessage(
							"报告捐款人！该校已不再需要捐赠，换一所亟需帮助的学校去捐赠吧~")
					.setNegativeButton("知道了",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {

								}
							}).show();
				}else{
				View alertView = getLayoutInflater().inflate(
						R.layout.layout_alertdialog_donation, null);
				Button alertDonationBookButton = (Button) alertView
						.findViewById(R.id.alertDonationBookButton);
				Button alertDonationButton = (Button) alertView
						.findViewById(R.id.alertDonationButton);
				// When every needed book is donated, the book option is hidden and only money
				// donation remains.
				if(responseMap.get("donatedCount").equals(responseMap.get("totalCount"))){
					alertDonationBookButton.setVisibility(View.GONE);
				}
				AlertDialog alertDialog = new AlertDialog.Builder(
						ActivitySchoolDetail.this)
						.setView(alertView)
						.setNegativeButton("取消", null).create();
				alertDialog.show();
				// Gravity is applied after show, when the dialog's window is in use, so the dialog
				// sits at the bottom of the screen.
				alertDialog.getWindow().setGravity(Gravity.BOTTOM);
				alertDonationBookButton
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								if (schoolIdString != null) {
									bundle.putString("schoolId", schoolIdString);
									Intent intent = new Intent(ActivitySchoolDetail.this,
											ActivityBookDonation.class);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							}
						});
				alertDonationButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						if (schoolIdString != null) {
							bundle.putString("schoolId", schoolIdString);
							bundle.putString("schoolName", schoolNameString);
							Intent intent = new Intent(
									ActivitySchoolDetail.this,
									ActivityDonationMoney.class);
							intent.putExtras(bundle);
							startActivity(intent);
							// The money screen replaces this one, while the book screen above is
							// opened on top of it.
							finish();
						}
					}
				});}
			}
		});
	}
}
