package com.synerex.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.synerex.activity.LoginActivity;
import com.synerex.activity.MainActivity;
import com.synerex.activity.PlayOnlineActivity;
import com.synerex.activity.base.BaseAppActivity;
import com.synerex.constant.FriendType;
import com.synerex.constant.RespondRequestType;
import com.synerex.data.RefreshResult;
import com.synerex.eventbus.UnFriendEvent;
import com.synerex.online.data.model.DataLoginFace;
import com.synerex.online.data.model.DataRespondRequest;
import com.synerex.online.data.model.DataUser;
import com.synerex.online.data.model.Error;
import com.synerex.online.data.model.JoinTable;
import com.synerex.online.data.model.ResultChessRespondRequest;
import com.synerex.online.data.model.User;
import com.synerex.online.data.remote.AppUtils;
import com.synerex.session.SessionLogin;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The REST calls that activities start and that end in a change of screen: session refresh and
 * phone login (both open MainActivity), and the answers to a play invitation or a friend request.
 * Callbacks arrive on the main thread (RetrofitClient).
 */
public class APIServices {

    /**
     * Renews the stored session. On success the session is updated and MainActivity opens; on any
     * failure LoginActivity opens. The calling activity is finished either way.
     */
    public static void refreshLogin(final Context context, String userId, final String refreshKey) {
        AppUtils.postSoService().refreshLogin(userId, refreshKey).enqueue(new Callback<RefreshResult>() {
            @Override
            public void onResponse(Call<RefreshResult> call, Response<RefreshResult> response) {
                RefreshResult result = response.body();
                if (response.isSuccessful() && result != null && isOk(result.getStatus())
                        && result.getData() != null && result.getData().getUser() != null) {
                    DataUser data = result.getData();
                    String newRefreshKey = TextUtils.isEmpty(data.getRefreshKey()) ? refreshKey : data.getRefreshKey();
                    SessionLogin.getInstance(context).updateSession(data.getUser(), data.getApiSecret(), newRefreshKey);
                    startMain(context, data.getApiSecret(), data.getUser());
                } else {
                    startLogin(context);
                }
            }

            @Override
            public void onFailure(Call<RefreshResult> call, Throwable t) {
                startLogin(context);
            }
        });
    }

    /**
     * Logs in with a phone number verified by Firebase (its ID token). On success a new session is
     * created and MainActivity opens; otherwise the server's message is shown. The loading dialog
     * the calling activity left open is dismissed in every case.
     */
    public static void loginByPhoneNumber(final Context context, String phone, final String idToken) {
        AppUtils.postSoService().userLoginV2(phone, idToken, FirebaseInstanceId.getInstance().getToken())
                .enqueue(loginCallback(context, idToken, true));
    }

    /**
     * Logs in with a Facebook access token; as for the phone login, MainActivity opens with the new
     * session, or the server's message is shown.
     */
    public static void loginFacebook(final Context context, final String accessToken) {
        AppUtils.postSoService().loginFace(context.getPackageName(), accessToken, "facebook",
                FirebaseInstanceId.getInstance().getToken()).enqueue(loginCallback(context, accessToken, false));
    }

    private static Callback<DataLoginFace> loginCallback(final Context context, final String accessToken, final boolean isLoginByPhone) {
        return new Callback<DataLoginFace>() {
            @Override
            public void onResponse(Call<DataLoginFace> call, Response<DataLoginFace> response) {
                dismissLoading(context);
                DataLoginFace result = response.body();
                if (response.isSuccessful() && result != null && isOk(result.getStatus())
                        && result.getData() != null && result.getData().getUser() != null) {
                    DataUser data = result.getData();
                    SessionLogin.getInstance(context).createSession(data.getUser(), accessToken,
                            data.getApiSecret(), data.getRefreshKey(), false, isLoginByPhone);
                    startMain(context, data.getApiSecret(), data.getUser());
                } else {
                    String message = result != null ? errorMessage(result.getErrors()) : null;
                    CommonUtils.showDialogMsg(context, message != null ? message : response.message());
                }
            }

            @Override
            public void onFailure(Call<DataLoginFace> call, Throwable t) {
                dismissLoading(context);
                CommonUtils.showDialogMsg(context, LanguageController.getValue("_T_ONLINE_NOINTERNET"));
            }
        };
    }

    /**
     * Answers an invitation to play (respond is a RespondRequestType code). An accepted
     * invitation opens the game at the table the answer names; the invited player plays black.
     */
    public static void chessRespondRequest(final Context context, long requestId, final int respond) {
        final String apiSecret = SessionLogin.getInstance(context).getApiSecret();
        AppUtils.postSoService().chessRespondRequest(apiSecret, requestId, respond).enqueue(new Callback<ResultChessRespondRequest>() {
            @Override
            public void onResponse(Call<ResultChessRespondRequest> call, Response<ResultChessRespondRequest> response) {
                ResultChessRespondRequest result = response.body();
                if (result == null) {
                    return;
                }
                if (isOk(result.getStatus())) {
                    JoinTable table = result.getData();
                    if (respond == RespondRequestType.Agree.getCode() && table != null) {
                        Intent intent = new Intent(context, PlayOnlineActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("ChineseChessMatch", "data");
                        intent.putExtra("api_secret", apiSecret);
                        intent.putExtra("table_id", Long.parseLong(table.getId()));
                        intent.putExtra("isRed", false);
                        intent.putExtra("idRoom", Long.parseLong(table.getRoomId()));
                        start(context, intent);
                    }
                } else {
                    showMessage(context, errorMessage(result.getErrors()));
                }
            }

            @Override
            public void onFailure(Call<ResultChessRespondRequest> call, Throwable t) {
                showMessage(context, t.getMessage());
            }
        });
    }

    /**
     * Answers a friend request (respond is a FriendType code). On success the friend list is asked
     * to reload through UnFriendEvent, and an accepted request is confirmed with a toast.
     */
    public static void friendRespondRequest(final Context context, long requestId, final String senderName, final int respond) {
        String apiSecret = SessionLogin.getInstance(context).getApiSecret();
        AppUtils.postSoService().respondRequest(apiSecret, requestId, respond).enqueue(new Callback<DataRespondRequest>() {
            @Override
            public void onResponse(Call<DataRespondRequest> call, Response<DataRespondRequest> response) {
                DataRespondRequest result = response.body();
                if (result == null) {
                    return;
                }
                if (isOk(result.getStatus())) {
                    if (respond == FriendType.Agree.getCode()) {
                        showMessage(context, LanguageController.getValue("_T_YOU_AND") + " " + senderName
                                + LanguageController.getValue("_T_BECAME_FRIEND"));
                    }
                    EventBus.getDefault().post(new UnFriendEvent(true));
                } else {
                    showMessage(context, errorMessage(result.getErrors()));
                }
            }

            @Override
            public void onFailure(Call<DataRespondRequest> call, Throwable t) {
                showMessage(context, t.getMessage());
            }
        });
    }

    private static boolean isOk(Integer status) {
        return status != null && status == 1;
    }

    private static String errorMessage(Error errors) {
        return errors != null ? errors.getMessage() : null;
    }

    private static void showMessage(Context context, String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    private static void dismissLoading(Context context) {
        if (context instanceof BaseAppActivity) {
            ((BaseAppActivity) context).dismissLoading();
        }
    }

    /**
     * MainActivity becomes the only screen of a new task; there is no Facebook id on these paths.
     */
    private static void startMain(Context context, String apiSecret, User user) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("api_secret", apiSecret);
        intent.putExtra("fb_id", (String) null);
        intent.putExtra("DATA_USER", user);
        start(context, intent);
        finish(context);
    }

    private static void startLogin(Context context) {
        start(context, new Intent(context, LoginActivity.class));
        finish(context);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void finish(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
