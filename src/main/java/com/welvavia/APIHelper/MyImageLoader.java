/*
 * Wraps the Universal Image Loader singleton so screens can load remote images into views with
 * shared display settings. initImageLoader configures the global loader and has to run before any
 * loading. getInstance then hands out one shared wrapper. Its options show a placeholder drawable
 * while loading and for empty or failed URLs, decode images as RGB_565 and cache only on disk. The
 * setImage variants pass those options, or the rounded ones, to displayImage, and two of them
 * attach listeners that blur the result or drive a progress bar.
 */
package com.welvavia.APIHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class MyImageLoader {

    private static MyImageLoader instance = null;

    /**
     * Plain options used by setImage, setImage_Dim and setImagePressBar; built in the constructor
     * and replaced by setDisplayImageOptions(int).
     */
    private DisplayImageOptions options;

    /**
     * Rounded-corner options read by setImageRound; they are only assigned in
     * setDisplayImageOptions(int, int), so that call has to come before any rounded load.
     */
    private DisplayImageOptions optionsRound;

    public static long imageSize = 0;

    protected int defaultDrawable;

    public MyImageLoader(int _defaultDrawable) {
        super();
        defaultDrawable = _defaultDrawable;
        if (options == null) {
            // RGB_565 takes two bytes per pixel instead of four, and IN_SAMPLE_INT downsamples by
            // whole powers of two; both cut decoded bitmap memory. With memory caching off, repeat
            // loads come from the disk cache.
            options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(defaultDrawable)
                    .showImageOnFail(defaultDrawable).showImageOnLoading(defaultDrawable).cacheOnDisk(true)
                    .cacheInMemory(false).build();
        }
    }

    /**
     * Builds and stores the rounded options: round is the corner radius handed to
     * RoundedBitmapDisplayer, and drawable is the placeholder for loading, an empty URL and
     * failure.
     */
    public DisplayImageOptions setDisplayImageOptions(int round, int drawable) {

        optionsRound = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(drawable).showImageOnFail(drawable)
                .showImageOnLoading(drawable).cacheOnDisk(true).cacheInMemory(false)
                .displayer(new RoundedBitmapDisplayer(round)).build();
        return optionsRound;
    }

    /**
     * Replaces the shared options, so every later plain load through the shared instance uses the
     * new placeholder.
     */
    public DisplayImageOptions setDisplayImageOptions(int drawable) {

        options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(drawable).showImageOnFail(drawable)
                .showImageOnLoading(drawable).cacheOnDisk(true).cacheInMemory(false).build();

        return options;
    }

    /**
     * Creates the single instance lazily and keeps the drawable from the first call. Later
     * arguments are ignored, e.g. getInstance(A) followed by getInstance(B) still uses A as the
     * placeholder.
     */
    public static MyImageLoader getInstance(int defaultDrawable) {
        if (instance == null) {
            instance = new MyImageLoader(defaultDrawable);
        }
        return instance;
    }

    public void setImage_Dim(ImageView imageView, String imageUrl) {

        // When the download finishes, the listener replaces the shown bitmap with a box-blurred
        // drawable from ImageUtils. The view handed to the listener is the ImageView passed here,
        // which is why the cast holds.
        ImageLoader.getInstance().displayImage(imageUrl, imageView, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ImageView myimgview = (ImageView) view;

                Drawable myimg = ImageUtils.getInstance().BoxBlurFilter(loadedImage, 5, 5, 7);
                myimgview.setImageDrawable(myimg);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

    }

    public void setImage(String imageUrl, ImageView myImageview) {
        ImageLoader.getInstance().displayImage(imageUrl, myImageview, options);
    }

    public void setImageRound(String imageUrl, ImageView myImageview) {
        ImageLoader.getInstance().displayImage(imageUrl, myImageview, optionsRound);

    }

    /**
     * loadImageSync blocks the calling thread until the bitmap is decoded. It uses the loader's
     * default options rather than the placeholders above.
     */
    public Bitmap getBitmap(String url) {
        return ImageLoader.getInstance().loadImageSync(url);
    }

    /**
     * The spinner is shown when loading starts and hidden on completion or failure; a cancelled
     * load leaves it as it is.
     */
    public void setImagePressBar(ImageView imageView, String url, ProgressBar myspinner) {
        final ProgressBar spinner = myspinner;
        ImageLoader.getInstance().displayImage(url, imageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                spinner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                String message = null;
                // Maps the failure type to a readable message that goes to the log only; nothing
                // is shown to the user.
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "Input/Output error";
                        break;
                    case DECODING_ERROR:
                        message = "Image can't be decoded";
                        break;
                    case NETWORK_DENIED:
                        message = "Downloads are denied";
                        break;
                    case OUT_OF_MEMORY:
                        message = "Out Of Memory error";
                        break;
                    case UNKNOWN:
                        message = "Unknown error";
                        break;
                    default:
                        break;
                }
                Log.e("-------->", message);
                spinner.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                spinner.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // The maximum is reset on every update to the total the loader reports, so the bar
                // shows current out of total.
                spinner.setMax(total);
                spinner.setProgress(current);
            }
        });
    }

    /**
     * Configures the global ImageLoader and must run before any image is loaded. Threads run at
     * priority 3 (NORM_PRIORITY 5 minus 2) and the memory cache holds weak references. The disk
     * cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes and 1000 files, named by the MD5 of
     * the URL. LIFO serves the newest request first.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCache(new WeakMemoryCache())
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(1000)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

}
