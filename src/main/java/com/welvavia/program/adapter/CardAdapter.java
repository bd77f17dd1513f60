/*
 * Contract for an adapter that exposes a CardView by position, a count, and a max elevation factor
 * that can be read and set.
 */
package com.welvavia.program.adapter;

import android.support.v7.widget.CardView;

public interface CardAdapter {

    CardView getCardViewAt(int position);

    int getCount();

    int getMaxElevationFactor();

    void setMaxElevationFactor(int colorElevationFactor);

}
