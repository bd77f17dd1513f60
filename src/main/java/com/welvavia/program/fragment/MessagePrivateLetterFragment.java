/*
 * Shows the private-letter tab, which on creation displays the "no private letters yet" tip. It
 * builds a loading dialog without showing it. getLoveVoucher requests the current user's card
 * list, passing user id, balance=-1 and the session key. Its callback stores the body in Callback
 * and posts message 0 or 1 to mHandler. mHandler dismisses the dialog and shows a toast on
 * failure; on success it takes no further action.
 */
package com.welvavia.program.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavia.program.R;
import com.welvavia.program.WelvaviaApplication;
import com.welvavia.program.model.UserModel;
import com.welvavia.program.utils.HttpUtils;
import com.welvavia.program.utils.LogUtil;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Description: 「 消息居 私信」
 * @ClassName: MessagePrivateLetterFragment
 */
public class MessagePrivateLetterFragment extends Fragment implements View.OnClickListener {
    private Context mcontext;
    private ZLoadingDialog dialog;
    /**
     * Raw body of the card-list request, written on the OkHttp callback thread before message 1 is
     * posted.
     */
    private String Callback = "";

    private LinearLayout ll_no_tips;
    private TextView tv_tips;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcontext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_private_letter, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialog = new ZLoadingDialog(mcontext);
        // Configured only; unlike the notice tab, show() is not called here.
        dialog.setLoadingBuilder(Z_TYPE.SNAKE_CIRCLE)//设置类型
                .setLoadingColor(Color.BLACK)//颜色
                .setHintText("Loading...")
                .setHintTextSize(11); // 设置字体大小 dp
        ll_no_tips = (LinearLayout) view.findViewById(R.id.ll_no_tips);
        tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        // The tip is made visible at creation without any request having been made.
        ll_no_tips.setVisibility(View.VISIBLE);
        tv_tips.setText("暂无私信~");
        initData();
    }

    private void initData() {
    }

    /**
     * 从服务查询卡券列表
     */
    public void getLoveVoucher() {
        // User info comes from the application object, and its toString is logged before the URL
        // is built.
        UserModel user = WelvaviaApplication.getUserInfo();
        LogUtil.e("用户账号信息:" + user.toString());
        // The query carries the user id, balance=-1 and the session key.
        String url = "https://books.example/api/card/getlist?userid=" + user.getUserID() + "&balance=-1&"
                + "sessionkey=" + user.getSessionkey();
        try {
            HttpUtils.Get(url, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network failure becomes message 0, which shows the "load failed" toast.
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.e("请求成功");
                    // The whole body is read on the callback thread and kept in Callback; only the
                    // message type is sent to the handler.
                    Callback = response.body().string();
                    mHandler.sendEmptyMessage(1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //在主线程处理请求结果
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed before either case is handled, so an error does not leave the dialog up.
            dialog.dismiss();
            switch (msg.what) {
                case 0:
                    WelvaviaApplication.showToast("加载失败");
                    break;
                case 1:
                    //这里请打个断点，看数据是否成功，不行就返回修改本地保存字段
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {

    }
}
