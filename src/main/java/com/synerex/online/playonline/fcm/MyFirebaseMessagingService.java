/*
 * Receives Firebase Cloud Messaging pushes for the online chess game and turns each one into app
 * behaviour. Data messages go through onMessageReceived, which reads the numeric type field.
 * Depending on that type, it broadcasts a package-restricted intent whose action is the type
 * number, opens an activity, shows a snackbar on the current BaseAppActivity, or posts a system
 * notification. handleIntent runs the standard Firebase dispatch first. Then, only while
 * MainApplication reports the app in the background, it posts its own notification from the raw
 * extras. onNewToken forwards refreshed tokens to the server for a logged-in session.
 */
package com.synerex.online.playonline.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.synerex.MainApplication;
import com.synerex.activity.MainActivity;
import com.synerex.activity.PlayOnlineActivity;
import com.synerex.activity.base.BaseAppActivity;
import com.synerex.app.common.type.SnackbarType;
import com.synerex.data.Constants;
import com.synerex.data.SnackbarItem;
import com.synerex.eventbus.UnFriendEvent;
import com.synerex.online.data.model.DataChess;
import com.synerex.online.data.model.PushNotificationType;
import com.synerex.online.data.remote.AppUtils;
import com.synerex.online.playonline.pushnotification.DiaLogMoiChoiActivity;
import com.synerex.session.SessionLogin;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.MyLogger;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Android system creates this service through its no-argument constructor. Every notification
 * built here uses the channel id channelId and the shared notificationId field.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Builds an int from the current time formatted as day of month, hour, minute and second. For
     * the 31st at 23:59:59 the text is 31235959, the largest the format can produce, which still
     * fits in an int. A day with a leading zero, such as 05, just parses to a shorter number. Two
     * calls in the same second return the same value.
     */
    public int createID() {
        Date now = new Date();
        int id = Integer.parseInt(new SimpleDateFormat("ddHHmmss", Locale.US).format(now));
        return id;
    }

    /**
     * Log tag passed to MyLogger, taken from the simple class name.
     */
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * Never reassigned in this class, so every notification posted here uses id 1 and replaces
     * whichever one from this class is still showing.
     */
    private int notificationId = 1;

    public MyFirebaseMessagingService() {
    }

    @Override
    public void handleIntent(Intent intent) {
        // Lets FirebaseMessagingService do its usual handling first, which includes calling
        // onMessageReceived for data messages, before the background-only handling below.
        super.handleIntent(intent);
        String title = "";
        int type = 0;
        // Acts only when the app is in the background and the intent carries extras; while the app
        // is in front nothing is posted from here.
        if (MainApplication.getInstance() != null && MainApplication.getInstance().isInBackground && intent.getExtras() != null ) {
            MyLogger.d(TAG, "handleIntent: " + intent.getExtras().toString());
            if (intent.getExtras().containsKey("title")) {
                title = intent.getExtras().get("title").toString();
            }
            if (intent.getExtras().containsKey("type")) {
                // When present, type must be numeric text, or parseInt throws
                // NumberFormatException. The parsed value does not change what is posted below.
                type = Integer.parseInt(intent.getExtras().get("type").toString());
            }
            // An absent or empty title means no notification is posted.
            if (!TextUtils.isEmpty(title)) {
                Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this, "channelId")
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentTitle(title)
                                .setAutoCancel(true)
                                .setSound(defaultSound);
                // Tapping the notification opens MainActivity with the launcher action and
                // category, the same intent the home screen icon uses, so an existing task is
                // brought forward.
                Intent resultIntent = new Intent(this, MainActivity.class);
                resultIntent.setAction(Intent.ACTION_MAIN);
                resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Request code 0 with FLAG_UPDATE_CURRENT makes each notification reuse one
                // PendingIntent. FLAG_IMMUTABLE is required for PendingIntents on Android 12 and
                // later.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
                        resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationBuilder.setContentIntent(resultPendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Notification channels exist only from Android 8.0. Creating a channel that
                // already exists with the same id leaves it unchanged, so repeating this on each
                // message has no further effect.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel("channelId", "channel", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
                // Clears every notification this app currently shows before posting the new one.
                notificationManager.cancelAll();
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        }
    }

    /** A token issued after login reaches the server here (loginv2 carries the one known at login). */
    @Override
    public void onNewToken(String token) {
        // Only a logged-in session has an api secret to send with the token; when logged out, the
        // new token is not sent from here.
        SessionLogin session = SessionLogin.getInstance(getApplicationContext());
        if (session.isLoggedIn()) {
            // enqueue runs the call asynchronously. The response body is not inspected, and a
            // failure is only logged, with no retry.
            AppUtils.postSoService().updateToken(session.getApiSecret(), token).enqueue(new Callback<DataChess>() {
                @Override
                public void onResponse(Call<DataChess> call, Response<DataChess> response) {
                }

                @Override
                public void onFailure(Call<DataChess> call, Throwable t) {
                    MyLogger.d(TAG, "updatetoken: " + t);
                }
            });
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        int sdk = Build.VERSION.SDK_INT;
        int type = 0;
        Intent intentD = new Intent();
        Map<String, String> data = remoteMessage.getData();
        // The type field is required: a missing or non-numeric value makes parseInt throw before
        // anything else runs.
        type = Integer.parseInt(data.get("type"));
        if (data != null) {
            MyLogger.d(TAG, "onMessageReceived data::" + data.toString());
        }
        // Zero or negative types do nothing. For positive types, most branches only set the
        // broadcast action to the type number as text, adding payload fields as extras where
        // needed. Other branches start activities or show UI directly.
        if (type > 0) {
            if (type == PushNotificationType.MatchWinType) {
                intentD.setAction("" + PushNotificationType.MatchWinType);
            } else if (type == PushNotificationType.MatchRequestLoseType) {
                intentD.setAction("" + PushNotificationType.MatchRequestLoseType);
            } else if (type == PushNotificationType.MatchExitType) {
                intentD.setAction("" + PushNotificationType.MatchExitType);
            } else if (type == PushNotificationType.AutoMatchType) {
                String table_id = remoteMessage.getData().get("table_id");
                // A table_id of 0 means no opponent was found and becomes the NotFindMatchType
                // action. Any other value broadcasts AutoMatchType with the match fields copied as
                // string extras. table_id must be present, or equals throws.
                if (table_id.equals("0")) {
                    intentD.setAction("" + PushNotificationType.NotFindMatchType);
                } else {
                    intentD.setAction("" + PushNotificationType.AutoMatchType);
                    Bundle bundleData = new Bundle();
                    bundleData.putString("receiver_id", remoteMessage.getData().get("receiver_id"));
                    bundleData.putString("is_red", remoteMessage.getData().get("is_red"));

                    bundleData.putString("table_id", remoteMessage.getData().get("table_id"));
                    bundleData.putString("game_id", remoteMessage.getData().get("game_id"));
                    bundleData.putString("sender_id", remoteMessage.getData().get("sender_id"));
                    bundleData.putString("sender_name", remoteMessage.getData().get("sender_name"));
                    bundleData.putString("sender_fcm_token", remoteMessage.getData().get("sender_fcm_token"));
                    bundleData.putString("room_id",remoteMessage.getData().get("room_id"));
                    intentD.putExtras(bundleData);
                }
            } else if (type == PushNotificationType.MatchRequestDrawType) {
                intentD.setAction("" + PushNotificationType.MatchRequestDrawType);
            } else if (type == PushNotificationType.MatchAcceptDrawType) {
                intentD.setAction("" + PushNotificationType.MatchAcceptDrawType);
            } else if (type == PushNotificationType.MatchMoveType) {
                // The move text is passed through unchanged as the move extra for the receiver.
                intentD.setAction("" + PushNotificationType.MatchMoveType);
                Bundle bundleData = new Bundle();
                bundleData.putString("move", remoteMessage.getData().get("move"));
                intentD.putExtras(bundleData);
            } else if (type == PushNotificationType.MatchCoinType) {
                intentD.setAction("" + PushNotificationType.MatchCoinType);
                Bundle bundleData = new Bundle();
                bundleData.putString("coin", remoteMessage.getData().get("coin"));
                intentD.putExtras(bundleData);
            } else if (type == PushNotificationType.MatchStartType) {
                intentD.setAction("" + PushNotificationType.MatchStartType);
            } else if (type == PushNotificationType.MatchFinishType) {
                intentD.setAction("" + PushNotificationType.MatchFinishType);
                Bundle bundleData = new Bundle();
                bundleData.putString("win_user_id", remoteMessage.getData().get("win_user_id"));
                intentD.putExtras(bundleData);
            } else if (type == PushNotificationType.InviteToMatchType) {
                // Invitations are dropped when no user is logged in.
                if (SessionLogin.getInstance(this)!=null && SessionLogin.getInstance(this).isLoggedIn()) {
                    // request_id is parsed as a long and later stored as the snackbar's request
                    // id, so it must be numeric text.
                    long receiver_id = Long.parseLong(remoteMessage.getData().get("request_id"));
                    String table_id = remoteMessage.getData().get("table_id");
                    String name = remoteMessage.getData().get("sender_name");
                    String tien_cuoc = remoteMessage.getData().get("coin");
                    String idRoom = remoteMessage.getData().get("room_id");
                    String senderAvatar = remoteMessage.getData().get("sender_avatar");
                    // This flag picks an in-app snackbar on the current activity or a separate
                    // invite dialog. The dialog also opens when the app is not in front.
                    BaseAppActivity activity = BaseAppActivity.getInstance();
                    // The snackbar needs all three conditions at once. If any fails, the dialog
                    // gets table, name, stake and room, but not the avatar or the request id.
                    if (Constants.isSnackbarInvitePlay && activity != null && !MainApplication.getInstance().isInBackground) {
                        SnackbarItem dataSnackbar = new SnackbarItem();
                        dataSnackbar.setRequestId(receiver_id);
                        dataSnackbar.setName(name);
                        dataSnackbar.setTienCuoc(tien_cuoc);
                        dataSnackbar.setAvatar(senderAvatar);
                        dataSnackbar.setType(SnackbarType.INVITE_PLAY.getId());
                        showSnackbar(activity, dataSnackbar);
                    } else {
                        Intent intent = new Intent(this, DiaLogMoiChoiActivity.class);
                        Bundle bundleData = new Bundle();
                        bundleData.putString("table_id", table_id);
                        bundleData.putString("name", name);
                        bundleData.putString("tien_cuoc", tien_cuoc);
                        bundleData.putString("idRoom", idRoom);
                        intent.putExtras(bundleData);
                        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service
                        // context, which has no task of its own.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }

            } else if (type == PushNotificationType.AcceptMatchType) {
                String table_id = remoteMessage.getData().get("table_id");
                String name = remoteMessage.getData().get("sender_name");
                String tien_cuoc = remoteMessage.getData().get("coin");
                String idRoom = remoteMessage.getData().get("room_id");
                String senderAvatar = remoteMessage.getData().get("sender_avatar");
                // Both table_id and room_id must be non-empty, and both are then parsed as longs;
                // if either is empty, no game screen opens.
                if (!TextUtils.isEmpty(table_id) && !TextUtils.isEmpty(idRoom)) {
                    Intent intent = new Intent(this, PlayOnlineActivity.class);
                    // CLEAR_TOP together with SINGLE_TOP reuses a running PlayOnlineActivity. It
                    // clears the activities above it and delivers this intent to that instance
                    // instead of stacking a second game screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("ChineseChessMatch", "data");
                    intent.putExtra("api_secret",SessionLogin.getInstance(this).getApiSecret());
                    intent.putExtra("table_id", Long.parseLong(table_id));
                    // This path always opens the board with isRed set to true.
                    intent.putExtra("isRed", true);
                    intent.putExtra("idRoom", Long.parseLong(idRoom));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }


            } else if (type == PushNotificationType.joinTableType) {
                intentD.setAction("" + PushNotificationType.joinTableType);
            } else if (type == PushNotificationType.leaveTableType) {
                intentD.setAction("" + PushNotificationType.leaveTableType);
            } else if (type == PushNotificationType.MatchReadyType) {
                // Signals the ready state with a 500 ms vibration. VibrationEffect is used from
                // Android 8.0, and the older vibrate(long) call below that.
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (sdk >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    v.vibrate(500);
                }
                intentD.setAction("" + PushNotificationType.MatchReadyType);
            } else if (type == PushNotificationType.UnfriendType){
                String title_ = "";
                title_ = (String) remoteMessage.getData().get("title");
                if(!TextUtils.isEmpty(title_)){
                    // The title is shown on CommonUtils.mActivity only when it is non-empty; the
                    // event below is posted either way.
                    Utils.showMessage(CommonUtils.mActivity, title_);
                }
                // Posts UnFriendEvent(true) to subscribers on the default EventBus; the
                // accept-friend branch below posts the same event.
                EventBus.getDefault().post(new UnFriendEvent(true));
            } else if (type == PushNotificationType.AcceptFriendType){
                String title_ = "";
                title_ = (String) remoteMessage.getData().get("title");
                if(!TextUtils.isEmpty(title_)){
                    Utils.showMessage(CommonUtils.mActivity, title_);
                }
                EventBus.getDefault().post(new UnFriendEvent(true));
            } else if (type == PushNotificationType.RequestFriendType) {
                String title_ = "";
                title_ = (String) remoteMessage.getData().get("title");
                // All three ids must be numeric text; a missing or malformed one throws before any
                // snackbar or notification is made.
                long request_id = Long.parseLong((String) remoteMessage.getData().get("request_id"));
                Long receiver_id = Long.parseLong((String) remoteMessage.getData().get("receiver_id"));
                Long sender_id = Long.parseLong((String) remoteMessage.getData().get("sender_id"));
                String senderName = remoteMessage.getData().get("sender_name");
                String senderAvatar = remoteMessage.getData().get("sender_avatar");
                // Unlike invitations, this snackbar does not check whether the app is in the
                // background. The system notification below is posted whether or not a snackbar
                // was shown.
                if (Constants.isSnackbarInvitePlay ) {
                    BaseAppActivity activity = BaseAppActivity.getInstance();
                    if(activity != null){
                        SnackbarItem dataSnackbar = new SnackbarItem();
                        dataSnackbar.setRequestId(request_id);
                        dataSnackbar.setSenderName(senderName);
                        dataSnackbar.setAvatar(senderAvatar);
                        dataSnackbar.setDescription(title_);
                        dataSnackbar.setType(SnackbarType.INVITE_FRIEND.getId());
                        showSnackbar(activity, dataSnackbar);
                    }
                }
                Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this, "channelId")
                                .setSmallIcon(R.drawable.ic_launcher)
                                .setContentTitle(LanguageController.getValue("_T_ABOUT_PRODUCT"))
                                .setContentText(remoteMessage.getData().get("sender_name") + ""+LanguageController.getValue("_T_TEXT_ADDED"))
                                .setAutoCancel(true)
                                .setSound(defaultSound);
                // intentD is replaced by an explicit MainActivity intent, which becomes both the
                // tap target here and the intent broadcast at the end of the method.
                intentD = new Intent(this, MainActivity.class);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, intentD,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationBuilder.setContentIntent(resultPendingIntent);
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (sdk >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel("channelId", "channel", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
                // Unlike handleIntent, existing notifications are not cancelled first; reusing
                // notificationId still replaces the previous one from this class.
                notificationManager.notify(notificationId, notificationBuilder.build());

            }
            // Limits delivery to this app's own receivers, which match on the type-number action.
            // This runs for every positive type, including branches that set no action.
            intentD.setPackage(getPackageName());
            sendBroadcast(intentD);
        }
    }

    /** Messages arrive on a worker thread; a snackbar's views are built on the main thread. */
    private static void showSnackbar(final BaseAppActivity activity, final SnackbarItem item) {
        // runOnUiThread runs the Runnable at once when already on the main thread, and otherwise
        // posts it to the main thread's queue. Both parameters are final so the anonymous class
        // can capture them.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An IOException from snackBarShow is printed and swallowed, so it does not
                // propagate out of the Runnable on the main thread.
                try {
                    activity.snackBarShow(item, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
