/*
 * On the first call, lazily builds a PushApi bound to the FCM base URL through ServiceClient, then
 * keeps returning that cached instance.
 */
package com.synerex.online.playonline.pushnotification;

public class PushServiceClient {

    private static PushApi mPushApi;

    public static PushApi getInstance() {
        if (mPushApi == null) {
            mPushApi = ServiceClient.createService("https://fcm.googleapis.com/", PushApi.class);
        }
        return mPushApi;
    }
}
