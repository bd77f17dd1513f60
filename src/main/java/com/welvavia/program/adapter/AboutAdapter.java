/*
 * Binds a list of maps to the personal-menu row layout: the title value goes to the icon ImageView
 * and the right value to the title TextView.
 */
package com.welvavia.program.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.welvavia.program.R;

import java.util.List;
import java.util.Map;

/**
 * 关于我们 列表适配器：title是图标，right是文字
 */
public class AboutAdapter extends SimpleAdapter {

    public AboutAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list, R.layout.item_listview_personal, new String[] {"title", "right"},
                new int[] {R.id.item_img_icon, R.id.item_tv_title});
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        view = super.getView(position, view, parent);
        // The row layout's right arrow is hidden on every call, for new and recycled rows alike.
        view.findViewById(R.id.item_img_right).setVisibility(View.GONE);
        return view;
    }
}
