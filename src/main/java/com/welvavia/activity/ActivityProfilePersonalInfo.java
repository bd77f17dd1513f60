/*
 * Shows the signed-in user's nickname, sex, email and phone from the "userInfo" shared preferences
 * and lets each be edited through a dialog. onCreate fills the text views in initUI, then initDATA
 * attaches a click listener to each row's outer layout. Nickname, email and sex edits update the
 * view, start an UpdateUserInfo task that sends the field to UserInfoModel.updateUserInfo, and
 * write the new value to preferences without waiting for the reply. Phone and password rows open
 * other activities instead, and the password row requires a stored phone number. The task's reply
 * is kept in the responseMap field and turned into a toast.
 */
package com.welvavia.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavia.APIHelper.CommonUtils;
import com.welvavia.APIHelper.JsonHepler;
import com.welvavia.model.SaveUserInfo;
import com.welvavia.model.UserInfoModel;
import com.welvavia.program.R;
import com.welvavia.program.utils.TelNumMatch;
import com.welvavia.program.activity.RegisterAndForgetPasswardActvity;

import java.util.Map;

public class ActivityProfilePersonalInfo extends BaseActivity {

    /**
     * Server reply from an UpdateUserInfo run; it is written in doInBackground and read in
     * onPostExecute, and each run replaces it.
     */
    private Map<String, String> responseMap;
    /**
     * Display labels indexed by the stored sex code, so codes 0, 1 and 2 map to these three
     * entries in order.
     */
    private String[] sexesStrings = {"保密", "男", "女"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_personalinfo);
        TextView topTextView = (TextView) findViewById(R.id.txtTopTile);
        topTextView.setText("编辑资料");
        ImageButton ib_return = (ImageButton) findViewById(R.id.navigation_bar_return);
        ib_return.setVisibility(View.VISIBLE);
        ib_return.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
                // Called right after finish so that closing uses a slide-right animation instead
                // of the default one.
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });
        initUI();
        initDATA();
    }

    private void initUI() {
        try {
            TextView userNameTextView = (TextView) findViewById(R.id.userNameTextView);
            userNameTextView.setText(CommonUtils.ReadSharedPreferences("username", ActivityProfilePersonalInfo.this, "userInfo"));
            TextView sexTextView = (TextView) findViewById(R.id.sexTextView);
            // Sex is stored as a digit string; for example "2" parses to index 2 and shows the
            // third label. A missing or non-numeric value, or one outside 0 to 2, throws, and the
            // empty catch then leaves the email and phone views unfilled.
            sexTextView.setText(sexesStrings[Integer.parseInt(CommonUtils.ReadSharedPreferences("sex", ActivityProfilePersonalInfo.this, "userInfo"))]);
            TextView emailTextView = (TextView) findViewById(R.id.emailTextView);
            emailTextView.setText(CommonUtils.ReadSharedPreferences("email", ActivityProfilePersonalInfo.this, "userInfo"));
            TextView mobileTextView = (TextView) findViewById(R.id.mobileTextView);
            mobileTextView.setText(CommonUtils.ReadSharedPreferences("phonenumber", ActivityProfilePersonalInfo.this, "userInfo"));
        } catch (Exception e) {
        }
    }

    private void initDATA() {
        /*******
         * 编辑昵称
         *******/
        final TextView userNameTextView = (TextView) findViewById(R.id.userNameTextView);
        LinearLayout nickNameOuterLayout = (LinearLayout) findViewById(R.id.nickNameOuterLayout);
        nickNameOuterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog layout is inflated on every click, so the input field starts from
                // the layout's default content each time.
                final View nicknameAlertView = getLayoutInflater().inflate(R.layout.layout_alertdialog_personalinfo_nickname, null);
                final TextView nicknameEditText = (TextView) nicknameAlertView.findViewById(R.id.nicknameEditText);
                new Builder(ActivityProfilePersonalInfo.this).setView(nicknameAlertView)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String nickNameString = nicknameEditText.getText().toString().trim();
                                // Blank or whitespace-only input is ignored, and nothing is sent
                                // or stored.
                                if (!TextUtils.isEmpty(nickNameString)) {
                                    userNameTextView.setText(nickNameString);
                                    // The arguments are field name, new value and a per-field code
                                    // passed through to updateUserInfo; the view and the
                                    // preference change here whatever the server later answers.
                                    new UpdateUserInfo().execute(new String[] {"username", nickNameString, "1"});
                                    SaveUserInfo.putUserInfoToSharedPreference("username", nickNameString, ActivityProfilePersonalInfo.this);
                                }
                            }
                        }).setNegativeButton("取消", null).show();
                // Focus is requested after show so the input field is the active view in the open
                // dialog.
                nicknameEditText.requestFocus();
            }
        });

        /*******
         * 编辑性别
         *******/
        LinearLayout sexOuterLayout = (LinearLayout) findViewById(R.id.sexOuterLayout);
        sexOuterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final View sexAlertView = getLayoutInflater().inflate(R.layout.layout_alertdialog_personalinfo_sex, null);
                final AlertDialog sexAlertDialog = new Builder(ActivityProfilePersonalInfo.this).setView(sexAlertView)
                        .setNegativeButton("取消", null).create();
                sexAlertDialog.show();
                // The dialog's window gravity is set after it is shown, so the sex picker sits at
                // the bottom of the screen.
                sexAlertDialog.getWindow().setGravity(Gravity.BOTTOM);

                // Each of the three buttons passes its code to setSexString and then closes the
                // dialog; the negative button only closes it.
                Button alertKeepScreate = (Button) sexAlertView.findViewById(R.id.alertKeepScreate);
                alertKeepScreate.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSexString("0");
                        sexAlertDialog.dismiss();
                    }
                });

                Button alertSexMale = (Button) sexAlertView.findViewById(R.id.alertSexMale);
                alertSexMale.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSexString("1");
                        sexAlertDialog.dismiss();
                    }
                });

                Button alertSexFemale = (Button) sexAlertView.findViewById(R.id.alertSexFemale);
                alertSexFemale.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSexString("2");
                        sexAlertDialog.dismiss();
                    }
                });
            }
        });

        /*******
         * 编辑邮箱
         *******/
        final TextView emailTextView = (TextView) findViewById(R.id.emailTextView);
        LinearLayout emailOuterLayout = (LinearLayout) findViewById(R.id.emailOuterLayout);
        emailOuterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final View emailAlertView = getLayoutInflater().inflate(R.layout.layout_alertdialog_personalinfo_email, null);
                new Builder(ActivityProfilePersonalInfo.this).setView(emailAlertView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        TextView emailEditText = (TextView) emailAlertView.findViewById(R.id.emailEditText);
                        String emailString = emailEditText.getText().toString().trim();
                        if (!TextUtils.isEmpty(emailString)) {
                            // An invalid address only shows a toast; the dialog still closes, and
                            // the old email stays in the view and in preferences.
                            if (!TelNumMatch.isEmail(emailString)) {
                                CustomToast("邮箱格式不正确，请重新输入", 1);
                            } else {
                                emailTextView.setText(emailString);
                                new UpdateUserInfo().execute(new String[] {"email", emailString, "2"});
                                SaveUserInfo.putUserInfoToSharedPreference("email", emailString, ActivityProfilePersonalInfo.this);
                            }
                        }
                    }
                }).setNegativeButton("取消", null).show();
            }
        });

        /*******
         * 编辑电话
         *******/
        LinearLayout mobileOuterLayout = (LinearLayout) findViewById(R.id.mobileOuterLayout);
        mobileOuterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final View mobileAlertView = getLayoutInflater().inflate(R.layout.layout_alertdialog_personalinfo_mobile, null);
                TextView mobileChangeTextView = (TextView) mobileAlertView.findViewById(R.id.mobileChangeTextView);

                // 判断是否需要文本信息改变
                if (!TextUtils.isEmpty(CommonUtils.ReadSharedPreferences("phonenumber", ActivityProfilePersonalInfo.this, "userInfo"))) {
                    // The prompt is replaced with the change-number question only when a phone
                    // number is already stored; otherwise the layout's own text remains.
                    mobileChangeTextView.setText("您是否要更换手机号");
                }
                new Builder(ActivityProfilePersonalInfo.this).setView(mobileAlertView).setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = new Bundle();
                        // The opened activity receives commingFrom set to bindphone in its extras,
                        // and no result is read back here.
                        bundle.putString("commingFrom", "bindphone");
                        Intent intent = new Intent(ActivityProfilePersonalInfo.this, RegisterAndForgetPasswardActvity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                }).setNegativeButton("否", null).show();
            }
        });

        /*******
         * 密码修改
         *******/
        LinearLayout passwordOuterLayout = (LinearLayout) findViewById(R.id.passwordOuterLayout);
        passwordOuterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = CommonUtils.ReadSharedPreferences("phonenumber", ActivityProfilePersonalInfo.this, "userInfo");
                // Changing the password is offered only after a phone number is bound; otherwise a
                // toast appears and nothing opens.
                if (TextUtils.isEmpty(phoneNumber)) {
                    // 说明还没绑定过手机
                    CustomToast("请先绑定手机！", 0);
                } else {
                    startActivity(new Intent(ActivityProfilePersonalInfo.this, ActivityProfileModifyPassword.class));
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            }
        });
    }

    /**
     * 通过设置性别数组转为字符性别内容
     */
    private void setSexString(String sex) {
        TextView sexTextView = (TextView) findViewById(R.id.sexTextView);
        // sex must be "0", "1" or "2", because the same string is the array index for the label,
        // the value sent to the server and the value stored.
        sexTextView.setText(sexesStrings[Integer.parseInt(sex)]);
        new UpdateUserInfo().execute(new String[] {"sex", sex, "3"});
        SaveUserInfo.putUserInfoToSharedPreference("sex", sex, ActivityProfilePersonalInfo.this);
    }

    /**
     * 用户资料修改内部类
     */
    class UpdateUserInfo extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            boolean isTrue;
            try {
                UserInfoModel userinfoModel = new UserInfoModel();
                String userId = CommonUtils.ReadSharedPreferences("userId", ActivityProfilePersonalInfo.this, "userInfo");
                // params holds field name, value and code in that order; the user id comes from
                // the same preferences file that the screen reads.
                responseMap = userinfoModel.updateUserInfo(userId, params[0], params[1], params[2]);
                isTrue = true;
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a network failure, yields false, and onPostExecute then
                // shows nothing.
                isTrue = false;
            }
            return isTrue;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                if (responseMap != null) {
                    if (responseMap.get("result") != null) {
                        // If the reply wraps its data under "result", that JSON string is parsed
                        // into a map that replaces responseMap, so the lookups below read the
                        // inner fields.
                        responseMap = JsonHepler.getInstance().getJsonMap(responseMap.get("result"));
                    }
                    // An "error" entry is itself JSON, and its errormessage is shown; otherwise
                    // resultstring "ok" gives a success toast and any other value a failure toast.
                    if (responseMap.get("error") != null) {
                        Map<String, String> errorMap = JsonHepler.getInstance().getJsonMap(responseMap.get("error"));
                        String errorCodeString = errorMap.get("errormessage");
                        CustomToast(errorCodeString, 1);
                    } else {
                        if (responseMap.get("resultstring").equals("ok")) {
                            CustomToast("修改成功！", 0);
                        } else {
                            CustomToast("修改失败", 0);
                        }
                    }
                }
            }
        }
    }
}
