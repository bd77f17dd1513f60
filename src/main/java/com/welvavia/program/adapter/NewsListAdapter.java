/*
 * Feeds a ListView one row per NewsModel, inflating item_news for new rows and reusing recycled
 * rows through a NewsViewHolder kept in the view's tag. Each getView call fills the row with the
 * image, title and content of the news item at its position.
 */
package com.welvavia.program.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welvavia.program.R;
import com.welvavia.program.model.NewsModel;
import com.welvavia.program.view.RoundAngleImageView;

import java.util.ArrayList;

/**
 * ListView的显示
 */
public class NewsListAdapter extends BaseAdapter {

	/**
	 * Kept by reference, and getCount reads its size on every call, so the list must not be null.
	 */
	private ArrayList<NewsModel> newsList;
	private Context context;

	public NewsListAdapter(Context context, ArrayList<NewsModel> newsList) {
		this.newsList = newsList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return newsList.size();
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
		// A row is inflated only when the ListView offers no recycled view; otherwise the holder
		// stored in its tag avoids repeated findViewById lookups.
		if (view == null) {
			view = View.inflate(context, R.layout.item_news, null);
			newsViewHolder = new NewsViewHolder();
			newsViewHolder.iv_news_icon = (RoundAngleImageView) view
					.findViewById(R.id.iv_news_icon);
			newsViewHolder.tv_news_title = (TextView) view
					.findViewById(R.id.tv_news_title);
			newsViewHolder.tv_news_desc = (TextView) view
					.findViewById(R.id.tv_news_desc);
			view.setTag(newsViewHolder);

		} else {
			newsViewHolder = (NewsViewHolder) view.getTag();
		}
		// The default image shows while loading and also replaces a failed load; fit and
		// centerCrop scale the picture to the image view's bounds.
		Picasso.with(context).load(newsList.get(position).getImage())
				.placeholder(R.drawable.news_default_image)
				.error(R.drawable.news_default_image).fit().centerCrop()
				.into(newsViewHolder.iv_news_icon); // 设置新闻默认图片
		newsViewHolder.tv_news_title.setText(newsList.get(position).getTitle());
		newsViewHolder.tv_news_desc
				.setText(newsList.get(position).getContent());
		return view;
	}

	static class NewsViewHolder {
		RoundAngleImageView iv_news_icon;
		TextView tv_news_title;
		TextView tv_news_desc;
	}

}
