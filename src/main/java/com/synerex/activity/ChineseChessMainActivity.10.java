package com.synerex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.synerex.activity.base.BaseAppActivity;
import com.synerex.android.billing.utils.IabHelper;
import com.synerex.core.ChessCore;
import com.synerex.data.Friend;
import com.synerex.data.Global;
import com.synerex.data.MatchInfo;
import com.synerex.data.MessageCenterObject;
import com.synerex.data.More;
import com.synerex.data.RemoteConfig;
import com.synerex.delegate.DataDelegate;
import com.synerex.delegate.DialogDelegate;
import com.synerex.delegate.IChessHeader;
import com.synerex.delegate.IChessMatchPopUp;
import com.synerex.delegate.PlayOnlineDelegate;
import com.synerex.layout.LanguageLayoutV2;
import com.synerex.layout.LoadGameLayout;
import com.synerex.layout.MenuLayout;
import com.synerex.layout.game_tour.WatchGameLayout;
import com.synerex.layout.game_tour.matchlist.MatchData;
import com.synerex.layout.more.AboutLayout;
import com.synerex.layout.more.HelpLayout;
import com.synerex.layout.more.MoreLayout;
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
import com.synerex.online.playonline.core.logout.LogoutContract;
import com.synerex.popup.MatchInfoPopup;
import com.synerex.tournament.match.RegisterTournamentLayout;
import com.synerex.tournament.match.TournamentInfoLayout;
import com.synerex.tournament.match.TournamentLayout;
import com.synerex.tournament.match.TournamentPlayLayout;
import com.synerex.tournament.match.WaitingTournamentMatchLayout;
import com.synerex.tournament.match.matchlist.TournamentMatchListLayout;
import com.synerex.util.AnimationManager;
import com.synerex.util.CommonUtils;
import com.synerex.util.DataAsyncTask;
import com.synerex.util.GameCenterConnectionManager;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.DialogManager;
import com.somestudio.ccmonline.R;

/**
 * Hosts the app's screens as children of one ViewFlipper. It implements the callback interfaces of
 * each screen and the billing helper's query, purchase and consume listeners.
 */
@SuppressLint("NewApi")
public class ChineseChessMainActivity extends BaseAppActivity
        implements MenuLayout.IChessMenu, IChessHeader, DataDelegate, LoginLayout.IChessLogin, DialogDelegate,
        RegisterLayout.IChessRegister, AfterLoginLayout.IChessAfterLogin, IChessFriendPopUp, IChessMatchPopUp,
        ProfilesLayout.IChessProfile, MessageCenterLayout.IChessMessageCenter, ConversationLayout.ConversationDelegate,
        NewMatchPopup.NewMatchDelegate, WaitOpponentLayout.IChessWaitOpponent, PlayOnlineDelegate,
        AutoMatchWaitingRoom.AutoMatchDelegate, TournamentLayout.IChessTournament,
        RegisterTournamentLayout.IChessRegisterTournament, TournamentMatchListLayout.IChessTournamentMatchList,
        WaitingTournamentMatchLayout.IChessWaitingTournamentMatch, TournamentPlayLayout.IChessTournamentPlay,
        TournamentInfoLayout.IChessTournamentInfo, IChessTableList, LogoutContract.View,
        IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener,
        IabHelper.OnConsumeFinishedListener {
    /**
     * Each screen is a child of this flipper and is shown by looking up its own index, so child
     * order does not matter.
     */
    ViewFlipper vfContent;

    AfterLoginLayout mAfterLoginLayout;
    private long idRoom = 1L;
    private boolean isPremiumUser = false;
    private ProfilesLayout mProfilesLayout; // Profiles
    private MessageCenterLayout mMessageCenterLayout;
    private DataAsyncTask dataAsyncTask;
    private DialogManager dialogManager;
    private LoadGameLayout rlLoadGameLayout; // Load game
    private WatchGameLayout watchGameLayout; // Live game
    private MoreLayout rlMore; // More
    private HelpLayout helpLayout;
    private AboutLayout aboutLayout;
    private LanguageLayoutV2 languageLayoutV2;
    private String api_secret;
    /**
     * Created on first use and reused after that.
     */
    private TournamentLayout tournamentLayout = null;

    @Override
    public void onClickButtonLogOut() {
        // Logging out here only navigates back; no other logout work is done in this method.
        onClickBack();
    }

    @Override
    public void onClickButtonLogin(String userName, String password, final int flag) {
        // With no connection, the dialog is the only effect; the config is neither checked nor
        // loaded.
        if (!Utils.checkInternetConnection(this)) {
            dialogManager.createDialog(DialogManager.DIALOG.NO_INTERNET_CONNECTION).show();
        } else {
            if (RemoteConfig.isLoadConfigFinish == 1) {
                // config is still loading: wait for it before logging in
                final ProgressDialog progressDialog = new ProgressDialog(this);
                AsyncTask<Object, Void, Object> mAsyncTask = new AsyncTask<Object, Void, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        // Polls every 100 ms until another part of the app moves the state away
                        // from 1. There is no timeout, so login waits as long as the config stays
                        // in state 1.
                        while (RemoteConfig.isLoadConfigFinish == 1) {
                            try {
                                Thread.sleep(100, 0);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        // dismiss waiting
                        progressDialog.dismiss();
                        // Only flag 0 goes on to log in; any other flag just makes sure the config
                        // is ready first.
                        if (flag == 0) {
                            loginMDC(userName, password);
                        }
                        super.onPostExecute(result);
                    }

                    @Override
                    protected void onPreExecute() {
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setMessage("Checking network connection...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }
                };
                // execute() runs on AsyncTask's shared serial executor. Other AsyncTasks started
                // with execute() queue behind this polling loop until it ends.
                mAsyncTask.execute();
            } else if (RemoteConfig.isLoadConfigFinish == 0) {
                // config not loaded yet: load it before logging in
                final ProgressDialog progressDialog = new ProgressDialog(this);
                AsyncTask<Object, Void, Object> mAsyncTask = new AsyncTask<Object, Void, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        GameCenterConnectionManager.getConfigChineseChess(ChineseChessMainActivity.this);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        // dismiss waiting
                        progressDialog.dismiss();
                        // This is set on the main thread only after getConfigChineseChess has
                        // returned. The states used here are 0 (not loaded), 1 (loading) and 2
                        // (done).
                        RemoteConfig.isLoadConfigFinish = 2;
                        if (flag == 0) {
                            loginMDC(userName, password);
                        }
                        super.onPostExecute(result);
                    }

                    @Override
                    protected void onPreExecute() {
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setMessage("Loading server config...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }
                };
                mAsyncTask.execute();
            } else {
                if (flag == 0) {
                    loginMDC(userName, password);
                }
            }
        }
    }

    @Override
    public void onClickButtonRegister() {
    }

    @Override
    public void onClickImageAvatar(ImageView imgAvatarV) {
        // pickImage() runs before the target view is stored; imgAvatar holds the view passed in
        // the most recent call.
        pickImage();
        this.imgAvatar = imgAvatarV;
    }

    @Override
    public void onClickButtonSettingOnline() {
    }

    @Override
    public void onClickButtonProfile() {
        // The profile screen opens only from the after-login screen; from any other screen the
        // click is ignored.
        if (vfContent.getCurrentView() == mAfterLoginLayout) {
            if (mProfilesLayout == null) {
                mProfilesLayout = new ProfilesLayout(this, Global.screenWidth, Global.screenHeight,
                        ChessCore.getClientContext(), this);
                vfContent.addView(mProfilesLayout);
            }
            // The animation is set before switching children so that this switch uses it.
            AnimationManager.right2leftAnim(vfContent);
            vfContent.setDisplayedChild(vfContent.indexOfChild(mProfilesLayout));
        }
    }

    @Override
    public void onClickButtonMessage() {
        if (mMessageCenterLayout == null) {
            mMessageCenterLayout = new MessageCenterLayout(this, Global.screenWidth, Global.screenHeight, this);
            vfContent.addView(mMessageCenterLayout);
        }
        // The message list is refetched for the current user on every click, even when this screen
        // is already showing.
        if (vfContent.getCurrentView() != mMessageCenterLayout) {
            AnimationManager.right2leftAnim(vfContent);
            vfContent.setDisplayedChild(vfContent.indexOfChild(mMessageCenterLayout));
        }
        dataAsyncTask = new DataAsyncTask(this, this, DataAsyncTask.COMMAND.GET_MESSAGE_CENTER_OBJECTS);
        dataAsyncTask.execute(Integer.valueOf(ChessCore.GetClientContextIUserID()));
    }

    @Override
    public void onClickButtonTalkOnline() {
    }

    @Override
    public void onClickButtonTournament() {
        if (tournamentLayout == null) {
            // The same TournamentLayout instance is reused on later clicks.
            tournamentLayout = new TournamentLayout(this, this);
            vfContent.addView(tournamentLayout);
        }
        if (vfContent.getCurrentView() != tournamentLayout) {
            AnimationManager.right2leftAnim(vfContent);
            vfContent.setDisplayedChild(vfContent.indexOfChild(tournamentLayout));
        }
    }

    private ImageView imgAvatar;

    @Override
    public void onClickFeedBack() {
        // Feedback email
        Utils.sendEmail(new String[]{"support@studio.example"}, "[Chinese Chess Master] Feed back on android version " + Global.versionName, "Hello Studio Team, \n", this);
    }

    @Override
    public void onClickIntroduce() {
        // The screen is shown only when the layout is first created. Once the field is set, by
        // this method or by the More list, later calls do nothing.
        if (aboutLayout == null) {
            aboutLayout = new AboutLayout(this, Global.screenWidth, Global.screenHeight, this, isPremiumUser);
            AnimationManager.right2leftAnim(vfContent);
            vfContent.addView(aboutLayout);
            vfContent.setDisplayedChild(vfContent.indexOfChild(aboutLayout));
        }
    }

    @Override
    public void onClickLoadGame() {
        if (rlLoadGameLayout == null) {
            // Built once; later clicks only switch to it if it is not already showing.
            rlLoadGameLayout = new LoadGameLayout(this, Global.screenWidth, Global.screenHeight, this, isPremiumUser);
            vfContent.addView(rlLoadGameLayout);
        }
        if (vfContent.getCurrentView() != rlLoadGameLayout) {
            AnimationManager.right2leftAnim(vfContent);
            vfContent.setDisplayedChild(vfContent.indexOfChild(rlLoadGameLayout));
        }
    }

    @Override
    public void onClickHelp() {
        // Huong dan su dung
        if (helpLayout == null) {
            helpLayout = new HelpLayout(this, Global.screenWidth, Global.screenHeight, this, isPremiumUser);
            AnimationManager.right2leftAnim(vfContent);
            vfContent.addView(helpLayout);
            vfContent.setDisplayedChild(vfContent.indexOfChild(helpLayout));
        }
    }

    @Override
    public void onClickLanguages() {
        // Ngon ngu
        if (languageLayoutV2 == null) {
            // api_secret is the field value at first creation; later changes to the field do not
            // reach an existing layout.
            languageLayoutV2 = new LanguageLayoutV2(this, isPremiumUser, Global.screenWidth, Global.screenHeight, this, api_secret);
            vfContent.addView(languageLayoutV2);
        }
        if (vfContent.getCurrentView() != languageLayoutV2) {
            AnimationManager.right2leftAnim(vfContent);
            vfContent.setDisplayedChild(vfContent.indexOfChild(languageLayoutV2));
        }
    }

    @Override
    public void onClickGameTour() {
        // A new WatchGameLayout is built and added on every call, so each visit adds another child
        // to the flipper.
        MatchData mData = CommonUtils.getMatchWatchGameLast();
        watchGameLayout = new WatchGameLayout(this, Global.screenWidth, Global.screenHeight, mData, this, isPremiumUser);
        vfContent.addView(watchGameLayout);

        AnimationManager.right2leftAnim(vfContent);
        vfContent.setDisplayedChild(vfContent.indexOfChild(watchGameLayout));
    }

    @Override
    public void onClickMore() {
        if (rlMore == null) {
            rlMore = new MoreLayout(this, Global.screenWidth, Global.screenHeight, this) {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // arg2 is the clicked list position, and each case maps to one fixed action.
                    switch (arg2) {
                        case 0:
                            // This creates a fresh HelpLayout every time, replacing the field and
                            // adding another child. After this, onClickHelp sees a non-null layout
                            // and no longer navigates.
                            helpLayout = new HelpLayout(ChineseChessMainActivity.this, Global.screenWidth,
                                    Global.screenHeight, ChineseChessMainActivity.this, isPremiumUser);
                            AnimationManager.right2leftAnim(vfContent);
                            vfContent.addView(helpLayout);
                            vfContent.setDisplayedChild(vfContent.indexOfChild(helpLayout));
                            break;
                        case 1:
                            // As in case 0, a new AboutLayout is added on each click and
                            // overwrites the field checked by onClickIntroduce.
                            aboutLayout = new AboutLayout(ChineseChessMainActivity.this, Global.screenWidth, Global.screenHeight,
                                    ChineseChessMainActivity.this, isPremiumUser);
                            AnimationManager.right2leftAnim(vfContent);
                            vfContent.addView(aboutLayout);
                            vfContent.setDisplayedChild(vfContent.indexOfChild(aboutLayout));
                            break;
                        case 2:
                            // Tries the Play Store app first. If no activity handles the market
                            // scheme, the web page for the same package is opened instead.
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                            }
                            break;
                        case 3:
                            // The recipient is left empty so the user picks who to share with.
                            Utils.sendEmail(new String[]{""}, "Chinese Chess Master " + Global.versionName,
                                    "Dear friends, \nCheck out this application at:\n*Play Store:\n"
                                            + "http://play.google.com/store/apps/details?id=" + getPackageName() + "\nSent from my phone.",
                                    ChineseChessMainActivity.this);
                            break;
                        case 4:
                            Utils.sendEmail(new String[]{"support@studio.example"}, "[Chinese Chess Master] Feed back on android version " + Global.versionName, "Hello Studio Team, \n", ChineseChessMainActivity.this);
                            break;
                        default:
                            break;
                    }
                }
            };
            vfContent.addView(rlMore);
        }
        if (vfContent.getCurrentView() != rlMore) {
            AnimationManager.right2leftAnim(vfContent);
            vfContent.setDisplayedChild(vfContent.indexOfChild(rlMore));
        }
    }

    @Override
    public void onClickMoreApp(More more) {
        Intent intent = new Intent(this, MoreAppActivity.class);
        intent.putExtra("more", more);
        startActivity(intent);
    }

    @Override
    public void onClickNewTable(String api_secret, String tableId, boolean isRed) {
        Intent intent = new Intent(ChineseChessMainActivity.this, PlayOnlineActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("ChineseChessMatch", "data");
        // The api_secret parameter shadows the field, so the value passed in by the caller is the
        // one sent.
        intent.putExtra("api_secret", api_secret);
        // Long.parseLong throws NumberFormatException if tableId is not a decimal number, so the
        // activity is never started for such an id.
        intent.putExtra("table_id", Long.parseLong(tableId));
        intent.putExtra("isRed", isRed);
        // Stays 1 unless changed elsewhere in this class.
        intent.putExtra("idRoom", idRoom);
        intent.putExtra("isPremiumUser", isPremiumUser);
        startActivity(intent);
        overridePendingTransition(R.anim.in_right, R.anim.out_left);
    }

    @Override
    public void onClickButtonSendMessage(Friend f) {
        // This builds a local entry with a fixed "Hello" text and today's date, so the
        // conversation can open through the same path as a tapped message.
        MessageCenterObject messageObj = new MessageCenterObject(f.getUserId(), f.getSzAvatar(), f.getFullname(), "Hello", Utils.getCurrentDate(), f.getScore());
        onclickItem(messageObj);
    }

    @Override
    public void onClickCompose(int userId, String message) {
        // Only the exact empty string is rejected. A whitespace-only message is still sent, and a
        // null message throws NullPointerException here.
        if (message.equalsIgnoreCase("")) {
            Toast.makeText(this, "Not enough info!", Toast.LENGTH_SHORT).show();
        } else {
            dataAsyncTask = new DataAsyncTask(this, this, DataAsyncTask.COMMAND.SEND_MESSAGE);
            dataAsyncTask.execute(Integer.valueOf(userId), message);
        }
    }

    // This is used to send request to join match in Some One matches
    @Override
    public void onClickButtonRequestJoin(final MatchInfo matchInfo) {
        // State 1 is treated as a match to watch and needs confirmation. Every other state joins
        // at once. Both paths end in joinMatch.
        if (matchInfo.getMatchState() != 1) { // join match
            joinMatch(matchInfo);
        } else { // watch match
            AlertDialog.Builder alertJoinMatch = new AlertDialog.Builder(this);
            alertJoinMatch.setIcon(R.drawable.ic_launcher);
            alertJoinMatch.setTitle(LanguageController.getValue("_T_ONLINE_JOINMATCH"));
            alertJoinMatch.setMessage(LanguageController.getValue("_T_ONLINE_ASK_WATCH_MATCH"));
            // set positive
            alertJoinMatch.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            joinMatch(matchInfo);
                        }
                    });
            // set negative
            alertJoinMatch.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            AlertDialog dialogJoinMatch = alertJoinMatch.create();
            dialogJoinMatch.show();
        }
    }

    // This is used to view match info in Some One matches
    @Override
    public void onClickButtonViewMatchInfo(MatchInfo matchInfo) {
        (new MatchInfoPopup(this, Global.screenWidth, Global.screenHeight, vfContent, matchInfo)).show();
    }
}
