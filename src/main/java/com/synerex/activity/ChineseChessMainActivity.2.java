package com.synerex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.vending.billing.IInAppBillingService;
import com.synerex.activity.base.BaseAppActivity;
import com.synerex.android.billing.utils.IabHelper;
import com.synerex.core.ChessCore;
import com.synerex.data.Global;
import com.synerex.data.MatchInfo;
import com.synerex.data.Player;
import com.synerex.data.RemoteConfig;
import com.synerex.delegate.DataDelegate;
import com.synerex.delegate.DialogDelegate;
import com.synerex.delegate.IChessHeader;
import com.synerex.delegate.IChessMatchPopUp;
import com.synerex.delegate.PlayOnlineDelegate;
import com.synerex.layout.MenuLayout;
import com.synerex.layout.newgame.NewGamesLayoutV2;
import com.synerex.listerner.IChessFriendPopUp;
import com.synerex.listerner.IChessTableList;
import com.synerex.online.AutoMatchWaitingRoom;
import com.synerex.online.ConversationLayout;
import com.synerex.online.LoginLayout;
import com.synerex.online.MessageCenterLayout;
import com.synerex.online.ProfilesLayout;
import com.synerex.online.RegisterLayout;
import com.synerex.online.WaitOpponentLayout;
import com.synerex.online.afterlogin.AfterLoginLayout;
import com.synerex.online.afterlogin.NewMatchPopup;
import com.synerex.online.coup.play.PlayCoUpOnlineLayout;
import com.synerex.online.data.model.DataInfo;
import com.synerex.online.data.model.User;
import com.synerex.online.data.remote.AppUtils;
import com.synerex.online.playonline.PlayOnlineLayout;
import com.synerex.online.playonline.core.logout.LogoutContract;
import com.synerex.online.posture.PostureOnlineLayout;
import com.synerex.session.SessionLogin;
import com.synerex.tournament.match.RegisterTournamentLayout;
import com.synerex.tournament.match.TournamentInfoLayout;
import com.synerex.tournament.match.TournamentLayout;
import com.synerex.tournament.match.TournamentPlayLayout;
import com.synerex.tournament.match.WaitingTournamentMatchLayout;
import com.synerex.tournament.match.matchlist.TournamentMatchListLayout;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.MyLogger;
import com.synerex.util.Utils;
import com.synerex.util.customview.DialogManager;
import com.somestudio.ccmonline.R;
import java.util.Timer;
import java.util.TimerTask;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Single activity that hosts every menu, online and tournament screen as a child of one
 * ViewFlipper. It implements each screen's callback interface so the screens can ask it to switch
 * views, join or resume matches, and handle billing results.
 */
@SuppressLint("NewApi") public class ChineseChessMainActivity extends BaseAppActivity
        implements MenuLayout.IChessMenu, IChessHeader, DataDelegate, LoginLayout.IChessLogin, DialogDelegate,
        RegisterLayout.IChessRegister, AfterLoginLayout.IChessAfterLogin, IChessFriendPopUp, IChessMatchPopUp,
        ProfilesLayout.IChessProfile, MessageCenterLayout.IChessMessageCenter,
        ConversationLayout.ConversationDelegate, NewMatchPopup.NewMatchDelegate,
        WaitOpponentLayout.IChessWaitOpponent, PlayOnlineDelegate,
        AutoMatchWaitingRoom.AutoMatchDelegate, TournamentLayout.IChessTournament,
        RegisterTournamentLayout.IChessRegisterTournament,
        TournamentMatchListLayout.IChessTournamentMatchList,
        WaitingTournamentMatchLayout.IChessWaitingTournamentMatch, TournamentPlayLayout.IChessTournamentPlay,
        TournamentInfoLayout.IChessTournamentInfo, IChessTableList, LogoutContract.View,
        IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener,
        IabHelper.OnConsumeFinishedListener
{
    ViewFlipper vfContent;
    private MenuLayout rlMenuLayout;
    private NewGamesLayoutV2 rlNewGameLayoutV2;
    private MenuDrawer mMenuDrawer;
    private ProgressDialog reconnectDialog;
    private ProgressDialog waitProgressDialog;
    private ProgressDialog waitResumeDialog;
    private DialogManager dialogManager;
    private LoginLayout mLoginLayout;
    AfterLoginLayout mAfterLoginLayout;
    PlayOnlineLayout mPlayOnlineLayout;
    PostureOnlineLayout postureOnlineLayout;
    PlayCoUpOnlineLayout coUpOnlineLayOut;
    private String TAG = ChineseChessMainActivity.class.getSimpleName();

    private String api_secret;
    private User userInfo;
    private long coin;
    private IInAppBillingService mService;
    private ServiceConnection serviceConnection;
    private boolean isPremiumUser = false;
    Context mContext;
    /**
     * This holds the metadata of the last match a join was requested for.
     */
    String matchMetaData = "";
    /**
     * 0 means the stored credentials are re-sent with the normal login and 1 with the Facebook
     * login when a match is resumed. user and pass keep those credentials for that re-login.
     */
    private int accountType = 0;
    private String user = "";
    private String pass = "";

    private void setupUI() {
        vfContent = new ViewFlipper(this);
        RelativeLayout.LayoutParams container_parram = new RelativeLayout.LayoutParams(Global.screenWidth,
                Global.screenHeight);
        vfContent.setLayoutParams(container_parram);
        rlMenuLayout = new MenuLayout(ChineseChessMainActivity.this, Global.screenWidth, Global.screenHeight, this, userInfo, api_secret, 0, isPremiumUser);

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(Global.screenWidth, Global.screenHeight);
        // The menu is always child 0 of the flipper. Screens added later come after it.
        vfContent.addView(rlMenuLayout, 0, lp1);

        // The drawer wraps the flipper, so every screen lives inside it. TOUCH_MODE_NONE stops
        // gestures from dragging the drawer open.
        mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.MENU_DRAG_CONTENT, Position.BOTTOM);
        mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        mMenuDrawer.setContentView(vfContent);

        // This must run after vfContent is built, because it reads the current child.
        reloadAdsLayout();
    }

    private void saveIsPremium(boolean isPremiumUser) {
        CommonUtils.saveIsPremium(mContext, isPremiumUser);
    }

    private void serviceConnectionInApp() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                try {
                    getListSkuItem();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                MyLogger.d(TAG, "onServiceDisconnected");
            }
        };
        // setPackage limits the bind to the Play Store. Android 5.0 and later reject implicit
        // intents for binding services.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // Binding is asynchronous. The SKU list is fetched only once onServiceConnected delivers
        // mService, and mContext must already be set.
        mContext.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void reloadAdsLayout() {
        // Reload the banner of the layout currently shown
        if (vfContent.getCurrentView() == rlNewGameLayoutV2) {
            rlNewGameLayoutV2.addBanner();
        }

        if (vfContent.getCurrentView() == rlMenuLayout) {
            rlMenuLayout.addBanner();
        }
    }

    private void joinMatch(final MatchInfo info) {
        boolean hasPassword = false;
        try {
            JSONObject metaJson = new JSONObject(info.getMetaData());
            hasPassword = metaJson.getBoolean("Match_Password");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (hasPassword) {
            AlertDialog.Builder alert = new AlertDialog.Builder(ChineseChessMainActivity.this);
            alert.setTitle("Chinese Chess Master");
            alert.setIcon(R.drawable.ic_launcher);
            LinearLayout layout = new LinearLayout(ChineseChessMainActivity.this);
            layout.setOrientation(LinearLayout.VERTICAL);
            alert.setView(layout);
            // Password field
            TextView tvPasswordTitle = new TextView(ChineseChessMainActivity.this);
            tvPasswordTitle.setText(LanguageController.getValue("_T_PASSWORD") + ":");
            layout.addView(tvPasswordTitle);
            final EditText edtPassword = new EditText(ChineseChessMainActivity.this);
            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            edtPassword.setHint(LanguageController.getValue("_T_ONLINE_REGISTERPASS"));
            // The typed password is capped at 20 characters.
            Utils.setEditTextMaxLength(edtPassword, 20);
            layout.addView(edtPassword);

            alert.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String userInputEmail = edtPassword.getText().toString();
                    requestJoinMatch(info, true, userInputEmail);
                }
            });

            alert.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });

            // Show password dialog
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        } else {
            requestJoinMatch(info, false, "");
        }

    }

    private void loginMDC(String username, String pass) {
        String version_application = RemoteConfig.version_application;
        // Without remote config, login stops at a toast. No version check or field check is done.
        if (version_application == null) {
            Toast.makeText(ChineseChessMainActivity.this,
                    LanguageController.getValue("_T_UNABLEGETCONFIG"),
                    Toast.LENGTH_LONG).show();
        } else if (version_application.compareTo(Global.versionName) > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    ChineseChessMainActivity.this);
            builder.setIcon(R.drawable.ic_launcher);

            builder.setTitle(LanguageController.getValue("_T_ONLINE_SIGNIN"));
            builder.setMessage(LanguageController.getValue("_T_CHECKVERSION"));

            builder.setNeutralButton(LanguageController.getValue("_T_COMMON_BTN_UPDATE"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            updateFromServerMDC();
                        }
                    });
            builder.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.create().show();
        } else {
            if (username.equals("") || pass.equals("")) {
                Dialog dialog = dialogManager
                        .createDialog(DialogManager.DIALOG.NOT_ENOUGH_INFO);
                dialog.show();
            }
        }
    }

    private void requestJoinMatch(MatchInfo info, boolean usePassword, String password) {

        matchMetaData = info.getMetaData();
        int hostId = 1;
        // If no player has match role 0, hostId stays at 1. If several do, the last one in the
        // list wins.
        for (int i = 0; i < info.getAlPlayer().size(); i++) {
            if (((Player) info.getAlPlayer().get(i)).getMatchRole() == 0) {
                hostId = ((Player) info.getAlPlayer().get(i)).getUserId();
            }
        }

        // Empty match metadata sends the bare nickname. Otherwise a JSON object with nickname,
        // client version and, for protected matches, the typed password is sent. If the JSON build
        // fails, the bare nickname is still sent.
        String metaData = ChessCore.GetClientContextNickName();
        if (!info.getMetaData().equals("")) {
            JSONObject metaJson = new JSONObject();
            try {
                metaJson.put("MessageNickName", ChessCore.GetClientContextNickName());
                metaJson.put("MessageVersion", Global.versionName);
                if (usePassword) {
                    metaJson.put("Match_Password", password);
                }
                metaData = metaJson.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A result of 0 means the request was accepted locally. The answer from the host comes
        // later, so a wait dialog is shown instead of switching screens here.
        int result = ChessCore
                .RequestJoiningMatch(hostId, info.getMatchId(), (short) 1, metaData);

        if (result == 0) {
            // The dialog is reused while it exists. The timeout below sets it to null, so the next
            // join builds a new one.
            if (waitProgressDialog == null) {
                waitProgressDialog = new ProgressDialog(this);
                waitProgressDialog.setMessage(LanguageController
                        .getValue("_T_WAITRESPONSE"));
                waitProgressDialog.setCancelable(false);
            }
            waitProgressDialog.show();

            // Give up waiting for the host after 20 seconds
            final Timer timer = new Timer("join");
            // The timer is cancelled only when it finds the dialog still showing. If a response
            // already dismissed it, the task just does nothing after 20000 ms.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (waitProgressDialog != null
                                    && waitProgressDialog.isShowing()) {
                                waitProgressDialog.dismiss();
                                waitProgressDialog = null;
                                Toast.makeText(ChineseChessMainActivity.this,
                                        LanguageController
                                                .getValue("_T_NORESPONSE"),
                                        Toast.LENGTH_SHORT).show();
                                timer.cancel();
                            }
                        }
                    });
                }
            }, 20000);
        } else {
            Toast.makeText(ChineseChessMainActivity.this,
                    LanguageController.getValue("_T_ONLINE_CANNOTJOINMATCH")
                            + "!", Toast.LENGTH_SHORT).show();
        }
    }

    private void resumeMatch() {
        // The pending resume wait is cleared before the reconnect dialog appears, so only one
        // progress dialog is on screen.
        cancelWaitResumeTimer();
        if (waitResumeDialog != null) {
            waitResumeDialog.cancel();
            waitResumeDialog = null;
        }
        if (reconnectDialog == null) {
            reconnectDialog = new ProgressDialog(this);
            reconnectDialog.setTitle(LanguageController
                    .getValue("_T_RESUME_LOST_INTERNET"));
            reconnectDialog.setIcon(R.drawable.ic_launcher);
            reconnectDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            reconnectDialog.setCancelable(false);
        }
        reconnectDialog.setMessage(LanguageController
                .getValue("_T_RESUME_RECONNECT_INTERNET"));
        reconnectDialog.show();

        // matchIdResume stays 0 when none of the three online play layouts is on screen. Each
        // matching layout's time limit is stopped so its clock does not run out during the
        // reconnect.
        int matchIdResume = 0;

        if (vfContent.getCurrentView() == mPlayOnlineLayout) {
            matchIdResume = mPlayOnlineLayout.getMatchId();
            mPlayOnlineLayout.cancelTimeLimit();
        } else if (vfContent.getCurrentView() == postureOnlineLayout) {
            matchIdResume = postureOnlineLayout.getMatchId();
            postureOnlineLayout.cancelTimeLimit();
        } else if (vfContent.getCurrentView() == coUpOnlineLayOut) {
            matchIdResume = coUpOnlineLayOut.getMatchId();
            coUpOnlineLayOut.cancelTimeLimit();
        }

        new AsyncTask<Integer, Void, Integer>() {
            @Override
            protected Integer doInBackground(Integer... params) {
                int i = 0;
                int result = 1;
                // Poll the connection every 500 ms, at most 101 times
                while (i <= 100) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // The first check comes only after a 500 ms sleep. Once a connection is seen,
                    // exactly one reconnect and login is tried, and its result is returned with no
                    // further polling.
                    if (Utils.checkInternetConnection(ChineseChessMainActivity.this)) {
                        // accountType 0 logs in again with the stored credentials and 1 with the
                        // Facebook login. Any other value skips login and calls resumeMatch
                        // directly.
                        if (accountType == 0) {
                            result = ChessCore.ConnectServer();
                            if (result == 0) {
                                result = ChessCore.LoginMDC(user, pass);
                            } else {
                                ChessCore.Disconnect();
                            }
                            Log.i("Relogin MDC", "User: " + user);
                            if (result != 0) {
                                return result;
                            }
                        } else if (accountType == 1) {
                            result = ChessCore.ConnectServer();
                            if (result == 0) {
                                result = ChessCore.LoginFacebook(user, pass);
                            } else {
                                ChessCore.Disconnect();
                            }
                            Log.i("Relogin Facebook",
                                    "User: " + user);
                            if (result != 0) {
                                return result;
                            }
                        }
                        return ChessCore.resumeMatch(params[0]);
                    }
                    i++;
                }
                // This is reached only if no connection appeared in any poll (about 50.5 s).
                // result is still 1, which shows the server error dialog.
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (result == 0) {
                    waitPlayerResponseResumeMatch();
                } else {
                    Dialog dialog = dialogManager
                            .createDialog(DialogManager.DIALOG.SERVER_CONNECTION_ERROR);

                    dialog.show();
                }
                // The reconnect dialog is closed on both success and failure, after the follow-up
                // step has started.
                if (reconnectDialog != null)
                    reconnectDialog.cancel();
            }
        }.execute(matchIdResume);
    }

    private void showAfterLoginLayout(String userName) {
        if (mAfterLoginLayout == null) {
            mAfterLoginLayout = new AfterLoginLayout(userName,this, Global.screenWidth,
                    Global.screenHeight, this, this, this, isPremiumUser);
            vfContent.addView(mAfterLoginLayout);
        }
        // Animations are cleared so the switch to the after-login screen is instant. They are not
        // restored here.
        if (vfContent.getCurrentView() != mAfterLoginLayout) {
            vfContent.setInAnimation(null);
            vfContent.setOutAnimation(null);
            vfContent.setDisplayedChild(vfContent.indexOfChild(mAfterLoginLayout));
        }
        // The login layout is dropped only after the switch so it is never the visible child when
        // removed. remember() runs first, while the view still exists. Setting it to null means
        // later checks against mLoginLayout compare with null.
        if (mLoginLayout != null) {
            mLoginLayout.remember();
            vfContent.removeView(mLoginLayout);
            mLoginLayout = null;
        }
    }

    private void updateFBView() {
        // The version prompt only appears while the login or after-login screen is showing. On
        // other screens this method does nothing.
        if (vfContent.getCurrentView() == mAfterLoginLayout
                || vfContent.getCurrentView() == mLoginLayout) {
            String version_application = RemoteConfig.version_application;
            if (version_application == null) {
                Toast.makeText(ChineseChessMainActivity.this,
                        LanguageController.getValue("_T_UNABLEGETCONFIG"),
                        Toast.LENGTH_LONG).show();
            } else if (version_application.compareTo(Global.versionName) > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        ChineseChessMainActivity.this);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle(LanguageController.getValue("_T_ONLINE_SIGNIN"));
                builder.setMessage(LanguageController.getValue("_T_CHECKVERSION"));
                builder.setNeutralButton(LanguageController.getValue("_T_COMMON_BTN_UPDATE"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                updateFromServerMDC();
                            }
                        });
                builder.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.create().show();
            }
        }
    }

    private void showDialogExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ChineseChessMainActivity.this);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(LanguageController.getValue("_T_EXITDIALOG_CONFIRMATION"));
        String content = LanguageController.getValue("_T_EXITDIALOG_ASKQUIT")
                + " " + LanguageController.getValue("_T_EXITDIALOG_LIKEUS")
                + " " + LanguageController.getValue("_T_EXITDIALOG_TAPHERE");
        TextView tv = new TextView(ChineseChessMainActivity.this);
        // Padding scales with the screen: a 1080 px wide screen gives 1080 / 48 = 22 px on each
        // side.
        tv.setPadding(Global.screenWidth / 48, Global.screenWidth / 48,
                Global.screenWidth / 48, Global.screenWidth / 48);
        tv.setTypeface(Global.tf_miriad);
        tv.setTextAppearance(ChineseChessMainActivity.this, android.R.style.TextAppearance_Medium);
        tv.setTextColor(Color.parseColor("#000000"));
        tv.setText(content);
        tv.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        builder.setView(tv);

        Utils.clickify(tv, LanguageController.getValue("_T_EXITDIALOG_TAPHERE"), new View.OnClickListener() {
            public void onClick(View widget) {
                // If no app can open the store link, the exception is swallowed so the exit dialog
                // stays usable.
                try {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.somestudio.ccmonline"));
                    startActivity(marketIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setPositiveButton(LanguageController.getValue("_T_EXITDIALOG_EXIT"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // finishAffinity closes this task's activities. System.exit then ends the
                        // process, so nothing after it runs.
                        ChineseChessMainActivity.this.finishAffinity();
                        System.exit(0);
                    }
                });
        builder.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }

    private void showError(int error) {
        String errorStr = "";
        // Codes outside 1 to 7 leave errorStr empty and show nothing.
        switch (error) {
            case 1:
                // On the login screen a lost connection is shown as a toast, not the dialog. For
                // code 5, nothing is shown there.
                if (vfContent.getCurrentView() != mLoginLayout) {
                    Dialog dialog = dialogManager
                            .createDialog(DialogManager.DIALOG.SERVER_CONNECTION_ERROR);

                    dialog.show();
                } else {
                    errorStr = "No internet connection!";
                }
                break;
            case 2:
                errorStr = "DNS Error!";
                break;
            case 3:
                errorStr = "Data is corrupted!";
                break;
            case 4:
                errorStr = "Param is invalid!";
                break;
            case 5:
                if (vfContent.getCurrentView() != mLoginLayout) {
                    Dialog dialog = dialogManager
                            .createDialog(DialogManager.DIALOG.SERVER_DISCONNECTED);
                    dialog.show();
                }
                break;
            case 6:
                errorStr = "Unauthorized error!";
                break;
            case 7:
                errorStr = "Timed out!";
                break;
        }
        if (!errorStr.equals("")) {
            Toast.makeText(ChineseChessMainActivity.this, errorStr,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void updateCoinUser() {
        SessionLogin sessionLogin = SessionLogin.getInstance(mContext);
        String user_id = sessionLogin.getUserId();
        // The saved user id must be a decimal number, because Long.parseLong throws on anything
        // else, including null.
        AppUtils.postSoService().getinfo(api_secret, Long.parseLong(user_id))
                .enqueue(new Callback<DataInfo>() {
                    @Override
                    public void onResponse(Call<DataInfo> call, Response<DataInfo> response) {
                        // Only status 1 counts as success. The coin label is updated only while a
                        // MenuLayout instance exists.
                        if (response.isSuccessful() && response.body().getStatus() == 1) {
                            String coin = response.body().getData().getCoin();
                            response.body().getData().getPoint();

                            if (MenuLayout.getInstance() != null) {
                                MenuLayout.getInstance().updateUserCoin(coin);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<DataInfo> call, Throwable t) {
                        MyLogger.d(TAG, t != null ? t.getMessage() : "getinfo ==> onFailure");
                    }
                });
    }
}
