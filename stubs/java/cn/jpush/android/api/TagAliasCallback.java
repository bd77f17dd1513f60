/*
 * Stand-in for JPush (cn.jpush.android.api), a push service that is not rebuilt here: the alias result.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
