package com.welvavia.activity;

import android.app.Activity;
import android.widget.Toast;

/**
 * 旧版界面的基类
 */
public class BaseActivity extends Activity {

    /** duration：0短、1长 */
    public void CustomToast(String text, int duration) {
        Toast.makeText(this, text, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
