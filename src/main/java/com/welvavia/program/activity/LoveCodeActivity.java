/*
 * Redeems a gift code typed by the user: the button handler checks the input, shows the shared
 * loading dialog and sends a GET request carrying the stored user's ID, session key and the code.
 * The network callback only stores the body in calls and posts message 0 (request failed) or 1
 * (reply received) to handler. The handler parses the JSON on its own thread, closes the dialog,
 * and then either reports an error or returns result code 4 to the caller and finishes.
 */
package com.welvavia.program.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvavia.program.R;
import com.welvavia.program.WelvaviaApplication;
import com.welvavia.program.base.BaseActivity;
import com.welvavia.program.model.UserModel;
import com.welvavia.program.utils.HttpUtils;
import com.welvavia.program.utils.LogUtil;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 兑换爱心券：输入朋友转赠的兑换码，领取到自己的爱心券里
 */
public class LoveCodeActivity extends BaseActivity {

    private EditText ed_love_code;
    /**
     * Raw response body, written by the network callback and read by handler; it stays null until
     * a reply arrives.
     */
    private String calls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_love_code);
        ed_love_code = (EditText) findViewById(R.id.ed_love_code);
        initData();
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText("兑换爱心券");
        ImageButton img_return = (ImageButton) findViewById(R.id.img_return);
        img_return.setVisibility(View.VISIBLE);
        img_return.setOnClickListener(this);
        ((Button) findViewById(R.id.but_love_code)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.but_love_code:
                // Trimmed, so input of only spaces counts as empty and never reaches the server.
                String code = ed_love_code.getText().toString().trim();
                if ("".equals(code)) {
                    showToast("请输入兑换码");
                } else {
                    dialog.show();
                    claim(code);
                }
                break;
        }
    }

    private void claim(String code) {
        UserModel user = WelvaviaApplication.getUserInfo();
        String url = "https://charity-api.example/api/card/claim?userId=" + user.getUserID() + "&sessionkey=" + user.getSessionkey() + "&passcode=" + code;
        LogUtil.e("兑换爱心券：" + url);
        HttpUtils.Get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here because the handler only receives the what code, so the
                // text travels to it through the calls field.
                calls = response.body().string();
                handler.sendEmptyMessage(1);
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialog.dismiss();
            JSONObject reply = null;
            try {
                // Parsing a null or non-JSON body throws; the exception is swallowed after logging
                // and reply stays null.
                reply = new JSONObject(calls);
            } catch (Exception e) {
                LogUtil.e("兑换结果：" + calls);
            }
            // what 0 always shows the generic failure, even if calls still holds an older body. A
            // parsed reply with an error key shows the server's text, and any other JSON object
            // counts as success.
            if (msg.what == 0 || reply == null) {
                showToast("兑换失败，请稍后再试");
            } else if (reply.has("error")) {
                showToast(reply.optString("error"));
            } else {
                showToast("兑换成功");
                setResult(4);
                finish();
            }
        }
    };
}
