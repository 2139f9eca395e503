/*
 * Builds a new-game screen for a board game. It has a toolbar with back and play buttons, two tabs
 * (human vs computer, human vs human) inflated from a layout, resume buttons for a saved game, and
 * a bottom banner for non-premium users. The constructor runs setupUI, which calls its init steps
 * in a fixed order and stores the views that handelPlayGame and the resume handlers later read.
 * Those handlers pack a controller, a board string and the player names into JSON and start a play
 * activity. Player names and move-first switches are saved on every change, keyed by the session
 * user id, and the static instance lets other code reach the latest screen to call refresh or the
 * resume-button updates.
 */
package com.synerex.layout.newgame;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.synerex.activity.PlayActivity;
import com.synerex.activity.PlayCoUpOfflineActivity;
import com.synerex.chess_engine.ChessController;
import com.synerex.chess_engine.MatchControlData;
import com.synerex.chess_engine.Player;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.delegate.IChessHeader;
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

public class NewGamesLayoutV2 extends RelativeLayout implements View.OnClickListener {
    /**
     * Set by every constructor call, so it always points at the most recently built screen; it is
     * null until the first construction.
     */
    public static NewGamesLayoutV2 instance;
    private String TAG = NewGamesLayoutV2.class.getSimpleName();
    private Button btnBack;
    private TextView btnPlay;
    private View lineTopBanner;
    private TextView lblPlayName, lblLevel, lblMoveFirstComputer, tvComputerLevel;
    private TextView lblFirstPlayer, lblSecondPlayer, lblMoveFirstHuman;
    private LayoutInflater inflater;
    /**
     * Sizes throughout are scaled from a 480-wide design by width, e.g. width 1080 turns a design
     * value of 80 into 80*1080/480 = 180. GameMode picks the launch path in handelPlayGame: 0
     * sends the standard start board plus names to PlayActivity, 1 sends a CoUpCore board to
     * PlayCoUpOfflineActivity.
     */
    private int width, height, GameMode = 0;
    private IChessHeader delegate;
    private SwitchButton switchVsHuman, switchVsCom;
    private EditText edtPlayerName, edtFirstPlayer, edtSecondPlayer;
    private Context mContext;
    private boolean isPremiumUser;
    private String userID, userName;
    /**
     * Guard against starting twice: cleared before a launch is built and set back to true after
     * startActivity or when name validation fails.
     */
    private boolean enableStart = true;
    /**
     * 0 means the human vs computer tab, 1 the human vs human tab; only switchTabs changes it, and
     * handelPlayGame branches on it.
     */
    private int currentTab = 0;
    private RelativeLayout layoutToolBar;
    private ViewFlipper vfContent;

    private RelativeLayout bgrBanner;
    private RelativeLayout layoutBannerView;

    private View tabHumanVsComputer, tabHumanVsHuman;
    private View layoutHumanVsCom, layoutHumanVsHuman;

    private ImageView imvHumanVsCom, imvHumanVsHuman;
    private TextView tvTitHumanVsCom, tvTitHumanVsHuman;

    private TextView btnResumeHumanVsApp, btnResumeHumanVsHuman;

    /**
     * The fields are assigned before setupUI because setupUI and its helpers size views from width
     * and read isPremiumUser and userName.
     */
    public NewGamesLayoutV2(Context context, int w, int h, IChessHeader d, boolean isPremiumUser, String userID, String userName) {
        super(context);
        instance = this;
        width = w;
        height = h;
        delegate = d;
        this.mContext = context;
        this.isPremiumUser = isPremiumUser;
        this.userID = userID;
        this.userName = userName;
        setupUI();
    }

    public static NewGamesLayoutV2 getInstance() {
        return instance;
    }

    /**
     * Resumes the saved human vs computer game. The file name comes from CommonUtils and is looked
     * up under ChessCommon.dataPath. If the file is missing nothing happens. If LoadGame returns
     * false a toast is shown. The names sent are the current field texts, not names stored in the
     * save.
     */
    private void handelLoadLastGameHumanVsApp() {
        String pathData = CommonUtils.getNameLastGameHumanVsApp(mContext);
        File file = new File(ChessCommon.dataPath, pathData);
        if (file.exists()) {
            MatchControlData matchData = new MatchControlData();
            if (ChessCommon.LoadGame(file, matchData)) {
                if (enableStart) {
                    enableStart = false;
                    // The local JSON object shadows the MatchControlData type inside this block.
                    // It carries the loaded controller's JSON, the loaded board as a string, both
                    // names and GameFinished set to false.
                    JSONObject MatchControlData = new JSONObject();
                    try {
                        MatchControlData.put("ChessController", matchData.getChessController().getJSONData());
                        MatchControlData.put("SetQuanCo", ChessCommon.convertDesktoString(matchData.getSetQuanCo()));
                        MatchControlData.put("NamePlayFirst", edtPlayerName.getText().toString());
                        MatchControlData.put("NamePlaySecond", tvComputerLevel.getText().toString());
                        MatchControlData.put("GameFinished", false);
                    } catch (JSONException e) {
                        // On a JSONException the keys added so far are logged and the partly
                        // filled object is still sent on.
                        MyLogger.e(TAG, "Error: " + MatchControlData.toString());
                        e.printStackTrace();
                    }
                    // The PlayActivity intent gets the JSON as a string extra plus the premium
                    // flag.
                    Intent i = new Intent(mContext, PlayActivity.class);
                    i.putExtra("ChineseChessMatch", MatchControlData.toString());
                    i.putExtra("isPremiumUser", isPremiumUser);
                    mContext.startActivity(i);
                    ((Activity) mContext).overridePendingTransition(R.anim.in_right, R.anim.out_left);
                    enableStart = true;
                }
            } else {
                Toast.makeText(mContext, LanguageController.getValue("_T_LOAD_CANNOT_LOAD_GAME"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow as the human vs computer resume, but it reads the other save file and takes both
     * names from the two human name fields.
     */
    private void handelLoadLastGameHumanVsHuman() {
        String pathData = CommonUtils.getNameLastGameHumanVsHuman(mContext);
        File file = new File(ChessCommon.dataPath, pathData);
        if (file.exists()) {
            MatchControlData matchData = new MatchControlData();
            if (ChessCommon.LoadGame(file, matchData)) {
                if (enableStart) {
                    enableStart = false;
                    JSONObject MatchControlData = new JSONObject();
                    try {
                        MatchControlData.put("ChessController", matchData.getChessController().getJSONData());
                        MatchControlData.put("SetQuanCo", ChessCommon.convertDesktoString(matchData.getSetQuanCo()));
                        MatchControlData.put("NamePlayFirst", edtFirstPlayer.getText().toString());
                        MatchControlData.put("NamePlaySecond", edtSecondPlayer.getText().toString());
                        MatchControlData.put("GameFinished", false);
                    } catch (JSONException e) {
                        MyLogger.e(TAG, "Error: " + MatchControlData.toString());
                        e.printStackTrace();
                    }
                    Intent i = new Intent(mContext, PlayActivity.class);
                    i.putExtra("ChineseChessMatch", MatchControlData.toString());
                    i.putExtra("isPremiumUser", isPremiumUser);
                    mContext.startActivity(i);
                    ((Activity) mContext).overridePendingTransition(R.anim.in_right, R.anim.out_left);
                    enableStart = true;
                }
            } else {
                Toast.makeText(mContext, LanguageController.getValue("_T_LOAD_CANNOT_LOAD_GAME"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a new match for the current tab and launches it. The name fields are validated first,
     * then a ChessController is built from the tab's names, order switch and difficulty, then it
     * is serialized with a board and names, and an activity is chosen by GameMode.
     */
    private void handelPlayGame() {
        if (!enableStart) return;
        enableStart = false;
        JSONObject MatchControlData = new JSONObject();
        ChessController cc = new ChessController();
        switch (currentTab) {
            case 0:
                // Only an exactly empty name is rejected; a name of spaces passes.
                if (edtPlayerName.getText().toString().equals("")) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                    alert.setIcon(R.drawable.ic_launcher)
                            .setMessage(LanguageController.getValue("_T_COMMON_ALERT_INVALID_NAME"))
                            .setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                    // Re-enabled before returning so the user can fix the name and tap play again.
                    enableStart = true;
                    return;
                } else {
                    // Difficulty_Level defaults to 1. Level 8 is handled apart: the computer's
                    // level and time then come from Custom_Com_Level and Custom_Com_Time, both
                    // defaulting to 1.
                    int level = Global.setup.getInt("Difficulty_Level", 1);
                    // With the move-first switch on, the human takes the first slot and true is
                    // passed. The computer takes the second slot, and its level goes in the fourth
                    // argument, matching the black-side setters used for level 8.
                    if (switchVsCom.isChecked()) {
                        cc = new ChessController(new Player(edtPlayerName.getText().toString(), Player.PlayerType.HUMAN), new Player(tvComputerLevel.getText().toString(), Player.PlayerType.COMPUTER),
                                7, level, true, 0, 0);
                        if (level == 8) {
                            cc.setBlackLevel(Global.setup.getInt("Custom_Com_Level", 1));
                            cc.setBlackTime(Global.setup.getInt("Custom_Com_Time", 1));
                        }
                    } else {
                        // With the switch off the slots swap: the computer is first, its level
                        // moves to the third argument, false is passed, and the red-side setters
                        // carry the custom values.
                        cc = new ChessController(new Player(tvComputerLevel.getText().toString(), Player.PlayerType.COMPUTER), new Player(edtPlayerName.getText().toString(), Player.PlayerType.HUMAN),
                                level, 7, false, 0, 0);
                        if (level == 8) {
                            cc.setRedLevel(Global.setup.getInt("Custom_Com_Level", 1));
                            cc.setRedTime(Global.setup.getInt("Custom_Com_Time", 1));
                        }
                    }
                }
                break;

            case 1:
                // Both names must be non-empty. The switch keeps the typed order with true, or
                // swaps the two players with false. Both level arguments are 7 and the fifth
                // argument is 2 in either order.
                if (edtFirstPlayer.getText().toString().equals("") || edtSecondPlayer.getText().toString().equals("")) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                    alert.setIcon(R.drawable.ic_launcher)
                            .setMessage(LanguageController.getValue("_T_COMMON_ALERT_INVALID_NAME"))
                            .setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                    enableStart = true;
                    return;
                } else {
                    if (switchVsHuman.isChecked()) {
                        cc = new ChessController(new Player(edtFirstPlayer.getText().toString(), Player.PlayerType.HUMAN),
                                new Player(edtSecondPlayer.getText().toString(),
                                        Player.PlayerType.HUMAN), 7, 7, true, 2, 0);
                    } else {
                        cc = new ChessController(new Player(edtSecondPlayer.getText().toString(), Player.PlayerType.HUMAN),
                                new Player(edtFirstPlayer.getText().toString(),
                                        Player.PlayerType.HUMAN), 7, 7, false, 2, 0);
                    }
                }
                break;
        }
        // The mode is stored on the controller before it is serialized, so the JSON carries it.
        cc.setGameMode(GameMode);
        try {
            MatchControlData.put("ChessController", cc.getJSONData());
            if (GameMode == 0) {
                // Mode 0 always starts from ChessCommon.getStartDesk(). The names are taken from
                // the fields of whichever tab is active.
                MatchControlData.put("SetQuanCo", ChessCommon.convertDesktoString(ChessCommon.getStartDesk()));
                if (currentTab == 0) {
                    MatchControlData.put("NamePlayFirst", edtPlayerName.getText().toString());
                    MatchControlData.put("NamePlaySecond", tvComputerLevel.getText().toString());
                } else {
                    MatchControlData.put("NamePlayFirst", edtFirstPlayer.getText().toString());
                    MatchControlData.put("NamePlaySecond", edtSecondPlayer.getText().toString());
                }
            } else if (GameMode == 1) {
                // Mode 1 gets its board from CoUpCore and sends no player names.
                MatchControlData.put("SetQuanCo", ChessCommon.convertDesktoString(CoUpCore.intializeBoard()));
            }
            MatchControlData.put("GameFinished", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent i = null;
        // Only the mode 0 intent carries the premium flag. Both activities read the match JSON
        // under the same extra key.
        switch (GameMode) {
            case 0:
                i = new Intent(mContext, PlayActivity.class);
                i.putExtra("ChineseChessMatch", MatchControlData.toString());
                i.putExtra("isPremiumUser", isPremiumUser);
                break;
            case 1:
                i = new Intent(mContext, PlayCoUpOfflineActivity.class);
                i.putExtra("ChineseChessMatch", MatchControlData.toString());
                break;
        }
        if (i == null)
            return;
        mContext.startActivity(i);
        ((Activity) mContext).overridePendingTransition(R.anim.in_right, R.anim.out_left);
        // Reset right after startActivity returns, so the guard only covers this synchronous call.
        enableStart = true;
    }

    /**
     * Premium users get no banner. Otherwise a bottom-aligned container holds a thin divider and,
     * below it, a banner holder.
     */
    private void initAds() {
        if (!isPremiumUser) {
            bgrBanner = new RelativeLayout(mContext);
            bgrBanner.setId(R.id.id_bgr_banner_relax);
            RelativeLayout.LayoutParams para1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            para1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.addView(bgrBanner, para1);

            lineTopBanner = new View(mContext);
            lineTopBanner.setId(R.id.id_line_top_banner);
            // The divider height is 1*width/480 in integer math, e.g. width 480 gives 1 px and
            // width 1080 gives 2 px.
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 1 * width / 480);
            layoutParam.addRule(CENTER_HORIZONTAL);
            bgrBanner.addView(lineTopBanner, layoutParam);

            layoutBannerView = new RelativeLayout(mContext);
            layoutBannerView.setId(R.id.id_layout_banner_relax);
            RelativeLayout.LayoutParams para2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            para2.addRule(RelativeLayout.BELOW, R.id.id_line_top_banner);
            bgrBanner.addView(layoutBannerView, para2);
            // addBanner hands bgrBanner, the outer container, to AdsUtils, not layoutBannerView.
            addBanner();
        }
    }

    /**
     * Binds the human vs computer form, sets its labels, fills the name and level, and wires the
     * order switch and name saving.
     */
    private void initViewLayoutHumanVsCom(View view) {
        lblPlayName = view.findViewById(R.id.lblPlayName);
        lblLevel = view.findViewById(R.id.lblLevel);
        lblMoveFirstComputer = view.findViewById(R.id.lblMoveFirstCom);
        tvComputerLevel = view.findViewById(R.id.tvLevelSelected);
        switchVsCom = view.findViewById(R.id.switchVsCom);
        edtPlayerName = view.findViewById(R.id.edtPlay);

        tvComputerLevel.setOnClickListener(this);

        lblPlayName.setText(LanguageController.getValue("_T_NAME"));
        lblLevel.setText(LanguageController.getValue("_T_LEVEL"));
        lblMoveFirstComputer.setText(LanguageController.getValue("_T_ORDER_TITLE"));

        String keyName = CommonUtils.NAME_PLAYER;
        // The pref key is the session user id followed by CommonUtils.NAME_PLAYER. This local
        // shadows the userName field, which is why the fallback below uses this.userName.
        String userName = SessionLogin.getInstance(mContext).getUserId() + keyName;
        String savedName = SharedPrefsUtils.getInstance().get(userName, String.class);
        // A missing or empty saved name falls back to the user name passed to the constructor.
        edtPlayerName.setText(TextUtils.isEmpty(savedName) ? this.userName : savedName);

        int level = Global.setup.getInt("Difficulty_Level", 1);
        if (level != 8) {
            // Level labels are zero-based, e.g. level 3 reads the key "_T_NEWGAME_LEVEL2". Level 8
            // shows Custom_Com_Name, default "Computer".
            String levelFormat = "_T_NEWGAME_LEVEL" + (level - 1);
            tvComputerLevel.setText(LanguageController.getValue(levelFormat));
        } else {
            tvComputerLevel.setText(Global.setup.getString("Custom_Com_Name", "Computer"));
        }

        // The switch starts from vsComMoveFirst, default true. The listener is attached after the
        // initial setChecked and writes each change with a synchronous commit.
        switchVsCom.setChecked(Global.setup.getBoolean("vsComMoveFirst", true));
        switchVsCom.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                Global.editor.putBoolean("vsComMoveFirst", isChecked);
                Global.editor.commit();
            }
        });
        edtPlayerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // The trimmed string is not kept, so the name is stored exactly as typed.
                arg0.toString().trim();
                String keyName = CommonUtils.NAME_PLAYER;
                String userName = SessionLogin.getInstance(mContext).getUserId() + keyName;
                // Runs on every edit and overwrites the same user-keyed entry that
                // initViewLayoutHumanVsCom reads on the next build.
                SharedPrefsUtils.getInstance().put(userName, edtPlayerName.getText().toString());
            }
        });
    }

    /**
     * Binds the human vs human form. Each name has its own pref key (user id plus
     * NAME_PLAYER_FIRST or NAME_PLAYER_SECOND), and the order switch is backed by vsHumMoveFirst.
     */
    private void initViewLayoutHumanVsHuman(View view) {
        lblFirstPlayer = view.findViewById(R.id.lblFirstPlay);
        lblSecondPlayer = view.findViewById(R.id.lblSecondPlay);
        lblMoveFirstHuman = view.findViewById(R.id.lblMoveFirstHuman);
        switchVsHuman = view.findViewById(R.id.switchVsHuman);

        edtFirstPlayer = view.findViewById(R.id.edtFirstPlayer);
        edtSecondPlayer = view.findViewById(R.id.edtSecondPlay);

        lblFirstPlayer.setText(LanguageController.getValue("_T_PLAYER_1"));
        lblSecondPlayer.setText(LanguageController.getValue("_T_PLAYER_2"));
        lblMoveFirstHuman.setText(LanguageController.getValue("_T_ORDER_TITLE"));
        String keyNameFirst = CommonUtils.NAME_PLAYER_FIRST;
        String namePlayerFirst = SessionLogin.getInstance(mContext).getUserId() + keyNameFirst;
        String keyNameSecond = CommonUtils.NAME_PLAYER_SECOND;
        String namePlayerSecond = SessionLogin.getInstance(mContext).getUserId() + keyNameSecond;

        String savedNameFirst = SharedPrefsUtils.getInstance().get(namePlayerFirst, String.class);
        String savedNameSecond = SharedPrefsUtils.getInstance().get(namePlayerSecond, String.class);

        // Both fields fall back to the same constructor user name, so on first use both players
        // start with identical names.
        edtFirstPlayer.setText(TextUtils.isEmpty(savedNameFirst) ? userName : savedNameFirst);
        edtSecondPlayer.setText(TextUtils.isEmpty(savedNameSecond) ? userName : savedNameSecond);

        switchVsHuman.setChecked(Global.setup.getBoolean("vsHumMoveFirst", true));
        switchVsHuman.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                Global.editor.putBoolean("vsHumMoveFirst", isChecked);
                Global.editor.commit();
            }
        });
        // Each field saves its own text on every edit under its own key; the two watchers differ
        // only in the key and the field they read.
        edtFirstPlayer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                arg0.toString().trim();
                String keyNameFirst = CommonUtils.NAME_PLAYER_FIRST;
                String namePlayerFirst = SessionLogin.getInstance(mContext).getUserId() + keyNameFirst;
                SharedPrefsUtils.getInstance().put(namePlayerFirst, edtFirstPlayer.getText().toString());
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
            public void afterTextChanged(Editable arg0) {
                arg0.toString().trim();
                String keyNameSecond = CommonUtils.NAME_PLAYER_SECOND;
                String namePlayerSecond = SessionLogin.getInstance(mContext).getUserId() + keyNameSecond;
                SharedPrefsUtils.getInstance().put(namePlayerSecond, edtSecondPlayer.getText().toString());
            }
        });
    }

    /**
     * The label comes from LanguageController. The button is visible only if the human vs computer
     * save file exists when this runs.
     */
    private void initViewResumeLastGameHumanVsApp(View view) {
        btnResumeHumanVsApp = view.findViewById(R.id.btnResumeHumanVsApp);
        btnResumeHumanVsApp.setText(LanguageController.getValue("_T_MENU_RESUME"));
        btnResumeHumanVsApp.setOnClickListener(this);
        updateBtnResumeLastGameHumanVsApp();
    }

    /**
     * Same as the human vs computer resume button, but checked against the human vs human save
     * file.
     */
    private void initViewResumeLastGameHumanVsHuman(View view) {
        btnResumeHumanVsHuman = view.findViewById(R.id.btnResumeHumanVsHuman);
        btnResumeHumanVsHuman.setText(LanguageController.getValue("_T_MENU_RESUME"));
        btnResumeHumanVsHuman.setOnClickListener(this);
        updateBtnResumeLastGameHumanVsHuman();
    }

    /**
     * Binds the two tab headers and their content panels and routes header taps to onClick. It
     * ends with switchTabs(true), so the screen always opens on the human vs computer tab with
     * currentTab 0.
     */
    private void initViewTabs(View view) {
        tabHumanVsComputer = view.findViewById(R.id.tabHumanVsCom);
        tabHumanVsHuman = view.findViewById(R.id.tabHumanVsHuman);
        layoutHumanVsCom = view.findViewById(R.id.layoutHumanVsCom);
        layoutHumanVsHuman = view.findViewById(R.id.layoutHumanVsHuman);

        imvHumanVsCom = view.findViewById(R.id.imvHumanVsCom);
        imvHumanVsHuman = view.findViewById(R.id.imvHumanVsHuman);

        tvTitHumanVsCom = view.findViewById(R.id.tvTitHumanVsCom);
        tvTitHumanVsHuman = view.findViewById(R.id.tvTitHumanVsHuman);

        tvTitHumanVsCom.setText(LanguageController.getValue("_T_HUMAN_VS_COMPUTER"));
        tvTitHumanVsHuman.setText(LanguageController.getValue("_T_HUMAN_VS_HUMAN"));

        tabHumanVsComputer.setOnClickListener(this);
        tabHumanVsHuman.setOnClickListener(this);

        switchTabs(true);
    }

    /**
     * Builds a second toolbar container in code: back button on the left, a centered title a
     * quarter width in, and the play button on the right.
     */
    private void initViewToolbar() {
        btnBack = new Button(mContext);
        Drawable drawableBtnBack = Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0);
        btnBack.setBackgroundDrawable(drawableBtnBack);
        // Button size and margin are scaled design constants; the left margin is
        // width/TOOLBAR_BACK_MARGIN_LEFT minus width/40.
        LayoutParams btnBackParams = new LayoutParams(CommonUtils.Const.TOOLBAR_BACK_WIDTH * width / 480, CommonUtils.Const.TOOLBAR_BACK_HEIGHT * width / 480);
        btnBackParams.leftMargin = width / CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - width / 40;
        btnBackParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is delegated to the host through IChessHeader and is not handled here.
                delegate.onClickBack();
            }
        });

        TextView toolbar = CommonUtils.getTextViewToolbar(mContext, width);
        LayoutParams toolbarParams = new LayoutParams(width / 2, CommonUtils.Const.TOOLBAR_HEIGHT * width / 480);
        toolbarParams.leftMargin = width / 4;
        toolbarParams.addRule(RelativeLayout.CENTER_VERTICAL);
        toolbar.setText(LanguageController.getValue("_T_NEWGAME_TITLE"));

        btnPlay = new TextView(mContext);
        // The id is what routes taps on this view to handelPlayGame in onClick.
        btnPlay.setId(R.id.btn_play_game);
        // Text size is 58*width/480, e.g. 58 at width 480 and 130 at width 1080 in integer math.
        btnPlay.setTextSize(58 * width / 480);
        Drawable d2 = Utils.getStateButton(mContext, R.drawable.ic_btn_play_danquan, R.drawable.ic_btn_play_danquan, 0);
        btnPlay.setBackgroundDrawable(d2);
        btnPlay.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams btnPlayParams = new LayoutParams(CommonUtils.Const.TOOLBAR_BACK_WIDTH * width / 480, CommonUtils.Const.TOOLBAR_BACK_HEIGHT * width / 480);
        btnPlayParams.leftMargin = width - width / 8 - width / 40;
        btnPlayParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnPlayParams.addRule(RelativeLayout.CENTER_VERTICAL);

        layoutToolBar = new RelativeLayout(mContext);
        // The field now points at this new container. The inflated toolbar found in setupUI keeps
        // the size set there, and this one is added without explicit layout params.
        layoutToolBar.setId(R.id.id_layout_toolbar);

        layoutToolBar.addView(btnBack, btnBackParams);
        layoutToolBar.addView(toolbar, toolbarParams);
        layoutToolBar.addView(btnPlay, btnPlayParams);
        this.addView(layoutToolBar);

        btnPlay.setOnClickListener(this);
    }

    /**
     * Inflates the layout, sizes the inflated toolbar, adds the content flipper, and then runs the
     * init steps. initViewTabs must run before any switchTabs call because it finds the panels and
     * icons that switchTabs changes.
     */
    private void setupUI() {
        inflater = LayoutInflater.from(mContext);

        // With attachToRoot true the inflated children join this layout and the returned view is
        // this layout itself, so the later findViewById calls search the whole tree.
        View view = inflater.inflate(R.layout.layout_new_game, this, true);

        layoutToolBar = findViewById(R.id.layoutToolbar);

        LayoutParams mParams = new LayoutParams(width, CommonUtils.Const.TOOLBAR_HEIGHT * width / 480);
        layoutToolBar.setLayoutParams(mParams);

        vfContent = new ViewFlipper(mContext);
        // The flipper is 400/480 of the width tall and sits 260/480 of the width from the top,
        // e.g. 400 px high and 260 px down at width 480.
        LayoutParams vfParams = new LayoutParams(width, width * 400 / 480);
        vfParams.topMargin = width * 260 / 480;
        vfParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.addView(vfContent, vfParams);

        initViewToolbar();

        initViewTabs(view);

        initViewLayoutHumanVsCom(view);

        initViewLayoutHumanVsHuman(view);

        initViewResumeLastGameHumanVsApp(view);

        initViewResumeLastGameHumanVsHuman(view);

        // Run last, so the banner container is added after the other children.
        initAds();
    }

    /**
     * Sets currentTab, which handelPlayGame reads, swaps the focused and plain header icons, and
     * shows only the chosen panel.
     */
    private void switchTabs(boolean isHumanVsCompute) {
        if (isHumanVsCompute) {
            currentTab = 0;

            CommonUtils.imgSetBackgroundDrawable(mContext, imvHumanVsCom, R.drawable.ic_nguoimay_focus);
            CommonUtils.imgSetBackgroundDrawable(mContext, imvHumanVsHuman, R.drawable.ic_nguoinguoi);

            layoutHumanVsCom.setVisibility(VISIBLE);
            layoutHumanVsHuman.setVisibility(GONE);
        } else {
            currentTab = 1;

            CommonUtils.imgSetBackgroundDrawable(mContext, imvHumanVsCom, R.drawable.ic_nguoimay);
            CommonUtils.imgSetBackgroundDrawable(mContext, imvHumanVsHuman, R.drawable.ic_nguoinguoi_focus);

            layoutHumanVsCom.setVisibility(GONE);
            layoutHumanVsHuman.setVisibility(VISIBLE);
        }

        // The header image height is reapplied on every switch as 80*width/480, e.g. 180 px at
        // width 1080.
        LinearLayout.LayoutParams lpImageTabHeader = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80 * width / 480);
        imvHumanVsCom.setLayoutParams(lpImageTabHeader);
        imvHumanVsHuman.setLayoutParams(lpImageTabHeader);
    }

    /**
     * Public so the banner can be shown again from outside; AdsUtils fills bgrBanner.
     */
    public void addBanner() {
        AdsUtils.showBannerView(mContext, bgrBanner);
    }

    /**
     * Dispatches every click registered with this listener by view id; ids not listed are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play_game:
                handelPlayGame();
                break;
            case R.id.tvLevelSelected:
                try {
                    // The level sheet needs a FragmentActivity. If the context is not one, the
                    // cast throws, the exception is printed, and no sheet is shown.
                    FragmentManager fragmentManager = (((FragmentActivity) mContext).getSupportFragmentManager());
                    LevelBottomSheetFragment levelBottomSheetFragment = new LevelBottomSheetFragment();
                    levelBottomSheetFragment.show(fragmentManager, levelBottomSheetFragment.getTag());
                } catch (ClassCastException ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.tabHumanVsCom:
                switchTabs(true);
                break;
            case R.id.tabHumanVsHuman:
                switchTabs(false);
                break;
            case R.id.btnResumeHumanVsApp:
                handelLoadLastGameHumanVsApp();
                break;
            case R.id.btnResumeHumanVsHuman:
                handelLoadLastGameHumanVsHuman();
                break;
        }
    }

    /**
     * Only mode 0 changes the label. The level argument only decides between the custom name (8)
     * and a numbered label, and the numbered label is built from the stored Difficulty_Level, e.g.
     * a stored 3 gives "_T_NEWGAME_LEVEL2".
     */
    public void refresh(int mode, int level) {
        if (mode == 0) {
            if (level != 8) {
                tvComputerLevel.setText(LanguageController.getValue("_T_NEWGAME_LEVEL" + (Global.setup.getInt("Difficulty_Level", 1) - 1)));
            } else
                tvComputerLevel.setText(Global.setup.getString("Custom_Com_Name", "Computer"));
        }
    }

    /**
     * Checks the file again on each call, so the button is visible only while the human vs
     * computer save exists.
     */
    public void updateBtnResumeLastGameHumanVsApp() {
        String pathData = CommonUtils.getNameLastGameHumanVsApp(mContext);
        File file = new File(ChessCommon.dataPath, pathData);
        btnResumeHumanVsApp.setVisibility(file.exists() ? VISIBLE : GONE);
    }

    /**
     * Same check for the human vs human save file and its resume button.
     */
    public void updateBtnResumeLastGameHumanVsHuman() {
        String pathData = CommonUtils.getNameLastGameHumanVsHuman(mContext);
        File file = new File(ChessCommon.dataPath, pathData);
        btnResumeHumanVsHuman.setVisibility(file.exists() ? VISIBLE : GONE);
    }
}
