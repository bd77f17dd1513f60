/*
 * Starts the camera app to take a full-size photo, written into a new media-store entry whose URI
 * is returned.
 */
package com.welvavia.APIHelper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 拍照：照片写进媒体库，返回它的地址
 */
public class MyCamera {

    public static Uri CameraStart(Activity activity, int requestCode) {
        // The empty row is inserted first so its URI can go in EXTRA_OUTPUT; the caller keeps that
        // URI to read the photo when the requestCode result arrives.
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
        return uri;
    }
}
