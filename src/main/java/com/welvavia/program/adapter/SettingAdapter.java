/*
 * Binds each map's title and right values as text to the attribute and right TextViews of the
 * personal-information row layout.
 */
package com.welvavia.program.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.welvavia.program.R;

import java.util.List;
import java.util.Map;

/**
 * 设置 列表适配器：title和right都是文字
 */
public class SettingAdapter extends SimpleAdapter {

    public SettingAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list, R.layout.item_listview_personal_information, new String[] {"title", "right"},
                new int[] {R.id.item_tv_attribute, R.id.item_tv_right});
    }
}
