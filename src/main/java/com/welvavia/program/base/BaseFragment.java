/*
 * Base for the home tab fragments. onCreateView inflates the layout id from setView, looks up the
 * shared title bar views, hides the scan icon and builds the loading dialog. Only then does it
 * call init and initData, so both hooks can use these fields.
 */
package com.welvavia.program.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavia.program.R;
import com.welvavia.program.WelvaviaApplication;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

/**
 * 首页各标签页的基类：setView给出布局，之后依次调用init和initData
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so one value is shared by every BaseFragment. Each onCreateView overwrites it with
     * its own host activity, and startActivity below uses it.
     */
    protected static Context mcontext;
    protected ZLoadingDialog dialog;
    protected TextView tv_title;
    protected ImageView img_sweep_code;
    protected View rl_titlebar_top;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mcontext = getActivity();
        View view = inflater.inflate(setView(), container, false);
        // These lookups return null when the layout has no title bar. Only img_sweep_code is
        // checked below, so subclasses that use tv_title or rl_titlebar_top with such a layout
        // must check them.
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        img_sweep_code = (ImageView) view.findViewById(R.id.img_sweep_code);
        rl_titlebar_top = view.findViewById(R.id.rl_titlebar_top);
        if (img_sweep_code != null) {
            // Hidden by default; a subclass may show it again in init.
            img_sweep_code.setVisibility(View.GONE);
        }
        dialog = new ZLoadingDialog(mcontext);
        dialog.setLoadingBuilder(Z_TYPE.SNAKE_CIRCLE)//设置类型
                .setLoadingColor(Color.BLACK)//颜色
                .setHintText("Loading...")
                .setHintTextSize(11); // 设置字体大小 dp
        init(view);
        initData(savedInstanceState);
        return view;
    }

    protected abstract int setView();

    protected abstract void init(View view);

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    public void onClick(View v) {
    }

    public void showToast(String msg) {
        WelvaviaApplication.showToast(msg);
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mcontext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
