/*
 * Shows the books a school needs in a pull-to-refresh grid and lets the user tick books one by one
 * or all at once. It then passes the chosen ids, summed price and count to the donation start
 * screen. getSchoolBookNextPage fetches a page on a background thread, stores the reply in
 * responseMap and posts message 1 to the handler, which on the main thread parses the reply, fills
 * the header and appends rows to mData. Selection lives in the static bookCount, selectedItemMap
 * and isSelectAllBoolean, which onCreate resets and which the row check boxes, the select-all
 * button and the donate button all read and write. Map keys are grid positions, which index mData.
 */
package com.welvavia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.welvavia.APIHelper.CommonUtils;
import com.welvavia.APIHelper.JsonHepler;
import com.welvavia.APIHelper.MyImageLoader;
import com.welvavia.model.UserInfoModel;
import com.welvavia.program.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityBookDonation extends BaseActivity {

	private MySimpleAdapter adapter;
	private ArrayList<Map<String, Object>> mData;

	private  ProgressDialog pd;

	/**
	 * True while all loaded books were selected through the select-all button; any single
	 * check-box click, or a redraw that finds fewer selected books than rows, sets it back to
	 * false.
	 */
	public static Boolean isSelectAllBoolean;

	private PullToRefreshGridView bookGridView;

	/**
	 * Number of ticked books, kept in step by hand with selectedItemMap rather than counted from
	 * it, so each path that changes the map also changes this count.
	 */
	private static int bookCount = 0;

	/**
	 * Maps a grid position to whether that row is ticked; positions never touched are absent and
	 * are drawn unchecked.
	 */
	private static Map<Integer, Boolean> selectedItemMap = new HashMap<Integer, Boolean>();

	private Button donationBookButton;

	/**
	 * Latest server reply; after the handler runs it holds the parsed result object, and the
	 * donate button reads schoolName from it.
	 */
	private Map<String, String> responseMap = null;

	private String schoolIdString = "";

	/**
	 * Next page to request, starting at 1 and raised after each successful fetch, so a pull to
	 * refresh appends the following page instead of reloading the first.
	 */
	private int pageIndex = 1;
	private final int pageSize = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donationbook);

		// 获取上一页传过来的数据
		try {
			// A missing extras bundle throws here and leaves the school id empty.
			Bundle bundle = getIntent().getExtras();
			schoolIdString = bundle.getString("schoolId");
		} catch (Exception e) {
			schoolIdString = "";
		}
		// The selection fields are static and outlive earlier openings of this screen, so they are
		// cleared before any row is drawn.
		bookCount = 0;
		selectedItemMap.clear();
		isSelectAllBoolean = false;

		Button bookDonationBottomButton = (Button) findViewById(R.id.bookDonationBottomButton);
		bookDonationBottomButton.setEnabled(false);
		Button checkAllButton = (Button) findViewById(R.id.checkAllButton);
		checkAllButton.setVisibility(View.VISIBLE);
		Button moreSchoolButton = (Button) findViewById(R.id.moreSchoolButton);
		moreSchoolButton.setVisibility(View.VISIBLE);
		
		TextView txtTopTile = (TextView) findViewById(R.id.txtTopTile);
		txtTopTile.setText("扬帆图书");
		
		bottomNavigationEvent();

		// The dialog stays up until the handler has added a page of rows; an error reply or a
		// failed request leaves it showing, though the user can cancel it.
		pd = ProgressDialog.show(this, "", this.getResources()
				.getString(R.string.loading_info));
		pd.setCancelable(true);

		init();
	}

	private void init() {
		// 初始化图书列表
		mData = new ArrayList<Map<String, Object>>();
		adapter = new MySimpleAdapter(this, mData,
				R.layout.layout_gridivew_bookdonation, new String[] {
						"bookImageView", "bookPriceTextView",
						"bookNameTextView" }, new int[] {
						R.id.bookImageView, R.id.bookPriceTextView,
						R.id.bookNameTextView }, R.drawable.book_info_show_pic_default);

		bookGridView = (PullToRefreshGridView) findViewById(R.id.bookGridView);
		bookGridView.setAdapter(adapter);
		bookGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
			}

		});
		bookGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<GridView> refreshView) {
						getSchoolBookNextPage();
					}

				});
		getSchoolBookNextPage();// 加载第一页图书数据

		donationBookButton = (Button) findViewById(R.id.donationBookButton);
		donationBookButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing until at least one book is ticked.
				if (bookCount != 0) {
					try {
						String bookids = "";
                        double totalprice=0;
						String comma = "";
						// Builds a comma-separated id list and a price total from the ticked
						// positions in the map's iteration order; for example, ticked rows with
						// ids 7 and 9 priced 12.5 and 30 give the ids 7 and 9 joined by a comma
						// and a total of 42.5.
						for (Integer keyInteger : selectedItemMap.keySet()) {
							if (selectedItemMap.get(keyInteger)) {
								bookids += comma
										+ mData.get(keyInteger).get("bookId")
												.toString();
								comma = ",";
								totalprice+=Double.parseDouble(mData.get(keyInteger).get("bookPrice").toString());
							}
						}

						Bundle bundle = new Bundle();
						bundle.putString("bookids", bookids);
						bundle.putDouble("totalprice", totalprice);
						bundle.putString("schoolId", schoolIdString);
						// Reads the school name from the last parsed reply; if no reply has
						// arrived, the exception is caught by the surrounding block and no screen
						// opens.
						bundle.putString("schoolName", responseMap.get("schoolName"));
						bundle.putInt("bookCount", bookCount);
						Intent intent = new Intent(ActivityBookDonation.this,
								ActivityBookDonationStart.class);
						intent.putExtras(bundle);
						startActivityForResult(intent, 1);
						overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
					} catch (Exception ex) {
					}
				}
			}
		});

		final Button checkAllButton = (Button) findViewById(R.id.checkAllButton);
		checkAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					int countall = mData.size();
					
					// Toggles between all and none: the count becomes the number of loaded rows or
					// zero, and the map is rebuilt so every loaded position holds the same flag.
					if (isSelectAllBoolean) {
						isSelectAllBoolean = false;
						checkAllButton.setText("全选");
						bookCount = 0;
					} else {
						isSelectAllBoolean = true;
						checkAllButton.setText("取消全选");
						bookCount = countall;
					}

					donationBookButton.setText("捐赠" + bookCount + "本");
					selectedItemMap.clear();
					for (int i = 0; i < countall; i++) {
						selectedItemMap.put(i, isSelectAllBoolean);
					}

					adapter.notifyDataSetChanged();
					bookGridView.onRefreshComplete();
				} catch (Exception ex) {
				}
			}
		});

		Button btnMoreSchool = (Button) findViewById(R.id.moreSchoolButton);
		btnMoreSchool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				// Tells the school list which screen opened it.
				bundle.putString("commingFrom", "ActivityBookDonation");
				Intent intent = new Intent(ActivityBookDonation.this,
						ActivityMoreSchool.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		TextView schoolNameTextView = (TextView) findViewById(R.id.schoolNameTextView);
		schoolNameTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("schoolId", schoolIdString);
				Intent intent = new Intent(ActivityBookDonation.this,
						ActivitySchoolDetail.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Requests page pageIndex of pageSize books for the current school off the main thread; on an
	 * exception it returns without posting a message, so neither the refresh indicator nor the
	 * loading dialog is touched.
	 */
	private void getSchoolBookNextPage() {
		new Thread(new Runnable() {
			public void run() {
				try {
					responseMap = new UserInfoModel().getBooksBySchoolId(schoolIdString, pageIndex + "",
							pageSize + "");
					// 翻页
					pageIndex += 1;
				} catch (Exception e) {
					return;
				}
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 1 is handled; when the reply has a result field, that field is a JSON
			// string whose parsed map replaces responseMap.
			if (msg.what == 1 && responseMap != null) {
				if (responseMap.get("result") != null) {
					responseMap = JsonHepler.getInstance().getJsonMap(
							responseMap.get("result"));
				}

				// An error object carries its text under errormessage, which is shown as a toast,
				// and no rows are added in that case.
				if (responseMap.get("error") != null) {
					String errorCodeString = JsonHepler.getInstance().getJsonMap(responseMap.get("error")).get("errormessage");
					CustomToast(errorCodeString, 1);
				} else {
					String schoolNameString = responseMap.get("schoolName");
					String needBookCountString = responseMap.get("needBookCount");

					TextView schoolNameTextView = (TextView) findViewById(R.id.schoolNameTextView);
					if (!TextUtils.isEmpty(schoolNameString))
						schoolNameTextView.setText(schoolNameString);

					// The view's hint is a template whose {PATTERN} placeholder is replaced by the
					// needed-book count.
					TextView neededBookTextView = (TextView) findViewById(R.id.neededBookTextView);
					neededBookTextView
							.setText(CommonUtils.stringReplace(neededBookTextView
									.getHint().toString(), "{PATTERN}",
									needBookCountString));

					try {
						// The reply's schoolId replaces the one from the intent, so later pages
						// and the detail screen use the school the server returned.
						schoolIdString = responseMap.get("schoolId");
						List<Map<String, String>> bookList = JsonHepler.getInstance().resolveData(
								responseMap.get("booklist"));
						for (int i = 0; i < bookList.size(); i++) {
							// Each row keeps display values under the adapter's view keys: an
							// image address built from a fixed host plus smallImage, the price to
							// two decimals (12.5 is shown as ￥ 12.50) and the name. Raw values go
							// under bookPrice and bookId for the donate button.
							Map<String, Object> listItem = new HashMap<String, Object>();
							listItem.put(
									"bookImageView",
									"http://yangfanbook.example"
											+ bookList.get(i).get("smallImage"));
							listItem.put("bookPriceTextView", "￥ "
									+ String.format(
											"%.2f",
											Double.parseDouble(bookList.get(i)
													.get("price"))));
							listItem.put("bookNameTextView",
									bookList.get(i).get("bookName"));
							listItem.put("bookPrice", bookList.get(i).get("price"));
							// The id is read from each entry's boodID field.
							listItem.put("bookId", bookList.get(i).get("boodID"));
							mData.add(listItem);
						}

						adapter.notifyDataSetChanged();
						bookGridView.onRefreshComplete();

						// The loading dialog is dismissed only after a page has been added.
						pd.dismiss();
					} catch (Exception ex) {
					}
				}
			}
		}
	};

	/**
	 * Binds each row through SimpleAdapter, then wires the check box, the detail-screen click
	 * target and the bottom spacer, all tied to the row's position.
	 */
	public class MySimpleAdapter extends SimpleAdapter {
		private MyImageLoader imageLoader = null;

		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to, int defaultID) {
			super(context, data, resource, from, to);

			// The shared image loader is initialised before use, with the drawable passed in as
			// its default image.
			MyImageLoader.initImageLoader(context);
			imageLoader = MyImageLoader.getInstance(defaultID);
			imageLoader.setDisplayImageOptions(defaultID);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View myCurrentView = super.getView(position, convertView, parent);

			final CheckBox bookCheckBook = (CheckBox) myCurrentView
					.findViewById(R.id.bookCheckBook);
			bookCheckBook.setTag(position);
			bookCheckBook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click has already flipped the box, so its new state decides whether the
					// count goes up or down; any manual change turns select-all off.
					if (bookCheckBook.isChecked()) {
						bookCount += 1;
						selectedItemMap.put(position, true);
					} else {
						bookCount -= 1;
						selectedItemMap.put(position, false);
					}

					donationBookButton.setText("捐赠" + bookCount + "本");

					Button checkAllButton = (Button) findViewById(R.id.checkAllButton);
					checkAllButton.setText("全选");
					isSelectAllBoolean = false;
				}
			});

			LinearLayout bookInfoLayout = (LinearLayout) myCurrentView
					.findViewById(R.id.bookInfoLayout);
			bookInfoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String bookId = null;
					// Rows without a bookId open nothing.
					if ((mData.get(position).get("bookId")) != null) {
						bookId = mData.get(position).get("bookId").toString()
								.trim();
					}

					if (bookId != null) {
						Bundle bundle = new Bundle();
						bundle.putString("bookId", bookId);
						Intent intent = new Intent(ActivityBookDonation.this,
								ActivityBookDetail.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});

			// Resets the select-all state when fewer books are counted than rows exist; for
			// example, selecting all 100 rows and then loading a second page brings mData to 200
			// while the count stays 100.
			if (bookCount < mData.size() && isSelectAllBoolean) {
				Button checkAllButton = (Button) findViewById(R.id.checkAllButton);
				checkAllButton.setText("全选");
				isSelectAllBoolean = false;
			}

			// Recycled views keep an old checked state, so every row is set from the map each time
			// it is drawn.
			if (selectedItemMap.containsKey(position))
				bookCheckBook.setChecked(selectedItemMap.get(position));
			else
				bookCheckBook.setChecked(false);

			TextView bottomSpaceTextView = (TextView) myCurrentView
					.findViewById(R.id.bottomSpaceTextView);
			// Only the last row shows the spacer.
			if (position == getCount() - 1)
				bottomSpaceTextView.setVisibility(View.VISIBLE);
			else
				bottomSpaceTextView.setVisibility(View.GONE);

			return myCurrentView;
		}

		@Override
		public void setViewImage(ImageView v, String value) {
			// The view is tagged with its image address, and the loader fills it from that
			// address.
			v.setTag(value);
			imageLoader.setImage(value, v);
		}
	}
}
