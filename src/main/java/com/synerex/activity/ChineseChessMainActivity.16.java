package com.synerex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.ViewFlipper;
import com.synerex.activity.base.BaseAppActivity;
import com.synerex.android.billing.utils.IabHelper;
import com.synerex.android.billing.utils.Purchase;
import com.synerex.data.Global;
import com.synerex.data.MatchInfo;
import com.synerex.data.Notification;
import com.synerex.delegate.DataDelegate;
import com.synerex.delegate.DialogDelegate;
import com.synerex.delegate.IChessHeader;
import com.synerex.delegate.IChessMatchPopUp;
import com.synerex.delegate.PlayOnlineDelegate;
import com.synerex.layout.MenuLayout;
import com.synerex.layout.game_tour.gamelist.GameTourLayout;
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
import com.synerex.online.playonline.PlayOnlineLayout;
import com.synerex.online.playonline.core.logout.LogoutContract;
import com.synerex.online.posture.PostureOnlineLayout;
import com.synerex.tournament.match.RegisterTournamentLayout;
import com.synerex.tournament.match.TournamentInfoLayout;
import com.synerex.tournament.match.TournamentLayout;
import com.synerex.tournament.match.TournamentPlayLayout;
import com.synerex.tournament.match.WaitingTournamentMatchLayout;
import com.synerex.tournament.match.matchlist.TournamentMatchListLayout;
import com.synerex.util.AnimationManager;
import com.synerex.util.LanguageController;
import com.synerex.util.NotificationManager;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ChineseChessMainActivity extends BaseAppActivity implements MenuLayout.IChessMenu, IChessHeader, DataDelegate, LoginLayout.IChessLogin,
        DialogDelegate, RegisterLayout.IChessRegister, AfterLoginLayout.IChessAfterLogin, IChessFriendPopUp,
        IChessMatchPopUp, ProfilesLayout.IChessProfile, MessageCenterLayout.IChessMessageCenter,
        ConversationLayout.ConversationDelegate, NewMatchPopup.NewMatchDelegate, WaitOpponentLayout.IChessWaitOpponent,
        PlayOnlineDelegate, AutoMatchWaitingRoom.AutoMatchDelegate, TournamentLayout.IChessTournament,
        RegisterTournamentLayout.IChessRegisterTournament, TournamentMatchListLayout.IChessTournamentMatchList,
        WaitingTournamentMatchLayout.IChessWaitingTournamentMatch, TournamentPlayLayout.IChessTournamentPlay,
        TournamentInfoLayout.IChessTournamentInfo, IChessTableList, LogoutContract.View,
        IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener,
        IabHelper.OnConsumeFinishedListener {

    private final String tag = ChineseChessMainActivity.class.getSimpleName();

    ViewFlipper vfContent;

    Context mContext;

    private GameTourLayout gameTourLayout;

    PlayCoUpOnlineLayout coUpOnlineLayOut;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private WaitOpponentLayout mWaitOpponnentLayout;

    /*
     * Choi Online Layout
     */
    PlayOnlineLayout mPlayOnlineLayout;

    PostureOnlineLayout postureOnlineLayout;

    public void showGameTourLayout() {
        if (gameTourLayout == null) {
            gameTourLayout = new GameTourLayout(this, Global.screenWidth, Global.screenHeight, this, isPremiumUser);
            vfContent.addView(gameTourLayout);
        }
        if (vfContent.getCurrentView() != gameTourLayout) {
            AnimationManager.right2leftAnim(vfContent,
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            gameTourLayout.setAdapter(true);
                        }
                    });
            vfContent.setDisplayedChild(vfContent.indexOfChild(gameTourLayout));
        }
    }

    private AlertDialog confirmDialog;

    public void showRemoveAdsSuccess() {
        confirmDialog = new AlertDialog.Builder(this).setTitle(LanguageController
                .getValue("_T_ACCEPT"))
                .setMessage(LanguageController.getValue("_T_REMOVE_ADS_SUCCESS"))
                .setPositiveButton(
                        LanguageController.getValue("_T_COMMON_BTN_OK"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent i = new Intent(mContext, SplashActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                                Runtime.getRuntime().exit(0);
                                confirmDialog.dismiss();
                            }
                        }).show();
    }

    public void updateFriendInfoForMatch(MatchInfo matchInfo) {
        if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
            mWaitOpponnentLayout.updateRoomInfo(matchInfo);
        } else if (vfContent.getCurrentView() == mPlayOnlineLayout) {
            mPlayOnlineLayout.updateMatchInfo(matchInfo.getMatchId(), 2);
        } else {
            if (vfContent.getCurrentView() == autoMatchWaitingRoom) {
                if (autoMatchWaitingRoom.getMatchId() == matchInfo.getMatchId()) {
                    autoMatchWaitingRoom.updateUIAutomatchRoom(matchInfo.getMatchId());
                }
            } else if (vfContent.getCurrentView() == postureOnlineLayout) {
                if (postureOnlineLayout.getMatchId() == matchInfo.getMatchId()) {
                    postureOnlineLayout.updateMatchInfo(matchInfo.getMatchId(), true);
                }
            } else if (vfContent.getCurrentView() == coUpOnlineLayOut) {
                coUpOnlineLayOut.updateMatchInfo(matchInfo.getMatchId(), 2);
            }
        }
    }

    /**
     * AutoMatch Waiting Room
     */
    private AutoMatchWaitingRoom autoMatchWaitingRoom;


    // Verifies the developer payload of a purchase.
    public boolean verifyDeveloperPayload(Purchase p) {
        return p != null && !TextUtils.isEmpty(p.getDeveloperPayload()) && p.getDeveloperPayload().equals(getString(R.string.payload_iab));
    }

    private boolean isPremiumUser = false;

    private class getListNotificationsTask extends AsyncTask<Void, Void, ArrayList<Notification>> {

        @Override
        protected ArrayList<Notification> doInBackground(Void... values) {
            ArrayList<Notification> listNotifications = NotificationManager.getListNotifications();
            // getList tu server ko duoc
            if (listNotifications == null || listNotifications.size() < 1) {
                BufferedReader in = null;
                try {
                    in = new BufferedReader(new FileReader(new File(ChineseChessMainActivity.this.getFilesDir().getPath() + "/data/" + getPackageName() + "/" + "notifications")));
                    String json = in.readLine();
                    JSONArray jsonArray = new JSONArray(json);
                    listNotifications = new ArrayList<Notification>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        Notification notification = new Notification(object.getString("NotificationId"), object.getString("Description"),
                                object.getString("Title"), object.getString("TryNowText"),
                                object.getString("CancelText"), object.getString("MaxClick"),
                                object.getString("MaxImpression"), object.getString("URL"), "", object.getString("AppId"));
                        listNotifications.add(notification);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {

                        try {
                            in.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return listNotifications;
        }

        @Override
        protected void onPostExecute(ArrayList<Notification> values) {
            if (values != null && values.size() > 0) {
                Global.arrNotifications = values;
                if (Global.freeAdsRate == 0 && Global.config != null) {
                    int maxFreeAdsRate = Global.config.getFreeAdsRate();
                    Global.freeAdsRate = Utils.getRandomNumber(Global.config.getMinFreeAdsRate(), maxFreeAdsRate, new Random());
                    editor.putInt("FreeAdsRate", Global.freeAdsRate);
                    editor.commit();
                }
                if (Global.numberOpenApp >= Global.freeAdsRate) {
                    int random = Utils.getRandomNumber(0, values.size() - 1, new Random());
                    if ((Global.config != null && Global.config.getAds() == 1) || Global.config == null) {
                        Notification notification = values.get(random);
                        int dem = sharedPreferences.getInt(notification.getkNotification_ID(), 0);
                        if (dem < Integer.parseInt(notification.getkNotification_MaxClick())) {
                            if (Global.keyState != 0) {
                                if (!isFinishing())
                                    NotificationManager.createDialog(ChineseChessMainActivity.this, notification).show();
                            }
                        }
                    }
                    Global.numberOpenApp = 0;
                    Global.freeAdsRate = 0;
                    editor.putInt("number_open_app", 0);
                    editor.putInt("FreeAdsRate", 0);
                    editor.commit();
                }
                BufferedWriter outWriter = null;
                try {
                    File file = new File(ChineseChessMainActivity.this.getFilesDir().getPath() + "/data/" + getPackageName() + "/" + "notifications");
                    if (!file.exists()) {
                        Log.i(tag, "File notifications chua ton tai");
                        if (file.createNewFile()) {
                            Log.i(tag, "Tao file thanh cong!!!");
                        } else {
                            Log.i(tag, "Tao file khong thanh cong!!!");
                        }
                    }
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < values.size(); i++) {
                        Notification noti = values.get(i);
                        JSONObject object = new JSONObject();
                        object.put("NotificationId", noti.getkNotification_ID());
                        object.put("Description", noti.getkNotification_Description());
                        object.put("Title", noti.getkNotification_Title());
                        object.put("TryNowText", noti.getkNotification_TryNowText());
                        object.put("CancelText", noti.getkNotification_CancelText());
                        object.put("URL", "URL");
                        object.put("MaxImpression", noti.getkNotifcation_MaxImpression());
                        object.put("MaxClick", noti.getkNotification_MaxClick());
                        object.put("AppId", noti.getkNotification_AppId());
                        array.put(i, object);
                    }
                    String json = array.toString();
                    outWriter = new BufferedWriter(new FileWriter(file));
                    outWriter.write(json);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (outWriter != null) {
                        try {
                            outWriter.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            super.onPostExecute(values);
        }
    }

    private class getUDIDTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String udid = NotificationManager.getUDID();
            return udid;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            Global.udid = res;
            if (!(res == null || res.equalsIgnoreCase(""))) {
                Global.udid = res;
                editor.putString("udid", Global.udid);
                editor.commit();
            }
        }
    }
}
