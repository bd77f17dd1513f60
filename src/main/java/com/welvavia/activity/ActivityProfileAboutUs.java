/*
 * Shows a static about screen: it sets the fixed title and shows the return button, which closes
 * the screen with a slide-out animation.
 */
package com.welvavia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvavia.program.R;

/**
 * @function 关于扬帆页面
 */
public class ActivityProfileAboutUs extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_aboutus);

		// 标题
		TextView txtTopTile = (TextView) findViewById(R.id.txtTopTile);
		txtTopTile.setText("关于扬帆");

		// 返回事件
		ImageButton navigation_bar_return = (ImageButton) findViewById(R.id.navigation_bar_return);
		navigation_bar_return.setVisibility(View.VISIBLE);
		navigation_bar_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityProfileAboutUs.this.finish();

				// Called right after finish so the closing transition uses the platform slide
				// animations.
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		this.initUI();
	}

	/**
	 * 初始化用户界面
	 */
	private void initUI() {
	}
}
