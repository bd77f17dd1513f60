/*
 * Shows a download progress dialog. The constructor sets the content view, finds the background
 * panel, title and numeric progress bar, then sizes the panel to 85% of screen width and fixes the
 * title text. Callers update the bar through setmProgress while the dialog is open.
 */
package com.welvavia.program.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavia.program.R;

public class VersionUpdateProgressbarDialog extends Dialog {
	private Context mContext;
	private View mView;
	private LinearLayout mBgLl;
	private TextView mTitleTv;
	private NumberProgressBar mProgress;

	public VersionUpdateProgressbarDialog(Context context) {
		this(context, 0, null);

	}

	public VersionUpdateProgressbarDialog(Context context, int theme, View view) {
		// Passing 0 as the theme selects the app's default dialog style.
		super(context, theme == 0 ? R.style.MyDialogStyle : theme);
		mView = view;
		mContext = context;
		if (mView == null) {
			mView = View.inflate(mContext,
					R.layout.view_enter_version_update_progressbar, null);
		}
		init();
		initView();
		initData();
	}

	private void init() {
		setContentView(mView);
	}

	private void initView() {
		mBgLl = (LinearLayout) mView.findViewById(R.id.lLayout_updata_app);
		mTitleTv = (TextView) mView.findViewById(R.id.txt_app_name);
		mProgress = (NumberProgressBar) mView.findViewById(R.id.number_progress);
	}

	private void initData() {
		mBgLl.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (getMobileWidth(mContext) * 0.85),
				FrameLayout.LayoutParams.WRAP_CONTENT));
		mTitleTv.setText("welvavia.apk");
	}

	public void setmProgress(int percent) {
		mProgress.setProgress(percent);
	}

	/**
	 * Reads the default display's width in pixels; the context must be an Activity, since it is
	 * cast to one to reach the window manager.
	 */
	public static int getMobileWidth(Context context) {

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels;
		return width;
	}
}
