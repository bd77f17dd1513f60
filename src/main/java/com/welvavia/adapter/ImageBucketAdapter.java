/*
 * Adapts a list of ImageBucket for a list or grid view. Each item is a vertical cell with the
 * bucket's first image as a 100 dp cover above a caption of the folder name and its image count.
 * Every getView call builds a new cell.
 */
package com.welvavia.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavia.APIHelper.MyImageLoader;
import com.welvavia.model.ImageBucket;

import java.util.List;

/**
 * 相册文件夹：第一张图片、文件夹名和图片数
 */
public class ImageBucketAdapter extends BaseAdapter {

    private Activity activity;
    private List<ImageBucket> dataList;

    public ImageBucketAdapter(Activity activity, List<ImageBucket> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before the data has loaded.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageBucket bucket = dataList.get(position);
        LinearLayout cell = new LinearLayout(activity);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A bucket with no images keeps an empty ImageView, so its cover stays blank.
        if (bucket.imageList != null && !bucket.imageList.isEmpty()) {
            MyImageLoader.getInstance(0).setImage("file://" + bucket.imageList.get(0).thumbnailPath, image);
        }
        cell.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (100 * activity.getResources().getDisplayMetrics().density)));
        TextView name = new TextView(activity);
        name.setTextColor(Color.DKGRAY);
        // Caption example: a bucket named Camera with 12 images reads Camera（12）, using full-width
        // parentheses.
        name.setText(bucket.bucketName + "（" + bucket.count + "）");
        cell.addView(name);
        return cell;
    }
}
