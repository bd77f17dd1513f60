/*
 * Fills a grid with one cell per province, showing its name and school count. The list is held by
 * reference, so changes in the caller's list show after notifyDataSetChanged.
 */
package com.welvavia.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavia.program.R;
import com.welvavia.program.model.SchoolsDistributionModel;

import java.util.ArrayList;

/**
 * 学校分布 省份适配器：省份名和学校数
 */
public class SchoolsDistributionAdapter extends BaseAdapter {

    private ArrayList<SchoolsDistributionModel> list;
    private LayoutInflater inflater;

    public SchoolsDistributionAdapter(Context context, ArrayList<SchoolsDistributionModel> list) {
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
            // Cells are recycled: a view is inflated only when none is passed in, and both texts
            // are set again every time. The count gets the 所 suffix, so 12 shows as 12所.
            view = inflater.inflate(R.layout.gridview_item_province, parent, false);
        }
        ((TextView) view.findViewById(R.id.tv_province_name)).setText(list.get(position).getProvinceName());
        ((TextView) view.findViewById(R.id.tv_province_count)).setText(list.get(position).getSchoolCount() + "所");
        return view;
    }
}
