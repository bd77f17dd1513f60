/*
 * Lists love vouchers with their card image and balance. When type is 0, each row can be selected
 * with its checkbox or by tapping the row area; any other type disables the checkbox. Selection is
 * held in the static mCheckBoxManager, seeded from each voucher's isState in
 * LoveVoucherModel.LstLV at construction. Every toggle writes both to that array and to the
 * voucher through setState, and nothing outside the adapter is notified.
 */
package com.welvavia.program.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welvavia.program.R;
import com.welvavia.program.model.LoveVoucherModel;
import com.welvavia.program.utils.LogUtil;
import com.welvavia.program.view.RoundAngleImageView;

import java.util.ArrayList;

public class LoveVoucherListAdapter extends BaseAdapter {
    private Context context;
    /**
     * 0 makes rows selectable; any other value makes the list display-only.
     */
    private int types;
    /**
     * Static, so it is shared by every instance and replaced by each new adapter.
     */
    public static boolean[] mCheckBoxManager;
    private ArrayList<LoveVoucherModel> lst;
    public LoveVoucherListAdapter(Context context,ArrayList<LoveVoucherModel> LstLoveVoucher,int type) {
        this.lst = LstLoveVoucher;
        this.types = type;
        // Sized and seeded from LoveVoucherModel.LstLV rather than the passed list, so positions
        // drawn must be below LstLV.size(). For example, states [true, false] start the array as
        // [true, false], and the first row is drawn checked.
        mCheckBoxManager = new boolean[LoveVoucherModel.LstLV.size()];
        for (int i = 0; i < mCheckBoxManager.length; i++) {
            mCheckBoxManager[i] = LoveVoucherModel.LstLV.get(i).isState();
        }
        this.context = context;
    }
    @Override
    public int getCount() {
        return  lst.size() ;
    }

    @Override
    public Object getItem(int position) {
        // No item lookup or stable ids are offered; selection is read by position from
        // mCheckBoxManager or from the voucher models.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogUtil.e("适配器LstLoveVoucher:"+lst.toString());
         LoveViewHolder lvViewHolder = null;
        if (convertView == null) {//如果是第一次进入该页面,则加载布局.然后在holder里findviewbyid.
            convertView=View.inflate(context,R.layout.item_love_voucher,null);
            lvViewHolder = new LoveViewHolder();
            lvViewHolder.iv_love_icon = (RoundAngleImageView) convertView.findViewById(R.id.iv_love_icon);
            lvViewHolder.tv_love_voucher_money = (TextView) convertView.findViewById(R.id.tv_love_voucher_money);
            lvViewHolder.ck_love_voucher = (CheckBox) convertView.findViewById(R.id.ck_love_voucher);
            lvViewHolder.ll_love_chioce = (LinearLayout) convertView.findViewById(R.id.ll_love_chioce);
            // Applied only when a cell is first inflated; since types is fixed per adapter,
            // recycled cells keep this setting.
            if(types!=0){
                lvViewHolder.ck_love_voucher.setClickable(false);
                lvViewHolder.ck_love_voucher.setEnabled(false);

            }
            convertView.setTag(lvViewHolder);
        } else {
            lvViewHolder  = (LoveViewHolder) convertView.getTag();
        }
         final LoveViewHolder finalViewHolder=lvViewHolder;

        Picasso.with(context)
                .load(lst.get(position).getCardImage())
                .placeholder(R.drawable.news_default_image)//加载时显示
                .error(R.drawable.news_default_image)//加载错误情况
                .fit().centerCrop()
                .into(lvViewHolder.iv_love_icon);

        lvViewHolder.tv_love_voucher_money.setText(lst.get(position).getBalance()+"元");

        // In display-only mode no listeners are attached and the checkbox is not bound from the
        // array.
        if (types == 0) {
            // Toggles the array, the model and the checkbox together; setChecked also fires the
            // listener below, which writes the same value again.
            lvViewHolder.ll_love_chioce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //如果该位置的CheckBox为选中状态
                    if (mCheckBoxManager[position]) {
                        finalViewHolder.ck_love_voucher.setChecked(false);
                        lst.get(position).setState(false);
                        mCheckBoxManager[position] = false;
                    } else {
                        finalViewHolder.ck_love_voucher.setChecked(true);
                        lst.get(position).setState(true);
                        mCheckBoxManager[position] = true;
                    }
                }
            });

            // Reattached on every bind so that it captures the current position of the recycled
            // row.
            lvViewHolder.ck_love_voucher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    lst.get(position).setState(b);
                    mCheckBoxManager[position] = b;
                }
            });

            // Comes after the listener is attached, so restoring a recycled row's state also
            // passes through the listener and keeps the model in step.
            lvViewHolder.ck_love_voucher.setChecked(mCheckBoxManager[position]);
        }
        return convertView;
    }

    static class LoveViewHolder {
        TextView tv_love_voucher_money;
        RoundAngleImageView iv_love_icon;
        CheckBox ck_love_voucher;
        LinearLayout ll_love_chioce;
    }
}
