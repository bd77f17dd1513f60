/*
 * Stand-in for JPush (cn.jpush.android.api), a push service that is not rebuilt here. It keeps the alias
 * on this device and reports success; no push message ever arrives.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        setAlias(context, 0, alias);
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }
}
