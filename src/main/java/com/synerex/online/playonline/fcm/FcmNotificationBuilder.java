/*
 * Sends one chat push. Callers chain initialize() with the setters, then call send(), which checks
 * the receiver token, turns the stored fields into a JSON payload and enqueues a POST on a shared
 * OkHttp client. The same title and message go into the notification block, which the system
 * shows, and into the data block beside the sender's username, uid and token. Builders share no
 * state except that lazily created client.
 */
package com.synerex.online.playonline.fcm;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Builds one chat push and sends it to the receiver's device through the FCM HTTP send endpoint.
 * The data block carries a "type" of 0, so MyFirebaseMessagingService takes it without any in-app
 * action. Sending runs on OkHttp's own thread; the outcome is only logged.
 */
public class FcmNotificationBuilder {

    private static final String TAG = "FcmNotificationBuilder";

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private static final String FCM_URL = "https://fcm.googleapis.com/fcm/send";

    /**
     * Server key of the Firebase project, sent as "key=<server key>". No key is shipped with the
     * app, so FCM itself refuses the request.
     */
    private static final String SERVER_KEY = "";

    private static final String KEY_TO = "to";
    private static final String KEY_NOTIFICATION = "notification";
    private static final String KEY_TITLE = "title";
    private static final String KEY_BODY = "body";
    private static final String KEY_DATA = "data";
    private static final String KEY_TYPE = "type";
    private static final String KEY_TEXT = "text";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_UID = "uid";
    private static final String KEY_FCM_TOKEN = "fcm_token";

    /**
     * One client serves all sends and is made on first use by client(), so OkHttp can reuse
     * connections and threads across pushes.
     */
    private static OkHttpClient sClient;

    /**
     * These fields start null. A setter left uncalled stores null, and JSONObject.put with a null
     * value leaves that key out of the payload.
     */
    private String mTitle;
    private String mMessage;
    private String mUsername;
    private String mUid;
    private String mFirebaseToken;
    private String mReceiverFirebaseToken;

    private FcmNotificationBuilder() {
    }

    /**
     * Each call returns a fresh builder, so no value carries over from an earlier push.
     */
    public static FcmNotificationBuilder initialize() {
        return new FcmNotificationBuilder();
    }

    public FcmNotificationBuilder title(String title) {
        mTitle = title;
        return this;
    }

    public FcmNotificationBuilder message(String message) {
        mMessage = message;
        return this;
    }

    public FcmNotificationBuilder username(String username) {
        mUsername = username;
        return this;
    }

    public FcmNotificationBuilder uid(String uid) {
        mUid = uid;
        return this;
    }

    public FcmNotificationBuilder firebaseToken(String firebaseToken) {
        mFirebaseToken = firebaseToken;
        return this;
    }

    public FcmNotificationBuilder receiverFirebaseToken(String receiverFirebaseToken) {
        mReceiverFirebaseToken = receiverFirebaseToken;
        return this;
    }

    /**
     * Posts the push. Without a receiver token there is nobody to send to and nothing is sent.
     */
    public void send() {
        if (mReceiverFirebaseToken == null || mReceiverFirebaseToken.isEmpty()) {
            Log.w(TAG, "send: no receiver token, nothing sent");
            return;
        }
        RequestBody requestBody;
        try {
            // The JSON is built before any network work, so a JSON error ends the send without
            // issuing a request.
            requestBody = RequestBody.create(MEDIA_TYPE_JSON, getValidJsonBody().toString());
        } catch (JSONException e) {
            Log.e(TAG, "send: " + e.getMessage());
            return;
        }
        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", "key=" + SERVER_KEY)
                .url(FCM_URL)
                .post(requestBody)
                .build();
        // enqueue returns at once and both callbacks run on an OkHttp thread, so code added there
        // must not touch views.
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading the body logs the service's reply, and closing the response frees the
                // connection for reuse by the shared client.
                Log.d(TAG, "onResponse: " + response.code() + " " + response.body().string());
                response.close();
            }
        });
    }

    /**
     * Yields {to, notification: {title, body}, data: {type, title, text, username, uid,
     * fcm_token}}, where the message sits under body in one block and under text in the other.
     */
    private JSONObject getValidJsonBody() throws JSONException {
        JSONObject jsonObjectBody = new JSONObject();
        jsonObjectBody.put(KEY_TO, mReceiverFirebaseToken);

        JSONObject jsonObjectNotification = new JSONObject();
        jsonObjectNotification.put(KEY_TITLE, mTitle);
        jsonObjectNotification.put(KEY_BODY, mMessage);
        jsonObjectBody.put(KEY_NOTIFICATION, jsonObjectNotification);

        JSONObject jsonObjectData = new JSONObject();
        // The type is put as the string "0" rather than a number, since FCM data payload values
        // are strings.
        jsonObjectData.put(KEY_TYPE, "0");
        jsonObjectData.put(KEY_TITLE, mTitle);
        jsonObjectData.put(KEY_TEXT, mMessage);
        jsonObjectData.put(KEY_USERNAME, mUsername);
        jsonObjectData.put(KEY_UID, mUid);
        jsonObjectData.put(KEY_FCM_TOKEN, mFirebaseToken);
        jsonObjectBody.put(KEY_DATA, jsonObjectData);

        return jsonObjectBody;
    }

    /**
     * Synchronized so that two threads sending at once cannot each create their own client.
     */
    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

}
