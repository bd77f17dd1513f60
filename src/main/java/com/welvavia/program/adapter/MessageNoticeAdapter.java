/*
 * Binds MessageModel records to rows showing the creation time and the title, caching both text
 * views in a holder stored as the recycled row's tag.
 */
package com.welvavia.program.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavia.program.R;
import com.welvavia.program.model.MessageModel;

import java.util.ArrayList;

public class MessageNoticeAdapter extends BaseAdapter {
    private ArrayList<MessageModel> list;
    private Context context;

    public MessageNoticeAdapter(Context context, ArrayList<MessageModel> sList) {
        this.list = sList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the message, so callers needing the record must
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
            convertView = View.inflate(context, R.layout.item_message_notice, null);
            doViewHolder = new DonationViewHolder();
            doViewHolder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
            doViewHolder.tv_message_content = (TextView) convertView.findViewById(R.id.tv_message_content);
            convertView.setTag(doViewHolder);
        } else {
            doViewHolder = (DonationViewHolder) convertView.getTag();
        }
        doViewHolder.tv_message_time.setText(list.get(position).getCreateTime());
        doViewHolder.tv_message_content.setText(list.get(position).getTitle());
        return convertView;
    }

    /**
     * Holder for the message time and content views. Being nested in this class, it is a distinct
     * type from DonationListAdapter's holder of the same name.
     */
    static class DonationViewHolder {
        TextView tv_message_content;
        TextView tv_message_time;


    }
}
