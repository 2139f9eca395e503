/*
 * Builds a screen for choosing a saved game file. It has a toolbar with back, title and load
 * buttons, an editable folder path, a file list, a menu of file actions and, for non-premium
 * users, a bottom banner. A FileChooserCore holds the current folder. The path field, the popup
 * actions and the adapter all read or change it, and the adapter is notified after each folder
 * change. Loading parses the selected file into a MatchControlData and remembers the folder in
 * preferences. It then packs the game state as JSON into an Intent and starts PlayActivity.
 */
package com.synerex.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.synerex.activity.PlayActivity;
import com.synerex.chess_engine.MatchControlData;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.delegate.IChessHeader;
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

public class LoadGameLayout extends RelativeLayout {
    private RelativeLayout layoutToolBar;
    /**
     * Guards the launch block against re-entry. It is reset to true within the same click once the
     * activity has been started.
     */
    private boolean enableStart = true;
    private EditText tvFolder;
    private FileItemAdapter fileItemAdapter;
    private ListView fileList;
    private FileChooserCore core;
    private Context mContext;
    private int width, height;
    private IChessHeader delegate;
    private boolean isPremiumUser;
    private RelativeLayout bgrBanner, layoutBannerView;
    private View lineTopBanner;

    public LoadGameLayout(Context context, int width, int height, final IChessHeader delegate, boolean isPremiumUser) {
        super(context);
        this.mContext = context;
        this.width = width;
        this.height = height;
        this.delegate = delegate;
        this.isPremiumUser = isPremiumUser;
        setupUI();
    }

    /**
     * Builds the same bottom banner as the language screen. Its container id is what the file
     * list's ABOVE rule points to, and RelativeLayout resolves that rule by id at layout time, so
     * running this last still affects the list.
     */
    private void initAds(){
        if(isPremiumUser == false){
            bgrBanner = new RelativeLayout(mContext);
            bgrBanner.setId(R.id.id_bgr_banner_relax);
            LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.addView(bgrBanner, param);

            lineTopBanner = new View(mContext);
            lineTopBanner.setId(R.id.id_line_top_banner);
            param = new LayoutParams(LayoutParams.WRAP_CONTENT, width / 480);
            param.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bgrBanner.addView(lineTopBanner, param);

            layoutBannerView = new RelativeLayout(mContext);
            layoutBannerView.setId(R.id.id_layout_banner_relax);
            param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.BELOW, R.id.id_line_top_banner);
            bgrBanner.addView(layoutBannerView, param);

            AdsUtils.showBannerView(mContext, bgrBanner);
        }
    }

    private void setupUI(){
        this.setBackgroundResource(R.drawable.bg);
        View viewLoad;
        Button btnBack;
        AutoScaleTextView btnLoad;
        TextView tvTitle;
        RelativeLayout.LayoutParams param;
        viewLoad = new View(mContext);
        viewLoad.setBackgroundResource(R.drawable.topbar);
        // Header image across the top, scaled to the toolbar height.
        addView(viewLoad, new RelativeLayout.LayoutParams(width, width * CommonUtils.Const.TOOLBAR_HEIGHT/480));

        btnBack = new Button(mContext);
        btnBack.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0));
        RelativeLayout.LayoutParams paramBack = new RelativeLayout.LayoutParams(width*CommonUtils.Const.TOOLBAR_BACK_WIDTH/480, width*CommonUtils.Const.TOOLBAR_BACK_HEIGHT/480);
        paramBack.leftMargin = width/CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - width/40;
        paramBack.addRule(RelativeLayout.CENTER_VERTICAL);
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onClickBack();
            }
        });
        tvTitle = CommonUtils.getTextViewToolbar(mContext, width);
        RelativeLayout.LayoutParams paramTitle = new RelativeLayout.LayoutParams(width/2, width*CommonUtils.Const.TOOLBAR_HEIGHT/480);
        paramTitle.leftMargin = width/4;
        paramTitle.addRule(RelativeLayout.CENTER_VERTICAL);
        tvTitle.setText(LanguageController.getValue("_T_LOAD_TITLE"));

        btnLoad = new AutoScaleTextView(mContext, width*58/480);
        btnLoad.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.ic_btn_play_danquan, R.drawable.ic_btn_play_danquan, 0));
        btnLoad.setGravity(Gravity.CENTER_HORIZONTAL);

        param = new RelativeLayout.LayoutParams(width* CommonUtils.Const.TOOLBAR_BACK_WIDTH/480, width*CommonUtils.Const.TOOLBAR_BACK_HEIGHT/480);
        // Positioned at the toolbar's right edge, mirroring the back button's placement on the
        // left.
        param.leftMargin = width - width/8 - width/40;
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param.addRule(RelativeLayout.CENTER_VERTICAL);

        layoutToolBar = new RelativeLayout(mContext);
        layoutToolBar.setId(R.id.id_layout_toolbar);
        layoutToolBar.addView(btnBack, paramBack);
        layoutToolBar.addView(tvTitle, paramTitle);
        layoutToolBar.addView(btnLoad, param);

        addView(layoutToolBar);
        // The handler uses fileItemAdapter and core, which are created later in setupUI. That
        // works because a click can only come after construction finishes.
        btnLoad.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An index of -1 means no file is selected. The click then only plays the denial
                // sound.
                if (fileItemAdapter.getIndexSelected() != -1){
                    MatchControlData matchControlData = new MatchControlData();
                    // LoadGame fills matchControlData from the chosen file. A false result shows a
                    // localized toast and nothing is saved or started.
                    if (ChessCommon.LoadGame(((FileItem) fileItemAdapter.getItem(fileItemAdapter.getIndexSelected())).getFile(), matchControlData)){
                        // Saves the current folder under ChessCommon.savePath so that setupUI
                        // reopens it on the next visit.
                        Global.editor.putString(ChessCommon.savePath, core.getCurrentFolder().getAbsolutePath());
                        Global.editor.commit();
                        if (enableStart){
                            enableStart = false;
                            // Packs the controller's JSON data, the piece set as a string, and a
                            // false GameFinished flag. If a put throws, the trace is printed and
                            // the Intent still carries whatever was added.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("ChessController", matchControlData.getChessController().getJSONData());
                                jsonObject.put("SetQuanCo", ChessCommon.convertDesktoString(matchControlData.getSetQuanCo()));
                                jsonObject.put("GameFinished", false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(mContext, PlayActivity.class);
                            // PlayActivity reads the match under "ChineseChessMatch" and also
                            // receives the premium flag.
                            intent.putExtra("ChineseChessMatch", jsonObject.toString());
                            intent.putExtra("isPremiumUser", isPremiumUser);
                            mContext.startActivity(intent);
                            ((Activity) mContext).overridePendingTransition(R.anim.in_right, R.anim.out_left);
                            enableStart = true;
                        }
                    }else{
                        Toast.makeText(mContext, LanguageController.getValue("_T_LOAD_CANNOT_LOAD_GAME"), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Global.PlaySound_Move(R.raw.denial, mContext);
                }
            }
        });

        tvFolder = new EditText(mContext);
        tvFolder.setId(R.id.id_editText_folder);
        // setBackground only exists from API 16, so older devices use setBackgroundDrawable.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
            tvFolder.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_edittext_login));
        else
            tvFolder.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_edittext_login));
        tvFolder.setTypeface(Global.tf_Roboto);
        tvFolder.setSingleLine();
        tvFolder.setTextColor(ContextCompat.getColor(mContext, R.color.color_fac140));
        tvFolder.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*20/480);
        tvFolder.setInputType(InputType.TYPE_CLASS_TEXT);
        tvFolder.setImeOptions(EditorInfo.IME_ACTION_GO);
        // The 20 px left padding is raw pixels, not scaled by width like the other sizes.
        tvFolder.setPadding(20, 0, 0, 0);
        tvFolder.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Go loads whatever path was typed, and the list is then redrawn. Returning false
                // leaves the action unconsumed.
                if(actionId == EditorInfo.IME_ACTION_GO){
                    core.loadFolder(tvFolder.getText().toString());
                    fileItemAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });
        // The field is 430/480 of the width with a small left margin. Its top margin matches the
        // menu button's, so both sit in one row under the toolbar.
        param = new RelativeLayout.LayoutParams(width*430/480, width*48/480);
        param.topMargin = width*15/480;
        param.leftMargin = width/60;
        param.addRule(RelativeLayout.BELOW, R.id.id_layout_toolbar);
        addView(tvFolder, param);

        fileList = new ListView(mContext);
        fileList.setDivider(mContext.getResources().getDrawable(R.drawable.line_play));
        fileList.setDividerHeight(1);
        fileList.setCacheColorHint(0);

        // The list fills the space between the path field and the banner, keeping a width/24 gap
        // at the bottom.
        param = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        param.bottomMargin = width/24;
        param.addRule(RelativeLayout.BELOW, R.id.id_editText_folder);
        param.addRule(RelativeLayout.ABOVE, R.id.id_bgr_banner_relax);
        addView(fileList, param);

        // Overriding setCurrentFolderName makes the core write each folder it reports into the
        // path field.
        core = new FileChooserCore(){
            @Override
            public void setCurrentFolderName(File currentFolder) {
                tvFolder.setText(currentFolder.getAbsolutePath());
            }
        };

        core.setFilter(".*sav|");

        // Opens the last saved folder, or ChessCommon.dataPath if none was saved. A folder that no
        // longer exists is passed to the core as null.
        File file = new File(Global.setup.getString(ChessCommon.savePath, ChessCommon.dataPath));
        if (file.exists() == false)
            file = null;
        core.loadFolder(file);

        // The adapter is built after the first folder load and shares the same core, so it lists
        // that folder's entries.
        fileItemAdapter = new FileItemAdapter(mContext, width, core, true);
        fileList.setAdapter(fileItemAdapter);

        Button menuButton = new Button(mContext);
        menuButton.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.ic_menu_black, R.drawable.ic_menu_black, 0));
        menuButton.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));

        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new half-width popup is built on every tap. Its onClick maps each action
                // button id to an adapter or core call.
                FileActionPopUp fileActionPopUp = new FileActionPopUp(mContext, width / 2, width * 48 / 480) {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()){
                            case R.id.file_action_btn_newfolder:
                                fileItemAdapter.createNewFolder();
                                break;
                            case R.id.file_action_btn_rename:
                                fileItemAdapter.rename();
                                break;
                            case R.id.file_action_btn_delete:
                                fileItemAdapter.delete();
                                break;
                            case R.id.file_action_btn_refresh:
                                fileItemAdapter.refresh();
                                break;
                            case R.id.file_action_btn_default_path:
                                // Resets the core to ChessCommon.dataPath, and the adapter is then
                                // notified to show that folder.
                                core.loadFolder(ChessCommon.dataPath);
                                fileItemAdapter.notifyDataSetChanged();
                                break;
                            case R.id.file_action_btn_copy:
                                fileItemAdapter.copy();
                                break;
                            case R.id.file_action_btn_cut:
                                fileItemAdapter.cut();
                                break;
                            case R.id.file_action_btn_paste:
                                fileItemAdapter.paste();
                                break;
                            default:
                                // Unknown ids return without dismissing, so the popup stays open.
                                return;
                        }

                        getPopup().dismiss();
                    }
                };

                PopupWindow popup = fileActionPopUp.getPopup();
                // Offsetting by -width/2 puts the half-width popup's right edge at the button's
                // left edge. At width 480 the button's left edge is at x 440, so the popup spans x
                // 200 to 440.
                popup.showAsDropDown(menuButton, -width / 2, 0);
            }
        });

        param = new RelativeLayout.LayoutParams(width*48/480, width*48/480);
        // A left margin of 11/12 of the width (440 of 480) puts the button at the right end of the
        // path field's row.
        param.leftMargin = width*11/12;
        param.topMargin = width*15/480;
        param.addRule(RelativeLayout.BELOW, R.id.id_layout_toolbar);
        addView(menuButton, param);

        // The banner is added last, after the list that is laid out above it.
        initAds();
    }
}
