/*
 * Shared base for screens: onCreate stores the activity as context and builds one loading dialog
 * per screen, which subclasses show and dismiss around their requests.
 */
package com.welvavia.program.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.welvavia.program.WelvaviaApplication;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

/**
 * 界面基类：加载框、提示和跳转。子类在setContentView之后自己调用initData
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context context;
    protected ZLoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before touching context or dialog, which stay null
        // until here.
        context = this;
        dialog = new ZLoadingDialog(this);
        dialog.setLoadingBuilder(Z_TYPE.SNAKE_CIRCLE)//设置类型
                .setLoadingColor(Color.BLACK)//颜色
                .setHintText("Loading...")
                .setHintTextSize(11); // 设置字体大小 dp
    }

    protected abstract void initData();

    /**
     * Empty default so every subclass can pass this as a click listener and handle only its own
     * ids.
     */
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
        Intent intent = new Intent(this, cls);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
