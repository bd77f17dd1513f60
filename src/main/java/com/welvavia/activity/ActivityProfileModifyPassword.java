/*
 * Runs a password change in three stages on one screen. On open it sends an SMS code to the phone
 * number stored in "userInfo". It then shows the code entry with a 60-second resend countdown and
 * checks the entered code. Finally it takes the new and old passwords, MD5-hashes both and calls
 * updatePassWord. Each request runs on a plain Thread that writes the shared responseMap and posts
 * what=1 to a Handler, which dismisses pd and unwraps the reply on the UI thread. After a
 * successful change it clears "userInfo" and restarts at LoginActivity in a fresh task.
 */
package com.welvavia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavia.APIHelper.CommonUtils;
import com.welvavia.APIHelper.JsonHepler;
import com.welvavia.model.UserInfoModel;
import com.welvavia.program.R;
import com.welvavia.program.activity.LoginActivity;

import java.util.Map;

public class ActivityProfileModifyPassword extends BaseActivity{
	
	private ProgressDialog pd;
	private String userPhoneString;
	private CountDownTimer timer;
	private Button getValidateCode,nextStepSecondButton,nextThirdStepButton;
	private Map<String, String> responseMap;
	/**
	 * Set false on the countdown's first tick and back to true in onFinish; the send in FirstStep
	 * and the new timer in SecondStep both happen only while it is true.
	 */
	private Boolean isAllowToSendMessage;
	private EditText inputValidateCode,newPasswordEditText,oldPasswordEditText;
	private LinearLayout secondstep_Layout,ThirdStepLayout;
	private String newPasswordString,oldPasswordString;
	/**
	 * Holds only 2 (code entry) or 3 (password entry) and decides what the back button does.
	 */
	private int currentStep;
	private TextView validate_code_textview,navigationBarTitleTextView;
	private ImageButton imageButton;
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_profile_modifypassword);
		
		navigationBarTitleTextView = (TextView) findViewById(R.id.txtTopTile);
		navigationBarTitleTextView.setText("输入验证码");
		imageButton = (ImageButton) findViewById(R.id.navigation_bar_return);
		imageButton.setVisibility(View.VISIBLE);
		
		initDATA();
		initUI();
	}
	
	private void initDATA(){
		// Must run before initUI, because FirstStep reads isAllowToSendMessage and sends type.
		type = "2";
		currentStep=2;
		isAllowToSendMessage=true;
	}
	
	private void initUI(){
		final TextView txtTopTile = (TextView) findViewById(R.id.txtTopTile);;
		secondstep_Layout=(LinearLayout)findViewById(R.id.secondstep_Layout);
		ThirdStepLayout=(LinearLayout)findViewById(R.id.ThirdStepLayout);
		
		imageButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Step 2 leaves the activity; step 3 goes back to the code entry without sending a
				// new request.
				if(currentStep==2){//第二步
					finish();
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}else if(currentStep==3){//第三步
					currentStep=2;
					txtTopTile.setText("输入验证码");
					secondstep_Layout.setVisibility(View.VISIBLE);
					ThirdStepLayout.setVisibility(View.GONE);
				}
			}
			
		});
		
		FirstStep();
	}
	
	private void FirstStep(){//第一步
		userPhoneString = CommonUtils.ReadSharedPreferences("phonenumber", this, "userInfo").trim();
		// An invalid number only shows a toast: no code is sent and the code entry never appears.
		if(CommonUtils.isCorrectPhoneNumber(userPhoneString)){
			if(isAllowToSendMessage){
				// This dialog is reused by pd.show() in the later steps, so FirstStep has to run
				// before them.
				pd = ProgressDialog.show(this, "", getResources().getString(R.string.loading_info));
				pd.setCancelable(true);
		        new Thread(new Runnable() {
		    		public void run() {
		    			try {
		    				responseMap=new UserInfoModel().getShortCode(userPhoneString, "1",type,"2");
						} catch (Exception e) {
							// On an exception the thread returns without posting, so no handler
							// runs and the dialog stays until the user cancels it.
							return;
						}
		    			Message msg = firstStepHandler.obtainMessage();
		    			msg.what=1;
		    			firstStepHandler.sendMessage(msg);
		    		}
		    	}).start();
			}
		}else{
			CustomToast("手机号格式不正确", Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * Also receives the resend button's replies. An error reply closes the activity; a success
	 * calls SecondStep again, which re-sets the labels and listeners.
	 */
	private Handler firstStepHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				pd.dismiss();
				if(responseMap != null){
					if(responseMap.get("result")!=null){//成功时
						responseMap = JsonHepler.getInstance().getJsonMap(responseMap.get("result"));
					}
					if(responseMap.get("error")!=null){
						String errorCodeString=JsonHepler.getInstance().getJsonMap(responseMap.get("error")).get("errormessage");
						CustomToast(errorCodeString, Toast.LENGTH_LONG);
						finish();
						overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					}else{// 成功时
						currentStep=2;
						SecondStep();
					}
				}
			}
		}
	};
	
	private void SecondStep(){//第二步
		navigationBarTitleTextView.setText("填写验证码");
		secondstep_Layout.setVisibility(View.VISIBLE);
		
		validate_code_textview=(TextView)findViewById(R.id.validate_code_textview);
		validate_code_textview.setText("已发送验证码短信到"+userPhoneString+"，请稍候");
		
		if(isAllowToSendMessage){
			// 60 seconds in 1-second ticks; the label shows whole seconds left, e.g. 42500 ms
			// shows "42".
			timer=new CountDownTimer(60*1000, 1000) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					getValidateCode.setText(millisUntilFinished/1000+"");
					// Clearing the flag on the first tick means a SecondStep rerun during the
					// countdown does not build a second timer.
					isAllowToSendMessage=false;
				}
				
				@Override
				public void onFinish() {
					getValidateCode.setEnabled(true);
					getValidateCode.setText("获取验证码");
					isAllowToSendMessage=true;
				}
			}.start();
		}
		
		// Assigned after the timer starts; the timer's callbacks arrive through the main thread's
		// message queue after this method returns, by which time this field is set.
		getValidateCode=(Button)findViewById(R.id.getValidateCode);
		getValidateCode.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Restarts the same countdown from 60 seconds and disables the button until
				// onFinish re-enables it.
				timer.start();
				getValidateCode.setEnabled(false);
				new Thread(new Runnable() {
		    		public void run() {
		    			try {
		    				// Unlike FirstStep, an exception here is swallowed and what=1 is still
		    				// posted, so the handler works on whatever responseMap held before.
		    				responseMap=new UserInfoModel().getShortCode(userPhoneString, "1",type,"2");
						} catch (Exception e) {
						}
		    			Message msg = firstStepHandler.obtainMessage();
		    			msg.what=1;
		    			firstStepHandler.sendMessage(msg);
		    		}
		    	}).start();
			}
			
		});
		
		nextStepSecondButton=(Button)findViewById(R.id.nextStepSecondButton);
		nextStepSecondButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				inputValidateCode=(EditText)findViewById(R.id.inputValidateCode);
				if(TextUtils.isEmpty(inputValidateCode.getText().toString().trim())){
					CustomToast("请输入验证码", Toast.LENGTH_SHORT);
					inputValidateCode.requestFocus();
				}else{
					pd.show();
					new Thread(new Runnable() {
			    		public void run() {
			    			try {
			    				responseMap=new UserInfoModel().checkShortCode(userPhoneString, inputValidateCode.getText().toString().trim(), "1","2");
							} catch (Exception e) {
								return;
							}
			    			Message msg = secondStepHandler.obtainMessage();
			    			msg.what=1;
			    			secondStepHandler.sendMessage(msg);
			    		}
			    	}).start();
				}
			}
			
		});
		
	}
	
	/**
	 * An error reply shows the server message and stays on step 2; "ok" moves to step 3; any other
	 * resultstring shows the wrong-code toast.
	 */
	private Handler secondStepHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				pd.dismiss();
				if(responseMap != null){
					if(responseMap.get("result")!=null){//成功时
						responseMap = JsonHepler.getInstance().getJsonMap(responseMap.get("result"));
					}
					if(responseMap.get("error")!=null){
						String errorCodeString=JsonHepler.getInstance().getJsonMap(responseMap.get("error")).get("errormessage");
						CustomToast(errorCodeString, Toast.LENGTH_LONG);
					}else{
						if(responseMap.get("resultstring").equals("ok")){// 验证码校验成功
							currentStep=3;
							ThirdStep();
						}else{// 验证码校验失败
							CustomToast("验证码错误", Toast.LENGTH_SHORT);
						}
					}
				}
			}
		}
	};
	
	private void ThirdStep(){//第三步
		navigationBarTitleTextView.setText("填写密码");
		secondstep_Layout.setVisibility(View.GONE);
		ThirdStepLayout.setVisibility(View.VISIBLE);
		
		newPasswordEditText=(EditText)findViewById(R.id.newPasswordEditText);
		oldPasswordEditText=(EditText)findViewById(R.id.oldPasswordEditText);

		nextThirdStepButton=(Button)findViewById(R.id.nextThirdStepButton);
		nextThirdStepButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				newPasswordString = newPasswordEditText.getText().toString().trim();
				oldPasswordString = oldPasswordEditText.getText().toString().trim();
				
				// Length is counted after trimming and must be 8 to 20 inclusive: "abc12345" (8)
				// passes, while 7 or 21 characters are rejected. The characters themselves are not
				// checked.
				if (TextUtils.isEmpty(newPasswordString) || newPasswordString.length() < 8 || newPasswordString.length() > 20) {
					CustomToast("请输入8-20位字母、数字或符号!", Toast.LENGTH_SHORT);
				} else {
					if (TextUtils.isEmpty(oldPasswordString)) {
						CustomToast("请输入旧密码", Toast.LENGTH_SHORT);
					}else{
				        pd.show();
				        new Thread(new Runnable() {
				    		public void run() {
				    			// Both fields are overwritten with their hashes; a retry is not
				    			// hashed twice because the click handler reads them again from the
				    			// EditTexts first.
				    			newPasswordString = CommonUtils.MD5(newPasswordString);
				    			oldPasswordString = CommonUtils.MD5(oldPasswordString);
				    			try {
				    				responseMap=new UserInfoModel().updatePassWord(CommonUtils.ReadSharedPreferences("userId", ActivityProfileModifyPassword.this, "userInfo"), newPasswordString, oldPasswordString, "1", "2");//更新密码
								} catch (Exception e) {
									return;
								}
				    			Message msg = registerHandler.obtainMessage();
				    			msg.what=1;
				    			registerHandler.sendMessage(msg);
				    		}
				    	}).start();
					}
				}
			}
			
		});
	}
	
	/**
	 * Handles the password update reply. A resultstring other than "ok" gives no message and keeps
	 * step 3 open.
	 */
	private Handler registerHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				pd.dismiss();
				if(responseMap != null){
					if(responseMap.get("result")!=null){//成功时
						responseMap = JsonHepler.getInstance().getJsonMap(responseMap.get("result"));
					}
					if(responseMap.get("error")!=null){
						String errorCodeString=JsonHepler.getInstance().getJsonMap(responseMap.get("error")).get("errormessage");
						CustomToast(errorCodeString, Toast.LENGTH_LONG);
					}else{
						if(responseMap.get("resultstring").equals("ok")){// 跳转账号登录
							CustomToast("修改成功！请重新登录", Toast.LENGTH_LONG);
							SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
							SharedPreferences.Editor editor=preferences.edit();
							// Clears every "userInfo" entry, including userId and phonenumber, and
							// commit writes it synchronously before the login screen starts.
							editor.clear().commit();
							
							Intent intent=new Intent(ActivityProfileModifyPassword.this, LoginActivity.class);
							intent.putExtra("commingFrom", "oldVersion");
							// NEW_TASK with CLEAR_TASK removes the existing back stack, so the
							// user cannot return to signed-in screens.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							finish();
							overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
						}
					}
				}
			}
		}
	};
	
}
