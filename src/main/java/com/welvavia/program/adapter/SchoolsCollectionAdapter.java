/*
 * Lists collected schools, one row per SchoolsCollectioModel, showing the image, school name,
 * address and a button whose label and background reflect donation state. Recycled rows reuse a
 * holder from the view tag, and each bind resets every field so that no previous row's state shows
 * through.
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
import com.welvavia.program.model.SchoolsCollectioModel;
import com.welvavia.program.view.RoundAngleImageView;

import java.util.ArrayList;

/**
 * ListView的显示
 * 
 */
public class SchoolsCollectionAdapter extends BaseAdapter {

	/**
	 * Kept by reference, and its size is read on each getCount, so the list must not be null.
	 */
	private ArrayList<SchoolsCollectioModel> shoolsList;
	private Context context;

	public SchoolsCollectionAdapter(Context context,
			ArrayList<SchoolsCollectioModel> shoolsList) {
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
		// Placeholder and error use the same default image, scaled with fit and centerCrop to the
		// icon view.
		Picasso.with(context).load(shoolsList.get(position).getDefaultImage())
				.placeholder(R.drawable.news_default_image)
				.error(R.drawable.news_default_image).fit().centerCrop()
				.into(newsViewHolder.iv_schools_icon);
		newsViewHolder.tv_schools_name.setText(shoolsList.get(position)
				.getSchoolName());
		newsViewHolder.tv_schools_addres.setText(shoolsList.get(position)
				.getAddress());
		// 判断学校是否捐赠满
		int num = shoolsList.get(position).getTotalCount()
				- shoolsList.get(position).getDonatedCount();
		// Status code 1 overrides the count: the button shows the stopped label with the full
		// background, whatever num is.
		if (shoolsList.get(position).getStatusCode() == 1) {
			newsViewHolder.but_schools_book.setText("已停捐");
			newsViewHolder.but_schools_book
					.setBackgroundResource(R.drawable.btn_book_donation_full);
		} else {
			// The full label appears only when num is exactly zero. For example, 50 total and 30
			// donated gives 20, shown as "需20本", and any nonzero num is printed as is.
			if (num == 0) {
				newsViewHolder.but_schools_book.setText("已捐满");
			} else {
				newsViewHolder.but_schools_book.setText("需" + num + "本");
			}
			// The background is set in both branches so that a recycled row does not keep the
			// stopped background from another school.
			newsViewHolder.but_schools_book
					.setBackgroundResource(R.drawable.btn_love_voucher);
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
