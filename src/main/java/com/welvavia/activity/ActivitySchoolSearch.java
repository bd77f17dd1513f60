/*
 * Lets the user search schools by keyword and open one school's detail screen. The search box and
 * its clear button are built in code; pressing the keyboard's search key shows a progress dialog,
 * and initDATA makes a fresh row list and adapter and runs GetListTask. The task fetches in the
 * background into responseMap, and on success initListView unwraps the reply, turns each school
 * into a row map and refreshes the list. Rows in mData are built in the same order as schoolList,
 * so an item's position indexes both. MySimpleAdapter draws each row's stop flag, progress bar and
 * remote image, and makes the address open the detail screen.
 */
package com.welvavia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavia.APIHelper.CommonUtils;
import com.welvavia.APIHelper.JsonHepler;
import com.welvavia.APIHelper.MyImageLoader;
import com.welvavia.model.UserInfoModel;
import com.welvavia.program.R;
import com.welvavia.program.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySchoolSearch extends BaseActivity {

	private ListView schoolListView;
	// 接收返回的数据
	private Map<String, String> responseMap = null;
	/**
	 * Created on each search and dismissed either in initListView's finally block or in
	 * onPostExecute when the request threw.
	 */
	private ProgressDialog pd;
	// 学校列表的数据和适配器
	private ArrayList<Map<String, Object>> mData;
	/**
	 * Replaced on every search together with mData, so earlier results are dropped rather than
	 * merged.
	 */
	private MySimpleAdapter adapter;
	/**
	 * Parsed school entries; element i matches row i of mData, which the item click relies on.
	 */
	private List<Map<String, String>> schoolList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolsearch);

		// 顶部导航栏事件
		TextView txtTopTile = (TextView) findViewById(R.id.txtTopTile);
		txtTopTile.setText("");
		Button moreButton = (Button) findViewById(R.id.moreButton);
		moreButton.setVisibility(View.VISIBLE);
		moreButton.setText("取消");
		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivitySchoolSearch.this.finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		createASearchBoxEditText();

	}

	/**
	 * Builds a search EditText and a clear button and stacks both in the header FrameLayout, with
	 * the button placed over the box's right end.
	 */
	private void createASearchBoxEditText() {
		FrameLayout headerview = (FrameLayout) findViewById(R.id.headerview);
		final EditText searchboxEditText = new EditText(this);

		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				android.R.drawable.ic_menu_search);

		BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
		// setCompoundDrawables draws a drawable only within its own bounds, so they must be set
		// here or the search icon would not show.
		bd.setBounds(0, 0, bd.getMinimumWidth(), bd.getMinimumHeight());
		Drawable background = this.getResources().getDrawable(
				R.drawable.edittext_bordersmall);
		searchboxEditText.setHint("输入省份、城市、学校");
		searchboxEditText.setCompoundDrawablePadding(DensityUtils.dip2px(this, 4));
		searchboxEditText.setPadding(DensityUtils.dip2px(this, 4), 0,
				DensityUtils.dip2px(this, 4), 0);
		searchboxEditText.setCompoundDrawables(bd, null, null, null);
		searchboxEditText.setBackgroundDrawable(background);
		searchboxEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		// 设置搜索按钮
		searchboxEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// The 64dp right margin is matched by the clear button's right margin below, which lines
		// the button up with the box's edge.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(DensityUtils.dip2px(this, 8), DensityUtils.dip2px(this, 8),
				DensityUtils.dip2px(this, 64), DensityUtils.dip2px(this, 8));
		searchboxEditText.setLayoutParams(lp);
		headerview.addView(searchboxEditText);

		// 给搜索框加一个清空按钮
		Drawable drawable = getResources().getDrawable(
				android.R.drawable.ic_notification_clear_all);
		final ImageButton clearImageButton = new ImageButton(this);
		// Hidden until there is text; the watcher below shows or hides it on every change.
		clearImageButton.setVisibility(View.INVISIBLE);
		clearImageButton.setBackgroundDrawable(drawable);
		FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		imageLayoutParams.gravity = Gravity.RIGHT;
		imageLayoutParams.rightMargin = DensityUtils.dip2px(this, 64);
		imageLayoutParams.topMargin = DensityUtils.dip2px(this, 8);
		headerview.addView(clearImageButton, imageLayoutParams);
		searchboxEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					clearImageButton.setVisibility(View.INVISIBLE);
				} else {
					clearImageButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		clearImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Clearing the text also fires the watcher, which hides this button again, and the
				// keyboard is asked to stay up.
				searchboxEditText.setText("");
				imm.showSoftInput(searchboxEditText, 0);
			}
		});
		// 搜索框回车点击事件
		searchboxEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action starts a query; returning false leaves the editor's
				// default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					pd = ProgressDialog.show(ActivitySchoolSearch.this, "",
							getResources().getString(R.string.loading_info));
					pd.setCancelable(true);

					// Surrounding spaces are trimmed before the keyword is sent.
					initDATA(searchboxEditText.getText().toString().trim());
				}
				return false;
			}
		});

	}

	/**
	 * 初始化学校列表的数据
	 * 
	 * @param keyword
	 *            请求学校信息的关键字
	 */
	private void initDATA(String keyword) {

		// 学校列表数据
		mData = new ArrayList<Map<String, Object>>();
		// 默认背景图片
		int defaultDrawable = R.drawable.school_info_default_photo;
		// 图片加载工具适配器
		adapter = new MySimpleAdapter(this, mData,
				R.layout.layout_listview_schoollist, new String[] {
						"schoolImageView", "schoolNameTextView",
						"schoolAddressTextView", "schoolBookCountTextView" },
				new int[] { R.id.schoolImageView, R.id.schoolNameTextView,
						R.id.schoolAddressTextView,
						R.id.schoolBookCountTextView },defaultDrawable);

		schoolListView = (ListView) findViewById(R.id.schoolListView);

		schoolListView.setAdapter(adapter);

		// For a SimpleAdapter the item id is the row position, so id indexes schoolList directly.
		schoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle = new Bundle();
				bundle.putString("schoolId",
						schoolList.get((int) id).get("schoolID"));
				bundle.putString("schoolName",
						schoolList.get((int) id).get("schoolName"));
				Intent intent = new Intent(ActivitySchoolSearch.this,
						ActivitySchoolDetail.class);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);

			}
		});
		// The request runs off the main thread; its result reaches initListView through
		// onPostExecute.
		new GetListTask().execute(keyword);
	}

	/**
	 * 将数据加载到listview上
	 */
	private void initListView() {

		try {
			// Returns without rows when the request produced no map; the finally block still
			// dismisses the dialog.
			if (responseMap == null) {
				return;
			}

			// 第一层解析
			if (responseMap.get("result") != null) {
				// Steps into the "result" object so the "error" and "schoolList" keys are read at
				// that level.
				responseMap = JsonHepler.getInstance().getJsonMap(
						responseMap.get("result"));
			}

			// 判断请求是否成功
			if (responseMap.get("error") != null) {
				String errorCodeString = JsonHepler.getInstance()
						.getJsonMap(responseMap.get("error"))
						.get("errormessage");
				CustomToast(errorCodeString, Toast.LENGTH_LONG);
				return;
			}

			schoolList = JsonHepler.getInstance().resolveData(
					responseMap.get("schoolList"));
			for (int i = 0; i < schoolList.size(); i++) {
				String totalCount = schoolList.get(i).get("totalCount");
				String donatedCount = schoolList.get(i).get("donatedCount");
				// Ratio of donated to total books, left at 0 when either count is missing; "30"
				// and "50" give 0.6.
				double progressRadio = 0;
				if(totalCount!=null&&donatedCount!=null){
					progressRadio = Float.parseFloat(donatedCount)/Float.parseFloat(totalCount);
				}
				Map<String, Object> listItem = new HashMap<String, Object>();
				// The relative default image path becomes a full URL with a fixed host prefix.
				listItem.put("schoolImageView", "http://books.example"
						+ schoolList.get(i).get("defaultImage"));
				listItem.put("schoolNameTextView",
						schoolList.get(i).get("schoolName"));
				listItem.put("schoolAddressTextView",
						schoolList.get(i).get("address"));
				// Shown as donated over total, for example "30/50".
				listItem.put("schoolBookCountTextView", new StringBuilder(
						String.valueOf(donatedCount))
						.append("/").append(totalCount).toString());
				// Stored as a boxed Double, which getView casts back.
				listItem.put("progressRadio", progressRadio);
				listItem.put("statusCode",
						schoolList.get(i).get("statusCode"));
				listItem.put("schoolId", schoolList.get(i).get("schoolID"));
				mData.add(listItem);
			}

			// The adapter already holds mData, so a refresh is enough to show the new rows.
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		} finally {
			// Also reached after an error reply, an empty reply or a parse exception.
			pd.dismiss();
		}
	}

	/**
	 * Returns true only when the request did not throw, which decides whether initListView runs.
	 */
	class GetListTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean boo = false;
			try {
				UserInfoModel userInfoModel = new UserInfoModel();
				responseMap = userInfoModel.getSchoolListByKeyword(params[0]);
				boo = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return boo;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);
			if (result) {
				initListView();
			} else {
				// On failure nothing is parsed, so the dialog is dismissed here instead.
				pd.dismiss();
			}

		}
	}
	
	
	public class MySimpleAdapter extends SimpleAdapter  {

		private MyImageLoader imageLoader;
		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to,int defaultDrawable) {
			super(context, data, resource, from, to);
			// Sets up the shared image loader and the placeholder image shown until a remote image
			// arrives.
			MyImageLoader.initImageLoader(context);
			imageLoader = MyImageLoader
					.getInstance(defaultDrawable);
			imageLoader.setDisplayImageOptions(10, defaultDrawable);
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			final View myCurrentView = super.getView(position, convertView, parent);
			final LinearLayout donationProgressLayout = (LinearLayout) myCurrentView.findViewById(R.id.donationProgressLayout);
			
			// mData and the adapter's rows share positions, so the row's own ratio is read by
			// position.
			final double radio = (Double) mData.get(position).get("progressRadio");
			
			// Both branches set the flag, because row views are reused and a flag left visible
			// from another school would otherwise remain.
			if (mData.get(position).get("statusCode").equals("1")) {
				ImageView stopDonationFlagImageView = (ImageView)myCurrentView.findViewById(R.id.stopDonationFlagImageView);
				stopDonationFlagImageView.setVisibility(View.VISIBLE);
			} else {
				ImageView stopDonationFlagImageView = (ImageView)myCurrentView.findViewById(R.id.stopDonationFlagImageView);
				stopDonationFlagImageView.setVisibility(View.GONE);
			}
			// Posted so the row layout has a measured width; a width of 400 and a ratio of 0.6
			// give a bar 240 pixels wide.
			donationProgressLayout.post(new Runnable() {
				@Override
				public void run() {
					try {
						TextView donationProgressTextView = (TextView) myCurrentView.findViewById(R.id.donationProgressTextView);
						int distance = (int) (donationProgressLayout
								.getMeasuredWidth() * radio);
						ViewGroup.LayoutParams params = donationProgressTextView
								.getLayoutParams();
						params.width = distance;//宽度
						donationProgressTextView.setLayoutParams(params);
					} catch (Exception e) {
					}
					
				}

			});
			
			// 按钮设置
			TextView schoolAddressTextView = (TextView) myCurrentView.findViewById(R.id.schoolAddressTextView);
			// Tapping the address opens the same detail screen as tapping the row, passing that
			// row's school id.
			schoolAddressTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String schoolId = (String) mData.get(position).get("schoolId");
					Intent intent = new Intent(ActivitySchoolSearch.this,
							ActivitySchoolDetail.class);
					intent.putExtra("schoolId", schoolId);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_left_out);
				}
			});
			return myCurrentView;
		}

		// 重写它的方法加载网络图片
		@Override
		public void setViewImage(ImageView v, String value) {
			// SimpleAdapter calls this for each image field bound to a string, here the school's
			// image URL, and the loader fetches and draws it.
			v.setTag(value);
			imageLoader.setImageRound(value, v);
		}
	}
}
