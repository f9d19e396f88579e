/*
 * Holds the Firebase user-property keys for the APK's download channel and its located region.
 */
package com.lordavia.analytics.firebase;

/**
 * Firebase 用户属性的键。
 */
public class LordaviaFirebaseConstant {
    public static final class UserProperties {
        public static final String APK_CHANNEL = "apk_channel"; //下载APK渠道
        public static final String APK_REGION = "apk_region";   //定位地区
    }
}
