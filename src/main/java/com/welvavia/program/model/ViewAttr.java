/*
 * Accumulates the bounding box of a series of rectangles. Each colSize call widens the stored
 * edges, and getWidth and getHeight report the box size, or 0 before the first call.
 */
package com.welvavia.program.model;

import android.graphics.RectF;

/**
 * 对面点的分析，获取点的范围
 */
public class ViewAttr {
    private Float left;
    private Float right;
    private Float top;
    private Float bottom;

    //获取当前宽度
    public int getWidth() {
        if (left != null && right != null) {
            return (int) Math.abs(left - right);
        }
        return 0;
    }

    //获取当前高度
    public int getHeight() {
        if (top != null && bottom != null) {
            return (int) Math.abs(top - bottom);
        }
        return 0;
    }

    /**
     * 比较地图上面每个点，获取左右上下的边界点位置。
     *
     * @param mRectF 目标点
     */
    public void colSize(RectF mRectF) {
        // For example, rectangles (10,0,20,5) and (0,3,15,9), given as left, top, right, bottom,
        // yield left 0 and right 20, so the width is 20.
        left = left == null ? mRectF.left : Math.min(mRectF.left, left);
        top = top == null ? mRectF.top : Math.min(mRectF.top, top);
        right = right == null ? mRectF.right : Math.max(mRectF.right, right);
        bottom = bottom == null ? mRectF.bottom : Math.max(mRectF.bottom, bottom);
    }
}
