/*
 * Retrofit endpoint that posts a BodyRequest to fcm/send with both headers supplied per call; the
 * Completable reports only completion or error.
 */
package com.synerex.online.playonline.pushnotification;

import io.reactivex.Completable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface PushApi {

    @POST("fcm/send")
    Completable pushNotification(@Header("Authorization")String Authorization,@Header("Content-Type")String Content_Type, @Body BodyRequest body);
}
