/*
 * Popup menu shown under an anchor view. Setters configure the PopupWindow and return this for
 * chaining, and addMenuList collects items. Each call to showAsDropDown turns the item texts into
 * a plain ListView. A tap dismisses the popup and reports the row position, which is the item's
 * index in the order items were added. When dimming is on, the host window fades while the popup
 * is open and is restored by the dismiss listener, whatever closed the popup.
 */
package com.welvavia.program.menu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welvavia.program.model.MenuItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏右上角的下拉菜单
 */
public class TopRightMenu {

    private final Activity activity;
    private final PopupWindow popup;
    private final List<MenuItemModel> items = new ArrayList<>();
    private boolean dim;
    private OnMenuItemClickListener listener;

    public TopRightMenu(Activity activity) {
        this.activity = activity;
        popup = new PopupWindow(activity);
        // Focusable and outside-touchable with a background set, so a tap outside or the back key
        // closes the popup and runs the dismiss listener.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    public TopRightMenu setHeight(int height) {
        popup.setHeight(height);
        return this;
    }

    public TopRightMenu setWidth(int width) {
        popup.setWidth(width);
        return this;
    }

    public TopRightMenu showIcon(boolean show) {
        return this;
    }

    public TopRightMenu dimBackground(boolean dim) {
        this.dim = dim;
        return this;
    }

    public TopRightMenu needAnimationStyle(boolean need) {
        if (!need) {
            // Style 0 turns the animation off; passing true keeps the current style.
            popup.setAnimationStyle(0);
        }
        return this;
    }

    public TopRightMenu setAnimationStyle(int style) {
        popup.setAnimationStyle(style);
        return this;
    }

    public TopRightMenu addMenuList(List<MenuItemModel> list) {
        // Items are only turned into the list in showAsDropDown, so items added after a show
        // appear on the next one.
        items.addAll(list);
        return this;
    }

    public TopRightMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public TopRightMenu showAsDropDown(View anchor, int xoff, int yoff) {
        List<String> texts = new ArrayList<>();
        for (MenuItemModel item : items) {
            texts.add(item.getText());
        }
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, texts));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before the listener runs, so the window alpha is already back to 1
                // when the listener acts.
                popup.dismiss();
                if (listener != null) {
                    listener.onMenuItemClick(position);
                }
            }
        });
        popup.setContentView(list);
        popup.showAsDropDown(anchor, xoff, yoff);
        if (dim) {
            // The popup is its own window, so only the activity behind it fades to 0.7.
            setBackgroundAlpha(0.7f);
        }
        return this;
    }

    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // alpha applies to the whole activity window, where 1 is fully opaque.
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }
}
