/*
 * Stand-in for android-pickers (cn.addapp.pickers), which no registry serves here: a bottom dialog with a
 * title bar (cancel, title, submit) over a one-choice list of the items; submit reports the pick.
 */
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnItemPickListener;

public class SinglePicker<T> {

    private final Activity activity;
    private final List<T> items;
    private int selectedIndex;
    private OnItemPickListener<T> listener;
    private final TextView cancel, title, submit;
    private final View topLine;
    private final RelativeLayout top;
    private final ListView list;
    private final LinearLayout root;
    private int selectedColor = 0xFF0288CE, unSelectedColor = 0xFF999999;
    private int topHeight = 40;

    public SinglePicker(Activity activity, T[] items) {
        this.activity = activity;
        this.items = Arrays.asList(items);
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        top = new RelativeLayout(activity);
        cancel = addTopText("取消", RelativeLayout.ALIGN_PARENT_LEFT);
        title = addTopText("", RelativeLayout.CENTER_IN_PARENT);
        submit = addTopText("确定", RelativeLayout.ALIGN_PARENT_RIGHT);
        topLine = new View(activity);
        topLine.setBackgroundColor(0xFFDDDDDD);
        list = new ListView(activity);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        root.addView(top, new LinearLayout.LayoutParams(-1, dp(topHeight)));
        root.addView(topLine, new LinearLayout.LayoutParams(-1, 1));
        root.addView(list, new LinearLayout.LayoutParams(-1, dp(200)));
    }

    private TextView addTopText(String text, int rule) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(12), 0, dp(12), 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -1);
        lp.addRule(rule);
        top.addView(tv, lp);
        return tv;
    }

    private int dp(float v) {
        return (int) (v * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The flag is ignored. In android-pickers the choices sit on a wheel, and true makes that
     * wheel wrap from the last item back to the first; this stub's ListView has no wrapping at
     * all.
     */
    public void setCanLoop(boolean canLoop) {
        // a list shows every item once
    }

    public void setTopBackgroundColor(int color) {
        top.setBackgroundColor(color);
    }

    public void setTopHeight(int heightDp) {
        topHeight = heightDp;
        top.getLayoutParams().height = dp(heightDp);
    }

    public void setTopLineColor(int color) {
        topLine.setBackgroundColor(color);
    }

    public void setTopLineHeight(int heightDp) {
        topLine.getLayoutParams().height = dp(heightDp);
    }

    public void setTitleText(CharSequence text) {
        title.setText(text);
    }

    public void setTitleTextColor(int color) {
        title.setTextColor(color);
    }

    public void setTitleTextSize(int sizeSp) {
        title.setTextSize(sizeSp);
    }

    public void setCancelTextColor(int color) {
        cancel.setTextColor(color);
    }

    public void setCancelTextSize(int sizeSp) {
        cancel.setTextSize(sizeSp);
    }

    public void setSubmitTextColor(int color) {
        submit.setTextColor(color);
    }

    public void setSubmitTextSize(int sizeSp) {
        submit.setTextSize(sizeSp);
    }

    /** an index outside the items is ignored */
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < items.size()) {
            selectedIndex = index;
        }
    }

    public void setSelectedTextColor(int color) {
        selectedColor = color;
    }

    public void setUnSelectedTextColor(int color) {
        unSelectedColor = color;
    }

    public void setLineConfig(LineConfig config) {
        list.setDivider(new android.graphics.drawable.ColorDrawable(config.getColor()));
        list.setDividerHeight(1);
    }

    public void setItemWidth(int widthDp) {
        list.getLayoutParams().width = dp(widthDp);
        ((LinearLayout.LayoutParams) list.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
    }

    public void setBackgroundColor(int color) {
        root.setBackgroundColor(color);
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Unlike the library's wheel, which colours whichever item is centred, this stub shows a
     * single-choice list and colours the row at selectedIndex, redrawing it on each tap.
     */
    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        list.setAdapter(new ArrayAdapter<T>(activity, android.R.layout.simple_list_item_single_choice, items) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setTextColor(position == selectedIndex ? selectedColor : unSelectedColor);
                return tv;
            }
        });
        list.setItemChecked(selectedIndex, true);
        list.setSelection(selectedIndex);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                ((ArrayAdapter<?>) list.getAdapter()).notifyDataSetChanged();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemPicked(selectedIndex, items.get(selectedIndex));
                }
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
