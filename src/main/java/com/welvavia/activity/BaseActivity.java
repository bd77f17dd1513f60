/*
 * Base class for the older screens. It supplies a toast helper and wires the shared bottom tab
 * bar. Each tab starts its screen with REORDER_TO_FRONT, so an existing instance of that screen is
 * brought forward instead of a new one being stacked.
 */
package com.welvavia.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.welvavia.program.R;

/**
 * 旧版界面的基类
 */
public class BaseActivity extends Activity {

    /** duration：0短、1长 */
    public void CustomToast(String text, int duration) {
        // Any nonzero duration maps to LENGTH_LONG.
        Toast.makeText(this, text, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    /** 底部的五个标签：地图、捐书、捐钱、消息、我的；当前界面自己的按钮已不可点 */
    public void bottomNavigationEvent() {
        // Subclasses must call this after setContentView, because the buttons are looked up in the
        // current layout; a layout without a given button leaves that tab unwired.
        tab(R.id.schoolBottomButton, MainActivity.class);
        tab(R.id.bookDonationBottomButton, ActivityBookDonation.class);
        tab(R.id.donationBottomButton, ActivityDonationMoney.class);
        tab(R.id.messageBottomButton, ActivityMessage.class);
        tab(R.id.profileBottomButton, ActivityProfile.class);
    }

    private void tab(int id, final Class<?> screen) {
        View button = findViewById(id);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(BaseActivity.this, screen).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    // Passing zero for both animations makes the switch look like a tab change
                    // rather than a new screen opening.
                    overridePendingTransition(0, 0);
                }
            });
        }
    }
}
