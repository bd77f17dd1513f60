package com.welvavia.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavia.program.R;

import java.util.List;
import java.util.Map;

/**
 * 关于我们 列表适配器：title是图标，right是文字
 */
public class AboutAdapter extends BaseAdapter {

    private List<Map<String, Object>> list;
    private LayoutInflater inflater;

    public AboutAdapter(Context context, List<Map<String, Object>> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_listview_personal, parent, false);
            view.findViewById(R.id.item_img_right).setVisibility(View.GONE);
        }
        ((ImageView) view.findViewById(R.id.item_img_icon)).setImageResource((Integer) list.get(position).get("title"));
        ((TextView) view.findViewById(R.id.item_tv_title)).setText((String) list.get(position).get("right"));
        return view;
    }
}
