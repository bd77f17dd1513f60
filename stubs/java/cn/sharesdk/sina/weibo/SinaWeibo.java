/*
 * Stand-in for ShareSDK's 新浪微博 platform, a share and sign-in service that is not rebuilt here.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}
