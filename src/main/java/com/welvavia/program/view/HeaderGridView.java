/*
 * GridView whose headers each fill one row. setAdapter wraps the data adapter in HeaderAdapter
 * only when at least one header exists at that moment. The wrapper prepends headers.size() times
 * numColumns cells. The first cell of each such row shows the header inside a FullWidthLayout, the
 * others are invisible blanks, and later positions are shifted back before delegating to the data
 * adapter.
 */
package com.welvavia.program.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以加头部的GridView：每个头部占满一整行，即numColumns个位置，数据项的位置排在其后
 */
public class HeaderGridView extends GridView {

    private final List<View> headers = new ArrayList<>();

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 在setAdapter之前调用 */
    public void addHeaderView(View v) {
        headers.add(v);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no headers or a null adapter, the adapter is passed through unwrapped.
        super.setAdapter(headers.isEmpty() || adapter == null ? adapter : new HeaderAdapter(adapter));
    }

    private int columns() {
        // Keeps the column count at least 1 so the cell arithmetic never divides by zero or goes
        // negative.
        return Math.max(1, getNumColumns());
    }

    /** 撑满整行宽度的头部容器 */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measures the header container exactly as wide as the grid's content area, so it
            // spans the row instead of one column.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Forwards the data adapter's change notifications so the grid refreshes when the data
            // changes.
            adapter.registerDataSetObserver(new android.database.DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        private int headerCells() {
            // Two headers on a 3-column grid take 6 cells, so data item 0 sits at position 6.
            return headers.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            // Header cells have no item and id -1.
            return position < headerCells() ? null : adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
        }

        @Override
        public boolean isEnabled(int position) {
            // Header cells are disabled, so they cannot be clicked or selected.
            return position >= headerCells() && adapter.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            // Adds two types beyond the data adapter's.
            return adapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCells()) {
                // Header cells use IGNORE_ITEM_VIEW_TYPE, so their views are never recycled into
                // other positions.
                return IGNORE_ITEM_VIEW_TYPE;
            }
            return adapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return adapter.getView(position - headerCells(), convertView, parent);
            }
            // With 3 columns, position 4 belongs to header 1 at column 1 and gets a blank.
            View header = headers.get(position / columns());
            if (position % columns() == 0) {
                // A view can have only one parent, so the header is detached from its previous
                // container before a new one wraps it.
                if (header.getParent() != null) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                FullWidthLayout row = new FullWidthLayout(getContext());
                row.addView(header);
                return row;
            }
            // 同一行其余的位置是和头部一样高的空白
            View blank = new View(getContext());
            // The blank takes the header's current height so the row stays level; before the
            // header is laid out this is 0.
            blank.setMinimumHeight(header.getHeight());
            blank.setVisibility(INVISIBLE);
            return blank;
        }
    }
}
