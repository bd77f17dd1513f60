/*
 * Stand-in for ShareSDK's QQ空间 platform, a share and sign-in service that is not rebuilt here.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }
}
