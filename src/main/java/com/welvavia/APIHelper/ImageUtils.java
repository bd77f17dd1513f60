/*
 * Image helpers that read a photo's EXIF rotation, rotate a bitmap, save a bitmap as JPEG in app
 * storage, and box-blur a bitmap. readPictureDegree supplies the angle that rotaingImageView
 * applies to upright a photo. BoxBlurFilter runs the private blur pass twice per iteration, once
 * for each axis, passing pixels back and forth between two buffers.
 */
package com.welvavia.APIHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片处理：旋转、保存、模糊
 */
public class ImageUtils {

    private static final ImageUtils instance = new ImageUtils();

    public static ImageUtils getInstance() {
        return instance;
    }

    /** 照片的旋转角度 */
    public static int readPictureDegree(String path) {
        try {
            // Only the three pure rotation tags map to angles. Mirrored orientations, a missing
            // tag or an unreadable file all give 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // createBitmap with the matrix returns a new bitmap sized to the rotated bounds, so 90 or
        // 270 swaps width and height; filter true smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** 保存为JPEG，返回文件的绝对路径 */
    public static String saveToSDCard(Bitmap bitmap, String name, String dir, Context context) throws Exception {
        // Files go to the app's external files directory, or to internal files when that directory
        // is unavailable. The JPEG is written at quality 90, and an existing file with the same
        // name is overwritten.
        File folder = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
        File file = new File(folder, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** 盒式模糊，横向、纵向半径，重复次数 */
    public Drawable BoxBlurFilter(Bitmap bmp, int hRadius, int vRadius, int iterations) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] in = new int[w * h], out = new int[w * h];
        bmp.getPixels(in, 0, w, 0, 0, w, h);
        for (int i = 0; i < iterations; i++) {
            // The first pass reads rows of in and writes them transposed into out, so out is h
            // pixels wide. The second pass, with width and height swapped, blurs those former
            // columns and transposes back into in. This leaves in upright for the next iteration
            // and for the final bitmap.
            blur(in, out, w, h, hRadius);
            blur(out, in, h, w, vRadius);
        }
        return new BitmapDrawable(Bitmap.createBitmap(in, w, h, Bitmap.Config.ARGB_8888));
    }

    /** 一行行求平均，结果按列写出（转置），两次调用完成横竖两个方向 */
    private static void blur(int[] in, int[] out, int width, int height, int radius) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, x - radius); k <= Math.min(width - 1, x + radius); k++) {
                    int c = in[y * width + k];
                    a += c >>> 24; r += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF; n++;
                }
                // Each channel is the integer mean over the window. n shrinks at the edges: at x =
                // 0 with radius 2 only k = 0..2 count, so n = 3. Alpha is read with >>> so its top
                // bit stays unsigned.
                out[x * height + y] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
