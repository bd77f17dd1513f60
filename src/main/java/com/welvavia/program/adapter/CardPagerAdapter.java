/*
 * Supplies a ViewPager with one CardView per image URL, each holding a centre-cropped ImageView
 * that Picasso fills, showing a default drawable while loading and on error. The card itself
 * serves as the page key.
 */
package com.welvavia.program.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welvavia.program.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校图片的卡片轮播适配器
 */
public class CardPagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> imgUrls = new ArrayList<>();
    private int maxElevation;

    public CardPagerAdapter(Context context) {
        this.context = context;
    }

    public void addImgUrlList(List<String> list) {
        // Appends only; the pager picks up the new count after notifyDataSetChanged.
        imgUrls.addAll(list);
    }

    /** 卡片最大阴影距离 */
    public void setMaxElevationFactor(int factor) {
        // Read when each card is built, so it must be set before pages are instantiated; cards
        // already made keep the old value.
        maxElevation = factor;
    }

    @Override
    public int getCount() {
        return imgUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CardView card = new CardView(context);
        card.setMaxCardElevation(maxElevation);
        // Resting elevation is half the maximum: factor 8 gives 8 max and 4.0 resting. Compat
        // padding reserves room for the shadow.
        card.setCardElevation(maxElevation / 2f);
        card.setUseCompatPadding(true);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        card.addView(image);
        Picasso.with(context).load(imgUrls.get(position)).placeholder(R.drawable.news_default_image)
                .error(R.drawable.news_default_image).into(image);
        container.addView(card);
        return card;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
