/*
 * Factory that builds a Retrofit service for a given base URL. Each call makes a new OkHttpClient
 * with fixed timeouts and a logging interceptor, uses Gson for bodies, and adds the RxJava2
 * adapter so interfaces such as PushApi can return Completable.
 */
package com.synerex.online.playonline.pushnotification;

import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.internal.platform.Platform;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceClient {

    /**
     * Seconds, applied separately to connect, read and write, so one request can wait up to 120 s
     * in each phase.
     */
    private static final int DEFAULT_TIMEOUT = 120;

    static <T> T createService(String baseUrl, Class<T> serviceClass) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        // Every call to createService builds its own client, so services made here do not share a
        // connection pool.
        builder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        // Logging interceptor
        builder.addInterceptor(new LoggingInterceptor.Builder()
                .loggable(false)
                .setLevel(Level.BASIC)
                .log(Platform.INFO)
                .tag("LoggingI")
                .request("Request")
                .response("Response")
                .build());

        OkHttpClient client = builder.build();
        // Retrofit rejects a base URL whose path does not end in "/", which is why the FCM URL
        // passed in ends with a slash.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
                .create(serviceClass);
    }
}
