/*
 * Maps keywords that may appear in an advertisement link to fully qualified activity class names.
 * getMap returns the live map, so a caller's changes affect this instance.
 */
package com.welvavia.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告链接跳转：链接里含有这些关键字时，打开对应的界面
 */
public class AdvertisementRedirect {

    private Map<String, String> map = new HashMap<String, String>();

    public AdvertisementRedirect() {
        map.put("schooldetail", "com.welvavia.activity.ActivitySchoolDetail");
        map.put("bookdonation", "com.welvavia.activity.ActivityBookDonation");
        map.put("donationmoney", "com.welvavia.activity.ActivityDonationMoney");
    }

    public Map<String, String> getMap() {
        return map;
    }
}
