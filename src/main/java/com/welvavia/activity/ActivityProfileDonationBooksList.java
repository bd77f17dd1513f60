/*
 * Shows, in a grid, the books the user donated to one school. initDATA parses the JSON string
 * passed as the "booklist" extra into rows and turns each row into a map keyed by the names given
 * to the adapter. MySimpleAdapter then binds these maps, loading each cover URL through
 * MyImageLoader.
 */
package com.welvavia.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welvavia.APIHelper.JsonHepler;
import com.welvavia.APIHelper.MyImageLoader;
import com.welvavia.program.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityProfileDonationBooksList extends BaseActivity {

	private ArrayList<Map<String, Object>> mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_donationbooks);

		TextView txtTopTile = (TextView) findViewById(R.id.txtTopTile);
		txtTopTile.setText("我为该学校捐赠的图书");
		ImageButton btnReturn = (ImageButton) findViewById(R.id.navigation_bar_return);
		btnReturn.setVisibility(View.VISIBLE);
		btnReturn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}

		});

		initDATA();
	}

	private void initDATA() {
		// Any failure, such as a missing extra or unparsable JSON, is swallowed and leaves the
		// grid without an adapter, so the screen stays empty.
		try {
			mData = new ArrayList<Map<String, Object>>();
			List<Map<String, String>> bookList = JsonHepler.getInstance()
					.resolveData(getIntent().getExtras().getString("booklist"));
			for (int i = 0; i < bookList.size(); i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				// Cover paths are relative, so the site host is prefixed to make the full URL that
				// setViewImage receives.
				listItem.put("bookImageView", "http://charity.example"
						+ bookList.get(i).get("smallImage"));
				// The shown price gets a yuan sign and a space in front; the raw value is kept
				// separately under bookPrice.
				listItem.put("bookPriceTextView", "￥ "
						+ bookList.get(i).get("price"));
				listItem.put("bookNameTextView", bookList.get(i).get("bookName"));
				listItem.put("bookPrice", bookList.get(i).get("price"));
				listItem.put("bookId", bookList.get(i).get("boodID"));
				mData.add(listItem);
			}
			// Each key in the from array fills the view id at the same index in the to array; keys
			// not listed there are not drawn.
			MySimpleAdapter listItemAdapter = new MySimpleAdapter(
					this,
					mData,
					R.layout.layout_gridivew_profiledonationbooks,
					new String[] { "bookImageView", "bookPriceTextView",
							"bookNameTextView" }, new int[] {
							R.id.bookImageView, R.id.bookPriceTextView,
							R.id.bookNameTextView });

			GridView bookGridView = (GridView) findViewById(R.id.bookGridView);
			bookGridView.setAdapter(listItemAdapter);
		} catch (Exception e) {

		}

	}

	public class MySimpleAdapter extends SimpleAdapter {

		MyImageLoader imageLoader;

		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {

			super(context, data, resource, from, to);
			int defaultDrawable = R.drawable.book_info_show_pic_default;
			// The loader is initialised with this context before the shared instance is fetched
			// with the default cover drawable.
			MyImageLoader.initImageLoader(context);
			imageLoader = MyImageLoader.getInstance(defaultDrawable);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View myCurrentView = super.getView(position, convertView, parent);
			return myCurrentView;
		}

		@Override
		public void setViewImage(ImageView v, String value) {
			v.setTag(value);
			imageLoader.setImage(value, v);
		}
	}

}
