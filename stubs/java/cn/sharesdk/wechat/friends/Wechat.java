/*
 * Stand-in for ShareSDK's 微信好友 platform, a share and sign-in service that is not rebuilt here.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
