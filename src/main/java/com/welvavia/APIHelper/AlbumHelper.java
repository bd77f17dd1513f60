/*
 * Queries every image row in the shared media store through the Context given to init, and groups
 * the rows by bucket display name into ImageBucket objects that hold ImageItem entries. getHelper
 * always returns one shared instance. init must run before getImagesBucketList, because the query
 * uses that context's content resolver.
 */
package com.welvavia.APIHelper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.welvavia.model.ImageBucket;
import com.welvavia.model.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从媒体库读取相册：按文件夹分组的图片
 */
public class AlbumHelper {

    private static final AlbumHelper instance = new AlbumHelper();
    private Context context;

    public static AlbumHelper getHelper() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        // The LinkedHashMap keeps buckets in the order their first image appears in the cursor, so
        // the returned list follows that order. Images whose bucket names match share one bucket,
        // even if they sit in different folders.
        Map<String, ImageBucket> buckets = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // Column indexes follow the columns array: 0 is the id, 1 the data path and 2 the
                // bucket name.
                String name = cursor.getString(2);
                ImageBucket bucket = buckets.get(name);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = name;
                    bucket.imageList = new ArrayList<ImageItem>();
                    buckets.put(name, bucket);
                }
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(0);
                item.imagePath = cursor.getString(1);
                // No separate thumbnail is looked up, so grid views load the full image path as
                // their preview.
                item.thumbnailPath = item.imagePath;
                bucket.imageList.add(item);
                // count is raised once per added item, so it always equals imageList.size().
                bucket.count++;
            }
        }
        return new ArrayList<>(buckets.values());
    }
}
