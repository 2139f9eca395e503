// Stand-in for com.ihsanbal.logging.LoggingInterceptor of the LoggingInterceptor library (ihsanbal);
// not the real library. Only the builder members ServiceClient calls; a working OkHttp interceptor
// that writes the request and response lines to android.util.Log.
package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Passes every call on unchanged. When loggable, it also logs, at the priority given to log(int)
 * (android.util.Log priorities, e.g. okhttp's Platform.INFO = Log.INFO), under the tag
 * "tag-requestTag" the request line and under "tag-responseTag" the response line.
 */
public class LoggingInterceptor implements Interceptor {

    private final boolean loggable;
    private final Level level;
    private final int priority;
    private final String tag;
    private final String requestTag;
    private final String responseTag;

    private LoggingInterceptor(Builder builder) {
        this.loggable = builder.loggable;
        this.level = builder.level;
        this.priority = builder.priority;
        this.tag = builder.tag;
        this.requestTag = builder.requestTag;
        this.responseTag = builder.responseTag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!loggable || level == null) {
            return chain.proceed(request);
        }
        Log.println(priority, tag + "-" + requestTag, request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.println(priority, tag + "-" + responseTag, "failed " + request.url() + ": " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        Log.println(priority, tag + "-" + responseTag, response.code() + " " + response.message() + " "
                + response.request().url() + " (" + tookMs + " ms)");
        return response;
    }

    public static class Builder {
        private boolean loggable;
        private Level level = Level.BASIC;
        private int priority = Log.INFO;
        private String tag = "LoggingI";
        private String requestTag = "Request";
        private String responseTag = "Response";

        /** Whether anything is logged at all. */
        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        /** The android.util.Log priority of the lines. */
        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder request(String requestTag) {
            this.requestTag = requestTag;
            return this;
        }

        public Builder response(String responseTag) {
            this.responseTag = responseTag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
