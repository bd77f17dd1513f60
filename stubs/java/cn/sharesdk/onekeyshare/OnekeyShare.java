/*
 * Stand-in for ShareSDK's OnekeyShare module, a share service that is not rebuilt here. show() offers
 * the platforms in a dialog; picking one reports onComplete (nothing leaves the machine), closing it
 * reports onCancel, and content with neither text nor image reports onError.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

public class OnekeyShare {

    private static final String[] NAMES = {"微信好友", "QQ空间", "新浪微博"};

    private final HashMap<String, Object> params = new HashMap<>();
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setImageData(Bitmap bitmap) {
        params.put("imageData", bitmap);
    }

    public void setViewToShare(View view) {
        params.put("viewToShare", view);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setDialogMode() {
    }

    public void setSilent(boolean silent) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void show(Context context) {
        final Platform[] platforms = {new Wechat(), new QZone(), new SinaWeibo()};
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        share(platforms[which]);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (callback != null) {
                            callback.onCancel(platforms[0], Platform.ACTION_SHARE);
                        }
                    }
                })
                .create();
        if (!(context instanceof Activity) && Build.VERSION.SDK_INT >= 26) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        dialog.show();
    }

    private void share(Platform platform) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // Only the text goes into the ShareParams given to the customize callback, while ShareSDK
        // also fills in the title, url and image there.
        sp.setText((String) params.get("text"));
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, sp);
        }
        if (callback == null) {
            return;
        }
        boolean hasImage = params.get("imageData") != null || params.get("imageUrl") != null
                || params.get("imagePath") != null || params.get("viewToShare") != null;
        if (sp.getText() == null && !hasImage) {
            callback.onError(platform, Platform.ACTION_SHARE, new IllegalArgumentException("没有可分享的内容"));
        } else {
            // ShareSDK hands back the platform's own reply here; this stub returns a copy of the
            // content set on it.
            callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<>(params));
        }
    }
}
