/*
 * Shows a list of schools, one row per SchoolsListModel, with image, name, address and a donation
 * button. A new row is inflated only when no recycled view is offered, and otherwise the holder in
 * the view tag is reused. Each bind computes the books still needed and picks the button text and
 * background from the status code and that number.
 */
package com.welvavia.program.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welvavia.program.R;
import com.welvavia.program.model.SchoolsListModel;
import com.welvavia.program.view.RoundAngleImageView;

import java.util.ArrayList;

/**
 * ListView的显示
 * 
 */
public class SchoolsListAdapter extends BaseAdapter {

	/**
	 * Held by reference and sized on every getCount call, so it must not be null.
	 */
	private ArrayList<SchoolsListModel> shoolsList;
	private Context context;

	public SchoolsListAdapter(Context context, ArrayList<SchoolsListModel> shoolsList) {
		this.shoolsList = shoolsList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return shoolsList.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		NewsViewHolder newsViewHolder;
		if (view == null) {
			view = View.inflate(context, R.layout.item_schools_list, null);
			newsViewHolder = new NewsViewHolder();
			newsViewHolder.iv_schools_icon = (RoundAngleImageView) view
					.findViewById(R.id.iv_schools_icon);
			newsViewHolder.tv_schools_name = (TextView) view
					.findViewById(R.id.tv_schools_name);
			newsViewHolder.tv_schools_addres = (TextView) view
					.findViewById(R.id.tv_schools_addres);
			newsViewHolder.but_schools_book = (Button) view
					.findViewById(R.id.but_schools_book);
			view.setTag(newsViewHolder);

		} else {
			newsViewHolder = (NewsViewHolder) view.getTag();
		}
		// The default picture stands in while loading and after a failed load; fit and centerCrop
		// match it to the icon's size.
		Picasso.with(context).load(shoolsList.get(position).getDefaultImage())
				.placeholder(R.drawable.news_default_image)
				.error(R.drawable.news_default_image).fit().centerCrop()
				.into(newsViewHolder.iv_schools_icon);
		newsViewHolder.tv_schools_name.setText(shoolsList.get(position).getName());
		newsViewHolder.tv_schools_addres.setText(shoolsList.get(position).getAddress());
		// 判断学校是否捐赠满
		int num = shoolsList.get(position).getTotalCount()- shoolsList.get(position).getDonatedCount();
		// A status code of 1 is checked first, so a stopped school shows the stopped label and
		// full background even when books are still needed.
		if (shoolsList.get(position).getStatusCode() == 1) {
			newsViewHolder.but_schools_book.setText("已停捐");
			newsViewHolder.but_schools_book.setBackgroundResource(R.drawable.btn_book_donation_full);
		} else {
			// Only a difference of exactly zero shows the full label; any other value is written
			// into the label as it stands.
			if (num == 0) {
				newsViewHolder.but_schools_book.setText("已捐满");
			} else {
				newsViewHolder.but_schools_book.setText("需" + num + "本");
			}
			// Reset in this branch too, because a recycled row may still carry the stopped
			// background from the school it showed before.
			newsViewHolder.but_schools_book.setBackgroundResource(R.drawable.btn_love_voucher);
		}
		return view;
	}

	static class NewsViewHolder {
		RoundAngleImageView iv_schools_icon;
		TextView tv_schools_name;
		TextView tv_schools_addres;
		Button but_schools_book;

	}
}
