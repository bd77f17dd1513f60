/*
 * Stand-in for ShareSDK (cn.sharesdk.framework), a share and sign-in service that is not rebuilt here:
 * the result callback of a share or an authorisation.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
