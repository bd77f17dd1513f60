/*
 * Adapts the personal menu list: rows 3, 6 and 9 are separators, and every other row is a menu
 * entry built from its map's icon, title and right values.
 */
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
 * 我的 菜单适配器：icon、title、right(箭头图片)；第3、6、9项是分隔行
 */
public class PersonalAdapter extends BaseAdapter {

    private List<Map<String, Object>> list;
    private LayoutInflater inflater;

    public PersonalAdapter(Context context, List<Map<String, Object>> list) {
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
    public int getViewTypeCount() {
        // Two view types, so the list only hands getView a recycled view of the same kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions are fixed. With 11 entries, the menu rows are 0-2, 4-5, 7-8 and 10, and the
        // maps at 3, 6 and 9 are never read.
        return position == 3 || position == 6 || position == 9 ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Separators cannot be clicked or selected.
        return getItemViewType(position) == 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            return view != null ? view : inflater.inflate(R.layout.include_separate_layout, parent, false);
        }
        if (view == null) {
            view = inflater.inflate(R.layout.item_listview_personal, parent, false);
        }
        // Entries need icon and right as Integer resource ids and title as a String; a missing
        // icon or right fails when unboxed.
        Map<String, Object> map = list.get(position);
        ((ImageView) view.findViewById(R.id.item_img_icon)).setImageResource((Integer) map.get("icon"));
        ((TextView) view.findViewById(R.id.item_tv_title)).setText((String) map.get("title"));
        ((ImageView) view.findViewById(R.id.item_img_right)).setImageResource((Integer) map.get("right"));
        return view;
    }
}
