/*
 * Shows one album's images in a grid, with the list arriving as a Serializable extra under
 * ActivityProfileAlbum.EXTRA_IMAGE_LIST. A tap replaces the contents of the shared Bimp.drr list
 * with that image's path and closes the screen. The selection is left in Bimp.drr for the screen
 * that opened this one.
 */
package com.welvavia.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavia.APIHelper.Bimp;
import com.welvavia.APIHelper.MyImageLoader;
import com.welvavia.model.ImageItem;
import com.welvavia.program.R;

import java.util.List;

/**
 * 相册里的图片：点一张作为新头像
 */
public class ActivityProfileAlbumImageGrid extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_album);
        ((TextView) findViewById(R.id.txtTopTile)).setText("选择图片");
        ImageButton back = (ImageButton) findViewById(R.id.navigation_bar_return);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        @SuppressWarnings("unchecked")
        final List<ImageItem> images = (List<ImageItem>) getIntent().getSerializableExtra(ActivityProfileAlbum.EXTRA_IMAGE_LIST);
        GridView grid = (GridView) findViewById(R.id.myGridView);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view is cast straight to ImageView, which holds because this adapter
                // creates no other view type.
                ImageView image = convertView == null ? new ImageView(ActivityProfileAlbumImageGrid.this) : (ImageView) convertView;
                // Each cell is 100 dp high: CommonHeight scales 100 by the display density, for
                // example 300 px at density 3.0.
                image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonHeight()));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                MyImageLoader.getInstance(0).setImage("file://" + images.get(position).thumbnailPath, image);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing first keeps exactly one selected path, so no earlier pick remains in
                // the shared list.
                Bimp.drr.clear();
                Bimp.drr.add(images.get(position).imagePath);
                finish();
            }
        });
    }

    private int CommonHeight() {
        return (int) (100 * getResources().getDisplayMetrics().density);
    }
}
