/*
 * Shows a centred long-duration toast whose content area animates in and is hidden again after one
 * second. The constructor loads the in and out animation sets and inflates the custom layout
 * before anything can be shown. showToast then displays the toast, sets the message, and schedules
 * the hide on the handler.
 */
package com.welvavia.program.view;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavia.program.Loader.OptAnimationLoader;
import com.welvavia.program.R;

public class ToastPrompt extends Toast {
    private Context mContext;

    private RelativeLayout rl_root;

    private TextView chapterNameTV;

    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;

    /**
     * Created with no arguments, the handler binds to the looper of the thread that builds the
     * toast, so construction must happen on a thread that has one, normally the main thread.
     */
    private Handler handler = new Handler();

    public ToastPrompt(Context context) {
        super(context);
        mContext = context;
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(mContext, R.anim.toast_modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(mContext, R.anim.toast_modal_out);
        initView();
    }

    protected void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_toast, null);
        rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
        chapterNameTV = (TextView) view.findViewById(R.id.chapterName);
        setGravity(Gravity.CENTER, 0, 0);
        setDuration(Toast.LENGTH_LONG);
        setView(view);
    }
      
  
    public void showToast(final String msg) {
        // Does nothing if the layout had no chapterName view.
        if (chapterNameTV != null) {
        	show();
            chapterNameTV.setText(msg);

            mModalInAnim.setDuration(250);
            rl_root.setVisibility(View.VISIBLE);
            rl_root.startAnimation(mModalInAnim);

            // hide the content again after one second
            handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
                    rl_root.setVisibility(View.INVISIBLE);
                    rl_root.startAnimation(mModalOutAnim);
				}
			}, 1000);
        }
    }
}
