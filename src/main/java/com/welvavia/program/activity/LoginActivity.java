/*
 * Login screen offering phone and password, Weibo or QZone authorization through ShareSDK, guest
 * login, and links to register or reset a password. Each path fills userInfoMap, either on a
 * worker thread or in onActivityResult, and then sends message 1 to handler. On the main thread,
 * handler parses the JSON reply and either shows the server's error or, on loginStatus 1, saves
 * the user, sets the push alias, marks the app logged in and finishes with result 4. The device id
 * and its MD5 are computed once in init and sent with every login request.
 */
package com.welvavia.program.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.welvavia.APIHelper.CommonUtils;
import com.welvavia.APIHelper.JsonHepler;
import com.welvavia.model.SaveUserInfo;
import com.welvavia.model.UserInfoModel;
import com.welvavia.activity.BaseActivity;
import com.welvavia.program.R;
import com.welvavia.program.WelvaviaApplication;
import com.welvavia.program.model.UserModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/** 客户端版本号 */
	private String versionString = "2";
	private EditText userPhoneEditText;
	private EditText userPasswordEditText;
	private Button loginButton;
	private Button registerButton;
	private Button forgetPasswrodButton;
	private ImageButton weiboRegister;
	private ImageButton qqRegister;
	private ImageButton guestLogin;
	private ProgressDialog processDialog;
	/** 传递到后台的参数 */
	private String userPhoneString,userPasswordString, md5UserPasswordString;	
	/** 设备识别码 */
	private String devicetoken, device_uid;
	
	/**
	 * Shared between the worker threads and handler: a worker writes the raw reply here, and
	 * handler reads it after message 1 and replaces it with the parsed JSON map.
	 */
	private Map<String, String> userInfoMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		WelvaviaApplication.hasDonationActivity = true;
		// The installed version name replaces the default "2" and is sent as the client version in
		// every login call.
		versionString = CommonUtils.getVersion(getApplicationContext());
		init();
	}
	/**
	 * 初始化
	 */
	private void init(){
		userPhoneEditText = (EditText) findViewById(R.id.UserPhoneEditText);
		userPasswordEditText = (EditText) findViewById(R.id.UserPasswordEditText);
		loginButton = (Button) findViewById(R.id.loginButton);
		registerButton = (Button) findViewById(R.id.registerButton);
		forgetPasswrodButton = (Button) findViewById(R.id.forgetPasswrodButton);
		weiboRegister = (ImageButton) findViewById(R.id.weiboRegister);
		qqRegister = (ImageButton) findViewById(R.id.qqRegister);
		guestLogin = (ImageButton) findViewById(R.id.guestLogin);
		
		/**获取设备标识*/
		TelephonyManager tm = (TelephonyManager) LoginActivity.this
		.getSystemService(LoginActivity.this.TELEPHONY_SERVICE);
		// When the telephony device id is null or empty, ANDROID_ID is used instead. The token is
		// sent as is, and its MD5 hex is sent as device_uid.
		devicetoken = tm.getDeviceId();
		if (TextUtils.isEmpty(devicetoken)) {
			devicetoken = Settings.Secure.getString(
					LoginActivity.this.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		device_uid = CommonUtils.MD5(devicetoken);
		
		// One progress dialog is reused by all login paths; handler or the platform callbacks
		// close it.
		processDialog = new ProgressDialog(LoginActivity.this);
		
		registerButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		forgetPasswrodButton.setOnClickListener(this);
		weiboRegister.setOnClickListener(this);
		qqRegister.setOnClickListener(this);
		guestLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
		case R.id.loginButton:
			// validateLoginInput runs on the main thread first and stores the trimmed phone and
			// password in the fields the worker reads.
			if(validateLoginInput()){
				processDialog.setMessage("正在进入。。。。");
				processDialog.setCancelable(true);
				// setCancelable(true) lets Back close the dialog while the request runs; the
				// worker still finishes and messages handler.
				processDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						String logintype = "2";
						// Only the MD5 hex of the password is sent and later saved. The type
						// values passed are 2 for phone login, 3 for guest, and 1, 4 or 0 for
						// third-party login.
						md5UserPasswordString = CommonUtils.MD5(userPasswordString);
						try {
							userInfoMap = new UserInfoModel().login(logintype, userPhoneString, md5UserPasswordString, devicetoken, device_uid, "1", "2", versionString);
						} catch (Exception e) {
							return;
						}
						// The result goes back through handler so that all UI work runs on the
						// main thread; what = 1 is the only code handleMessage acts on.
						Message msg = handler.obtainMessage();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}).start();
			}
			break;
		case R.id.forgetPasswrodButton:
			Intent forgetPasswordintent = new Intent(LoginActivity.this, RegisterAndForgetPasswardActvity.class);
			Bundle forgetPasswordbundle = new Bundle();
			forgetPasswordbundle.putString("commingFrom", "forgetPassword");
			forgetPasswordintent.putExtras(forgetPasswordbundle);
			// Register and reset both use request code 4, and onActivityResult checks only the
			// result code, whatever the request was.
			startActivityForResult(forgetPasswordintent, 4);
			break;
		case R.id.registerButton:
			intent = new Intent(LoginActivity.this,RegisterAndForgetPasswardActvity.class);
			bundle = new Bundle();
			bundle.putString("commingFrom", "register");
			intent.putExtras(bundle);
			startActivityForResult(intent, 4);
			break;
		case R.id.weiboRegister:
			/** 关闭SSO授权 */
			ShareSDK.initSDK(LoginActivity.this);
			Platform weibo = ShareSDK.getPlatform(LoginActivity.this, SinaWeibo.NAME);
			
			// Clearing cookies and the stored account before authorizing makes the user sign in to
			// Weibo again each time instead of reusing a saved session.
			ShareSDK.removeCookieOnAuthorize(true);
			weibo.removeAccount(true);
			weibo.SSOSetting(false);
			weibo.setPlatformActionListener(paListener);
			weibo.authorize();
			break;
		case R.id.qqRegister:
			ShareSDK.initSDK(LoginActivity.this);
			
			Platform qq = ShareSDK.getPlatform(LoginActivity.this, QZone.NAME);			
			// Both platforms report to paListener, which sends the third-party login request after
			// authorization.
			qq.setPlatformActionListener(paListener);
			qq.authorize();			
			break;
		case R.id.guestLogin:
			// The guest notice is built in code as a vertical layout with a bold title above the
			// explanation text.
			LinearLayout layout = new LinearLayout(this);
			TextView tv = new TextView(this);
			tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tv.setText("游客登录提示");
			tv.setTextSize(17);
			LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.FILL_PARENT);
			pm.setMargins(0, 30, 0, 0);
			layout.addView(tv, pm);
			TextView tv1 = new TextView(this);
			tv1.setText("使用游客登录入口登录到扬帆公益助手，可以进行快速捐款，如果您退出登录或者更换设备，您的相关信息可能会丢失。如果使用其他登录方式可以随时查看您的相关信息。");
			tv1.setTextSize(16);
			LinearLayout.LayoutParams pm1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			pm1.setMargins(30, 0, 30, 30);
			layout.addView(tv1,pm1);
			layout.setGravity(Gravity.CENTER);
			layout.setOrientation(LinearLayout.VERTICAL);


			// The positive button runs guest login with only the device identifiers, and the
			// negative button opens registration in the same way as the register button.
			new AlertDialog.Builder(this)
			.setView(layout)
			.setPositiveButton("游客登录", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialoginterface, int i) { 
					processDialog.setMessage("正在进入。。。。");
					processDialog.setCancelable(true);
					processDialog.show();
					new Thread(new Runnable() {
						@Override
						public void run() {
							String logintype = "3";
							try {
								userInfoMap = new UserInfoModel().guestLogin(logintype, devicetoken, device_uid, "1", "2", versionString);
							} catch (Exception e) {
								return;
							}
							Message msg = handler.obtainMessage();
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}).start();
				} 
			}).setNegativeButton("去注册", new DialogInterface.OnClickListener() {  
				@Override  
				public void onClick(DialogInterface dialoginterface, int i) {  
					Intent intent = new Intent(LoginActivity.this,RegisterAndForgetPasswardActvity.class);
					Bundle bundle = new Bundle();
					bundle.putString("commingFrom", "register");
					intent.putExtras(bundle);
					startActivityForResult(intent, 4);
				}
			}).show();
			break;
		default:
			break;
		}
	}
	/**
	 * 注册或找回密码后已登录：和这里的登录一样保存并结束
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 4 means the other screen has already signed in. The returned user JSON is
		// wrapped as {"user": ...} under result, so handler parses it exactly like a server login
		// reply.
		if (resultCode == 4) {
			userPhoneString = data.getStringExtra("phone");
			md5UserPasswordString = data.getStringExtra("password");
			userInfoMap = new HashMap<String, String>();
			userInfoMap.put("result", "{\"user\":" + data.getStringExtra("user") + "}");
			// sendEmptyMessage posts to the main-thread handler, so processing runs after this
			// method returns.
			handler.sendEmptyMessage(1);
		}
	}
	/**
	 * 验证用户输入的用户名和密码
	 */
	private Boolean validateLoginInput(){
		// Both values are trimmed, so a password made only of spaces counts as empty.
		userPhoneString = userPhoneEditText.getText().toString().trim();
		userPasswordString = userPasswordEditText.getText().toString().trim();
		if(TextUtils.isEmpty(userPhoneString) || !CommonUtils.isCorrectPhoneNumber(userPhoneString)){
			CustomToast("请输入正确的手机号", 0);
			userPhoneEditText.requestFocus();
			return false;
		}else if(TextUtils.isEmpty(userPasswordString)){
			CustomToast("请输入密码", 0);
			userPasswordEditText.requestFocus();
			return false;
		}
		else{
			return true;
		}
	}
	/**
	 * 设置推送的别名
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			switch (code) {
			// 0 is logged as success and 6002 as the timeout the message describes; every other
			// code is logged as an error.
			case 0:
				logs = "Set tag and alias success";
				Log.i("JPUSH", logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i("JPUSH", logs);
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e("JPUSH", logs);
			}
		}
	};
	/**
	 * handler
	 */
	private final Handler handler = new Handler() {
		// The handler is created as a field during construction on the main thread, so it is bound
		// to the main looper and handleMessage may touch views.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			try {
				if (what == 1) {
					// A null map means no reply was obtained: a network-failure toast is shown and
					// the screen closes.
					if (userInfoMap == null) {
						CustomToast("网络连接失败", 1);
						processDialog.dismiss();
						finish();
						return;
					}
					if (userInfoMap.get("result") != null) {
						// After parsing, the map holds top-level entries such as error or user as
						// JSON strings, and each is parsed again below.
						userInfoMap = JsonHepler.getInstance().getJsonMap(userInfoMap.get("result"));
						/** error层有内容说明返回的结果存在错误，错误信息在error层里面 */
						if (userInfoMap.get("error") != null) {
							Map<String, String> item = JsonHepler.getInstance().getJsonMap(userInfoMap.get("error"));
							// The server's errormessage text is shown directly; the dialog closes
							// but the screen stays open for another try.
							String errorCodeString = item.get("errormessage");
							processDialog.dismiss();
							CustomToast(errorCodeString,1);
						} else {
							/** 到这里说明返回结果没有错误啦，登陆成功 */
							if (userInfoMap.get("user") != null) {
								Map<String, String> item = JsonHepler.getInstance().getJsonMap(userInfoMap.get("user"));
								// Only loginStatus 1 counts as success; any other value falls
								// through with no message.
								if (item.get("loginStatus").equals("1")) {
									/** 登陆成功，将信息写进配置文件去 */																											
									SaveUserInfo.putUserInfoToSharedPreference(LoginActivity.this,
											userPhoneString,md5UserPasswordString, item);
									//设置推送的别名
									JPushInterface.setAlias(LoginActivity.this,CommonUtils.ReadSharedPreferences("userId",LoginActivity.this,"userInfo"),mAliasCallback);	
									/** 同一个回复也写进新版的登录状态，然后回到打开登录的界面 */
									WelvaviaApplication.LOGIN_STATE = true;
									// The user JSON is wrapped again as {"result":{"user":...}} so
									// UserModel.parseUserInfo receives the same shape as a raw
									// server reply.
									WelvaviaApplication.saveUser(UserModel.parseUserInfo("{\"result\":{\"user\":" + userInfoMap.get("user") + "}}"));
									processDialog.dismiss();
									// Result code 4 tells the caller the login succeeded, the same
									// code this screen accepts back from registration.
									setResult(4);
									/** 旧版界面打开的登录，登录后回到旧版地图 */
									if ("oldVersion".equals(getIntent().getStringExtra("commingFrom"))) {
										Intent intent = new Intent(LoginActivity.this, com.welvavia.activity.MainActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
										startActivity(intent);
									}
									finish();
								} 
							}
						}
					}
				}
			} catch (Exception e) {
				// Any exception while parsing, such as a missing key, ends handling silently and
				// leaves the screen as it is.
				return;
			}

		}
	};
	
	private PlatformActionListener paListener = new PlatformActionListener() {
		
		public void onError(final Platform platform, int action, final Throwable t) {
			// Platform callbacks may arrive off the main thread, so the dialog and toast work goes
			// through runOnUiThread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					processDialog.dismiss();
					if (platform.getName() == SinaWeibo.NAME) {
						CustomToast("" +  t, 0);
						// The stored account is removed after an error, so the next attempt
						// authorizes again; the toast shows the throwable's text.
						platform.removeAccount(true);
					} else if (platform.getName() == QZone.NAME) {
						CustomToast("" +  t, 0);
						platform.removeAccount(true);
					}
					
				}
			});
			
		}
		
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					processDialog.setMessage("正在进入。。。。");
					processDialog.setCancelable(true);
					processDialog.show();							
				}
			});			
			
			/** 第三方登录 */
			
			final String userNameString = platform.getName() + "_" +platform.getDb().getUserName();
			// The user name sent is the platform name, an underscore and the platform nickname,
			// for example SinaWeibo_abc; the user id and avatar also come from platform.getDb().
			final String thirdUID = platform.getDb().getUserId();
			final String avatar = platform.getDb().getUserIcon();
			String type ; 
			// type maps Weibo to 1, QZone to 4 and any other platform to 0.
			if (platform.getName() == SinaWeibo.NAME) {
				type = "1";
			} else if(platform.getName() == QZone.NAME){
				type = "4";
			} 
			else {
				type="0";
			}
			final String loginTypeValue = type;
			
			// The third-party login request runs on a worker thread and is answered through
			// handler like the other paths.
			new Thread(new Runnable() {
				@Override
				public void run() {
					userInfoMap = new UserInfoModel().ThirdPartylogin(thirdUID, loginTypeValue, userNameString, "", avatar, "",
							devicetoken, device_uid, "1", "2", versionString);
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}).start();
			// The account is removed right after the request starts, so ShareSDK keeps no session
			// between logins; the values needed were copied into final locals first.
			platform.removeAccount(true);
			ShareSDK.removeCookieOnAuthorize(true);
		}
		
		public void onCancel(Platform platform, int action) {
			// Cancelling authorization closes the dialog and sends no request.
			processDialog.dismiss();	
		}
	};
}
