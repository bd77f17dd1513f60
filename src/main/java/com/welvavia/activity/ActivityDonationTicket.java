/*
 * Lists the user's donation tickets from the JSON string passed in and returns the tapped one to
 * the caller. initDATA parses the "cardlist" extra. initUI binds each entry's "cardImage" to an
 * image through MySimpleAdapter. On a tap, the screen finishes with the ticket's cardId in the
 * intent and its position as the result code.
 */
package com.welvavia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welvavia.APIHelper.JsonHepler;
import com.welvavia.APIHelper.MyImageLoader;
import com.welvavia.program.R;

import java.util.List;
import java.util.Map;

//捐赠券页面
public class ActivityDonationTicket extends BaseActivity {
	List<Map<String, String>> cardlist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donationticket);
		
		TextView txtTopTile = (TextView)findViewById(R.id.txtTopTile);
		txtTopTile.setText("捐赠券");
		ImageButton navigation_bar_return = (ImageButton)this.findViewById(R.id.navigation_bar_return);
		navigation_bar_return.setVisibility(View.VISIBLE);
		navigation_bar_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityDonationTicket.this.finish();
				ActivityDonationTicket.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		
		initDATA();
		initUI();
	}
	
	private void initDATA() {
		Bundle extras = this.getIntent().getExtras();
		String cardlistString = extras.getString("cardlist");
		// An empty or missing string leaves cardlist null.
		if(!TextUtils.isEmpty(cardlistString)) {
			cardlist = JsonHepler.getInstance().resolveData(cardlistString);
		}
	}
	
	private void initUI() {
		int imageResourceId = R.drawable.select_gift_certificate_defualt_pictrue;
		try {
			ListView donationTicetListView = (ListView)findViewById(R.id.donationTicetListView);
			MySimpleAdapter simpleAdapter = new MySimpleAdapter(this, cardlist, R.layout.layout_listview_donationticket, 
					new String[]{"cardImage"},new int[]{R.id.donationTicketImageView},imageResourceId);
			donationTicetListView.setAdapter(simpleAdapter);
			donationTicetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Reuses the launching intent as the result, so the original "cardlist" extra
					// travels back alongside cardId.
					Intent intent = ActivityDonationTicket.this.getIntent();
					// SimpleAdapter uses the row position as the item id, so id indexes cardlist
					// directly.
					intent.putExtra("cardId", cardlist.get((int)id).get("cardId"));
					//以所选位置作为resultCode返回
					ActivityDonationTicket.this.setResult((int)id, intent);
					ActivityDonationTicket.this.finish();
					ActivityDonationTicket.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}
			});
		} catch (Exception e) {
		}
	}
	
	//根据图片URL加载
	public class MySimpleAdapter extends SimpleAdapter {
		private MyImageLoader loader;
			public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to , int imageResourceId) {
			super(context, data, resource, from, to);
			// The loader is initialised with the context before the shared instance is fetched;
			// the drawable id goes to both the instance and its display options.
			MyImageLoader.initImageLoader(context);
			loader = MyImageLoader.getInstance(imageResourceId);
			loader.setDisplayImageOptions(imageResourceId);
		}

		/**
		 * Overrides SimpleAdapter's image binding for the "cardImage" value. The value is a path
		 * that gets the service host prefixed, and the full URL is also stored as the view's tag.
		 */
		public void setViewImage(ImageView v, String value) {
			v.setTag("http://bookservice.example"+value);
			loader.setImage("http://bookservice.example"+value, v);
		}
	}
}
