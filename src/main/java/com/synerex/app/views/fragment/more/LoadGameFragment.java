/*
 * Shows a screen for picking a saved game file and starting play from it. setupUI builds, in code
 * and sized against a 480-pixel-wide reference, a toolbar with back, title and play buttons, a
 * path field, a file list, a menu of file actions and an optional ad banner. The file list is fed
 * by a FileChooserCore through a FileItemAdapter. The core and adapter share the current folder:
 * typing a path or picking a menu action acts through them, and the adapter is told to refresh.
 * Pressing play loads the selected file into a MatchControlData, saves its folder as the next
 * start folder, and opens a play activity with the match packed as JSON.
 */
package com.synerex.app.views.fragment.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.synerex.activity.PlayActivity;
import com.synerex.activity.PlayCoUpOfflineActivity;
import com.synerex.app.base.fragment.MyBaseBackFragment;
import com.synerex.app.views.fragment.FriendsFragment;
import com.synerex.chess_engine.MatchControlData;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.FileChooser.FileActionPopUp;
import com.synerex.util.FileChooser.FileChooserCore;
import com.synerex.util.FileChooser.FileItem;
import com.synerex.util.FileChooser.FileItemAdapter;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadGameFragment extends MyBaseBackFragment implements View.OnClickListener {
    private String TAG = FriendsFragment.class.getSimpleName();
    //Core
    private Context mContext;
    //WgView
    private RelativeLayout parentView;
    private RelativeLayout bgrBanner;
    private RelativeLayout layoutToolBar;
    private Button btnBack;
    private TextView tvTitle;
    private EditText tvFolder;
    private ListView fileList;
    
    /**
     * Holds the current folder. It is created in setupUI and then shared with the adapter, the
     * path field, the menu and the play button.
     */
    private FileChooserCore core;
    private FileItemAdapter fileItemAdapter;
    /**
     * Guards the play launch: it is cleared before the activity is started and set back once
     * startActivity returns.
     */
    private boolean enableStart = true;

    /**
     * Its banner id is the anchor that the file list's ABOVE rule refers to.
     */
    private void initAds() {
        if (!AdsUtils.isRemoveAds()) {
            bgrBanner = new RelativeLayout(mContext);
            bgrBanner.setId(R.id.id_bgr_banner_relax);
            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parentView.addView(bgrBanner, bottomParams);
            AdsUtils.showBannerView(mContext, bgrBanner);
        }
    }


    public static LoadGameFragment newInstance() {
        Bundle args = new Bundle();
        LoadGameFragment fragment = new LoadGameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after mContext and parentView are set. Views are linked by id rules, which
     * RelativeLayout resolves at layout time, so the banner can be added last and still be found.
     */
    private void setupUI() {
        // View
        parentView.setBackgroundResource(R.drawable.bg);

        // ToolBar
        View backGroundImg = new View(mContext);
        backGroundImg.setBackgroundResource(R.drawable.topbar);
        RelativeLayout.LayoutParams paramsBtn = new RelativeLayout.LayoutParams(Global.screenWidth, (CommonUtils.Const.TOOLBAR_HEIGHT * Global.screenWidth / 480));
        // A plain full-width view draws the toolbar image; layoutToolBar is added later, so its
        // buttons and title sit over it.
        parentView.addView(backGroundImg, paramsBtn);

        // Back
        Button btnBack = new Button(mContext);
        btnBack.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0));

        RelativeLayout.LayoutParams paramsBtnBack = new RelativeLayout.LayoutParams(CommonUtils.Const.TOOLBAR_BACK_WIDTH * Global.screenWidth / 480, CommonUtils.Const.TOOLBAR_BACK_HEIGHT * Global.screenWidth / 480);
        paramsBtnBack.leftMargin = (Global.screenWidth / CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT) - Global.screenWidth / 40;
        paramsBtnBack.addRule(RelativeLayout.CENTER_VERTICAL);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        // Title
        TextView textViewTitle = CommonUtils.getTextViewToolbar(mContext, Global.screenWidth);
        RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(Global.screenWidth / 2, CommonUtils.Const.TOOLBAR_HEIGHT * Global.screenWidth / 480);
        paramsTitle.leftMargin = Global.screenWidth / 4;
        paramsTitle.addRule(RelativeLayout.CENTER_VERTICAL);
        textViewTitle.setText(LanguageController.getValue("_T_LOAD_TITLE"));

        // Play
        AutoScaleTextView btnPlay = new AutoScaleTextView(mContext, 58 * Global.screenWidth / 480);
        btnPlay.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.ic_btn_play_danquan, R.drawable.ic_btn_play_danquan, 0));
        btnPlay.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams paramsBtnPlay = new RelativeLayout.LayoutParams(CommonUtils.Const.TOOLBAR_BACK_WIDTH * Global.screenWidth / 480, CommonUtils.Const.TOOLBAR_BACK_HEIGHT * Global.screenWidth / 480);
        paramsBtnPlay.leftMargin = (Global.screenWidth - Global.screenWidth / 8) - Global.screenWidth / 40;
        paramsBtnPlay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsBtnPlay.addRule(RelativeLayout.CENTER_VERTICAL);

        layoutToolBar = new RelativeLayout(mContext);
        layoutToolBar.setId(R.id.id_layout_toolbar);
        layoutToolBar.addView(btnBack, paramsBtnBack);
        layoutToolBar.addView(textViewTitle, paramsTitle);
        layoutToolBar.addView(btnPlay, paramsBtnPlay);

        parentView.addView(layoutToolBar);

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An index of -1 means no file is selected, and in that case only the denial sound
                // plays.
                if(fileItemAdapter.getIndexSelected() !=-1)
                {
                    MatchControlData data = new MatchControlData();
                    // LoadGame fills data from the chosen file and reports success. On failure a
                    // localized toast is shown and nothing is saved.
                    if (ChessCommon.LoadGame(((FileItem) fileItemAdapter.getItem(fileItemAdapter.getIndexSelected())).getFile(), data)) {
                        // Remembers the folder of the loaded file; setupUI reads the same key on
                        // the next visit, so the list opens there.
                        Global.editor.putString(ChessCommon.savePath, core.getCurrentFolder().getAbsolutePath());
                        Global.editor.commit();
                        if(enableStart) {
                            enableStart = false;
                            JSONObject infoPlay = new JSONObject();
                            // A JSONException is only printed, so the activity still starts with
                            // whatever fields were put before the failure.
                            try {
                                infoPlay.put("ChessController", data.getChessController().getJSONData());
                                infoPlay.put("SetQuanCo", ChessCommon.convertDesktoString(data.getSetQuanCo()));
                                infoPlay.put("GameFinished", false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Game mode 1 opens PlayCoUpOfflineActivity; every other mode opens
                            // PlayActivity.
                            Intent intent = new Intent(mContext, data.getChessController().getGameMode() == 1 ? PlayCoUpOfflineActivity.class : PlayActivity.class);
                            // With CLEAR_TOP plus SINGLE_TOP, a running instance of the target
                            // activity is reused and the activities above it are closed, instead
                            // of a new one being stacked.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // The match JSON travels as a string under "ChineseChessMatch", and
                            // the ad state goes under "isPremiumUser".
                            intent.putExtra("ChineseChessMatch", infoPlay.toString());
                            intent.putExtra("isPremiumUser", AdsUtils.isRemoveAds());
                            mContext.startActivity(intent);
                            ((Activity) mContext).overridePendingTransition(R.anim.in_right, R.anim.out_left);
                            enableStart = true;
                        }
                    } else {
                        Toast.makeText(mContext,LanguageController.getValue("_T_LOAD_CANNOT_LOAD_GAME"),Toast.LENGTH_SHORT).show();
                    }
                }else
                {
                    Global.PlaySound_Move(R.raw.denial, mContext);
                }
            }
        });

        tvFolder = new EditText(mContext);
        tvFolder.setId(R.id.id_editText_folder);
        // setBackground exists only from API 16, so older devices use the deprecated setter.
        if (Build.VERSION.SDK_INT < 16) {
            tvFolder.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_edittext_login));
        } else {
            tvFolder.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_edittext_login));
        }
        tvFolder.setTypeface(Global.tf_Roboto);
        tvFolder.setSingleLine();
        tvFolder.setTextColor(ContextCompat.getColor(mContext, R.color.color_fac140));
        // Text size is 20/480 of the width in pixels, for example 45 px on a 1080-wide screen.
        tvFolder.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.screenWidth * 20 / 480);
        tvFolder.setInputType(InputType.TYPE_CLASS_TEXT);
        tvFolder.setImeOptions(EditorInfo.IME_ACTION_GO);
        tvFolder.setPadding(20, 0, 0, 0);

        tvFolder.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The GO key loads whatever path was typed, then tells the adapter its data
                // changed. Returning false leaves the event to the default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    core.loadFolder(tvFolder.getText().toString());
                    fileItemAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });


        // On a 480-wide screen the field is 430 wide with an 8 px left margin. The menu button
        // uses the same top margin, so both sit in one row under the toolbar.
        RelativeLayout.LayoutParams paramsEditTextFolder = new RelativeLayout.LayoutParams(Global.screenWidth * 430 / 480, Global.screenWidth * 48 / 480);
        paramsEditTextFolder.topMargin = Global.screenWidth * 15 / 480;
        paramsEditTextFolder.leftMargin = Global.screenWidth / 60;
        paramsEditTextFolder.addRule(RelativeLayout.BELOW, R.id.id_layout_toolbar);

        parentView.addView(tvFolder, paramsEditTextFolder);
        fileList = new ListView(mContext);
        fileList.setDivider(mContext.getResources().getDrawable(R.drawable.line_play));
        fileList.setDividerHeight(1);
        fileList.setCacheColorHint(Color.TRANSPARENT);
        RelativeLayout.LayoutParams paramsFileList = new RelativeLayout.LayoutParams(Global.screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsFileList.bottomMargin = Global.screenWidth / 24;
        paramsFileList.addRule(RelativeLayout.BELOW, R.id.id_editText_folder);
        // When ads are removed, no view carries the banner id, so RelativeLayout ignores this rule
        // and the list keeps only its bottom margin.
        paramsFileList.addRule(RelativeLayout.ABOVE, R.id.id_bgr_banner_relax);
        parentView.addView(fileList, paramsFileList);


        //File Chooser
        core = new FileChooserCore() {
            @Override
            public void setCurrentFolderName(File folder) {
                tvFolder.setText(folder.getAbsolutePath());
            }
        };
        core.setFilter(".*sav|");
        // Starts from the folder saved by the last successful load and falls back to
        // ChessCommon.dataPath. A folder that no longer exists is passed as null.
        File folder = new File(Global.setup.getString(ChessCommon.savePath, ChessCommon.dataPath));
        core.loadFolder(folder.exists()?folder:null);

        // The adapter is built only after the core has loaded a folder, and it is given that same
        // core.
        fileItemAdapter = new FileItemAdapter(mContext, Global.screenWidth, core, true);
        fileList.setAdapter(fileItemAdapter);

        Button btnMenu = new Button(mContext);
        btnMenu.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.ic_menu_black, R.drawable.ic_menu_black, 0));
        btnMenu.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileActionPopUp fileActionPopUp = new FileActionPopUp(mContext,Global.screenWidth / 2, Global.screenWidth * 48 / 480) {
                    @Override
                    public void onClick(View v) {
                        // Each known action runs, either reloading the default folder or calling
                        // the adapter, and then the popup closes. An unknown id returns and leaves
                        // the popup open.
                        switch (v.getId()) {
                            case R.id.file_action_btn_default_path: {
                                // Loading goes through the core, so the adapter is notified
                                // afterwards, as with the path field.
                                core.loadFolder(ChessCommon.dataPath);
                                fileItemAdapter.notifyDataSetChanged();
                                break;
                            }
                            case R.id.file_action_btn_newfolder: {
                                fileItemAdapter.createNewFolder();
                                break;
                            }
                            case R.id.file_action_btn_copy: {
                                fileItemAdapter.copy();
                                break;
                            }
                            case R.id.file_action_btn_cut: {
                                fileItemAdapter.cut();
                                break;
                            }
                            case R.id.file_action_btn_paste: {
                                fileItemAdapter.paste();
                                break;
                            }
                            case R.id.file_action_btn_delete: {
                                fileItemAdapter.delete();
                                break;
                            }
                            case R.id.file_action_btn_refresh:{
                                fileItemAdapter.refresh();
                                break;
                            }
                            case R.id.file_action_btn_rename:{
                                fileItemAdapter.rename();
                                break;
                            }
                            default:
                                return;
                        }
                        getPopup().dismiss();
                    }
                };
                PopupWindow m = fileActionPopUp.getPopup();
                // Shifting by half the screen width places the popup to the left of the button; on
                // a 480-wide screen the offset is -240 px.
                m.showAsDropDown(v, -Global.screenWidth/2, 0);
            }
        });

        RelativeLayout.LayoutParams paramsBtnMenu = new RelativeLayout.LayoutParams(Global.screenWidth * 48 / 480, Global.screenWidth * 48 / 480);
        // At 11/12 of the width the button starts at x=440 on a 480-wide screen, just right of the
        // path field, which ends at 438.
        paramsBtnMenu.leftMargin = Global.screenWidth * 11 / 12;
        paramsBtnMenu.topMargin = Global.screenWidth * 15 / 480;

        paramsBtnMenu.addRule(RelativeLayout.BELOW, R.id.id_layout_toolbar);

        parentView.addView(btnMenu, paramsBtnMenu);

        // Banner
        initAds();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext must be set before setupUI, which creates every view with it.
        mContext = getActivity();
        // create a new layout
        parentView = new RelativeLayout(mContext);
        ViewGroup.LayoutParams rLayoutParamsOption = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parentView.setLayoutParams(rLayoutParamsOption);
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
        // Forces a redraw and relayout of the root when the fragment resumes, for example after
        // returning from a play activity.
        super.onResume();
        parentView.invalidate();
        parentView.requestLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
