/*
 * Stand-in for ShareSDK (cn.sharesdk.framework), a share and sign-in service that is not rebuilt here.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }

    public static void removeCookieOnAuthorize(boolean remove) {
    }
}
