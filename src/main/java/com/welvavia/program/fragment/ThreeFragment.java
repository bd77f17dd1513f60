/*
 * Lets the user pick a quick donation amount from a grid of presets, where the last cell means
 * "other amount". Taps toggle the static MoneyAdapter.state so that at most one cell stays
 * selected. The donate button turns that selection into moneys: the preset value, -1 for "other",
 * or 0 for none. A logged-in user with a selection is sent to WXPayEntryActivity with "moneys". A
 * logged-in user with no selection gets a toast. A user who is not logged in is sent to
 * LoginActivity.
 */
package com.welvavia.program.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.welvavia.program.R;
import com.welvavia.program.WelvaviaApplication;
import com.welvavia.program.activity.LoginActivity;
import com.welvavia.program.adapter.MoneyAdapter;
import com.welvavia.program.base.BaseFragment;
import com.welvavia.program.utils.LogUtil;
import com.welvavia.program.wxapi.WXPayEntryActivity;

/**
 * @Description: 「捐赠选择」
 * @ClassName: ThreeFragment
 */
public class ThreeFragment extends BaseFragment {
    private GridView gv_money_list;
    /**
     * Every entry except the last must parse as a double; onClick treats the last index as the
     * "other amount" choice.
     */
    private String[] amoney = {"5.20", "8.88", "10", "17.8", "20", "34", "50", "66.66", "100.1", "其他金额"};
    private MoneyAdapter adapter;
    /**
     * Position of the most recent selection, used to clear every other cell.
     */
    private int num;//状态判断
    /**
     * Zero means nothing selected, -1 means "other amount", and any other value is the chosen
     * preset.
     */
    public double moneys = 0; //金额
    private Button but_donation_money;

    @Override
    protected int setView() {
        return R.layout.fragment_money;
    }

    @Override
    protected void init(View view) {
        tv_title.setText("快捷捐赠");
        gv_money_list = (GridView) view.findViewById(R.id.gv_money_list);
        but_donation_money = (Button) view.findViewById(R.id.but_donation_money);
        but_donation_money.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new MoneyAdapter(mcontext, amoney);
        gv_money_list.setAdapter(adapter);
        //列表点击事件
        gv_money_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a selected cell clears it; tapping another selects it and the loop
                // clears the rest, so afterwards exactly one cell is true.
                if (MoneyAdapter.state[position]) {
                    MoneyAdapter.state[position] = false;
                } else {
                    MoneyAdapter.state[position] = true;
                    num = position;//记录位置，方便判断
                    //排除上次选择
                    for (int i = 0; i < MoneyAdapter.state.length; i++) {
                        if (num != i) {
                            MoneyAdapter.state[i] = false;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_donation_money:
                // Reset on every press so the previous press's amount is not reused when nothing
                // is selected.
                moneys = 0;
                //遍历适配器内容，查询点击的金额
                for (int j = 0; j < MoneyAdapter.state.length; j++) {
                    if (MoneyAdapter.state[j]) {
                        //获取选择的金额
                        if (j != amoney.length - 1) {
                            moneys = Double.parseDouble(amoney[j]);
                            break;//这里返回，停止遍历
                        }
                        moneys = -1;//选择其他
                    }
                }
                // Login is checked after the amount is worked out; a user who is not logged in
                // goes to the login screen whatever is selected.
                if (WelvaviaApplication.LOGIN_STATE) {
                    // Both a preset and -1 for "other" start the payment screen; only 0 shows the
                    // "choose an amount" toast.
                    if (moneys != 0) {//捐赠流程启动
                        Bundle bi = new Bundle();
                        bi.putDouble("moneys", moneys);
                        startActivity(WXPayEntryActivity.class, bi);
                        LogUtil.e("金额：" + moneys);
                    } else {
                        showToast("请选择快捷捐赠的金额");
                    }
                } else {
                    startActivity(LoginActivity.class);
                }
                break;

        }
    }
}
