/*
 * Lists the image buckets returned by AlbumHelper in a grid. Tapping a bucket opens
 * ActivityProfileAlbumImageGrid with that bucket's image list and closes this screen. Everything
 * is built once in initUI, called from onCreate.
 */
package com.welvavia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvavia.APIHelper.AlbumHelper;
import com.welvavia.adapter.ImageBucketAdapter;
import com.welvavia.model.ImageBucket;
import com.welvavia.program.R;

import java.io.Serializable;
import java.util.List;

/**
 * @function 个人相册页面
 */
public class ActivityProfileAlbum extends BaseActivity {

	/**
	 * Decoded from the add-picture drawable each time initUI runs. As a static field, it outlives
	 * this activity.
	 */
	public static Bitmap bimap;
	/**
	 * Intent extra key under which the tapped bucket's image list is passed.
	 */
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	ImageBucketAdapter adapter;// 自定义的适配器
	AlbumHelper helper;
	List<ImageBucket> dataList;
	GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_album);

		// 标题
		TextView txtTopTile = (TextView) findViewById(R.id.txtTopTile);
		txtTopTile.setText("");

		// 返回事件
		ImageButton navigation_bar_return = (ImageButton) findViewById(R.id.navigation_bar_return);
		navigation_bar_return.setVisibility(View.VISIBLE);
		navigation_bar_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityProfileAlbum.this.finish();

				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		this.initUI();
	}

	/**
	 * @return void
	 * @function 初始化UI
	 */
	private void initUI() {
		try {
			helper = AlbumHelper.getHelper();
			helper.init(ActivityProfileAlbum.this);

			dataList = helper.getImagesBucketList(false);
			bimap = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_addpic_unfocused);

			gridView = (GridView) findViewById(R.id.myGridView);
			adapter = new ImageBucketAdapter(ActivityProfileAlbum.this,
					dataList);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(ActivityProfileAlbum.this,
							ActivityProfileAlbumImageGrid.class);
					// The cast runs at tap time, outside initUI's try, so the bucket's imageList
					// must be Serializable at runtime to go into the intent.
					intent.putExtra(EXTRA_IMAGE_LIST, (Serializable) dataList.get(
							position).imageList);
					startActivity(intent);
					// Finishing here means that pressing back on the image grid does not return to
					// this bucket list.
					ActivityProfileAlbum.this.finish();
				}
			});
		} catch (Exception e) {
		}
	}
}
