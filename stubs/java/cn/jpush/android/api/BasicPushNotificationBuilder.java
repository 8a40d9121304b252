/*
 * Stand-in for the JPush notification style (no registry serves it): the settings that the app
 * gives a push notification, kept by JPushInterface.
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
