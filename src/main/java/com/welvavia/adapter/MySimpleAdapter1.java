/*
 * Binds list rows from maps through SimpleAdapter and sends image columns to a shared
 * MyImageLoader instance. Each row's checkbox gets its row position as a tag and the caller's
 * click listener, so one listener can tell which row was clicked.
 */
package com.welvavia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.welvavia.APIHelper.MyImageLoader;
import com.welvavia.program.R;

import java.util.List;
import java.util.Map;

// 自定义简单适配器（加载图片）
public class MySimpleAdapter1 extends SimpleAdapter {
    private static Context myContext;
    private MyImageLoader imageLoader;
    public View.OnClickListener listener;

    public MySimpleAdapter1(Context context,
                            List<? extends Map<String, ?>> data, int resource,
                            String[] from, int[] to,
                            int defaultDrawable,View.OnClickListener listener) {
        super(context, data, resource, from, to);
        this.listener = listener;
        // Static field, so every adapter instance shares it and each new adapter overwrites it.
        myContext = context;
        // 初始化图片显示类
        MyImageLoader.initImageLoader(context);
        // 获取图片显示类的实例
        imageLoader = MyImageLoader.getInstance(defaultDrawable);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View currentView = super.getView(position, convertView, parent);
        CheckBox bookCheckBook= (CheckBox)currentView.findViewById(R.id.bookCheckBook);
        // Set on every bind because recycled row views move between positions; the listener reads
        // getTag() to find the row.
        bookCheckBook.setTag(position);
        bookCheckBook.setOnClickListener(listener);

        return currentView;
    }

    @Override
    public void setViewImage(ImageView v, String value) {

        // The view is tagged with the value it is bound to before the loader is asked to fill it,
        // since recycled image views are rebound to other values.
        v.setTag(value);
        imageLoader.setImage(value, v);
    }



}
