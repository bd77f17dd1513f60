/*
 * Horizontal progress bar that paints its progress as a centred percentage on top of the bar.
 */
package com.welvavia.program.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 带百分比数字的横向进度条
 */
public class NumberProgressBar extends ProgressBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // With a maximum of 100, the progress value itself is the percentage that is drawn.
        setMax(100);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The baseline is (height - ascent - descent) / 2, which centres the glyphs vertically:
        // height 40, ascent -18 and descent 5 give a baseline of 26.5.
        canvas.drawText(getProgress() + "%", getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
