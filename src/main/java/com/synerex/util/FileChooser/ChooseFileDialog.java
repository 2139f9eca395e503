/*
 * Builds an alert dialog for picking a file, with a single-line path field above a list whose rows
 * come from a FileChooserCore through a FileItemAdapter. Pressing Go in the field loads that path
 * into the core and refreshes the list. The core's setCurrentFolderName callback writes the folder
 * path back into the field. OK hands the adapter's selected file to onClickChooseFile, which a
 * subclass supplies, or shows a toast if none is selected.
 */
package com.synerex.util.FileChooser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.util.LanguageController;
import com.somestudio.ccmonline.R;

import java.io.File;

public abstract class ChooseFileDialog extends AlertDialog.Builder implements
		ChooseFileInterface {
	/*
	 * Private Members
	 */
	private Context mContext;
	private RelativeLayout rlContent;
	private EditText tvFolder;
	private ListView fileList;
	private FileItemAdapter fileItemAdapter;
	private FileChooserCore core;
	/**
	 * Dialog content size in pixels; the sizes below scale width against a 480-pixel base.
	 */
	private int width, height;

	/***
	 * Constructor
	 */

	public ChooseFileDialog(Context context, int width, int height) {
		super(context);
		mContext = context;
		this.width = width;
		this.height = height;
		setupUI();
	}

	private void setupUI() {
		this.setIcon(R.drawable.ic_launcher);
		this.setTitle(LanguageController.getValue("_T_CHOOSE_FILE"));

		// Setup view
		rlContent = new RelativeLayout(mContext);
		rlContent.setBackgroundResource(R.drawable.foreground);
		RelativeLayout.LayoutParams rltParams = new RelativeLayout.LayoutParams(
				width, height);
		rlContent.setLayoutParams(rltParams);
		setView(rlContent);

		tvFolder = new EditText(mContext);
		tvFolder.setTypeface(Global.tf_Roboto);
		tvFolder.setSingleLine();
		tvFolder.setTextColor(Color.BLACK);
		// Text size is width/20, so a 480-pixel dialog gives 24px and a 720-pixel one 36px.
		tvFolder.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 24 / 480);
		tvFolder.setInputType(InputType.TYPE_CLASS_TEXT);
		tvFolder.setImeOptions(EditorInfo.IME_ACTION_GO);
		tvFolder.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The listener reads core and fileItemAdapter, which are assigned later in setupUI
				// but before the dialog can be shown.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					core.loadFolder(tvFolder.getText().toString());
					fileItemAdapter.notifyDataSetChanged();
				}
				// Returning false leaves the event unconsumed, so default editor handling still
				// runs.
				return false;
			}
		});
		RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
				width * 470 / 480, width * 50 / 480);
		tvParams.leftMargin = width / 40;
		tvParams.topMargin = width * 5 / 480;
		rlContent.addView(tvFolder, tvParams);

		fileList = new ListView(mContext);
		fileList.setDivider(mContext.getResources().getDrawable(
				R.drawable.menu_line));
		fileList.setCacheColorHint(0x00000000);
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
				width, (height - width * 60 / 480));
		// The list starts 60/480 of the width down, under the field, and takes the rest: width 480
		// and height 600 give a 540-pixel list.
		listParams.topMargin = width * 60 / 480;
		rlContent.addView(fileList, listParams);

		core = new FileChooserCore() {
			@Override
			public void setCurrentFolderName(File selectedFolder) {
				tvFolder.setText(selectedFolder.getAbsolutePath());
			}
		};
		core.setFilter(".*sav|");
		File initialFolder = new File(Global.setup.getString(
				ChessCommon.savePath, ChessCommon.dataPath));
		// The start folder comes from the saved preference, defaulting to ChessCommon.dataPath; if
		// it does not exist, null is passed to the core.
		core.loadFolder(initialFolder.exists() ? initialFolder : null);
		// Apply to list
		fileItemAdapter = new FileItemAdapter(mContext, width, core, false);
		fileList.setAdapter(fileItemAdapter);

		setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						File file = null;
						// The index is range-checked, so a negative or too-large value falls
						// through to the toast instead of reaching getItem.
						if (fileItemAdapter.getIndexSelected() >= 0
								&& fileItemAdapter.getIndexSelected() < fileItemAdapter.getCount()) {
							file = ((FileItem) fileItemAdapter.getItem(
									fileItemAdapter.getIndexSelected())).getFile();
						}
						if (file != null) {
							onClickChooseFile(file);
						} else
							// show error
							Toast.makeText(
									mContext,
									LanguageController
											.getValue("_T_NO_FILE_CHOSEN"),
									Toast.LENGTH_SHORT).show();
					}
				});

		setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"),
				new DialogInterface.OnClickListener() {
					// Empty on purpose, because AlertDialog buttons dismiss the dialog themselves.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
	}

}
