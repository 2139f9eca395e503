package com.synerex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.synerex.activity.base.BaseAppActivity;
import com.synerex.android.billing.utils.IabHelper;
import com.synerex.chess_engine.History;
import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.data.MatchInfo;
import com.synerex.data.Problem;
import com.synerex.data.Statistics;
import com.synerex.delegate.DataDelegate;
import com.synerex.delegate.DialogDelegate;
import com.synerex.delegate.IChessHeader;
import com.synerex.delegate.IChessMatchPopUp;
import com.synerex.delegate.PlayOnlineDelegate;
import com.synerex.layout.LanguageLayout;
import com.synerex.layout.MenuLayout;
import com.synerex.layout.PlayerListLayout;
import com.synerex.layout.SettingLayout;
import com.synerex.layout.StatisticsLayout;
import com.synerex.layout.game_tour.WatchGameLayout;
import com.synerex.layout.game_tour.event.Event;
import com.synerex.layout.game_tour.event.EventLayout;
import com.synerex.layout.game_tour.gamelist.GameList;
import com.synerex.layout.game_tour.gamelist.GameTourLayout;
import com.synerex.layout.game_tour.matchlist.MatchData;
import com.synerex.layout.game_tour.matchlist.MatchListLayout;
import com.synerex.layout.newgame.DifficultLayout;
import com.synerex.layout.newgame.NewGame_Layout;
import com.synerex.layout.newgame.NewGamesLayoutV2;
import com.synerex.layout.problem.ProblemLayout;
import com.synerex.layout.problem.ProblemSolveLayout;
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
import com.synerex.online.data.model.User;
import com.synerex.online.playonline.core.logout.LogoutContract;
import com.synerex.online.posture.CreatePostureLayout;
import com.synerex.online.posture.PostureData;
import com.synerex.online.posture.PostureOnlineLayout;
import com.synerex.tournament.match.RegisterTournamentLayout;
import com.synerex.tournament.match.TournamentInfoLayout;
import com.synerex.tournament.match.TournamentLayout;
import com.synerex.tournament.match.TournamentPlayLayout;
import com.synerex.tournament.match.WaitingTournamentMatchLayout;
import com.synerex.tournament.match.matchlist.TournamentMatchListLayout;
import com.synerex.util.AnimationManager;
import com.synerex.util.LanguageController;
import com.synerex.util.MyLogger;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ChineseChessMainActivity extends BaseAppActivity implements
        MenuLayout.IChessMenu, IChessHeader, DataDelegate, LoginLayout.IChessLogin, DialogDelegate, RegisterLayout.IChessRegister,
        AfterLoginLayout.IChessAfterLogin, IChessFriendPopUp, IChessMatchPopUp, ProfilesLayout.IChessProfile, MessageCenterLayout.IChessMessageCenter,
        ConversationLayout.ConversationDelegate, NewMatchPopup.NewMatchDelegate, WaitOpponentLayout.IChessWaitOpponent, PlayOnlineDelegate, AutoMatchWaitingRoom.AutoMatchDelegate,
        TournamentLayout.IChessTournament, RegisterTournamentLayout.IChessRegisterTournament,
        TournamentMatchListLayout.IChessTournamentMatchList,
        WaitingTournamentMatchLayout.IChessWaitingTournamentMatch,
        TournamentPlayLayout.IChessTournamentPlay, TournamentInfoLayout.IChessTournamentInfo, IChessTableList, LogoutContract.View,
        IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener {
    private NewGame_Layout rlNewGameLayout;
    private NewGamesLayoutV2 rlNewGameLayoutV2;
    private DifficultLayout difficultLayout;
    private ProblemLayout rlProblemLayout;
    private ProblemSolveLayout problemSolveLayout;
    private StatisticsLayout rlStaticsLayout;
    private PlayerListLayout rlPlayerListLayout;
    private SettingLayout rlSettingLayout;
    private MenuLayout rlMenuLayout;
    private WatchGameLayout watchGameLayout;
    private LanguageLayout languageLayout;
    private GameTourLayout gameTourLayout;
    private EventLayout eventLayout;
    private MatchListLayout matchListLayout;
    private CreatePostureLayout createPostureLayout;
    PostureOnlineLayout postureOnlineLayout;
    private User userInfo;

    ViewFlipper vfContent;
    private SharedPreferences.Editor editor;

    private String TAG = ChineseChessMainActivity.class.getSimpleName();

    private long idRoom = 1;
    private boolean isPremiumUser = false;
    String textData = "";

    @Override
    @SuppressLint("LongLogTag")
    public void onClickPlay(Object... params) {
        RelativeLayout currentLayout;
        // From the player list, params[0] is a Statistics and params[1] an Integer, and they open
        // a new statistics screen.
        if (vfContent.getCurrentView() == rlPlayerListLayout) {
            rlStaticsLayout = new StatisticsLayout(this, Global.screenWidth, Global.screenHeight, (Statistics) params[0],
                    (Integer) params[1], this);
            vfContent.addView(rlStaticsLayout);
            // If the added layout is already the displayed child, there is nothing to animate or
            // switch to.
            if (vfContent.getCurrentView() == rlStaticsLayout)
                return;
            AnimationManager.right2leftAnim(vfContent);
            currentLayout = rlStaticsLayout;
        } else if (vfContent.getCurrentView() == rlSettingLayout) {
            // From settings, params[0] is a language id. A new id is saved under "Language" and
            // relabels settings and menu, but the screen stays where it is.
            int langid = (Integer) params[0];
            if (langid != LanguageController.getLangId()) {
                LanguageController.initLanguageMap(this, langid);
                Global.editor.putInt("Language", LanguageController.getLangId());
                Global.editor.commit();
                rlSettingLayout.changeLanguage();
                rlMenuLayout.changeLanguage();
            }
            return;
        } else if (vfContent.getCurrentView() == languageLayout) {
            int langid = (Integer) params[0];
            if (langid != LanguageController.getLangId()) {
                LanguageController.initLanguageMap(this, langid);
                Global.editor.putInt("Language", LanguageController.getLangId());
                Global.editor.commit();
                languageLayout.changeLanguage();
                rlSettingLayout.changeLanguage();
                rlMenuLayout.changeLanguage();
            }
            if (vfContent.getCurrentView() == rlSettingLayout)
                return;
            else {
                vfContent.removeView(languageLayout);
                AnimationManager.left2rightAnim(vfContent);
                // If settings has not been built, this falls back to child 0.
                int index = rlSettingLayout != null ? vfContent.indexOfChild(rlSettingLayout) : 0;
                vfContent.setDisplayedChild(index);
                languageLayout = null;
            }
            return;
        } else if (vfContent.getCurrentView() == rlProblemLayout) {
            problemSolveLayout = new ProblemSolveLayout(this, Global.screenWidth, Global.screenHeight,
                    (Problem) params[0], (int) params[1], this, isPremiumUser);
            vfContent.addView(problemSolveLayout);
            if (vfContent.getCurrentView() == problemSolveLayout)
                return;
            AnimationManager.right2leftAnim(vfContent);
            currentLayout = problemSolveLayout;
        } else if (vfContent.getCurrentView() == problemSolveLayout) {
            if (rlProblemLayout != null) {
                if ((params[0] instanceof Boolean) && (boolean) params[0]) {
                    Global.editor.putBoolean(Global.Problem + (int) params[1], true);
                    Global.editor.commit();
                    rlProblemLayout.refreshListView();
                }
            }
            return;
        } else if (vfContent.getCurrentView() == rlNewGameLayout) {
            difficultLayout = new DifficultLayout(this, Global.screenWidth, Global.screenHeight, (int) params[0], this, isPremiumUser);
            vfContent.addView(difficultLayout);
            if (vfContent.getCurrentView() == difficultLayout)
                return;
            AnimationManager.right2leftAnim(vfContent);
            currentLayout = difficultLayout;
        } else if (vfContent.getCurrentView() == difficultLayout) {
            if (vfContent.getCurrentView() == rlNewGameLayout)
                return;
            // Only exactly two Integer params are accepted. Anything else leaves the difficulty
            // screen open and unchanged.
            if (params.length != 2) {
                return;
            } else {
                if (!(params[0] instanceof Integer) || !(params[1] instanceof Integer)) {
                    return;
                }
                // The new-game screen is shown before the difficulty layout is removed, so the
                // view being dropped is never the one on screen. The banner is added after the
                // switch.
                AnimationManager.left2rightAnim(vfContent);
                vfContent.setDisplayedChild(vfContent.indexOfChild(rlNewGameLayout));
                rlNewGameLayout.refresh((int) params[0], (int) params[1]);
                vfContent.removeView(difficultLayout);
                rlNewGameLayout.addBanner();
                difficultLayout = null;
            }
            return;
        } else if (vfContent.getCurrentView() == watchGameLayout) {
            // Any call from the watch screen goes back to the game tour list.
            showGameTourLayout();
            return;
        } else if (vfContent.getCurrentView() == gameTourLayout) {
            // A GameList opens its events, and an ArrayList opens a match list built from it. Any
            // other type is ignored. This branch switches the view itself and returns.
            Object param = params[0];
            if (param instanceof GameList) {
                eventLayout = new EventLayout(this, Global.screenWidth, Global.screenHeight, (GameList) params[0], this, isPremiumUser);
                vfContent.addView(eventLayout);
                if (vfContent.getCurrentView() == eventLayout)
                    return;
                AnimationManager.right2leftAnim(vfContent);
                currentLayout = eventLayout;
            } else if (param instanceof ArrayList) {
                ArrayList matchFavorite = (ArrayList) params[0];
                matchListLayout = new MatchListLayout(this, Global.screenWidth, Global.screenHeight, matchFavorite, this);
                vfContent.addView(matchListLayout);
                AnimationManager.right2leftAnim(vfContent);
                currentLayout = matchListLayout;
            } else {
                return;
            }
            vfContent.setDisplayedChild(vfContent.indexOfChild(currentLayout));
            return;
        } else if (vfContent.getCurrentView() == eventLayout) {
            matchListLayout = new MatchListLayout(this, Global.screenWidth, Global.screenHeight, (Event) params[0], this, isPremiumUser);
            vfContent.addView(matchListLayout);
            AnimationManager.right2leftAnim(vfContent);
            currentLayout = matchListLayout;
        } else if (vfContent.getCurrentView() == matchListLayout) {
            watchGameLayout = new WatchGameLayout(this, Global.screenWidth, Global.screenHeight, (MatchData) params[0], this, isPremiumUser);
            vfContent.addView(watchGameLayout);
            AnimationManager.right2leftAnim(vfContent);
            currentLayout = watchGameLayout;
        } else if (vfContent.getCurrentView() == createPostureLayout) {
            // From the posture editor, params[0] must be the board as int[][] and params[1] its
            // History. They are read again later inside the dialog and the task.
            Object param0 = params[0];
            Object param1 = params[1];
            if (param0 instanceof int[][] && param1 instanceof History) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(LanguageController.getValue("_T_ONLINE_NEWMATCH"));
                alert.setIcon(R.drawable.ic_launcher);
                LinearLayout llEditText = new LinearLayout(this);
                llEditText.setOrientation(LinearLayout.VERTICAL);
                alert.setView(llEditText);
                TextView tvMacthname = new TextView(this);
                tvMacthname.setText(LanguageController.getValue("_T_ONLINE_MATCHNAME"));
                llEditText.addView(tvMacthname);
                final EditText edMatchName = new EditText(this);
                edMatchName.setSingleLine();
                edMatchName.setSelectAllOnFocus(true);
                edMatchName.setText(Global.setup.getString("OnlinePostureName", "Chess Posture"));
                llEditText.addView(edMatchName);
                TextView tvSetting = new TextView(this);
                tvSetting.setText(LanguageController.getValue("_T_ONLINE_GAMEMODE") + ":");
                llEditText.addView(tvSetting);
                final Spinner spSetting = new Spinner(this);
                // The spinner has a single entry, so the stored "OnlinePostureSetting" is 0
                // whenever a choice is made.
                List<String> listSetting = new ArrayList<String>();
                listSetting.add(LanguageController.getValue("_T_TIMELIMIT"));
                ArrayAdapter dataAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, listSetting);
                dataAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spSetting.setAdapter(dataAdapter);
                spSetting.setSelection(0);
                llEditText.addView(spSetting);
                TextView tvMacthDes = new TextView(this);
                tvMacthDes.setText(LanguageController.getValue("_T_POSTURE_DES"));
                llEditText.addView(tvMacthDes);
                final EditText edMatchDes = new EditText(this);
                edMatchDes.setText(Global.setup.getString("OnlinePostureDes", ""));
                edMatchDes.setSelectAllOnFocus(true);
                llEditText.addView(edMatchDes);
                TextView tvPwd = new TextView(this);
                tvPwd.setText(LanguageController.getValue("_T_PASSWORD") + ":");
                llEditText.addView(tvPwd);
                final EditText edPassword = new EditText(this);
                edPassword.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                edPassword.setHint(LanguageController.getValue("_T_ONLINE_REGISTERPASS"));
                // The password is capped at 20 characters as it is typed.
                Utils.setEditTextMaxLength(edPassword, 20);
                llEditText.addView(edPassword);
                alert.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {
                    @Override
                    @SuppressLint("StaticFieldLeak")
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Descriptions longer than 200 characters are refused with an error
                        // dialog, and no match is created.
                        int length = edMatchDes.getText().toString().length();
                        if (length > 200) {
                            new AlertDialog.Builder(ChineseChessMainActivity.this)
                                    .setIcon(R.drawable.ic_launcher)
                                    .setTitle(LanguageController.getValue("_T_ONLINE_ERROR"))
                                    .setMessage(LanguageController.getValue("_T_DES_MAX_LENGTH"))
                                    .setPositiveButton(LanguageController
                                                    .getValue("_T_COMMON_BTN_OK"),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int whichButton) {
                                                }
                                            }).create().show();
                            return;
                        }
                        // Name, mode and description are saved so the dialog opens with them next
                        // time. The password is never saved.
                        Global.editor.putString("OnlinePostureName", edMatchName.getText().toString());
                        Global.editor.putInt("OnlinePostureSetting", spSetting.getSelectedItemPosition());
                        Global.editor.putString("OnlinePostureDes", edMatchDes.getText().toString());
                        Global.editor.commit();
                        final ProgressDialog pd = new ProgressDialog(ChineseChessMainActivity.this);
                        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pd.setMessage(LanguageController
                                .getValue("_T_CREATE_MATCH_WAIT"));
                        // Not cancelable, so the spinner stays up until onPostExecute dismisses
                        // it.
                        pd.setCancelable(false);
                        new AsyncTask<Object, Void, Object>() {

                            @SuppressLint("WrongThread")
                            @Override
                            protected Object doInBackground(
                                    Object... paramss) {
                                // A status of 0 means success. The match is created first, and its
                                // metadata is attached only if creation returned 0. A JSON error
                                // is reported as status 1, so any non-zero value counts as
                                // failure.
                                int status;
                                MatchInfo matchInfo = new MatchInfo();
                                status = ChessCore
                                        .RequestCreateMatch(
                                                edMatchName.getText().toString(),
                                                0, "Team A",
                                                0,
                                                matchInfo);
                                if (status == 0) {
                                    JSONObject newObj = new JSONObject();
                                    try {
                                        newObj.put("MatchType",
                                                1);
                                        // params here is onClickPlay's own argument array,
                                        // captured by the dialog, not the task's paramss.
                                        newObj.put("MatchBoard",
                                                ChessCommon.convertDesktoString((int[][]) params[0]));
                                        newObj.put("History",
                                                ChessCommon.convertHistoryString((History) params[1]));
                                        newObj.put("MatchDes", edMatchDes.getText().toString());
                                        newObj.put("MatchTimeLimit",
                                                120);
                                        newObj.put("MatchVersion", Global.versionName);
                                        // Only whether a password was entered is published. The
                                        // password text itself goes to PostureOnlineLayout below.
                                        newObj.put("Match_Password", !edPassword.getText().toString().equals(""));
                                        status = ChessCore
                                                .setMatchMetaData(
                                                        matchInfo.getMatchId(),
                                                        newObj.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        status = 1;
                                    }
                                }
                                // Status and MatchInfo travel together in one array, because
                                // onPostExecute takes a single result.
                                return new Object[]{status,
                                        matchInfo};
                            }

                            @Override
                            protected void onPostExecute(
                                    Object results) {
                                // The casts here match the array built at the end of
                                // doInBackground.
                                Object[] list = (Object[]) results;
                                int paramStatus = (int) list[0];
                                MatchInfo paramMatchInfo = (MatchInfo) list[1];
                                pd.dismiss();
                                if (paramStatus == 0) {
                                    Toast.makeText(
                                            ChineseChessMainActivity.this,
                                            LanguageController
                                                    .getValue("_T_ONLINE_MATCHCREATED"),
                                            Toast.LENGTH_SHORT)
                                            .show();
                                    // The online posture screen is shown before the editor is
                                    // removed and nulled, so the removed view is never the
                                    // displayed one.
                                    createPostureLayout.setHistory();
                                    postureOnlineLayout = new PostureOnlineLayout(ChineseChessMainActivity.this, Global.screenWidth, Global.screenHeight, paramMatchInfo.getMatchId(),
                                            new PostureData(ChessCommon.convertDesktoString((int[][]) params[0]),
                                                    ChessCommon.convertHistoryString((History) params[1]),
                                                    edMatchDes.getText().toString()), ChineseChessMainActivity.this, isPremiumUser);
                                    postureOnlineLayout.setPassword(edPassword.getText().toString());
                                    vfContent.addView(postureOnlineLayout);
                                    AnimationManager.right2leftAnim(vfContent);
                                    vfContent.setDisplayedChild(vfContent.indexOfChild(postureOnlineLayout));
                                    vfContent.removeView(createPostureLayout);
                                    createPostureLayout = null;
                                } else {
                                    // On failure the editor stays open, so the user can try again.
                                    Toast.makeText(
                                            ChineseChessMainActivity.this,
                                            LanguageController
                                                    .getValue("_T_ONLINE_MATCHNOTCREATED")
                                                    + "!", Toast.LENGTH_SHORT)
                                            .show();
                                }

                                super.onPostExecute(results);
                            }

                            @Override
                            protected void onPreExecute() {
                                pd.show();
                                super.onPreExecute();
                            }

                        }.execute();
                    }
                });

                alert.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });

                alert.create().show();
            } else {
                // Wrong argument types are only logged, and no dialog opens.
                MyLogger.d(TAG, "OnClickPlay Create Posture Wrong params: " + params[0].toString());
            }
            return;
        } else
            return;
        // This is reached only by branches that built a new layout and assigned currentLayout.
        vfContent.setDisplayedChild(vfContent.indexOfChild(currentLayout));
    }

    @Override
    public void onClickPlayBattle() {
    }

    @Override
    public void onClickPlayNow(String api_secret, String table_id) {
        // Long.parseLong throws NumberFormatException if table_id is not a decimal number.
        Intent mIntent = new Intent(ChineseChessMainActivity.this,
                PlayOnlineActivity.class);
        mIntent.putExtra("ChineseChessMatch", "data");
        mIntent.putExtra("api_secret", api_secret);
        mIntent.putExtra("table_id", Long.parseLong(table_id));
        // The player who joins through this path is always started as not red.
        mIntent.putExtra("isRed", false);
        mIntent.putExtra("idRoom", idRoom);
        mIntent.putExtra("isPremiumUser", isPremiumUser);
        startActivity(mIntent);
        overridePendingTransition(R.anim.in_right, R.anim.out_left);
    }

    @Override
    public void onClickPlayOffline() {
        // The offline new-game screen is built once, on first use, and reused afterwards. userInfo
        // must be set before that first call.
        if (rlNewGameLayoutV2 == null) {
            rlNewGameLayoutV2 = new NewGamesLayoutV2(this, Global.screenWidth, Global.screenHeight, this, isPremiumUser, userInfo.getId(), userInfo.getFullname());
            vfContent.addView(rlNewGameLayoutV2);
        }
        // The view is switched only when this screen is not already showing, so a repeat tap does
        // not replay the animation.
        if (vfContent.getCurrentView() != rlNewGameLayoutV2) {
            AnimationManager.right2leftAnim(vfContent);
            vfContent.setDisplayedChild(vfContent.indexOfChild(rlNewGameLayoutV2));
        }
    }

}
