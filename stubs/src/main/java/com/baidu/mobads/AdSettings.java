// Stand-in for the ad SDK's AdSettings: the targeting keywords are only kept (no ad network).
package com.baidu.mobads;

public class AdSettings {
    private static String[] key;
    private static String[] hob;

    public static void setKey(String[] keywords) {
        key = keywords == null ? null : keywords.clone();
    }

    public static void setHob(String[] hobbies) {
        hob = hobbies == null ? null : hobbies.clone();
    }
}
