/*
 * Lets a signed-in user send free-text feedback. The submit button rejects blank input; otherwise
 * it starts GetSubmitTask, which sends the text and the stored userId through
 * UserInfoModel.addFeedBackForApp off the UI thread and stores the reply in responseMap. When the
 * task completes, onPostExecute calls initUI on the UI thread. initUI unwraps the reply, then
 * either shows the server's error message or thanks the user and closes the screen.
 */
package com.welvavia.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavia.APIHelper.CommonUtils;
import com.welvavia.APIHelper.JsonHepler;
import com.welvavia.model.UserInfoModel;
import com.welvavia.program.R;

import java.util.Map;

public class ActivityProfileFeedback extends BaseActivity{
	
	/**
	 * Written by GetSubmitTask on its worker thread and read by initUI only after onPostExecute,
	 * so the task's completion orders the two accesses.
	 */
	private Map<String, String> responseMap=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_feedback);
		
		((TextView) findViewById(R.id.txtTopTile)).setText("意见反馈");
		ImageButton imageButton = (ImageButton) findViewById(R.id.navigation_bar_return);
		imageButton.setVisibility(View.VISIBLE);
		imageButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
			
		});
		Button moreButton = (Button) findViewById(R.id.moreButton);
		moreButton.setVisibility(View.VISIBLE);
		moreButton.setText("提交");
		moreButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				EditText feedbackEditText = (EditText) findViewById(R.id.feedbackEditText);
				// Trimming is only for the check, so input of just spaces is rejected, but the
				// untrimmed text is what gets sent.
				if(TextUtils.isEmpty(feedbackEditText.getText().toString().trim())){
					CustomToast("请您输入反馈内容！", Toast.LENGTH_SHORT);
				}else{
					new GetSubmitTask().execute(new String[] {feedbackEditText.getText().toString()});
				}
			}
			
		});
		
	}
	
	class GetSubmitTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// False only when the call throws; a call that returns null still yields true, and
			// initUI then does nothing.
			Boolean result = true;
			try {
				responseMap=new UserInfoModel().addFeedBackForApp(CommonUtils.ReadSharedPreferences("userId", ActivityProfileFeedback.this, "userInfo"), params[0], "1", "2");
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				initUI();
			}
		}
		
	}
	
	private void initUI(){
		if(responseMap != null){
			if(responseMap.get("result")!=null){//成功时
				// The "result" value is parsed as JSON and replaces the map, so the later "error"
				// and "resultstring" lookups read the inner object; without "result" the outer map
				// is used as is.
				responseMap = JsonHepler.getInstance().getJsonMap(responseMap.get("result"));
			}
			if(responseMap.get("error")!=null){
				String errorCodeString=JsonHepler.getInstance().getJsonMap(responseMap.get("error")).get("errormessage");
				CustomToast(errorCodeString, Toast.LENGTH_LONG);
			}else{
				// Any resultstring other than "ok" leaves the screen open with no message.
				if(responseMap.get("resultstring").equals("ok")){//成功时
					CustomToast("谢谢您的反馈，我们会努力改进!", Toast.LENGTH_LONG);
					finish();
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}
			}

		}
	}
	
}
