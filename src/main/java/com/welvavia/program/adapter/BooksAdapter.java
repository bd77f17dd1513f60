/*
 * Adapts a book list to a grid of cells in one of two modes: ordered books when type is 1, and an
 * unordered bookshelf for any other type. Both modes show the name, the price, a struck-through
 * market price and a Picasso-loaded cover, and tapping the cover opens BookDetailsActivity with
 * the image url and book id. Only the bookshelf mode shows a checkbox. Its state is kept per
 * position in the static mCheckBoxManager and mirrored into each BookModel's state, and every
 * change sends message 2 to the supplied Handler. itemCheckAll and itemCheckFan rewrite that array
 * and refresh the grid.
 */
package com.welvavia.program.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welvavia.program.R;
import com.welvavia.program.activity.BookDetailsActivity;
import com.welvavia.program.model.BookModel;
import com.welvavia.program.model.OrderBookModel;
import com.welvavia.program.view.RoundAngleImageView;

import java.util.ArrayList;

public class BooksAdapter extends BaseAdapter {
    private Context context;
    private Handler handler;
    /**
     * 1 selects obook and any other value selects mbook; getCount, getItem and getView all branch
     * on this value.
     */
    private int type;
    private LayoutInflater inflater;
    private ArrayList<OrderBookModel> obook;
    private ArrayList<BookModel> mbook;
    /**
     * Static, so it is shared by every BooksAdapter instance and replaced whenever a
     * bookshelf-mode adapter is built. It holds the checkbox state that recycled cells are
     * restored from.
     */
    public static boolean[] mCheckBoxManager;

    /**
     * The list is cast by type without checking, so a list of the wrong element type only fails
     * when an element is read. The array length comes from BookModel.bookList.size(), so every
     * position shown must be below that size.
     */
    public BooksAdapter(Context context, Handler mHandler, ArrayList<?> book, int types) {
        this.context = context;
        this.type = types;
        if (type == 1) {
            this.obook = (ArrayList<OrderBookModel>) book;
        } else {
            this.mbook = (ArrayList<BookModel>) book;
            mCheckBoxManager = new boolean[BookModel.bookList.size()];
        }
        this.handler = mHandler;
        inflater = LayoutInflater.from(context);
    }


    /**
     * 添加全选
     */
    public void itemCheckAll() {
        // Marks every position selected. BookModel states catch up only as getView rebinds each
        // row, through the checked-change listener.
        for (int i = 0; i < mCheckBoxManager.length; i++) {
            mCheckBoxManager[i] = true;
            notifyDataSetChanged();
        }
    }

    /**
     * 添加反选
     */
    public void itemCheckFan() {
        // Inverts each entry; for example, [true, false, false] becomes [false, true, true].
        for (int i = 0; i < mCheckBoxManager.length; i++) {
            mCheckBoxManager[i] = !mCheckBoxManager[i];
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return type == 1 ? obook.size() : mbook.size();
    }


    @Override
    public Object getItem(int position) {
        return type == 1 ? obook.get(position) : mbook.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder finalViewHolder;
        ViewHolder viewHolder;
        // A new cell is inflated once and its child views are cached in a ViewHolder tag; recycled
        // cells reuse that holder.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.gridview_item_book, null);
            viewHolder.iv_book_icon = (RoundAngleImageView) view.findViewById(R.id.iv_book_icon);
            viewHolder.tv_book_names = (TextView) view.findViewById(R.id.tv_book_names);
            viewHolder.tv_book_mprice = (TextView) view.findViewById(R.id.tv_book_mprice);
            viewHolder.tv_book_price = (TextView) view.findViewById(R.id.tv_book_price);
            viewHolder.ck_books_choice = (CheckBox) view.findViewById(R.id.ck_books_choice);
            viewHolder.rl_book_icon_details = (RelativeLayout) view.findViewById(R.id.rl_book_icon_details);
            viewHolder.ll_book_price_chioce = (LinearLayout) view.findViewById(R.id.ll_book_price_chioce);

            viewHolder.ck_books_choice.setOnCheckedChangeListener(null);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        finalViewHolder = viewHolder;
        //未点单的书柜
        if (type != 1) {
            viewHolder.tv_book_names.setText(mbook.get(i).getBookName());
            viewHolder.tv_book_price.setText("¥" + mbook.get(i).getPrice());
            viewHolder.tv_book_mprice.setText("市场价 ¥" + mbook.get(i).getMarketPrice());
            //中划线
            viewHolder.tv_book_mprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            Picasso.with(context)
                    .load(mbook.get(i).getSmallImage())
                    .placeholder(R.drawable.news_default_image)//加载时显示
                    .error(R.drawable.news_default_image)//加载错误情况
                    .fit().centerCrop()
                    .into(viewHolder.iv_book_icon);

            viewHolder.rl_book_icon_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, BookDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("book", mbook.get(i).getSmallImage());
                    bundle.putString("bookid", mbook.get(i).getBoodID());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            // Tapping the price area toggles the same state as the checkbox. Because setChecked
            // also fires the checked-change listener below, the handler receives message 2 twice
            // for one tap.
            viewHolder.ll_book_price_chioce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCheckBoxManager[i]) {
                        finalViewHolder.ck_books_choice.setChecked(false);
                        mbook.get(i).setState(false);
                        mCheckBoxManager[i] = false;
                    } else {
                        finalViewHolder.ck_books_choice.setChecked(true);
                        mbook.get(i).setState(true);
                        mCheckBoxManager[i] = true;
                    }
                    handler.sendEmptyMessage(2);
                }
            });

            // The listener is replaced on every bind, so it always refers to the current position
            // i of this recycled cell.
            viewHolder.ck_books_choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    mbook.get(i).setState(b);
                    mCheckBoxManager[i] = b;
                    handler.sendEmptyMessage(2);
                }
            });

            // Must come after the listener is attached. If the recycled checkbox had a different
            // state, the listener fires, writes the same value to the model and the array, and
            // sends message 2.
            viewHolder.ck_books_choice.setChecked(mCheckBoxManager[i]);
            //已点单的书柜
        } else {
            // In ordered mode the checkbox is hidden and the price area gets no click listener, so
            // there is no selection.
            viewHolder.ck_books_choice.setVisibility(View.GONE);

            viewHolder.tv_book_names.setText(obook.get(i).getBookName());
            viewHolder.tv_book_price.setText("¥" + obook.get(i).getPrice());
            viewHolder.tv_book_mprice.setText("市场价 ¥" + obook.get(i).getMarketPrice());
            //中划线
            viewHolder.tv_book_mprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            Picasso.with(context)
                    .load(obook.get(i).getSmallImage())
                    .placeholder(R.drawable.news_default_image)//加载时显示
                    .error(R.drawable.news_default_image)//加载错误情况
                    .fit().centerCrop()
                    .into(viewHolder.iv_book_icon);

            viewHolder.rl_book_icon_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, BookDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("book", obook.get(i).getSmallImage());
                    bundle.putString("bookid", obook.get(i).getBookID());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }


        return view;
    }


    /**
     * Caches the cell's child views so findViewById runs only when a cell is first inflated.
     */
    class ViewHolder {
        public TextView tv_book_names, tv_book_mprice, tv_book_price;
        public RoundAngleImageView iv_book_icon;
        public CheckBox ck_books_choice;
        public RelativeLayout rl_book_icon_details;
        public LinearLayout ll_book_price_chioce;
    }

}
