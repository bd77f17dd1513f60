/*
 * Shows a modal panel with two image buttons and reports which one was tapped through a callback
 * interface. The constructor sets the content view, looks up the panel and both images, widens the
 * panel to 85% of the screen, then attaches itself as the click handler; each lookup needs the
 * content view set first. A tap on either image calls the matching callback method and then closes
 * the dialog, so the callback must be registered before the dialog is shown.
 */
package com.welvavia.program.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvavia.program.R;

public class PaymentDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private View mView;
	private LinearLayout ll_payment;
	private ImageView img_me_dbooks;
	private ImageView img_me_dmoney;
	private onPaymentClickListener onpaymentClickListener = null;

	public PaymentDialog(Context context) {
		this(context, 0, null);

	}

	public PaymentDialog(Context context, int theme, View view) {
		// A theme of 0 selects the app's default dialog style; any other value is used as given.
		super(context, theme == 0 ? R.style.MyDialogStyle : theme);
		mView = view;
		mContext = context;
		if (mView == null) {
			mView = View.inflate(mContext, R.layout.view_enter_payment, null);
		}
		init();
		initView();
		initData();
		initListener();
	}

	private void init() {
		setContentView(mView);
	}

	private void initView() {
		ll_payment = (LinearLayout) mView.findViewById(R.id.ll_payment);
		img_me_dbooks = (ImageView) mView.findViewById(R.id.img_me_dbooks);
		img_me_dmoney = (ImageView) mView.findViewById(R.id.img_me_dmoney);
	}

	private void initData() {
		// Width is truncated to int: on a 1080-pixel-wide screen, 1080 * 0.85 = 918 pixels; height
		// follows the content.
		ll_payment.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (getMobileWidth(mContext) * 0.85),
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	private void initListener() {
		img_me_dbooks.setOnClickListener(this);
		img_me_dmoney.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_me_dbooks:
			onpaymentClickListener.booksClickListener();
			this.dismiss();
			break;
		case R.id.img_me_dmoney:
			onpaymentClickListener.moneyCliclListener();
			this.dismiss();
			break;

		default:
			break;
		}

	}

	public interface onPaymentClickListener {
		public void booksClickListener();

		public void moneyCliclListener();

	}

	public void setOnPosNegClickListener(
			onPaymentClickListener onpaymentClickListener) {

		this.onpaymentClickListener = onpaymentClickListener;
	}

	public static int getMobileWidth(Context context) {

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels;
		return width;
	}

}
