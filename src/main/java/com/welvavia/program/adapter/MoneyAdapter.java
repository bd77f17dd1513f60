/*
 * Shows an array of amount strings as buttons in a grid. Each entry but the last is rendered as
 * HTML with a currency sign, an enlarged number and a unit; the last is shown as raw text.
 * Selection is kept in the static state array, which is all false after construction. getView
 * reads it only when binding a cell, to choose the selected or unselected background and text
 * colour, so code that changes state must call notifyDataSetChanged to repaint. count is a public
 * static int starting at 0 that this class never reads or changes.
 */
package com.welvavia.program.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.welvavia.program.R;
import com.welvavia.program.utils.LogUtil;

public class MoneyAdapter extends BaseAdapter {
    private String[] money = null;
    private Context mcontext;
    private LayoutInflater inflater;
    /**
     * Static and shared by every instance; each construction replaces it with a new array the
     * length of arr.
     */
    public static boolean[] state;
    //定义静态全局变量
    public static int count=0;
    /**
     * 构造函数
     *
     * @param context
     */
    public MoneyAdapter(Context context, String[] arr) {
        this.mcontext = context;
        this.money = arr;
        // For example, an array of 4 amounts gives [false, false, false, false].
        state = new boolean[money.length];
        for(int i=0;i<state.length;i++){
            state[i]=false;
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return money.length;
    }

    @Override
    public Object getItem(int position) {
        return money[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //控制台打印运行状况。
        LogUtil.e("执行getView：" + position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.gridview_item_money, null);
            holder.but_citys = (Button) convertView.findViewById(R.id.but_citys);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //最后一项直接显示原文，其余显示为金额
        if (position < (money.length-1)) {
            holder.but_citys.setText(Html.fromHtml("¥  <big>" + money[position] + "</big> 元"));
        } else {
            holder.but_citys.setText(money[position]);
        }
        LogUtil.e("当前状态值：" + state[position]);
        // The selected cell gets the chosen background with the background colour as its text
        // colour; all others get the unselected background and the dominant colour.
        if(state[position]){
            holder.but_citys.setBackgroundResource(R.drawable.btn_bg_money_chioce);
            holder.but_citys.setTextColor(mcontext.getResources().getColor(R.color.colorBackground));
        }else{
            holder.but_citys.setBackgroundResource(R.drawable.btn_bg_money_no_chioce);
            holder.but_citys.setTextColor(mcontext.getResources().getColor(R.color.dominantHue));
        }
        return convertView;
    }

    static class ViewHolder {
        public Button but_citys;
    }
}
