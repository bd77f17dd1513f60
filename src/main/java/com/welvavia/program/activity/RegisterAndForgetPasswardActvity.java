/*
 * Runs a three-step phone flow (enter phone number, check the SMS code, set a password) that
 * serves registration, password reset and phone binding, with the mode chosen by the "commingFrom"
 * intent extra. Each step starts a background thread that makes the network call and stores its
 * reply in the shared responseMap field, then posts message 1 to that step's Handler. The Handler
 * runs on the main thread, unwraps the "result" JSON, shows the "error" message, or moves to the
 * next step when "resultstring" is "ok". The progress dialog pd is created only by the first-step
 * click, and later steps reuse it with pd.show(). After the password step, register and reset
 * modes log in and hand the credentials back through setResult, while bind mode saves the phone
 * number and closes.
 */
package com.welvavia.program.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavia.APIHelper.CommonUtils;
import com.welvavia.APIHelper.JsonHepler;
import com.welvavia.model.SaveUserInfo;
import com.welvavia.model.UserInfoModel;
import com.welvavia.program.R;
import com.welvavia.activity.BaseActivity;

import java.util.Map;

public class RegisterAndForgetPasswardActvity extends BaseActivity {

	private ImageButton imageButton;
	private TextView navigationBarTitleTextView;//顶部标题
	
	private ProgressDialog pd;
	
	/**
	 * Holds 1, 2 or 3 to match the layout on screen; the back button reads it to step back one
	 * layout or, at 1, close the activity.
	 */
	private int currentStep;//当前页面
	private Button nextStepButton;//获取登录验证码
	private Button getValidateCode;//重获取验证码
	/**
	 * The telephony device id, or ANDROID_ID when that is empty; device_uid holds its MD5 and both
	 * are sent on register and login.
	 */
	private String devicetoken;
	private String device_uid;
	
	/**
	 * Compared against "register", "forgetPassword" and "bindphone" both here in onCreate and
	 * again when the password step picks its API call.
	 */
	private String commingFrom;//从哪里过来的
	private String type;//1是注册
	/**
	 * Starts as "2" but onCreate replaces it with CommonUtils.getVersion; it is sent only with the
	 * login request.
	 */
	private String versionString="2";//版本
	
	private final String  YES = "1";
	/**
	 * Written by every step's background thread and read by the matching Handler, which also swaps
	 * it for the unwrapped "result" map, so only one request should be in flight at a time.
	 */
	private Map<String, String> responseMap;
	private Map<String, String> userInfoMap;//用户信息
	
	private EditText userPhoneEditText;//用户手机号
	private String userPhoneString;//用户手机号
	private EditText inputValidateCode;//验证码
	private Button nextStepSecondButton;//下一步
	private Button nextThirdStepButton;//设置密码后下一步
	/**
	 * Goes false on each countdown tick and true when the countdown ends; while false, the
	 * first-step button sends nothing and no new timer is created.
	 */
	private Boolean isAllowToSendMessage;//是否允许发验证码
	
	private EditText registerPasswordEditText;//注册密码
	private String registerPasswordString;//注册密码
	private EditText registerConfirmPasswordEditText;//确认注册密码
	private String md5UserPasswordString;//加密后的密码
	
	private LinearLayout registerFirstStepLayout;//注册第1步
	private LinearLayout register_secondstep_Layout;//注册第2步
	private LinearLayout registerThirdStepLayout;//注册第3步
	
	private CountDownTimer timer;
	
	private TextView validate_code_textview;//验证码发送提示
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_phone);
		
		// The launching intent must carry extras with a commingFrom string, because the equals
		// calls below dereference it directly.
		commingFrom=this.getIntent().getExtras().getString("commingFrom");
		
		if (commingFrom.equals("register")) {
			type="1";
			
		}else if (commingFrom.equals("forgetPassword")) {
			type="3";
			
		}else if (commingFrom.equals("bindphone")) {
			type="4";

		}
		versionString=CommonUtils.getVersion(getApplicationContext());
		currentStep=1;
		isAllowToSendMessage=true;
		//初始化顶部标题栏
		FrameLayout navigationBarLayout=(FrameLayout) findViewById(R.id.navigationBar);
		imageButton=(ImageButton) findViewById(R.id.navigation_bar_return);
		imageButton.setVisibility(View.VISIBLE);
		navigationBarTitleTextView=(TextView) navigationBarLayout.findViewById(R.id.txtTopTile);
		navigationBarTitleTextView.setText("输入手机号");
		
		// getDeviceId can come back empty, and in that case the secure ANDROID_ID setting is used
		// before hashing.
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		devicetoken = tm.getDeviceId();
		if (TextUtils.isEmpty(devicetoken)) {
			devicetoken = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		device_uid=CommonUtils.MD5(devicetoken);
		init();
	}
	private void init() {
		
		nextStepButton=(Button) findViewById(R.id.nextStepButton);
		// An alpha of 125 marks the button as inactive; the phone-number watcher raises it to 255
		// once the number passes CommonUtils.isCorrectPhoneNumber.
		nextStepButton.getBackground().setAlpha(125);
		registerFirstStepLayout=(LinearLayout) findViewById(R.id.registerFirstStepLayout);
		registerThirdStepLayout=(LinearLayout) findViewById(R.id.registerThirdStepLayout);
		register_secondstep_Layout=(LinearLayout) findViewById(R.id.register_secondstep_Layout);
		
		imageButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Going back from step 2 or 3 only swaps the visible layout and title, so the
				// fields and listeners that were already set up are kept.
				if (currentStep==1) {
					
					finish();
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}else if (currentStep==2) {
					
					currentStep=1;
					navigationBarTitleTextView.setText("输入手机号");
					registerFirstStepLayout.setVisibility(View.VISIBLE);
					register_secondstep_Layout.setVisibility(View.GONE);
					
				}else if (currentStep==3) {
					
					currentStep=2;
					navigationBarTitleTextView.setText("填写验证码");
					register_secondstep_Layout.setVisibility(View.VISIBLE);
					registerThirdStepLayout.setVisibility(View.GONE);
					
					
				}
				
			}
		});
		registerFirstStep();
	}

	/**
	 *注册第一步
	 */
	private void registerFirstStep() {
		userPhoneEditText=(EditText) findViewById(R.id.UserPhoneEditText);
		nextStepButton=(Button) findViewById(R.id.nextStepButton);
		
		userPhoneEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The number is checked again on every keystroke, so the button's alpha and
				// enabled state always match the current text.
				userPhoneString=userPhoneEditText.getText().toString().trim();
				if (CommonUtils.isCorrectPhoneNumber(userPhoneString)) {
					nextStepButton.getBackground().setAlpha(255);
					nextStepButton.setEnabled(true);
				}else {
					nextStepButton.getBackground().setAlpha(125);
					nextStepButton.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		nextStepButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				userPhoneString=userPhoneEditText.getText().toString().trim();
				if (CommonUtils.isCorrectPhoneNumber(userPhoneString)) {//正确的手机号
					// If a countdown from an earlier visit to step 2 is still running, the click
					// quietly does nothing.
					if (isAllowToSendMessage) {
						pd = ProgressDialog.show(RegisterAndForgetPasswardActvity.this, "", getResources().getString(R.string.loading_info));
						pd.setCancelable(true);
						new Thread(new Runnable() {
							public void run() {
								try {
									// If the request throws, the thread returns without posting,
									// the Handler never runs, and the cancelable dialog stays up
									// until the user dismisses it.
									responseMap=new UserInfoModel().getShortCode(userPhoneString, YES, type, "2");
								} catch (Exception e) {
									return;
								}
								Message msg = firstStepHandler.obtainMessage();
								msg.what = 1;
								firstStepHandler.sendMessage(msg);
							}
						}).start();
					}
				}else {
					CustomToast("请输入正确的手机号", 1);
					userPhoneEditText.requestFocus();
				}
			}
		});
	}
	/**
	 * Handles both the first send and the resend from step 2, so a successful resend also calls
	 * registerSecondStep again, which rebinds that step's views and listeners.
	 */
	private Handler firstStepHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				pd.dismiss();
				if (responseMap!=null) {
					if (responseMap.get("result")!=null) {
						// The reply wraps its payload in a "result" JSON string, and after this
						// line the later checks read the inner map.
						responseMap=JsonHepler.getInstance().getJsonMap(responseMap.get("result"));
					}
					// An "error" object takes priority, and its "errormessage" field is shown as a
					// toast.
					if (responseMap.get("error")!=null) {
						String errorCodeString=JsonHepler.getInstance().getJsonMap(responseMap.get("error")).get("errormessage");
						CustomToast(errorCodeString, 1);
					}else if (responseMap.get("resultstring").equals("ok")) {
						
						currentStep=2;
						registerSecondStep();
					}
					
				}
				
			}
		}
	};
	/**
	 *注册第2步
	 */
	private void registerSecondStep() {
		navigationBarTitleTextView.setText("填写验证码");
		registerFirstStepLayout.setVisibility(View.GONE);
		register_secondstep_Layout.setVisibility(View.VISIBLE);
		validate_code_textview=(TextView) findViewById(R.id.validate_code_textview);
		validate_code_textview.setText("已发送验证码短信到"+ userPhoneString+"，请稍候");
		getValidateCode=(Button) findViewById(R.id.getValidateCode);

		if (isAllowToSendMessage) {
			// Counts down 60 seconds with one tick per second and shows whole seconds left; for
			// example, 42500 ms left shows 42.
			timer=new CountDownTimer(60*1000, 1000) {
				public void onTick(long millisUntilFinished) {
					getValidateCode.setText(millisUntilFinished/1000+"");
					// Keeps sending blocked for as long as the countdown runs.
					isAllowToSendMessage=false;
				}
				public void onFinish() {
					getValidateCode.setEnabled(true);
					getValidateCode.setText("获取验证码");
					isAllowToSendMessage=true;
				}
			}.start();
		}
		getValidateCode.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Restarts the same countdown from 60 seconds, and the button stays disabled until
				// onFinish enables it again.
				timer.start();
				getValidateCode.setEnabled(false);
				new Thread(new Runnable() {
					public void run() {
						try {
							// The reply goes to firstStepHandler, so it is handled in the same way
							// as the first send.
							responseMap=new UserInfoModel().getShortCode(userPhoneString, YES, type, "2");
						} catch (Exception e) {
							
						}
						Message msg = firstStepHandler.obtainMessage();
						msg.what = 1;
						firstStepHandler.sendMessage(msg);
					}
				}).start();
				
				
			}
		});
		nextStepSecondButton=(Button) findViewById(R.id.nextStepSecondButton);
		nextStepSecondButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				inputValidateCode=(EditText) findViewById(R.id.inputValidateCode);
				if(TextUtils.isEmpty(inputValidateCode.getText().toString().trim())) {
					CustomToast("请输入验证码", 0);
					inputValidateCode.requestFocus();
				}else {
					// Reuses the dialog that the first-step click created, because step 2 can only
					// be reached after that click.
					pd.show();
					new Thread(new Runnable() {
						public void run() {
							try {
								// The code is read from the EditText on the worker thread, just as
								// it is sent.
								responseMap=new UserInfoModel().checkShortCode(userPhoneString, inputValidateCode.getText().toString().trim(), YES, "2");
							} catch (Exception e) {
								return;
							}
							Message msg = secondStepHandler.obtainMessage();
							msg.what = 1;
							secondStepHandler.sendMessage(msg);
						}
					}).start();
				}
			}
		});
	}
	/**
	 * A reply with neither an error nor "ok" shows a generic wrong-code toast and stays on step 2.
	 */
	private Handler secondStepHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				pd.dismiss();
				if (responseMap!=null) {
					if (responseMap.get("result")!=null) {
						responseMap=JsonHepler.getInstance().getJsonMap(responseMap.get("result"));
					}
					if (responseMap.get("error")!=null) {
						String errorCodeString=JsonHepler.getInstance().getJsonMap(responseMap.get("error")).get("errormessage");
						CustomToast(errorCodeString, 1);
					}else if (responseMap.get("resultstring").equals("ok")) {
						currentStep=3;
						registerThirdStep();
					}
					else {
						CustomToast("验证码错误", 0);
					}
					
				}
			}
		}
	};
	/**
	 *注册第3步
	 */
	private void registerThirdStep() {
		navigationBarTitleTextView.setText("填写密码");
		register_secondstep_Layout.setVisibility(View.GONE);
		registerThirdStepLayout.setVisibility(View.VISIBLE);
		registerPasswordEditText=(EditText) findViewById(R.id.registerPasswordEditText);
		registerConfirmPasswordEditText=(EditText) findViewById(R.id.registerConfirmPasswordEditText);
		nextThirdStepButton=(Button) findViewById(R.id.nextThirdStepButton);
		
		nextThirdStepButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				registerPasswordString=registerPasswordEditText.getText().toString().trim();
				String registerConfirmPasswordString=registerConfirmPasswordEditText.getText().toString().trim();
				
				// The trimmed password must be 8 to 20 characters long; for example, a 7-character
				// password fails here before the confirmation is compared.
				if (TextUtils.isEmpty(registerPasswordString)||registerPasswordString.length()<8||registerPasswordString.length()>20) {
					
					CustomToast("请输入8-20位字母、数字或符号!", 0);
					
				}else {
					if (registerPasswordString.equals(registerConfirmPasswordString)) {
						pd.show();
						new Thread(new Runnable() {
							public void run() {
								// The MD5 is kept in a field because the login request and the
								// result intent both reuse it.
								md5UserPasswordString=CommonUtils.MD5(registerPasswordString);
								try {
									if (commingFrom.equals("register")) {
										responseMap=new UserInfoModel().goRegister(userPhoneString,md5UserPasswordString,devicetoken,device_uid,YES,"2");
									}else if (commingFrom.equals("forgetPassword")) {
										responseMap=new UserInfoModel().findPW(userPhoneString,md5UserPasswordString,YES,"2");
									}else if (commingFrom.equals("bindphone")) {
										// Binding identifies the account by the "userId" value
										// read from the "userInfo" shared preferences.
										responseMap=new UserInfoModel().bindPhone(CommonUtils.ReadSharedPreferences("userId", RegisterAndForgetPasswardActvity.this, "userInfo"),userPhoneString,md5UserPasswordString,YES,"2");
									}
									
								} catch (Exception e) {
									return;
								}
								Message msg = registerHandler.obtainMessage();
								msg.what = 1;
								registerHandler.sendMessage(msg);
							}
						}).start();
					}else {
						CustomToast("密码不匹配", 0);
					}
				}
			}
		});
	}
	/**
	 * The dialog is dismissed on a null or error reply, but it stays up through a successful
	 * register or reset so that it covers the login that follows.
	 */
	private Handler registerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (responseMap==null) {
					pd.dismiss();
				}else {
					if (responseMap.get("result")!=null) {
						responseMap=JsonHepler.getInstance().getJsonMap(responseMap.get("result"));
					}
					if (responseMap.get("error")!=null) {
						String errorCodeString=JsonHepler.getInstance().getJsonMap(responseMap.get("error")).get("errormessage");
						CustomToast(errorCodeString, 1);
					pd.dismiss();
					}else if (responseMap.get("resultstring").equals("ok")) {
						// Bind mode skips the login: it saves the number into the stored user info
						// and closes.
						if (commingFrom.equals("bindphone")) {
							SaveUserInfo.putUserInfoToSharedPreference("phonenumber", userPhoneString, RegisterAndForgetPasswardActvity.this);
							CustomToast("操作成功！", 1);
							finish();
							overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
						}else {
							// Logs in at once with the new phone number and hashed password, and
							// the reply goes to loginHandler.
							new Thread(new Runnable() {
								String logintype="2";//登录类型
								public void run() {
									try {
										userInfoMap=new UserInfoModel().login(logintype,userPhoneString,md5UserPasswordString,devicetoken,device_uid,YES,"2",versionString);
									} catch (Exception e) {
										return;
									}
									Message msg = loginHandler.obtainMessage();
									msg.what = 1;
									loginHandler.sendMessage(msg);
								}
							}).start();
						}
						
						
					}
				}
			}
		}
	};
	/**
	 * Reads userInfoMap in the same nested way: the outer "result", then either "error" or a
	 * "user" JSON holding loginStatus.
	 */
	private final Handler loginHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what==1) {
				pd.dismiss();
				// A null map means the login thread got no reply, so the activity shows a toast
				// and closes without a result.
				if (userInfoMap==null) {
					CustomToast("网络连接失败", 1);
					finish();
					
				}else if (userInfoMap.get("result")!=null) {
					userInfoMap=JsonHepler.getInstance().getJsonMap(userInfoMap.get("result"));
					if (userInfoMap.get("error")!=null) {
						String errorCodeString=JsonHepler.getInstance().getJsonMap(userInfoMap.get("error")).get("errormessage");
						pd.dismiss();
						CustomToast(errorCodeString, 1);
					}else if (userInfoMap.get("user")!= null) {
						
						Map<String,String > itemMap=JsonHepler.getInstance().getJsonMap(userInfoMap.get("user"));
						// Only a loginStatus of "1" saves the user info and returns; any other
						// value just leaves the dialog dismissed.
						if (itemMap.get("loginStatus").equals("1")) {
							// Saves the phone number, hashed password and user fields, then
							// returns result code 4 with the phone, the hashed password and the
							// raw "user" JSON so that the caller can finish the login.
							SaveUserInfo.putUserInfoToSharedPreference(RegisterAndForgetPasswardActvity.this,userPhoneString,md5UserPasswordString, itemMap);
							pd.dismiss();	
							CustomToast("操作成功！", 1);
							/** 回到登录界面，由它和登录一样保存并结束 */
							setResult(4, new Intent().putExtra("phone", userPhoneString).putExtra("password", md5UserPasswordString)
									.putExtra("user", userInfoMap.get("user")));
							finish();
							overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
						}
					}
				}
			}
		}
	};
}
