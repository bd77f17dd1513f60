/*
 * Binds DonationListModel records to rows showing the payment time, the donated amount after a
 * fixed prefix, and the school name. Rows are inflated once, and their three text views are cached
 * in a DonationViewHolder stored as the view's tag for reuse.
 */
package com.welvavia.program.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavia.program.R;
import com.welvavia.program.model.DonationListModel;

import java.util.ArrayList;

public class DonationListAdapter extends BaseAdapter {
    private ArrayList<DonationListModel> list;
    private Context context;
    /**
     * The list is held by reference, so changes made to it appear after notifyDataSetChanged.
     */
    public DonationListAdapter(Context context,ArrayList<DonationListModel> sList ) {
        this.list = sList;
        this.context = context;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than the record; code needing the record must
        // index the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DonationViewHolder doViewHolder = null;
        if (convertView == null) {//如果是第一次进入该页面,则加载布局.然后在holder里findviewbyid.
            convertView = View.inflate(context, R.layout.item_donation_list,null);
            doViewHolder = new DonationViewHolder();
            doViewHolder.tv_donation_time = (TextView) convertView.findViewById(R.id.tv_donation_time);
            doViewHolder.tv_donation_money = (TextView) convertView.findViewById(R.id.tv_donation_money);
            doViewHolder.tv_donation_school = (TextView) convertView.findViewById(R.id.tv_donation_school);
            convertView.setTag(doViewHolder);
        } else {
            doViewHolder = (DonationViewHolder) convertView.getTag();
        }
        doViewHolder.tv_donation_time.setText(list.get(position).getPaytime());
        // The amount is appended after the prefix text; for example, a total price of 20 shows the
        // prefix followed by 20.
        doViewHolder.tv_donation_money.setText("您捐赠爱心 ¥ " + list.get(position).getTotalprice());
        doViewHolder.tv_donation_school.setText(list.get(position).getSchoolname());
        return convertView;
    }

    static class DonationViewHolder {
        TextView tv_donation_time;
        TextView tv_donation_money;
        TextView tv_donation_school;

    }
}
