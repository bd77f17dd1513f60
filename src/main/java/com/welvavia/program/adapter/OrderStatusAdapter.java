/*
 * Shows an order's status history as a progress list, one row per OrderStatusModel, with recycled
 * rows reusing a holder stored in the view tag. The entry whose status code equals the list size
 * taken at construction counts as the latest step and gets the highlighted icon and dominant
 * colour. Every other row gets the plain icon and normal text colour.
 */
package com.welvavia.program.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavia.program.R;
import com.welvavia.program.model.OrderStatusModel;

import java.util.ArrayList;

/**
 * 订单状态
 * 
 */
public class OrderStatusAdapter extends BaseAdapter {

	private ArrayList<OrderStatusModel> list;
	private Context context;
	/**
	 * Captured once in the constructor, so later changes to the list do not change which status
	 * counts as last.
	 */
	private int state;// 最后一个状态的编号, 即状态条数

	public OrderStatusAdapter(Context context, ArrayList<OrderStatusModel> list) {
		this.list = list;
		this.context = context;
		this.state = list.size();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the model at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		DonationViewHolder doViewHolder;
		if (view == null) {
			view = View.inflate(context, R.layout.item_donation_state, null);
			doViewHolder = new DonationViewHolder();
			doViewHolder.img_donation_state = (ImageView) view
					.findViewById(R.id.img_donation_state);
			doViewHolder.tv_donation_name = (TextView) view
					.findViewById(R.id.tv_donation_name);
			doViewHolder.tv_dona_time = (TextView) view
					.findViewById(R.id.tv_dona_time);
			doViewHolder.tv_donation_content = (TextView) view
					.findViewById(R.id.tv_donation_content);
			view.setTag(doViewHolder);
		} else {
			doViewHolder = (DonationViewHolder) view.getTag();
		}
		// 控制进度条是否走到最后状态
		if (("" + state).equals(list.get(position).getStatus())) { // 最后一个状态使用高亮图片和主色调
			Drawable d = context.getResources().getDrawable(R.drawable.img_donation_service);  
			// Both branches set the icon and the colour, because a recycled row may still carry
			// the highlighted look from another position.
			doViewHolder.img_donation_state.setBackgroundDrawable(d);  
			doViewHolder.tv_donation_name.setTextColor(context.getResources()
					.getColor(R.color.dominantHue));
		} else {// 其余状态使用普通图片和颜色
			Drawable d = context.getResources().getDrawable(R.drawable.img_donation_service2);  
			doViewHolder.img_donation_state.setBackgroundDrawable(d);
			doViewHolder.tv_donation_name.setTextColor(context.getResources()
					.getColor(R.color.colorTopfont));
		}
		// Name, time and content are set on every bind so that a reused row shows nothing left
		// over from its previous position.
		doViewHolder.tv_donation_name
				.setText(list.get(position).getStatusName());
		doViewHolder.tv_dona_time.setText(list.get(position).getTime());
		doViewHolder.tv_donation_content.setText(list.get(position)
				.getContent());
		return view;
	}

	static class DonationViewHolder {
		ImageView img_donation_state;
		TextView tv_donation_name;
		TextView tv_dona_time;
		TextView tv_donation_content;
	}

}
