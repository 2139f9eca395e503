package com.norrolin.ppclinkads.sample.android.delegate;

import com.facebook.ads.NativeAd;
import com.norrolin.vdframework_android.notification.Notification;

/**
 * Click callback for a native ad, either a norrolin Notification or a Facebook NativeAd.
 */
public interface IClickNativeFacebook {
    void onClickNativeNorrolin(Notification notification);

    void onClickNativeFacebook(NativeAd ad);
}
