/*
 * Builds a ShareSDK one-key share dialog from the given title, link, text and optional image URL,
 * screenshot view and bitmap, then shows it. showShare saves the WeChat/QZone text in a field. The
 * inner callback is registered only when that text is non-empty; it reads the field when a
 * platform is picked and swaps the text in for those two platforms.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.welvavia.program.R;

/**
 * QuickShare
 * 快速分享模块
 */
public class QuickShare {


    /**
     * Read by ShareContentCustomizeDemo at share time, so it holds the value from the latest
     * showShare call on this instance.
     */
    private String contentStringForWeChat;

    public void showShare(Context context, View view,String imgurl,String titletext,
                          String weChatcontenttext, String weburl, String weChattittle, Bitmap bitmap) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        this.contentStringForWeChat=weChatcontenttext;// 分享给微信好友、QQ空间时的文本内容
        // title标题
        oks.setTitle(weChattittle);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(weburl);
        // text是分享文本
        oks.setText(titletext);
        //分享网络图片
        if (!TextUtils.isEmpty(imgurl)) {
            oks.setImageUrl(imgurl);
        }

        //分享截图
        if (view!=null){
            oks.setViewToShare(view);
        }

        // 分享链接
        oks.setUrl(weburl);
        // comment是我对这条分享的评论
        oks.setComment("快来评论吧");
        // site是分享此内容的网站名称
        oks.setSite(context.getResources().getString(R.string.app_name));
        oks.setSiteUrl("http://books.example");
        // 以对话框形式显示
        oks.setDialogMode();
        oks.setSilent(false);

        // 设置图片数据
        if (bitmap!=null){
            oks.setImageData(bitmap);
        }
        // With an empty WeChat text no callback is set, so every platform shares titletext.
        if (!TextUtils.isEmpty(weChatcontenttext)){
            oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
        }

        // 启动分享GUI
        oks.show(context);
    }



    //自定义微信、QQ空间的分享内容
    public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback{

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {


			 // WeChat's name is matched exactly and QZone's ignoring case; any other platform
			 // keeps titletext.
			 if (Wechat.NAME.equals(platform.getName())
					|| QZone.NAME.equalsIgnoreCase(platform.getName())) {
				 paramsToShare.setText(contentStringForWeChat);
			}

        }

    }

}
