/*
 * Builds a personal-information list from maps holding "title" and "right" entries, using three
 * row layouts chosen by position. Position 0 is a header with a title and an avatar, position 6 is
 * a separator, and every other position is a title and value text row. getView first picks the
 * type, then either inflates a view and tags a new holder or reads the holder from a recycled
 * view, and finally binds data for the two types that carry content.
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
import com.welvavia.program.utils.LogUtil;
import com.welvavia.program.view.UserHeadImageView;

import java.util.List;
import java.util.Map;

/**
 *个人信息 适配器
 */
public class PersionlInformationAdapter extends BaseAdapter {

	private List<Map<String, Object>> list;
	private Context context;
	private LayoutInflater inflater;

	public PersionlInformationAdapter(Context context,
			List<Map<String, Object>> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		LogUtil.e("适配器getCount:"+list.size());
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values returned by getItemViewType, so that the
		// ListView keeps a separate recycle pool for each layout.
		return VIWE_TYPE_COUNT;
	}

	// 布局类型数量
	private final int VIWE_TYPE_COUNT = 3;
	// 布局类型
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private final int TYPE_3 = 2;

	@Override
	public int getItemViewType(int position) {
		LogUtil.e("当前position:"+position);
		// The layout depends only on position. With eight entries, 0 is the header, 6 is the
		// separator, and 1 to 5 and 7 are text rows.
		if (position == 0) {
			return TYPE_2;
		} else if (position == 6) {
			return TYPE_3;
		}
		return TYPE_1;// 其他用TYPE1
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The type is computed once, so the same value drives inflation, holder lookup and
		// binding.
		int type = getItemViewType(position);
		PersonalViewHolder holder=null;
		PersonalViewHolderHeadImage headHolder=null;
		if (view == null) {
			switch (type) {
			case TYPE_1:
				LogUtil.e("switch执行TYPE_1");
				view = inflater.inflate(R.layout.item_listview_personal_information, null);
				holder= new PersonalViewHolder();
				holder.item_tv_attribute = (TextView) view.findViewById(R.id.item_tv_attribute);
				holder.item_tv_right = (TextView) view.findViewById(R.id.item_tv_right);
				view.setTag(holder);
				break;
			case TYPE_2:
				LogUtil.e("switch执行TYPE_2");
				view = inflater.inflate(R.layout.item_listview_personal_head_portrait, null);
				headHolder= new PersonalViewHolderHeadImage();
				headHolder.item_tv_head = (TextView) view.findViewById(R.id.item_tv_head);
				headHolder.img_head_avatar = (UserHeadImageView) view.findViewById(R.id.img_head_avatar);
				view.setTag(headHolder);
				break;
			case TYPE_3:
				LogUtil.e("switch执行TYPE_3");
				// The separator gets an empty holder and is never bound below.
				holder= new PersonalViewHolder();
				view = inflater.inflate(R.layout.include_separate_layout, null);
				view.setTag(holder);
				break;
			}
			
		} else { // 来自历史缓存
			// Each type has its own recycle pool, so a recycled view carries the tag class of its
			// own type and these casts match.
			switch (type) {
			case TYPE_1:
				holder= (PersonalViewHolder) view.getTag();
				break;
			case TYPE_2:
				headHolder=(PersonalViewHolderHeadImage) view.getTag();
				break;
			case TYPE_3:
				holder= (PersonalViewHolder) view.getTag();
				break;
			}
		}
		// TYPE_3 has no case here because the separator shows nothing from the list.
		switch (type) {
		case TYPE_1:
			// Map values are cast to String, so each "title" and "right" entry must be a String or
			// null.
			holder.item_tv_attribute.setText((String)list.get(position).get("title"));
			holder.item_tv_right.setText((String)list.get(position).get("right"));
			break;
		case TYPE_2:
			headHolder.item_tv_head.setText((String)list.get(position).get("title"));
			// For the header, "right" holds a path that is appended to a fixed address prefix to
			// form the avatar's image URL.
			String headRight=(String)list.get(position).get("right");
			Picasso.with(context).load("http://books.example" + headRight).placeholder(R.drawable.news_default_image) // 设置头像默认图片
					.error(R.drawable.news_default_image).fit().into(headHolder.img_head_avatar);
			break;
		}
		return view;
	}
	
	static class PersonalViewHolderHeadImage {
		TextView item_tv_head;
		UserHeadImageView img_head_avatar;
	}
	
	static class PersonalViewHolder {
		TextView item_tv_attribute;
		TextView item_tv_right;
	}

}
