/*
 * Shows a screen that fetches a UnionPay transaction number from the server and then launches the
 * UnionPay payment plugin with it. onCreate reads postData and totalprice from the launching
 * intent, shows a progress dialog and starts GetListTask. That task sends postData through
 * UserInfoModel.unionPay off the main thread, then passes the map's "tn" entry to
 * doStartUnionPayPlugin. The plugin reports back through onActivityResult with a pay_result string
 * that picks one of several outcomes.
 */
package com.welvavia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.welvavia.APIHelper.CommonUtils;
import com.welvavia.model.UserInfoModel;
import com.welvavia.program.R;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityDonationUnionPay extends BaseActivity {
	/**拼成的postData*/
	private String postData;
	/**保存传过来的总价格*/
	private String totalprice;
	/**进度条*/
	private ProgressDialog progressDialog;
	/**response的Map*/
	private Map<String , String> responseMap = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unionpay);
		initDATA();
		initUI();
	}
	/**
	 * 初始化数据
	 */
	private void initDATA(){
		// The launching intent must carry the postData and totalprice extras; totalprice is kept
		// only to be forwarded after a successful payment.
		Bundle bundle = getIntent().getExtras();
		postData = bundle.getString("postData");
		totalprice = bundle.getString("totalprice");
		progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.message_info));
		progressDialog.setCancelable(true);
		progressDialog.show();
		// The server request runs in the background, and the plugin can only start after its
		// onPostExecute runs on the UI thread.
		new GetListTask().execute();
	}
	/**
	 * 初始化UI
	 */
	private void initUI(){
		TextView titleTextView = (TextView) this.findViewById(R.id.txtTopTile);
		titleTextView.setText("银联卡支付");
		final ImageButton trunbackButton = (ImageButton) findViewById(R.id.navigation_bar_return);
		trunbackButton.setVisibility(View.VISIBLE);
		trunbackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 启动银联支付控件
	 * @param act 发起支付的Activity
	 * @param tn 返回的支付标识
	 */
	public void doStartUnionPayPlugin(Activity act, String tn) {
		// The tn value is the only payment-specific argument passed here; the plugin's outcome
		// comes back to this activity through onActivityResult.
		UPPayAssistEx.startPayByJAR(act, PayActivity.class, null, null, tn, "00");
	}
	/**
	 * 支付结果回调接口 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A null intent means nothing is shown and the screen stays open.
		if (null != data) {
			String msg = "";
			/*
			 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			 */
			String str = data.getExtras().getString("pay_result");
			if (!TextUtils.isEmpty(str)) {
				if (str.equalsIgnoreCase("success")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					msg = "支付成功!";
					builder.setMessage(msg);
					builder.setInverseBackgroundForced(true);
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					// 创建对话框  
					final AlertDialog dialog = builder.create();
					// 对话框显示  
					dialog.show();
					// After 2000 ms the timer dismisses the dialog, opens a VIEW intent carrying
					// the total price and the current date string, and closes this screen.
					Timer timer = new Timer();
					TimerTask timerTask = new TimerTask() {  
						@Override
						public void run() {  
							dialog.dismiss();
							Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("sinayfgyzs://source.alipay/result.success"));
							intent.putExtra("totalprice", totalprice);
							intent.putExtra("paytime", CommonUtils.getCurrentDateString());
							startActivity(intent);
							finish();
						}  
					};
					timer.schedule(timerTask,2000);
				} 
				else if (str.equalsIgnoreCase("fail")) {
					// A failed or cancelled payment closes the screen without showing any message.
					this.finish();
				} 
				else if (str.equalsIgnoreCase("cancel")) {
					this.finish();
				}
				else {
					// Any other non-empty result string shows a dialog with one confirm button and
					// leaves the screen open.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(msg);
					builder.setInverseBackgroundForced(true);
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			}
		}
	}

	/**
	 * 这个Task处理从服务器拿到的银联的tn值
	 */
	class GetListTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Any exception from the request makes the task return false, so the UI thread
				// never reads responseMap in that case.
				responseMap = new UserInfoModel().unionPay(postData);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// When the result is false, the progress dialog is not dismissed here and the plugin
			// never starts; a null map also skips the plugin.
			if(result){
				//执行银联的付款操作
				progressDialog.dismiss();
				if(responseMap != null){
					doStartUnionPayPlugin(ActivityDonationUnionPay.this, responseMap.get("tn")); 
				}
			}
		}
	}
}
