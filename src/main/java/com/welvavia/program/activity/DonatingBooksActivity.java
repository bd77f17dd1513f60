/*
 * Shows the books a school still needs in a grid, lets the user pick some or all of them, and on
 * confirm sends the chosen ids and their summed price to the payment screen, or sends a logged-out
 * user to the login screen. When a schoolID extra is present, getBook fetches the list over HTTP
 * and the callback stores the body in calls, then posts message 1 to mHandler, which runs loadData
 * on the UI thread. Without a schoolID, the screen either shows a fixed text (ordertype "2") or
 * shows the books of an existing order from OrderBookModel.oList. Selection state lives in the
 * static BooksAdapter.mCheckBoxManager array, which this class and the adapter share, and the
 * adapter is handed mHandler.
 */
package com.welvavia.program.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welvavia.program.R;
import com.welvavia.program.WelvaviaApplication;
import com.welvavia.program.adapter.BooksAdapter;
import com.welvavia.program.base.BaseActivity;
import com.welvavia.program.model.BookModel;
import com.welvavia.program.model.OrderBookModel;
import com.welvavia.program.utils.AppConfig;
import com.welvavia.program.utils.ArithUtils;
import com.welvavia.program.utils.HttpUtils;
import com.welvavia.program.utils.LogUtil;
import com.welvavia.program.view.HeaderGridView;
import com.welvavia.program.view.RenovateHeader;
import com.welvavia.program.wxapi.WXPayEntryActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 捐赠图书
 */

public class DonatingBooksActivity extends BaseActivity {
    /**
     * True while select-all is on; the whole-choice row click reads it to decide whether to select
     * or clear everything.
     */
    private boolean S_CHOICE = false;
    /**
     * Only used for the starting "捐赠0本" label and never reassigned here.
     */
    private String bookN = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donating_books);
        ButterKnife.bind(this);
        // Every branch later dismisses this dialog: loadData or message 0 on the network path, and
        // directly on the two order paths.
        dialog.show();
        // Must run before initView, because initView reads ordertype.
        initIntent();
        initView();
        LogUtil.e("schoolID:" + schoolID);
        // A present schoolID means the needed books are loaded for that school; otherwise the
        // screen shows what an earlier order donated.
        if (schoolID != null) {
            tv_title.setText(schoolName);
            getBook();
        } else {
            tv_school_book_num.setVisibility(View.GONE);
            ll_book_foot.setVisibility(View.GONE);
            if ("2".equals(ordertype)) {
                dialog.dismiss();
                tv_title.setText("我为该学校捐赠的图书");
                tv_no_books.setText(AppConfig.scbook);
                tv_no_books.setVisibility(View.VISIBLE);
            } else {
                // Takes the title from the last entry of OrderBookModel.oList, which
                // DonationDetailsActivity fills when its ordertype is "1"; adapter mode 1 shows
                // those order books.
                tv_title.setText(OrderBookModel.oList.get(OrderBookModel.oList.size() - 1).getSchoolName());
                adapter = new BooksAdapter(this, mHandler, OrderBookModel.oList, 1);
                gv_book_donation.setAdapter(adapter);
                dialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        }
        // Runs on every branch. On the network path, the "还需要0本" set here is later overwritten by
        // loadData, because the response reaches mHandler only after onCreate returns.
        initData();
    }

    /**
     * Missing extras come back as null. A null schoolID selects the non-network branch, and a null
     * ordertype fails every "2" comparison.
     */
    private void initIntent() {
        schoolID = getIntent().getStringExtra("schoolID");
        schoolName = getIntent().getStringExtra("schoolName");
        ordertype = getIntent().getStringExtra("ordertype");
        schoolImag = getIntent().getStringExtra("schoolImag");
        school = getIntent().getStringExtra("school");
    }

    private void initView() {
        // Refresh and load-more are both off, so the list is loaded once when the screen opens.
        srl_book_donation.setEnableLoadmore(false);
        srl_book_donation.setEnableRefresh(false);
        srl_book_donation.setHeaderHeight(45);
        srl_book_donation.setRefreshHeader(new RenovateHeader(this));
        srl_book_donation.setEnableOverScrollDrag(true);
        // Order type "2" hides the select-all bar and shows the fixed AppConfig.scbook text
        // instead.
        if ("2".equals(ordertype)) {
            ll_book_whole_layout.setVisibility(View.GONE);
            tv_no_book.setText(AppConfig.scbook);
            tv_no_book.setVisibility(View.VISIBLE);
        }
        img_return.setVisibility(View.VISIBLE);
        ll_but_confirm.setVisibility(View.VISIBLE);

    }
    @Override
    protected void initData() {
        tv_school_book_num.setText("还需要0本");
        tv_confirm_book_num.setText("捐赠" + bookN + "本");
        // setChecked in onViewClicked also fires this listener when it changes the box's state, so
        // the select methods can be reached from both paths.
        ck_books_whole_choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    totalSelection();
                } else {
                    noTotalSelection();
                }
            }
        });
    }
    /**
     * Raw response body, written on OkHttp's callback thread and read on the UI thread after
     * message 1.
     */
    private String calls;
    private void getBook() {
        // One page of up to 200 books; the school id is URL-encoded.
        String url = "http://books.example/ios05/book/getbooksbyschoolid?schoolId=" + Uri.encode(schoolID) + "&pageIndex=1&pageSize=200";
        LogUtil.e("地址：" + url);
        try {
            HttpUtils.Get(url, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Views cannot be touched on the callback thread, so failure is passed to
                    // mHandler as message 0.
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read here on the background thread before message 1 is posted.
                    calls = response.body().string();
                    mHandler.sendEmptyMessage(1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<BookModel> booklist;

    private void loadData() {
        // The "还需要" count is the number of parsed books; an empty result creates no adapter and
        // shows the load-failure toast.
        booklist = BookModel.parseBooks(calls);
        tv_school_book_num.setText("还需要" + booklist.size() + "本");
        dialog.dismiss();
        if (booklist.size() > 0) {
            // Mode 0 adapter, given mHandler so it can post back to this screen.
            adapter = new BooksAdapter(this, mHandler, booklist, 0);
            gv_book_donation.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            showToast("数据加载失败");
        }
    }

    private void totalSelection() {
        // No adapter is made for an empty or failed list, and there is nothing to choose.
        if (adapter == null) {
            return;
        }
        S_CHOICE = true;
        // Array length comes from BooksAdapter, not from this class; every slot is marked.
        for (int i = 0; i < BooksAdapter.mCheckBoxManager.length; i++) {
            BooksAdapter.mCheckBoxManager[i] = true;
        }
        // The label uses BookModel.bookList.size() rather than counting the array; for example, 12
        // books gives "捐赠12本".
        tv_confirm_book_num.setText("捐赠" + BookModel.bookList.size() + "本");
        adapter.notifyDataSetChanged();
    }
    private void noTotalSelection() {
        if (adapter == null) {
            return;
        }
        S_CHOICE = false;
        for (int i = 0; i < BooksAdapter.mCheckBoxManager.length; i++) {
            BooksAdapter.mCheckBoxManager[i] = false;
        }
        tv_confirm_book_num.setText("捐赠0本");
        adapter.notifyDataSetChanged();
    }

    private BooksAdapter adapter;
    private String ordertype = "";

    /**
     * Created on the UI thread, so it runs on the main looper. Message 0 means the load failed, 1
     * means the response is ready, and 2 means the selection should be recounted.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dialog.dismiss();
                    showToast("数据加载失败");
                    break;
                case 1:
                    LogUtil.e("学校响应信息：" + calls);
                    loadData();
                    break;
                case 2:
                    // Recounts from the shared array; for example, [true, false, true] gives
                    // "捐赠2本".
                    int count = 0;
                    for (int i = 0; i < BooksAdapter.mCheckBoxManager.length; i++) {
                        if (BooksAdapter.mCheckBoxManager[i]) {
                            count++;
                        }
                        LogUtil.e(i + "本：" + BooksAdapter.mCheckBoxManager[i]);
                    }
                    tv_confirm_book_num.setText("捐赠" + count + "本");
                    break;
                default:
                    break;
            }
        }
    };

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_confirm_book_num)
    TextView tv_confirm_book_num;
    @BindView(R.id.tv_school_book_num)
    TextView tv_school_book_num;
    @BindView(R.id.tv_no_book)
    TextView tv_no_book;
    @BindView(R.id.tv_no_books)
    TextView tv_no_books;
    @BindView(R.id.ll_but_confirm)
    LinearLayout ll_but_confirm;
    @BindView(R.id.ll_book_whole_layout)
    LinearLayout ll_book_whole_layout;
    @BindView(R.id.ll_book_whole_choice)
    LinearLayout ll_book_whole_choice;
    @BindView(R.id.ll_book_foot)
    LinearLayout ll_book_foot;
    @BindView(R.id.ck_books_whole_choice)
    CheckBox ck_books_whole_choice;
    @BindView(R.id.srl_book_donation)
    SmartRefreshLayout srl_book_donation;
    @BindView(R.id.gv_book_donation)
    HeaderGridView gv_book_donation;
    @BindView(R.id.img_return)
    ImageButton img_return;


    @OnClick({R.id.img_return, R.id.ll_book_whole_choice, R.id.tv_confirm_book_num, R.id.ll_but_confirm})
    public void onViewClicked(View view) {
        String bookids;
        Double bookprice;
        Bundle bi;
        switch (view.getId()) {
            case R.id.img_return:
                finish();
                break;
            case R.id.ll_book_whole_choice:
                // The flip direction comes from S_CHOICE, not from the checkbox's own checked
                // state.
                if (S_CHOICE)
                {
                    ck_books_whole_choice.setChecked(false);
                    noTotalSelection();
                }else {
                    ck_books_whole_choice.setChecked(true);
                    totalSelection();
                }

                break;
            case R.id.tv_confirm_book_num:
            case R.id.ll_but_confirm:
                if (WelvaviaApplication.LOGIN_STATE) {
                    bookids = "";
                    bookprice = 0.0;
                    // Walks BookModel.bookList by index and reads mCheckBoxManager at the same
                    // index, so the array must be at least as long as the list.
                    for (int i = 0; i < BookModel.bookList.size(); i++) {
                        if (BooksAdapter.mCheckBoxManager[i]) {
                            // Ids are joined with commas and the trailing comma is cut afterwards;
                            // ids 5 and 9 give "5,9," and then "5,9".
                            bookids += BookModel.bookList.get(i).getBoodID() + ",";
                            LogUtil.e("选择图书前金额：" + bookprice);
                            // The price string is parsed with Double.parseDouble, which throws
                            // NumberFormatException on non-numeric text.
                            bookprice += Double.parseDouble(BookModel.bookList.get(i).getPrice());
                            LogUtil.e("选择图书后金额：" + bookprice);
                        }
                    }
                    if (bookids.length() != 0) {
                        bookids = bookids.substring(0, bookids.length() - 1);
                    }
                    if (bookids.length() > 0) {
                        bi = new Bundle();
                        bi.putString("schoolID", schoolID);
                        bi.putString("schoolName", schoolName);
                        bi.putString("schoolImag", schoolImag);
                        bi.putString("school", school);
                        // The sum passes through ArithUtils.round with 2 before going into the
                        // bundle; the log lines below print the unrounded sum.
                        bi.putDouble("bookprice", ArithUtils.round(bookprice, 2));
                        bi.putString("bookids", bookids);
                        startActivity(WXPayEntryActivity.class, bi);
                        LogUtil.e("获取图书的id---" + bookids);
                        LogUtil.e("获取图书的总金额---" + bookprice);
                        LogUtil.e("捐赠学校地址---" + school);
                    } else {
                        showToast("请选择您需要捐赠的图书");
                    }
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            default:
                break;
        }
    }

    /**
     * School details from the intent, forwarded unchanged to the payment screen.
     */
    private String school;
    private String schoolID;
    private String schoolName;
    private String schoolImag;


}
