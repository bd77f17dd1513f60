/*
 * Adapts a list of SchoolsModel to a grid in which each cell shows the school's image, name and
 * province name. With the mode name "all", the number of visible cells follows the shared
 * AppConfig.SpageNum page counter, so more cells appear as that counter grows. Otherwise the whole
 * list is shown. Cells are reused through a ViewHolder stored in the view tag.
 */
package com.welvavia.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welvavia.program.R;
import com.welvavia.program.model.SchoolsModel;
import com.welvavia.program.utils.AppConfig;
import com.welvavia.program.utils.LogUtil;
import com.welvavia.program.view.RoundAngleImageView;

import java.util.ArrayList;

/**
 * 学校列表 适配器
 */
public class SchoolsAdapter extends BaseAdapter {

	private ArrayList<SchoolsModel> schools;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * A mode switch read only by getCount. Only the exact text "all" turns on the paged count, and
	 * a null value falls through to the full size.
	 */
	private String name;

	public SchoolsAdapter(Context context, ArrayList<SchoolsModel> schools, String name) {
		this.context = context;
		this.schools = schools;
		this.name = name;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if("all".equals(name)){
			// With "all", the count is SpageNum * 10, for example 3 gives 30, but never more than
			// the list holds.
			return Math.min(AppConfig.SpageNum * 10, schools.size());
		}else{
			return schools.size(); // 返回动态加载的ITEM长度
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the model itself. Positions come from getCount, so they stay below the list size
		// in both modes.
		return schools.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new cell is inflated only when no recycled view is given; otherwise the holder from
		// its tag is reused.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.gridview_item_school, null);
			viewHolder.img_school_icon = (RoundAngleImageView) view
					.findViewById(R.id.img_school_icon);
			viewHolder.tv_school_name = (TextView) view
					.findViewById(R.id.tv_school_name);
			viewHolder.tv_school_addres = (TextView) view
					.findViewById(R.id.tv_school_addres);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Logs each bound school through LogUtil on every call, including calls made while
		// scrolling.
		LogUtil.e("学校实体："+schools.get(position).toString());
		viewHolder.tv_school_name.setText(schools.get(position).getName());
		viewHolder.tv_school_addres.setText(schools.get(position).getProvinceName());
		// The default image covers both loading and a failed load; fit and centerCrop size the
		// picture to the cell's image view.
		Picasso.with(context).load(schools.get(position).getDefaultImage())
				.placeholder(R.drawable.news_default_image)
				.error(R.drawable.news_default_image).fit().centerCrop()
				.into(viewHolder.img_school_icon); // 设置学校默认图片
		return view;
	}

	// 适配器优化
	static class ViewHolder {
		public RoundAngleImageView img_school_icon;
		public TextView tv_school_name;
		public TextView tv_school_addres;
	}

}
