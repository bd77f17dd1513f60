/*
 * Stand-in for Umeng's online configuration service, which is not rebuilt here: there is no online
 * configuration to fetch.
 */
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {

    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    public void updateOnlineConfig(Context context) {
    }

    public void setDebugMode(boolean debug) {
    }
}
