/*
 * Builds the new-game screen where the user picks human versus computer or human versus human,
 * enters player names, chooses who moves first, can tick the Co Up variant, and then starts a
 * match or resumes a saved one. onCreateView makes a root RelativeLayout, and setupUI fills it
 * from the inflated layout plus views built in code; each clickable view sends its clicks to
 * onClick, which dispatches by view id. Names and move-first switches are saved as soon as they
 * change, and the computer level is read from Global.setup. Starting or resuming packs the match
 * into a JSON string passed as the "ChineseChessMatch" intent extra. The static instance exposes
 * the live fragment for refresh and the resume-button updaters.
 */
package com.synerex.app.views.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.synerex.activity.PlayActivity;
import com.synerex.activity.PlayCoUpOfflineActivity;
import com.synerex.app.base.fragment.MyBaseBackFragment;
import com.synerex.chess_engine.ChessController;
import com.synerex.chess_engine.MatchControlData;
import com.synerex.chess_engine.Player;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.online.LevelBottomSheetFragment;
import com.synerex.online.coup.core.CoUpCore;
import com.synerex.session.SessionLogin;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.MyLogger;
import com.synerex.util.SharedPrefsUtils;
import com.synerex.util.Utils;
import com.synerex.util.customview.SwitchButton;
import com.somestudio.ccmonline.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class NewGameFragment extends MyBaseBackFragment implements View.OnClickListener {

    /**
     * Set in onCreateView and cleared in onDestroy only while it still points at this fragment, so
     * destroying an older fragment does not wipe a newer one's registration.
     */
    public static NewGameFragment instance;
    private String TAG = NewGameFragment.class.getSimpleName();
    private Context mContext;
    private Button btnBack;
    private TextView btnPlay;
    private RelativeLayout parentView;
    private RelativeLayout layoutToolBar;
    /**
     * Full name of the logged-in user, read in setupUI before the name fields are filled; it stays
     * null when no one is logged in, and then the name-field fallback is null too.
     */
    private String userName;
    private TextView lblPlayName, lblLevel, lblMoveFirstComputer, lblFirstPlayer, lblSecondPlayer, lblMoveFirstHuman, btnResumeHumanVsApp, btnResumeHumanVsHuman;
    private EditText edtPlayerName, edtFirstPlayer, edtSecondPlayer;
    private SwitchButton switchVsCom, switchVsHuman;
    private View tabHumanVsComputer, tabHumanVsHuman;
    private View layoutHumanVsCom, layoutHumanVsHuman;
    private ImageView imvHumanVsCom, imvHumanVsHuman;
    private TextView tvTitHumanVsCom, tvTitHumanVsHuman, tvComputerLevel;
    private RelativeLayout bgrBanner;
    /**
     * 0 launches PlayActivity on the standard start board with player names; 1, set by the Co Up
     * checkbox, builds the board with CoUpCore and launches PlayCoUpOfflineActivity.
     */
    private int GameMode = 0;
    /**
     * Re-entry guard for the start and resume handlers: it is cleared while a match is being built
     * and launched, and restored after the launch or after a failed name check.
     */
    private boolean enableStart = true;
    /**
     * 0 means the computer tab and 1 the two-human tab; only switchTabs writes it, so no other
     * value occurs.
     */
    private int currentTab = 0;

    /**
     * Arguments are an empty Bundle; the screen reads all its settings from Global.setup and
     * shared preferences instead.
     */
    public static NewGameFragment newInstance() {
        Bundle args = new Bundle();
        NewGameFragment fragment = new NewGameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static NewGameFragment getInstance() {
        return instance;
    }

    /**
     * Resumes the saved human-versus-computer game from ChessCommon.dataPath. A missing file does
     * nothing, and a file that LoadGame rejects shows a toast. The board and controller come from
     * the file, but both player names are taken from the fields as they are now.
     */
    private void handelLoadLastGameHumanVsApp() {
        File f = new File(ChessCommon.dataPath, CommonUtils.getNameLastGameHumanVsApp(mContext));
        if (f.exists()) {
            MatchControlData matchControlData = new MatchControlData();

            if (ChessCommon.LoadGame(f, matchControlData)) {
                if (enableStart) {
                    enableStart = false;

                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Uses the same keys as handelPlayGame, so PlayActivity gets one format
                        // whether a match is new or resumed.
                        jsonObject.put("ChessController", matchControlData.getChessController().getJSONData());
                        jsonObject.put("SetQuanCo", ChessCommon.convertDesktoString(matchControlData.getSetQuanCo()));
                        jsonObject.put("NamePlayFirst", edtPlayerName.getText().toString());
                        jsonObject.put("NamePlaySecond", tvComputerLevel.getText().toString());
                        jsonObject.put("GameFinished", false);
                    } catch (JSONException e) {
                        // On a JSON failure the partly filled object is logged, and the intent
                        // below is still sent with whatever keys were set.
                        MyLogger.e(TAG, "Error: " + jsonObject.toString());
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(mContext, PlayActivity.class);
                    // With CLEAR_TOP and SINGLE_TOP, an existing PlayActivity in the task receives
                    // this intent and the activities above it are removed, instead of a second
                    // copy being stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("ChineseChessMatch", jsonObject.toString());
                    intent.putExtra("isPremiumUser", AdsUtils.isRemoveAds());
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.in_right, R.anim.out_left);
                    // Re-armed once startActivity returns, so the button works again when the user
                    // comes back to this screen.
                    enableStart = true;
                }
            } else {
                Toast.makeText(mContext, LanguageController.getValue("_T_LOAD_CANNOT_LOAD_GAME"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow as handelLoadLastGameHumanVsApp, but it reads the human-versus-human save and
     * takes both names from the two player fields.
     */
    private void handelLoadLastGameHumanVsHuman() {
        File f = new File(ChessCommon.dataPath, CommonUtils.getNameLastGameHumanVsHuman(mContext));
        if (f.exists()) {
            MatchControlData matchControlData = new MatchControlData();

            if (ChessCommon.LoadGame(f, matchControlData)) {
                if (enableStart) {
                    enableStart = false;

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("ChessController", matchControlData.getChessController().getJSONData());
                        jsonObject.put("SetQuanCo", ChessCommon.convertDesktoString(matchControlData.getSetQuanCo()));
                        jsonObject.put("NamePlayFirst", edtFirstPlayer.getText().toString());
                        jsonObject.put("NamePlaySecond", edtSecondPlayer.getText().toString());
                        jsonObject.put("GameFinished", false);
                    } catch (JSONException e) {
                        MyLogger.e(TAG, "Error: " + jsonObject.toString());
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(mContext, PlayActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("ChineseChessMatch", jsonObject.toString());
                    intent.putExtra("isPremiumUser", AdsUtils.isRemoveAds());
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.in_right, R.anim.out_left);
                    enableStart = true;
                }
            } else {
                Toast.makeText(mContext, LanguageController.getValue("_T_LOAD_CANNOT_LOAD_GAME"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a ChessController from the current tab and switch, then serializes it with a start
     * board and launches the activity chosen by GameMode. Only a name that is exactly empty is
     * rejected; a name made of spaces passes. A rejected name shows a dialog and re-arms
     * enableStart before returning, so the user can fix the name and tap play again.
     */
    private void handelPlayGame() {
        if (!enableStart) {
            return;
        }
        enableStart = false;

        JSONObject jsonObject = new JSONObject();
        // Both tab branches replace this controller, and currentTab is only ever 0 or 1, so this
        // default is never the one serialized.
        ChessController chessController = new ChessController();

        switch (currentTab) {
            case 0:
                if (edtPlayerName.getText().toString().equals("")) {
                    AlertDialog.Builder Alert = new AlertDialog.Builder(mContext);
                    Alert.setIcon(R.drawable.ic_launcher);
                    Alert.setMessage(LanguageController.getValue("_T_COMMON_ALERT_INVALID_NAME"));
                    Alert.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    Alert.create().show();
                    enableStart = true;
                    return;
                } else {
                    // The stored difficulty defaults to 1; the same key drives the label in
                    // initViewLayoutHumanVsCom and refresh.
                    int level = Global.setup.getInt("Difficulty_Level", 1);
                    if (switchVsCom.isChecked()) {
                        // With the switch on, the human is passed as the first player and the
                        // computer as the second, so the computer's level goes in the second level
                        // slot. At level 8, the Custom_Com_Level and Custom_Com_Time settings
                        // override it through the black setters.
                        chessController = new ChessController(new Player(edtPlayerName.getText().toString(), Player.PlayerType.HUMAN), new Player(tvComputerLevel.getText().toString(), Player.PlayerType.COMPUTER), 7, level, true, 0, 0);
                        if (level == 8) {
                            chessController.setBlackLevel(Global.setup.getInt("Custom_Com_Level", 1));
                            chessController.setBlackTime(Global.setup.getInt("Custom_Com_Time", 1));
                        }
                    } else {
                        // With the switch off, the order flips: the computer is passed first with
                        // its level in the first slot, so the level-8 custom values go through the
                        // red setters.
                        chessController = new ChessController(new Player(tvComputerLevel.getText().toString(), Player.PlayerType.COMPUTER), new Player(edtPlayerName.getText().toString(), Player.PlayerType.HUMAN), level, 7, false, 0, 0);
                        if (level == 8) {
                            chessController.setRedLevel(Global.setup.getInt("Custom_Com_Level", 1));
                            chessController.setRedTime(Global.setup.getInt("Custom_Com_Time", 1));
                        }
                    }
                }
                break;
            case 1:
                // Both names must be present; if either field is exactly empty, the whole start is
                // refused.
                if (edtFirstPlayer.getText().toString().equals("") || edtSecondPlayer.getText().toString().equals("")) {
                    AlertDialog.Builder Alert = new AlertDialog.Builder(mContext);
                    Alert.setIcon(R.drawable.ic_launcher);
                    Alert.setMessage(LanguageController.getValue("_T_COMMON_ALERT_INVALID_NAME"));
                    Alert.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    Alert.create().show();
                    enableStart = true;
                    return;
                } else {
                    // The switch decides which typed name is passed first. Both level slots get
                    // the same value, and the boolean argument follows the switch as it does on
                    // the computer tab.
                    if (switchVsHuman.isChecked()) {
                        chessController = new ChessController(new Player(edtFirstPlayer.getText().toString(), Player.PlayerType.HUMAN), new Player(edtSecondPlayer.getText().toString(), Player.PlayerType.HUMAN), 7, 7, true, 2, 0);
                    } else {
                        chessController = new ChessController(new Player(edtSecondPlayer.getText().toString(), Player.PlayerType.HUMAN), new Player(edtFirstPlayer.getText().toString(), Player.PlayerType.HUMAN), 7, 7, false, 2, 0);
                    }
                }
                break;
        }

        // The Co Up choice applies to both tabs, so the mode is set after the tab-specific
        // controller is built.
        chessController.setGameMode(GameMode);

        try {
            jsonObject.put("ChessController", chessController.getJSONData());
            // Mode 0 sends the standard start board and the names in typed order: the human then
            // the computer label on tab 0, or first then second field on tab 1. Mode 1 sends a
            // board from CoUpCore and no names.
            if (GameMode == 0) {
                jsonObject.put("SetQuanCo", ChessCommon.convertDesktoString(ChessCommon.getStartDesk()));
                if (currentTab == 0) {
                    jsonObject.put("NamePlayFirst", edtPlayerName.getText().toString());
                    jsonObject.put("NamePlaySecond", tvComputerLevel.getText().toString());
                } else {
                    jsonObject.put("NamePlayFirst", edtFirstPlayer.getText().toString());
                    jsonObject.put("NamePlaySecond", edtSecondPlayer.getText().toString());
                }
            } else if (GameMode == 1) {
                String quanco = ChessCommon.convertDesktoString(CoUpCore.intializeBoard());
                jsonObject.put("SetQuanCo", quanco);
            }
            jsonObject.put("GameFinished", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent;
        // The mode picks the target activity; the Co Up intent gets no task flags and no
        // isPremiumUser extra.
        switch (GameMode) {
            case 0:
                intent = new Intent(mContext, PlayActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("ChineseChessMatch", jsonObject.toString());
                intent.putExtra("isPremiumUser", AdsUtils.isRemoveAds());
                break;
            case 1:
                intent = new Intent(mContext, PlayCoUpOfflineActivity.class);
                intent.putExtra("ChineseChessMatch", jsonObject.toString());
                break;

            default:
                return;
        }
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.in_right, R.anim.out_left);
        enableStart = true;
    }

    /**
     * Adds a bottom-aligned banner holder to the root only when ads are not removed. setupUI calls
     * this before adding the inflated layout, so in the RelativeLayout the banner sits under the
     * layout added after it.
     */
    private void initBanner() {

        if (!AdsUtils.isRemoveAds()) {
            bgrBanner = new RelativeLayout(mContext);
            bgrBanner.setId(R.id.id_bgr_banner_relax);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            parentView.addView(bgrBanner, param);
            AdsUtils.showBannerView(mContext, bgrBanner);
        }
    }

    /**
     * Binds the human-versus-computer panel. The name field is pre-filled from the preference
     * keyed by user id plus CommonUtils.NAME_PLAYER, falling back to userName. The level label
     * uses the key "_T_NEWGAME_LEVEL" plus level minus one; for example, level 3 reads
     * "_T_NEWGAME_LEVEL2", while level 8 shows Custom_Com_Name, which defaults to "Computer".
     */
    private void initViewLayoutHumanVsCom(View v) {
        lblPlayName = (TextView) v.findViewById(R.id.lblPlayName);
        lblLevel = (TextView) v.findViewById(R.id.lblLevel);
        lblMoveFirstComputer = (TextView) v.findViewById(R.id.lblMoveFirstCom);
        tvComputerLevel = (TextView) v.findViewById(R.id.tvLevelSelected);
        switchVsCom = (SwitchButton) v.findViewById(R.id.switchVsCom);
        edtPlayerName = (EditText) v.findViewById(R.id.edtPlay);

        // Tapping the level label opens the level picker in onClick.
        tvComputerLevel.setOnClickListener(this);

        lblPlayName.setText(LanguageController.getValue("_T_NAME"));
        lblLevel.setText(LanguageController.getValue("_T_LEVEL"));
        lblMoveFirstComputer.setText(LanguageController.getValue("_T_ORDER_TITLE"));

        String userId = String.valueOf(SessionLogin.getInstance(mContext).getUserId());

        String userName = SharedPrefsUtils.getInstance().get(userId + CommonUtils.NAME_PLAYER, String.class);
        edtPlayerName.setText(TextUtils.isEmpty(userName) ? this.userName : userName);

        int level = Global.setup.getInt("Difficulty_Level", 1);
        if (level != 8) {
            tvComputerLevel.setText(LanguageController.getValue("_T_NEWGAME_LEVEL" + (level - 1)));
        } else {
            tvComputerLevel.setText(Global.setup.getString("Custom_Com_Name", "Computer"));
        }

        // The saved state is applied before the listener is attached, so restoring it does not go
        // through the listener below.
        switchVsCom.setChecked(Global.setup.getBoolean("vsComMoveFirst", true));

        switchVsCom.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // commit writes synchronously, so the choice is stored before the next screen can
                // read it.
                Global.editor.putBoolean("vsComMoveFirst", isChecked);
                Global.editor.commit();

            }
        });
        // Every edit saves the whole untrimmed field text. The user id is looked up again on each
        // edit, so the key follows whoever is logged in at that moment.
        edtPlayerName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();

                SharedPrefsUtils.getInstance().put(String.valueOf(SessionLogin.getInstance(mContext).getUserId()) + CommonUtils.NAME_PLAYER, edtPlayerName.getText().toString());
            }
        });
    }

    /**
     * Binds the two-human panel the same way as the computer panel: each name has its own per-user
     * preference key, both fall back to userName, and the move-first switch saves under
     * "vsHumMoveFirst".
     */
    private void initViewLayoutHumanVsHuman(View v) {
        lblFirstPlayer = (TextView) v.findViewById(R.id.lblFirstPlay);
        lblSecondPlayer = (TextView) v.findViewById(R.id.lblSecondPlay);
        lblMoveFirstHuman = (TextView) v.findViewById(R.id.lblMoveFirstHuman);
        switchVsHuman = (SwitchButton) v.findViewById(R.id.switchVsHuman);
        edtFirstPlayer = (EditText) v.findViewById(R.id.edtFirstPlayer);
        edtSecondPlayer = (EditText) v.findViewById(R.id.edtSecondPlay);

        lblFirstPlayer.setText(LanguageController.getValue("_T_PLAYER_1"));
        lblSecondPlayer.setText(LanguageController.getValue("_T_PLAYER_2"));
        lblMoveFirstHuman.setText(LanguageController.getValue("_T_ORDER_TITLE"));
        String userId = String.valueOf(SessionLogin.getInstance(mContext).getUserId());
        String name1 = SharedPrefsUtils.getInstance().get(userId + CommonUtils.NAME_PLAYER_FIRST, String.class);
        String name2 = SharedPrefsUtils.getInstance().get(userId + CommonUtils.NAME_PLAYER_SECOND, String.class);
        edtFirstPlayer.setText(TextUtils.isEmpty(name1) ? this.userName : name1);
        edtSecondPlayer.setText(TextUtils.isEmpty(name2) ? this.userName : name2);
        switchVsHuman.setChecked(Global.setup.getBoolean("vsHumMoveFirst", true));
        switchVsHuman.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                Global.editor.putBoolean("vsHumMoveFirst", isChecked);
                Global.editor.commit();

            }
        });

        edtFirstPlayer.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();

                SharedPrefsUtils.getInstance().put(String.valueOf(SessionLogin.getInstance(mContext).getUserId()) + CommonUtils.NAME_PLAYER_FIRST, edtFirstPlayer.getText().toString());
            }
        });

        edtSecondPlayer.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();

                SharedPrefsUtils.getInstance().put(String.valueOf(SessionLogin.getInstance(mContext).getUserId()) + CommonUtils.NAME_PLAYER_SECOND, edtSecondPlayer.getText().toString());
            }
        });

    }

    /**
     * The resume button starts hidden or shown depending on whether the save file exists, through
     * updateBtnResumeLastGameHumanVsApp.
     */
    private void initViewResumeLastGameHumanVsApp(View v) {
        btnResumeHumanVsApp = (TextView) v.findViewById(R.id.btnResumeHumanVsApp);
        btnResumeHumanVsApp.setText(LanguageController.getValue("_T_MENU_RESUME"));
        btnResumeHumanVsApp.setOnClickListener(this);
        updateBtnResumeLastGameHumanVsApp();
    }

    /**
     * Same as the human-versus-computer resume button, but it checks the human-versus-human save
     * file.
     */
    private void initViewResumeLastGameHumanVsHuman(View v) {
        btnResumeHumanVsHuman = (TextView) v.findViewById(R.id.btnResumeHumanVsHuman);
        btnResumeHumanVsHuman.setText(LanguageController.getValue("_T_MENU_RESUME"));
        btnResumeHumanVsHuman.setOnClickListener(this);
        updateBtnResumeLastGameHumanVsHuman();
    }

    /**
     * The face-down (Co Up) choice under both tabs: checked, the play button starts
     * PlayCoUpOfflineActivity.
     */
    private void initViewCoUp() {
        CheckBox cbCoUp = new CheckBox(mContext);
        cbCoUp.setId(R.id.switchCoUp);
        cbCoUp.setText(LanguageController.getValue("_T_NEWGAME_COUP"));
        cbCoUp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GameMode = isChecked ? 1 : 0;
            }
        });
        ((ViewGroup) layoutHumanVsCom.getParent()).addView(cbCoUp);
    }

    /**
     * Finds the two tabs and their panels and registers the tabs with onClick. It then opens on
     * the computer tab, so currentTab starts at 0 with matching visuals. initViewCoUp reads
     * layoutHumanVsCom, so this method must run before it.
     */
    private void initViewTabs(View v) {
        tabHumanVsComputer = v.findViewById(R.id.tabHumanVsCom);
        tabHumanVsHuman = v.findViewById(R.id.tabHumanVsHuman);
        layoutHumanVsCom = v.findViewById(R.id.layoutHumanVsCom);
        layoutHumanVsHuman = v.findViewById(R.id.layoutHumanVsHuman);
        imvHumanVsCom = (ImageView) v.findViewById(R.id.imvHumanVsCom);
        imvHumanVsHuman = (ImageView) v.findViewById(R.id.imvHumanVsHuman);
        tvTitHumanVsCom = (TextView) v.findViewById(R.id.tvTitHumanVsCom);
        tvTitHumanVsHuman = (TextView) v.findViewById(R.id.tvTitHumanVsHuman);

        tvTitHumanVsCom.setText(LanguageController.getValue("_T_HUMAN_VS_COMPUTER"));
        tvTitHumanVsHuman.setText(LanguageController.getValue("_T_HUMAN_VS_HUMAN"));

        tabHumanVsComputer.setOnClickListener(this);
        tabHumanVsHuman.setOnClickListener(this);

        switchTabs(true);
    }

    /**
     * Builds the toolbar in code. Sizes scale with screen width over a 480 base; for example, at a
     * width of 960 every TOOLBAR_* constant doubles. The title is half the screen wide with a left
     * margin of a quarter, which centres it: at 1080 the width is 540 and the margin is 270.
     */
    private void initViewToolbar() {
        btnBack = new Button(mContext);
        btnBack.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0));
        RelativeLayout.LayoutParams paramBack = new RelativeLayout.LayoutParams(CommonUtils.Const.TOOLBAR_BACK_WIDTH * Global.screenWidth / 480, CommonUtils.Const.TOOLBAR_BACK_HEIGHT * Global.screenWidth / 480);
        paramBack.leftMargin = Global.screenWidth / CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - Global.screenWidth / 40;
        paramBack.addRule(RelativeLayout.CENTER_VERTICAL);

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back leaves this screen through the base fragment's pop().
                pop();

            }
        });
        TextView tvToolbarTitle = CommonUtils.getTextViewToolbar(mContext, Global.screenWidth);
        RelativeLayout.LayoutParams paramTVTitle = new RelativeLayout.LayoutParams(Global.screenWidth / 2, CommonUtils.Const.TOOLBAR_HEIGHT * Global.screenWidth / 480);

        paramTVTitle.leftMargin = Global.screenWidth / 4;
        paramTVTitle.addRule(RelativeLayout.CENTER_VERTICAL);
        tvToolbarTitle.setText(LanguageController.getValue("_T_NEWGAME_TITLE"));

        btnPlay = new TextView(mContext);
        btnPlay.setId(R.id.btn_play_game);
        // Integer arithmetic scales the text size; at a width of 720 this gives 58 * 720 / 480 =
        // 87.
        btnPlay.setTextSize(58 * Global.screenWidth / 480);
        btnPlay.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.ic_btn_play_danquan, R.drawable.ic_btn_play_danquan, 0));
        btnPlay.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams paramPlay = new RelativeLayout.LayoutParams(Global.screenWidth * CommonUtils.Const.TOOLBAR_BACK_WIDTH / 480, Global.screenWidth * CommonUtils.Const.TOOLBAR_BACK_HEIGHT / 480);
        // ALIGN_PARENT_RIGHT is also set, so this margin only matters where it still affects the
        // layout; at a width of 480 it is 480 - 60 - 12 = 408.
        paramPlay.leftMargin = Global.screenWidth - Global.screenWidth / 8 - Global.screenWidth / 40;
        paramPlay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramPlay.addRule(RelativeLayout.CENTER_VERTICAL);

        layoutToolBar.addView(btnBack, paramBack);
        layoutToolBar.addView(tvToolbarTitle, paramTVTitle);
        layoutToolBar.addView(btnPlay, paramPlay);

        // The play button's id, set above, is what routes its clicks to handelPlayGame in onClick.
        btnPlay.setOnClickListener(this);
    }

    /**
     * Order matters here. userName must be set before the name fields use it as a fallback.
     * layoutToolBar must be found before initViewToolbar adds to it. The tabs must be bound before
     * initViewCoUp uses layoutHumanVsCom's parent. The banner is added to the root before the
     * inflated layout.
     */
    private void setupUI() {
        if (SessionLogin.getInstance(mContext).isLoggedIn()) {
            userName = SessionLogin.getInstance(mContext).getUserInfo().getUser().getFullname();
        }
        // Inflating with a null root drops the layout's own root layout params, so the toolbar
        // size is set explicitly below.
        View v = getLayoutInflater().inflate(R.layout.layout_new_game, null);
        layoutToolBar = (RelativeLayout) v.findViewById(R.id.layoutToolbar);
        RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(Global.screenWidth, CommonUtils.Const.TOOLBAR_HEIGHT * Global.screenWidth / 480);

        layoutToolBar.setLayoutParams(toolbarParams);

        initViewToolbar();
        initViewTabs(v);
        initViewLayoutHumanVsCom(v);
        initViewLayoutHumanVsHuman(v);
        initViewResumeLastGameHumanVsApp(v);
        initViewResumeLastGameHumanVsHuman(v);
        initViewCoUp();
        initBanner();

        parentView.addView(v);
    }

    /**
     * true selects the computer tab and false the human tab. Each call swaps the focus icons,
     * shows one panel and hides the other with GONE, so the hidden panel takes no space.
     */
    private void switchTabs(boolean cond) {
        if (cond) {
            currentTab = 0;
            CommonUtils.imgSetBackgroundDrawable(mContext, imvHumanVsCom, R.drawable.ic_nguoimay_focus);
            CommonUtils.imgSetBackgroundDrawable(mContext, imvHumanVsHuman, R.drawable.ic_nguoinguoi);
            layoutHumanVsCom.setVisibility(View.VISIBLE);
            layoutHumanVsHuman.setVisibility(View.GONE);
        } else {
            currentTab = 1;
            CommonUtils.imgSetBackgroundDrawable(mContext, imvHumanVsCom, R.drawable.ic_nguoimay);
            CommonUtils.imgSetBackgroundDrawable(mContext, imvHumanVsHuman, R.drawable.ic_nguoinguoi_focus);
            layoutHumanVsCom.setVisibility(View.GONE);
            layoutHumanVsHuman.setVisibility(View.VISIBLE);
        }

        // Tab images are re-sized on every switch to full width and a height of 80 * screenWidth /
        // 480; for example, 180 pixels at a width of 1080.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80 * Global.screenWidth / 480);

        imvHumanVsCom.setLayoutParams(params);
        imvHumanVsHuman.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // Each id here belongs to a view registered with this listener in the init methods; any
        // other id is ignored.
        switch (v.getId()) {
            case R.id.tvLevelSelected:
                try {
                    // The level picker needs a FragmentActivity's manager; if the host is not one,
                    // the cast fails, and the exception is caught and printed instead of opening
                    // the sheet.
                    FragmentActivity activity = (FragmentActivity) mContext;
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    LevelBottomSheetFragment bottomSheetFragment = new LevelBottomSheetFragment();

                    bottomSheetFragment.show(fragmentManager, bottomSheetFragment.getTag());
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tabHumanVsCom:
                switchTabs(true);
                break;
            case R.id.tabHumanVsHuman:
                switchTabs(false);
                break;
            case R.id.btn_play_game:
                handelPlayGame();
                break;
            case R.id.btnResumeHumanVsApp:
                handelLoadLastGameHumanVsApp();
                break;
            case R.id.btnResumeHumanVsHuman:
                handelLoadLastGameHumanVsHuman();
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every helper uses mContext as the host activity, including the casts to Activity and
        // FragmentActivity.
        mContext = getActivity();

        instance = this;
        // The whole screen is built in code under this root rather than returned from the
        // inflater.
        parentView = new RelativeLayout(mContext);
        parentView.setBackgroundResource(R.drawable.bg);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parentView.setLayoutParams(params);
        parentView.removeAllViews();

        setupUI();
        return parentView;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces the root to redraw and lay out again each time the fragment resumes.
        parentView.invalidate();
        parentView.requestLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // The identity check keeps a newer fragment's registration if it has already replaced this
        // one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Only tabient 0 updates anything. level chooses the branch, but the label text is read again
     * from Global.setup: refresh(0, 8) shows Custom_Com_Name, while refresh(0, 3) shows the name
     * for the stored Difficulty_Level.
     */
    public void refresh(int tabient, int level) {
        if (tabient == 0) {
            if (level != 8) {
                tvComputerLevel.setText(LanguageController.getValue("_T_NEWGAME_LEVEL" + (Global.setup.getInt("Difficulty_Level", 1) - 1)));
            } else {
                tvComputerLevel.setText(Global.setup.getString("Custom_Com_Name", "Computer"));
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Shows the resume button only while the save file exists. btnResumeHumanVsApp is bound by
     * initViewResumeLastGameHumanVsApp, so this must not run before setupUI.
     */
    public void updateBtnResumeLastGameHumanVsApp() {
        File f = new File(ChessCommon.dataPath, CommonUtils.getNameLastGameHumanVsApp(mContext));
        if (f.exists()) {
            btnResumeHumanVsApp.setVisibility(View.VISIBLE);
        } else {
            btnResumeHumanVsApp.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as updateBtnResumeLastGameHumanVsApp, applied to the human-versus-human save file
     * and its button.
     */
    public void updateBtnResumeLastGameHumanVsHuman() {
        File f = new File(ChessCommon.dataPath, CommonUtils.getNameLastGameHumanVsHuman(mContext));
        if (f.exists()) {
            btnResumeHumanVsHuman.setVisibility(View.VISIBLE);
        } else {
            btnResumeHumanVsHuman.setVisibility(View.GONE);
        }
    }
}
