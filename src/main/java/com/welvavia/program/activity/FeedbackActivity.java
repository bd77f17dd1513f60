/*
 * Lets a user type feedback and send it to a server with an HTTP GET. Clicking submit with
 * non-empty text shows the loading dialog and calls commit, which URL-encodes the text and sends
 * it along with the device type and user id. The OkHttp callbacks run off the main thread, so they
 * post message 0 (failure) or 1 (response) to mHandler. mHandler then closes the dialog and shows
 * a toast. The response body passes through the Callback field between the two threads.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvavia.program.R;
import com.welvavia.program.WelvaviaApplication;
import com.welvavia.program.base.BaseActivity;
import com.welvavia.program.utils.HttpUtils;
import com.welvavia.program.utils.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Response;

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.img_return)
    ImageButton img_return;
    @BindView(R.id.exit_commit_opinion)
    Button exit_commit_opinion;
    @BindView(R.id.et_feedback)
    EditText et_feedback;

    private String content;
    /**
     * Raw response body, written on the network thread just before message 1 is sent and read by
     * mHandler.
     */
    private String Callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void initData() {
        img_return.setVisibility(View.VISIBLE);
        // ButterKnife.bind has already attached the click listener, so clearing it here leaves the
        // submit button inert for logged-out users.
        if (!WelvaviaApplication.LOGIN_STATE) {
            exit_commit_opinion.setOnClickListener(null);
        }
        tv_title.setText("意见反馈");
        // Clears the hint when the field is tapped.
        et_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_feedback.setHint(null);
            }
        });

    }

    @OnClick({R.id.img_return, R.id.exit_commit_opinion})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.exit_commit_opinion:
                content = et_feedback.getText().toString();
                // Only exactly empty text is rejected; for example, "  " passes and is sent.
                if ("".equals(content)) {
                    showToast("您还没有输入任何内容");
                } else {
                    // dialog comes from BaseActivity and is dismissed in mHandler for both
                    // outcomes.
                    dialog.show();
                    commit();
                }
                break;
            default:
                break;
        }
    }

    private void commit() {
        // the feedback text goes into the query string, so it must be encoded
        String encodedContent;
        try {
            // Encodes the text as form data; for example, "a b&c" becomes "a+b%26c", so an "&" in
            // the text cannot split off an extra parameter.
            encodedContent = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedContent = content;
        }
        String url = "http://books.example/ios05/mybooks/AddFeedBackForApp?content=" + encodedContent + "&devicetype=1&userid=" + WelvaviaApplication.getUserInfo().getUserID();
        LogUtil.e("反馈参数：" + url);
        try {
            // Both callbacks run on an OkHttp background thread, so they only signal mHandler
            // instead of touching views.
            HttpUtils.Get(url, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read and stored before the message is sent, so mHandler sees it
                    // when it handles message 1.
                    Callback = response.body().string();
                    mHandler.sendEmptyMessage(1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread, so handleMessage can update the UI.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialog.dismiss();
            switch (msg.what) {
                case 0:
                    showToast("很抱歉，您的意见没有发送成功");
                    break;
                case 1:
                    LogUtil.e("反馈内容：" + Callback);
                    // Any body containing "error_code" counts as a failure, for example
                    // {"error_code":1}. Any other body counts as success.
                    if (Callback.indexOf("error_code") != -1) {
                        showToast("很抱歉，您的意见没有发送成功");
                    } else {
                        LogUtil.e("反馈结果：" + Callback);
                        showToast("感谢您的宝贵意见");
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
