/*
 * Stand-in for ShareSDK: the account a platform authorised. Nothing is ever authorised here, so it is empty.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    public String getUserName() {
        return "";
    }

    public String getUserId() {
        return "";
    }

    public String getUserIcon() {
        return "";
    }
}
