package com.welvavia.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavia.program.R;

import java.util.List;
import java.util.Map;

/**
 * 设置 列表适配器：title和right都是文字
 */
public class SettingAdapter extends BaseAdapter {

    private List<Map<String, Object>> list;
    private LayoutInflater inflater;

    public SettingAdapter(Context context, List<Map<String, Object>> list) {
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
            view = inflater.inflate(R.layout.item_listview_personal_information, parent, false);
        }
        ((TextView) view.findViewById(R.id.item_tv_attribute)).setText((String) list.get(position).get("title"));
        ((TextView) view.findViewById(R.id.item_tv_right)).setText((String) list.get(position).get("right"));
        return view;
    }
}
