/*
 * Settings screen whose rows open the feedback and about pages, check for a newer app version, or
 * log out. A version check runs GetVersionTask, which stores the reply of UserInfoModel.apkUpdate
 * in responseMap and, on success, calls initDATA. initDATA compares the server version with the
 * installed one. If the server's version is higher, getFile downloads the package, saves it under
 * the app's Download folder and asks FileUtils to open it. Logging out empties the "userInfo"
 * preferences and restarts at LoginActivity in a new task.
 */
package com.welvavia.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.welvavia.APIHelper.CommonUtils;
import com.welvavia.APIHelper.FileUtils;
import com.welvavia.APIHelper.HttpUtil;
import com.welvavia.APIHelper.JsonHepler;
import com.welvavia.model.UserInfoModel;
import com.welvavia.program.R;
import com.welvavia.program.activity.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.apache.http.Header;

public class ActivityProfileSetting extends BaseActivity {

    /**
     * The most recently downloaded package file, set in getFile's success handler.
     */
    private File file;
    /**
     * Reply from the version request; GetVersionTask fills it and initDATA reads it.
     */
    private Map<String, String> responseMap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_setting);
        TextView topTextView = (TextView) findViewById(R.id.txtTopTile);
        topTextView.setText("设置");
        ImageButton ib_return = (ImageButton) findViewById(R.id.navigation_bar_return);
        ib_return.setVisibility(View.VISIBLE);
        ib_return.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });
        initUI();
    }

    private void initUI() {
        TextView versionUpdateTextView = (TextView) findViewById(R.id.versionUpdateTextView);
        versionUpdateTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GetVersionTask getVersionTask = new GetVersionTask();
                getVersionTask.execute();
            }
        });
        TextView feedbackTextView = (TextView) findViewById(R.id.feedbackTextView);
        feedbackTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityProfileSetting.this, ActivityProfileFeedback.class));
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
        TextView aboutUsTextView = (TextView) findViewById(R.id.aboutUsTextView);
        aboutUsTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityProfileSetting.this, ActivityProfileAboutUs.class));
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });

        Button logoutButton = (Button) findViewById(R.id.logoutButton);
        logoutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // 清除所有数据
                editor.clear().commit();
                // The preferences are committed as empty before the login screen starts, so it
                // finds no saved user.
                Intent intent = new Intent(ActivityProfileSetting.this, LoginActivity.class);
                intent.putExtra("commingFrom", "oldVersion");
                // NEW_TASK together with CLEAR_TASK removes this and every other activity of the
                // task, so Back from the login screen cannot return to the signed-in screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });
    }

    private void initDATA() {
        if (responseMap != null) {
            // If a nested map exists under this key, it is parsed from JSON and replaces
            // responseMap before the error and status checks.
            if (responseMap.get("retult") != null) {
                responseMap = JsonHepler.getInstance().getJsonMap(responseMap.get("retult"));
            }
            if (responseMap.get("error") != null) {
                String errorCodeString = JsonHepler.getInstance().getJsonMap(responseMap.get("error")).get("errormessage");
                CustomToast(errorCodeString, 1);
            } else {
                if (responseMap.get("resultstring").equals("ok")) {
                    // Both versions are parsed as floats and compared numerically. For example,
                    // server "2.1" against installed "2.0" gives 2.1 > 2.0 and starts a download,
                    // while an equal or lower server version shows the up-to-date dialog.
                    float versionString = Float.parseFloat(responseMap.get("version"));
                    float MyVersionString = Float.parseFloat(CommonUtils.getVersion(getApplicationContext()));
                    if (versionString <= MyVersionString) {
                        new AlertDialog.Builder(this).setMessage("此版本为最新版本").setNegativeButton("确定", null).show();
                    } else {
                        // 需要更新
                        String url = responseMap.get("url");
                        // The download is always saved under this fixed name, so a new download
                        // overwrites the previous file.
                        String fileNameSavedString = "welvavia.apk";
                        CustomToast("后台正在下载新版本...！", 1);
                        getFile(url, fileNameSavedString);
                    }
                }
            }
        }
    }

    public void getFile(String uri, final String fileNameSaved) {
        // The whole response body is delivered as one byte array to onSuccess, while onFailure
        // only shows a toast.
        HttpUtil.get(uri, new BinaryHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                CustomToast("下载失败！请稍候尝试！", 1);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                FileUtils fUtils = new FileUtils(ActivityProfileSetting.this);
                File saveDirFile = null;
                // The app's own folder, which other apps can't write to
                if (fUtils.hasSDCard()) {
                    saveDirFile = getExternalFilesDir(null);
                } else {
                    saveDirFile = getFilesDir();
                }
                // mkdir creates only this single level; the parent from getExternalFilesDir or
                // getFilesDir is expected to exist already.
                File saveFileDir = new File(saveDirFile, "Download");
                if (!saveFileDir.exists()) {
                    saveFileDir.mkdir();
                }
                file = new File(saveFileDir, fileNameSaved);
                try {
                    // The whole body is written in one call; any I/O error, or an exception from
                    // openAPKFile, is only logged, and the user sees nothing further.
                    FileOutputStream oStream = new FileOutputStream(file);
                    oStream.write(binaryData);
                    oStream.flush();
                    oStream.close();
                    // 打开文件
                    fUtils.openAPKFile(file, ActivityProfileSetting.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("hck", e.toString());
                }
            }
        });
    }

    // Async
    class GetVersionTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean isTrue;
            try {
                // 向服务器请求版本号
                UserInfoModel userinfoModel = new UserInfoModel();
                responseMap = userinfoModel.apkUpdate("2.0");
                isTrue = true;
            } catch (Exception e) {
                e.printStackTrace();
                isTrue = false;
            }
            // The result is false when the request threw; onPostExecute then skips initDATA, so no
            // message appears.
            return isTrue;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // initDATA runs here in onPostExecute rather than in doInBackground because it
                // shows dialogs and toasts.
                initDATA();
            }
        }

    }
}
