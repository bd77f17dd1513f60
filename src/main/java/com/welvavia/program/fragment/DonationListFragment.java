/*
 * Shows the current user's donation records as a paged list with pull-to-refresh, and opens a
 * details screen for a tapped record. Each of the three HTTP requests stores its raw reply body in
 * a field on OkHttp's worker thread, then posts a message code to mHandler. The handler parses the
 * reply into the static models and updates the views on the main thread. The rows live in the
 * static DonationListModel.LstDonation list, which the adapter reads directly. When the first page
 * has rows, a follow-up request fetches the donation total and passes it to the host
 * DonationRecordActivity.
 */
package com.welvavia.program.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welvavia.program.R;
import com.welvavia.program.WelvaviaApplication;
import com.welvavia.program.activity.DonationDetailsActivity;
import com.welvavia.program.activity.DonationRecordActivity;
import com.welvavia.program.adapter.DonationListAdapter;
import com.welvavia.program.model.DonationCountModel;
import com.welvavia.program.model.DonationListModel;
import com.welvavia.program.model.SchoolDetailsModel;
import com.welvavia.program.utils.HttpUtils;
import com.welvavia.program.utils.LogUtil;
import com.welvavia.program.view.RenovateHeader;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 打赏记录列表
 */
public class DonationListFragment extends Fragment {

	private SmartRefreshLayout srl_donation_list;
	private ListView lv_donation_list;
	private LinearLayout ll_no_tips;
	private TextView tv_tips;

	private Context mcontext;
	private DonationListAdapter adapter;
	private String calls;
	private String call2;
	private String schoolsList;
	private String orderids;
	private String ordertype;
	private String moncount;
	private String paytime;
	private ZLoadingDialog dialog;
	private String userid;
	
	/**
	 * Page number sent to the server, starting at 1; refresh resets it to 1 and each accepted
	 * load-more adds one.
	 */
	private int pageindex=1;//开始第一页
	private int pagesize=10;//每页有10个

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mcontext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// 加载布局
		View view = inflater.inflate(R.layout.fragment_donation_list, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The static list may still hold rows from an earlier visit, and the adapter shows
		// whatever it holds, so it is emptied first.
		DonationListModel.LstDonation.clear();
		// The request starts before the dialog and views exist; its reply is handled through
		// mHandler on the main thread, which cannot run until this method returns, so the dialog
		// and adapter are ready by then.
		getData();
		dialog = new ZLoadingDialog(mcontext);
		dialog.setLoadingBuilder(Z_TYPE.SNAKE_CIRCLE)//设置类型
				.setLoadingColor(0xFF000000)//颜色
				.setHintText("Loading...")
				.setHintTextSize(11) // 设置字体大小 dp
				.show();
		srl_donation_list = (SmartRefreshLayout) view.findViewById(R.id.srl_donation_list);
		lv_donation_list = (ListView) view.findViewById(R.id.lv_donation_list);
		ll_no_tips = (LinearLayout) view.findViewById(R.id.ll_no_tips);
		tv_tips = (TextView) view.findViewById(R.id.tv_tips);
		// The adapter gets the shared static list itself, so parsing new rows into it and calling
		// notifyDataSetChanged is how the list updates.
		adapter = new DonationListAdapter(mcontext, DonationListModel.LstDonation);
		
		lv_donation_list.setAdapter(adapter);
		// header高度
		srl_donation_list.setHeaderHeight(45);
		// 下拉刷新 的头部
		srl_donation_list.setRefreshHeader(new RenovateHeader(mcontext));
		srl_donation_list.setEnableOverScrollDrag(true);

		// 初始化监听器
		initData();

	}
	
	private void initData() {
		lv_donation_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtil.e("当前点击："+position);
				// The list has no header views, so position indexes the static list directly; the
				// check skips taps past its end.
				if(position< DonationListModel.LstDonation.size()){
					// The record's values are kept in fields because the details screen only opens
					// later, in message 3, once the school reply arrives.
					orderids=DonationListModel.LstDonation.get(position).getOrderids();
					ordertype= DonationListModel.LstDonation.get(position).getOrdertype();
					moncount= DonationListModel.LstDonation.get(position).getTotalprice();
					paytime= DonationListModel.LstDonation.get(position).getPaytime();
					getSchoolData(DonationListModel.LstDonation.get(position).getSchoolid());

					LogUtil.e("捐赠详情实体："+ DonationListModel.LstDonation.get(position).toString());
				}
			}
		});
		srl_donation_list.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// Only refresh empties the list; load-more keeps the existing rows.
				DonationListModel.LstDonation.clear();
				dialog.show();
				srl_donation_list.setEnableLoadmore(true);
				pageindex=1;
				getData();
				// Ends the pull animation at once; the loading dialog, not the header, shows that
				// the request is still running.
				refreshlayout.finishRefresh();
			}
		});

		srl_donation_list.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				// Fewer rows than pagesize*pageindex means the last page was not full, so there is
				// no next page; e.g. pageindex 2 with 15 rows gives 15 < 20 and stops, while 20
				// rows would request page 3.
				if(DonationListModel.LstDonation.size()<pagesize*pageindex){
					WelvaviaApplication.showToast("没有更多记录了");
					srl_donation_list.setEnableLoadmore(false);
					adapter.notifyDataSetChanged();
				}else{
					dialog.show();
					pageindex++;
					getData();
				}
				refreshlayout.finishLoadmore();
			}
		});



	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the screen was left is dropped.
			if (!isAdded()) {
				return;
			}
			// Codes: 1 record page, 0 any failed request, 2 donation total, 3 school details.
			switch (msg.what) {
				case 1:
					LogUtil.e("捐赠记录响应信息：" + calls);
					DonationListModel.parseDR(calls);
					loading();
					LogUtil.e("捐赠记录集合：" + DonationListModel.LstDonation);
					break;
				case 0:
					dialog.dismiss();
					WelvaviaApplication.showToast("数据加载失败");
					break;
				case 2:
					DonationCountModel.dcParse(call2);
					// The cast requires this fragment to be hosted in DonationRecordActivity; the
					// total is passed as a string.
					DonationRecordActivity ac = (DonationRecordActivity) getActivity();
					ac.updata(DonationCountModel.DC.getTotalprice()+"");
					break;
				case 3:
					SchoolDetailsModel.parseSchools(schoolsList);
					LogUtil.e("schoolsList--" + schoolsList);
					Intent intent = new Intent(mcontext, DonationDetailsActivity.class);
					intent.putExtra("orderids", orderids);
					intent.putExtra("ordertype", ordertype);
					LogUtil.e("金额："+moncount);
					intent.putExtra("moncount", moncount);
					intent.putExtra("paytime", paytime);
					// The label is the address alone when it already contains the school name,
					// otherwise the address followed by the name; e.g. "Hill Road" and "East
					// School" give "Hill RoadEast School". A null address gives an empty label.
					if(SchoolDetailsModel.scholm.getAddress()!=null){
						if(SchoolDetailsModel.scholm.getAddress().contains(SchoolDetailsModel.scholm.getSchoolName())){
							intent.putExtra("school", SchoolDetailsModel.scholm.getAddress());
						}else{
							intent.putExtra("school", SchoolDetailsModel.scholm.getAddress()+SchoolDetailsModel.scholm.getSchoolName());

						}
					}else{

						intent.putExtra("school", "");
					}

					startActivity(intent);


					break;



			}

		}
	};

	//根据学校id获取到学校的详细信息
	private void getSchoolData(String schoolid) {
		String url="http://donate.example/ios05/school/getschooldetailbyid?schoolid="+schoolid+"&userid=";
		LogUtil.e("请求地址："+url);
		try {
			HttpUtils.Get(url, new Callback() {

				@Override
				public void onFailure(Call call, IOException e) {
					mHandler.sendEmptyMessageDelayed(0, 0);
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {

					// The body is stored in the field before the message is posted, so the handler
					// reads the finished string.
					schoolsList=response.body().string();
					mHandler.sendEmptyMessage(3);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理加载到的数据
	 */
	private void loading() {
		// The total is requested with the first row's order id only when rows exist; an empty
		// result replaces the list area with the no-records tip.
		if(DonationListModel.LstDonation.size()>0){
			getMoneyCout(DonationListModel.LstDonation.get(0).getOrderids());
			dialog.dismiss();
			adapter.notifyDataSetChanged();
		}else{
			dialog.dismiss();
			srl_donation_list.setVisibility(View.GONE);
			tv_tips.setText("暂无捐赠记录~");
			ll_no_tips.setVisibility(View.VISIBLE);
	


			
		}
		
	}

	// 获取打赏数据
	private void getData() {
		userid=WelvaviaApplication.getUserInfo().getUserID();
		String url = "http://donate.example/ios05/myyangfan/getordersbyuser?pagesize="+pagesize+"&pageindex="+pageindex+"&userid="+userid;

		LogUtil.e("数据地址：" + url);
		try {
			HttpUtils.Get(url, new Callback() {

				@Override
				public void onFailure(Call call, IOException e) {
					mHandler.sendEmptyMessage(0);
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {

					calls = response.body().string();
					mHandler.sendEmptyMessage(1);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 获取当前打赏总数
	private void getMoneyCout(String orderid) {
		String url = "http://donate.example/ios05/order/GetUserCount?orderid="+orderid+"&userid="+userid;
		LogUtil.e("地址：" + url);
		try {
			HttpUtils.Get(url, new Callback() {

				@Override
				public void onFailure(Call call, IOException e) {
					// A failed total request shows the same load-failure toast as a failed page
					// request.
					mHandler.sendEmptyMessage(0);

				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {

					call2 = response.body().string();
					mHandler.sendEmptyMessage(2);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	
	
	

}
