/*
 * Shows a full-screen dialog that saves the current game to a ".sav" file in a folder the player
 * browses to. setupUI builds one RelativeLayout once. It holds a toolbar with back, title and save
 * controls, a name field, a folder path field with a file list and an action menu, and a bottom
 * banner for non-premium users. The folder browser core and the list adapter work as a pair: each
 * folder change goes through core, then the adapter is notified so the list redraws. A save joins
 * the core's current folder with the typed name, asks before overwriting, and on success writes
 * that folder under the savePath key.
 */
package com.synerex.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.synerex.chess_engine.ChessBoard;
import com.synerex.chess_engine.ChessController;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.FileChooser.FileActionPopUp;
import com.synerex.util.FileChooser.FileChooserCore;
import com.synerex.util.FileChooser.FileItemAdapter;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

import java.io.File;

/**
 * Every size and margin is scaled from the screen width, using a 480-pixel-wide design as the
 * base.
 */
public class SaveGameDialog extends Dialog {

	private Context mContext;
    private int width, height;
    private RelativeLayout mContentPopup;
	private EditText edtSave;
	private ListView fileList;
	private FileChooserCore core;
	private FileItemAdapter fileItemAdapter;
	private ChessController chessController;
	/**
	 * Passed unchanged to ChessCommon.SaveGame together with the controller; this dialog never
	 * reads or changes it.
	 */
	private int g_SetQuanCo[][];
    private boolean isPremiumUser;
    private RelativeLayout layoutToolBar, bgrBanner, layoutBannerView;
    private View lineTopBanner;

    /**
     * Takes the controller and the array from the board, then builds the layout at once, so the
     * dialog is ready before show().
     */
    public SaveGameDialog(Context mContext, int width, int height, ChessBoard cb, boolean isPremiumUser) {
        super(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.mContext = mContext;
        this.width = width;
        this.height = height;
        this.chessController = cb.getChessController();
        g_SetQuanCo = cb.getgSetQuanCo();
        this.isPremiumUser = isPremiumUser;
        setupUI();
    }

	/**
	 * Same as the board-based constructor, but the caller supplies the controller and the array
	 * directly.
	 */
	public SaveGameDialog(Context mContext, int width, int height, ChessController chessController, int g_SetQuanCo[][], boolean isPremiumUser) {
		super(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.mContext = mContext;
        this.width = width;
        this.height = height;
        this.chessController = chessController;
        this.g_SetQuanCo = g_SetQuanCo;
        this.isPremiumUser = isPremiumUser;
        setupUI();
	}

    /**
     * Adds the banner ad area at the bottom for non-premium users.
     */
    private void initAds(RelativeLayout layoutMain) {
        // Premium users get no banner views at all, so bgrBanner, lineTopBanner and
        // layoutBannerView stay null for them.
        if(!isPremiumUser) {
            bgrBanner = new RelativeLayout(mContext);
            bgrBanner.setId(R.id.id_bgr_banner_relax);
            RelativeLayout.LayoutParams bgrLayoutBanner = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            bgrLayoutBanner.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutMain.addView(bgrBanner, bgrLayoutBanner);

            lineTopBanner = new View(mContext);
            lineTopBanner.setId(R.id.id_line_top_banner);
            // The line is width/480 pixels tall, e.g. 2 px at a width of 1080; any width under 480
            // gives a height of 0.
            RelativeLayout.LayoutParams lineTopBannerLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, width / 480);
            lineTopBannerLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bgrBanner.addView(lineTopBanner, lineTopBannerLayout);

            layoutBannerView = new RelativeLayout(mContext);
            layoutBannerView.setId(R.id.id_layout_banner_relax);
            RelativeLayout.LayoutParams layoutBannerViewLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutBannerViewLayout.addRule(RelativeLayout.BELOW, R.id.id_line_top_banner);
            bgrBanner.addView(layoutBannerView, layoutBannerViewLayout);

            // The ad helper receives the outer banner container, which already holds the divider
            // line and the inner banner layout.
            AdsUtils.showBannerView(mContext, bgrBanner);
        }
    }

	private void initViewMainContent(RelativeLayout layoutMain) {
		final EditText edtFolder = new EditText(mContext);
		edtFolder.setId(R.id.id_editText_folder);
		// View.setBackground only exists from API 16, so older devices fall back to the deprecated
		// setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT < 16) {
            edtFolder.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_edittext_login));
		} else {
            edtFolder.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_edittext_login));
        }
        edtFolder.setTypeface(Global.tf_Roboto);
        edtFolder.setSingleLine();
        edtFolder.setTextColor(ContextCompat.getColor(mContext, R.color.color_fac140));
        // The text size is in raw pixels; at a width of 1080 it is 1080*20/480 = 45 px.
        edtFolder.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*20/480);
        edtFolder.setInputType(InputType.TYPE_CLASS_TEXT);
        edtFolder.setImeOptions(EditorInfo.IME_ACTION_GO);
        edtFolder.setPadding(20, 0, 0, 0);
        edtFolder.setOnEditorActionListener(new OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView arg0, int arg1,
							KeyEvent arg2) {
						// Pressing Go loads whatever path was typed, then notifies the adapter so
						// the list shows the new folder. Returning false leaves the keyboard's
						// default handling in place.
						if (arg1 == EditorInfo.IME_ACTION_GO) {
                            core.loadFolder(edtFolder.getText().toString());
                            fileItemAdapter.notifyDataSetChanged();
						}
						return false;
					}
				});
		RelativeLayout.LayoutParams layoutParamsEdtFolder = new RelativeLayout.LayoutParams(
				width*430/480, width*48/480);
		// This top offset is also used by the menu button, so the two sit on one row. The save
		// field above ends at width*(96+54)/480 = width*150/480.
		layoutParamsEdtFolder.topMargin = width*166/480;
		layoutParamsEdtFolder.leftMargin = width/50;
        layoutMain.addView(edtFolder, layoutParamsEdtFolder);

		fileList = new ListView(mContext);
		fileList.setDivider(mContext.getResources().getDrawable(R.drawable.line_play));
		fileList.setDividerHeight(1);
		fileList.setCacheColorHint(0);
		RelativeLayout.LayoutParams layoutParamsFileList = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsFileList.addRule(RelativeLayout.BELOW, R.id.id_editText_folder);
		// The list is stretched between the folder field and the banner container. The banner is
		// added later by initAds, and RelativeLayout resolves these rules at layout time.
		layoutParamsFileList.addRule(RelativeLayout.ABOVE, R.id.id_bgr_banner_relax);
        layoutMain.addView(fileList, layoutParamsFileList);
		// The core calls back here whenever it changes folder, keeping the path field in step with
		// the listed folder.
		core = new FileChooserCore() {

			@Override
			public void setCurrentFolderName(File currentFolder) {
				edtFolder.setText(currentFolder.getAbsolutePath());
			}
		};
		core.setFilter(".*sav|");
		// Opens the last folder saved to, or ChessCommon.dataPath when nothing is stored yet. A
		// stored folder that no longer exists is replaced by null before loading.
		File currentDir = new File(Global.setup.getString(ChessCommon.savePath, ChessCommon.dataPath));
		if (!currentDir.exists()) {
			currentDir = null;
		}
        core.loadFolder(currentDir);
		fileItemAdapter = new FileItemAdapter(mContext, width, core, true);
		fileList.setAdapter(fileItemAdapter);

		Button btnAction = new Button(mContext);
        btnAction.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.ic_menu_black, R.drawable.ic_menu_black, 0));
        btnAction.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
		btnAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is half the screen wide, with rows width*48/480 tall. It is shifted
				// left by width/2 because the button sits near the right edge, at leftMargin
				// width*11/12.
				new FileActionPopUp(mContext, width / 2, width*48/480) {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.file_action_btn_copy:
							fileItemAdapter.copy();
							break;
						case R.id.file_action_btn_cut:
							fileItemAdapter.cut();
							break;
						case R.id.file_action_btn_delete:
							fileItemAdapter.delete();
							break;
						case R.id.file_action_btn_newfolder:
							fileItemAdapter.createNewFolder();
							break;
						case R.id.file_action_btn_paste:
							fileItemAdapter.paste();
							break;
						case R.id.file_action_btn_rename:
							fileItemAdapter.rename();
							break;
						case R.id.file_action_btn_refresh:
							fileItemAdapter.refresh();
							break;
						case R.id.file_action_btn_default_path:
                            // This reloads the default data folder only for browsing. The stored
                            // savePath changes only after a successful save.
                            core.loadFolder(ChessCommon.dataPath);
							fileItemAdapter.notifyDataSetChanged();
							break;
						// Any other view id returns before dismiss, so the popup stays open.
						default:
							return;
						}
						getPopup().dismiss();
					}
				}.getPopup().showAsDropDown(v, -width / 2, 0);
			}
		});
        RelativeLayout.LayoutParams layoutParamsBtnAction = new RelativeLayout.LayoutParams(width / 10, width / 10);
		layoutParamsBtnAction.leftMargin = width*11/12;
        layoutParamsBtnAction.topMargin = width*166/480;
        layoutMain.addView(btnAction, layoutParamsBtnAction);
	}

	private void initViewToolbar(RelativeLayout layoutMain) {
		View topbar = new View(mContext);
		topbar.setBackgroundResource(R.drawable.topbar);
		RelativeLayout.LayoutParams layoutParamsTopbar = new RelativeLayout.LayoutParams(width, width * CommonUtils.Const.TOOLBAR_HEIGHT / 480);
        layoutMain.addView(topbar, layoutParamsTopbar);

		Button btnBack = new Button(mContext);
        btnBack.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0));
		RelativeLayout.LayoutParams layoutParamsBack = new RelativeLayout.LayoutParams(width * CommonUtils.Const.TOOLBAR_BACK_WIDTH / 480, width * CommonUtils.Const.TOOLBAR_BACK_HEIGHT / 480);
		// The back button's left margin is width / TOOLBAR_BACK_MARGIN_LEFT, pulled left by a
		// further width/40.
		layoutParamsBack.leftMargin = width / CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - width / 40;
		layoutParamsBack.addRule(RelativeLayout.CENTER_VERTICAL);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SaveGameDialog.this.dismiss();
			}
		});

		TextView tvTitle = CommonUtils.getTextViewToolbar(mContext, width);
		tvTitle.setText(LanguageController.getValue("_T_SAVE_TITLE"));
		tvTitle.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams layoutParamsTitle = new RelativeLayout.LayoutParams(width / 2, width * CommonUtils.Const.TOOLBAR_HEIGHT / 480);
		layoutParamsTitle.leftMargin = width / 4;

		final AutoScaleTextView btnSave = new AutoScaleTextView(mContext, width*32/480);
		btnSave.setText(LanguageController.getValue("_T_COMMON_BTN_SAVE"));
        btnSave.setTypeface(Global.tf_Roboto);
        btnSave.setShadowLayer(1, 0, 1, Color.parseColor("#000000"));
		btnSave.setTextColor(Color.rgb(254, 219, 101));
		btnSave.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams layoutParamsBtnSave = new RelativeLayout.LayoutParams(width / 5, width*48/480);
		// This leaves width/40 between the save button's right edge and the screen edge; at a
		// width of 1080 the left margin is 1080 - 216 - 27 = 837.
		layoutParamsBtnSave.leftMargin = width - width / 5 - width / 40;
		layoutParamsBtnSave.addRule(RelativeLayout.CENTER_VERTICAL);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is trimmed and stripped of newlines. toString never returns null, so
				// only the empty case reaches the prompt below.
				final String fileName = edtSave.getText().toString().trim().replaceAll("\\n", "");
				AlertDialog.Builder builder;
				if(fileName == null || fileName.length() <= 0) {
                    builder = new AlertDialog.Builder(mContext);
					builder.setMessage(LanguageController.getValue("_T_SAVE_PROMPT_ENTER_NAME"));
					builder.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
                    builder.create().show();
				} else {
					// The ".sav" extension is always appended. For example, a current folder of
					// /sdcard/chess and a name of game1 give /sdcard/chess/game1.sav.
					final File file = new File(core.getCurrentFolder().getAbsolutePath() + "/" + fileName + ".sav");
                    // A new name is saved at once. An existing file goes through a Yes/No
                    // confirmation first, and only Yes repeats the same save steps.
                    if (!file.exists()) {
						if(ChessCommon.SaveGame(file, chessController, g_SetQuanCo)) {
                            Toast.makeText(mContext, LanguageController.getValue("_T_GAME_SAVED"), Toast.LENGTH_SHORT).show();
                            fileItemAdapter.refresh();
                            // Storing the folder is what makes the next dialog open there, since
                            // initViewMainContent reads this key when it starts.
                            Global.editor.putString(ChessCommon.savePath, core.getCurrentFolder().getAbsolutePath());
                            Global.editor.commit();
                            // The name field is cleared only after a successful save, so after a
                            // failure the same name can be tried again.
                            edtSave.setText("");
                        } else {
                            Toast.makeText(mContext, LanguageController.getValue("_T_CANNOT_SAVE_GAME"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        builder = new AlertDialog.Builder(mContext);
                        builder.setIcon(R.drawable.ic_launcher);
						builder.setTitle(LanguageController.getValue("_T_SAVE_TITLE"));
                        // The question is built from the save title text followed by the file name
                        // and a question mark.
                        builder.setMessage(LanguageController.getValue("_T_SAVE_TITLE") + " " + file.getName() + "?");
						builder.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_YES"), new DialogInterface.OnClickListener() {
							//overwriting the file
							@Override
							public void onClick(DialogInterface dialog, int which) {
                                if(ChessCommon.SaveGame(file, chessController, g_SetQuanCo)) {
                                    Toast.makeText(mContext, LanguageController.getValue("_T_GAME_SAVED"), Toast.LENGTH_SHORT).show();
                                    fileItemAdapter.refresh();
                                    Global.editor.putString(ChessCommon.savePath, core.getCurrentFolder().getAbsolutePath());
                                    Global.editor.commit();
                                    edtSave.setText("");
                                } else {
                                    Toast.makeText(mContext, LanguageController.getValue("_T_CANNOT_SAVE_GAME"), Toast.LENGTH_SHORT).show();
                                }
							}
						});
						// No does nothing beyond the dialog closing itself, so the existing file
						// is left untouched.
						builder.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_NO"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
                        builder.create().show();
					}
				}
			}
		});

        // The back button, title and save button share this container, which is added with default
        // layout parameters over the top bar.
        layoutToolBar = new RelativeLayout(mContext);
        layoutToolBar.setId(R.id.id_layout_toolbar);
        layoutToolBar.addView(btnBack, layoutParamsBack);
        layoutToolBar.addView(tvTitle, layoutParamsTitle);
        layoutToolBar.addView(btnSave, layoutParamsBtnSave);
		layoutMain.addView(layoutToolBar);

		// edtSave is created after the save button's click listener has been set up. This works
		// because that listener reads the field only when it is clicked.
		edtSave = new EditText(mContext);
		edtSave.setId(R.id.id_editText_save);
		edtSave.setBackgroundResource(R.drawable.bg_edittext_selector);
		edtSave.setSingleLine();
        edtSave.setHint(LanguageController.getValue("_T_SAVE_PLACE_HOLDER"));
        edtSave.setTypeface(Global.tf_Roboto);
        edtSave.setHintTextColor(ContextCompat.getColor(mContext, R.color.color_848484));
        edtSave.setTextColor(ContextCompat.getColor(mContext, R.color.color_fac140));
        edtSave.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*22/480);
        edtSave.setImeOptions(EditorInfo.IME_ACTION_DONE);
		edtSave.setPadding(30, 0, 30, 0);
		edtSave.setOnEditorActionListener(new OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							// The keyboard's Done key runs the same save flow as tapping the save
							// button, and the listener still returns false.
							btnSave.performClick();
							handled = false;
						}
						return handled;
					}
				});
		RelativeLayout.LayoutParams layoutParamsEdtSave = new RelativeLayout.LayoutParams(width*460/480, width*54/480);
		layoutParamsEdtSave.topMargin = width*96/480;
		layoutParamsEdtSave.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutMain.addView(edtSave, layoutParamsEdtSave);
	}

	public void setupUI() {
        // The view tree is built only on the first call; later calls reuse the existing layout and
        // just set it as the content again.
        if (mContentPopup == null) {
            mContentPopup = new RelativeLayout(mContext);
            // These are RelativeLayout.LayoutParams, sized to the width and height passed to the
            // constructor.
            LayoutParams layoutParams = new LayoutParams(width, height);
            mContentPopup.setLayoutParams(layoutParams);
            mContentPopup.setBackgroundResource(R.drawable.bg);

            // The toolbar is built first, because initViewMainContent positions its views by fixed
            // top margins below it. Ads come last, after the list that refers to the banner's id.
            initViewToolbar(mContentPopup);
            initViewMainContent(mContentPopup);
            initAds(mContentPopup);
        }
        setContentView(mContentPopup);
	}
}
