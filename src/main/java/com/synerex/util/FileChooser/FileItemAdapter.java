/*
 * Adapts the file list held by FileChooserCore into list rows, and runs copy, cut, paste, delete,
 * rename and new-folder actions on the core's current folder. A row can be chosen in two ways: a
 * single tapped row kept in indexSelected, or FileItem's own isSelected flag. The no-argument
 * copy() and cut() stage the chosen files in tempFileList and set action to 0 or 1. paste() then
 * copies or moves the staged files into the current folder and clears the stage. Each action that
 * changes the disk calls refresh(), which reloads the folder through the core and clears the
 * tapped index.
 */
package com.synerex.util.FileChooser;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.nineoldandroids.view.ViewHelper;
import com.somestudio.ccmonline.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

public class FileItemAdapter extends ArrayAdapter<FileItem> {
	private Context mContext;
	private int rowWidth;
	/**
	 * Staged operation: -1 means none, 0 means copy and 1 means cut. paste() reads it to choose
	 * copy or move, and getView reads it to dim rows that are staged for a cut.
	 */
	private int action = -1;
	private FileChooserCore core;
	private boolean canChoose;
	/**
	 * Position of the single tapped row, or -1 when no row is tapped. It is reset by refresh() and
	 * when a folder is opened, because positions no longer match after a reload.
	 */
	private int indexSelected = -1;
	/**
	 * Files staged by copy() or cut(). paste() uses them and then clears the list.
	 */
	private ArrayList<File> tempFileList;
	@SuppressLint("ResourceType")
	public FileItemAdapter(Context context, int rowWidth, FileChooserCore core, boolean canChoose){
		// Rows are built by hand in getView, so the layout id passed here is never inflated by
		// this class. The data is the list that core.getListFile() returns.
		super(context, 1, core.getListFile());
		this.mContext = context;
		this.rowWidth = rowWidth;
		this.core = core;
		this.canChoose = canChoose;
		tempFileList = new ArrayList<File>();
	}
	/**
	 * Matches on the absolute path, so two separate File objects for the same path count as equal.
	 * getView calls this for each row to decide whether to dim it.
	 */
	private boolean checkInTemFileList(File file){
		for(File f : tempFileList){
			if(file.getAbsolutePath().equals( f.getAbsolutePath()))
				return true;
		}
		return false;
	}
	/**
	 * Copies file into destPath under the same name and returns true only when the whole copy
	 * finishes. An existing target, or any exception, shows a toast and returns false. A directory
	 * cannot be opened as a stream, so it ends up in the catch.
	 */
	private boolean copyFile(File file, String destPath){
		InputStream in = null;
		OutputStream out = null;
		try{
			File f = new File(destPath + "/" + file.getName());
			if(f.exists()){
				Toast.makeText(mContext, file.getName() + " " + LanguageController.getValue("_T_EXISTED"), Toast.LENGTH_SHORT).show();
				return false;
			}
			else{
				in = new FileInputStream(file);
	            out = new FileOutputStream(f);
	            byte[] buffer = new byte[1024];
	            int length;
	            // read returns -1 at end of file, and the last chunk may be short. A 2500-byte
	            // file is written as 1024, 1024 and then 452 bytes, so only length bytes are
	            // written each time.
	            while ((length = in.read(buffer)) != -1) {
	                out.write(buffer, 0, length);
	            }
	            in.close();
	            out.flush();
	            out.close();
			}
		}
		catch(Exception ex){
			// Both streams are closed here because the exception may come before the normal close
			// calls run.
			if(in != null) try{ in.close(); }catch(Exception e){}
			if(out != null) try{ out.close(); }catch(Exception e){}
            Toast.makeText(mContext, LanguageController.getValue("_T_CANNOT_COPY") + " " + file.getName() + "! Error:" + ex.getMessage(), Toast.LENGTH_SHORT).show();
            return false;
		}
		return true;
	}
	//prepare for copy
	public void copy(){
		// Clearing first makes a new copy replace any earlier stage rather than add to it.
		tempFileList.clear();
		int count = 0;
		for(int index = 0; index < getCount(); index++){
			FileItem fileItem = getItem(index);
			if(fileItem.getFile().exists()){
				// A row is staged when it is flagged or is the tapped row. Unlike cut(), folders
				// can be staged here.
				if(fileItem.isSelected() || index == indexSelected){
					count++;
					tempFileList.add(fileItem.getFile());
				}
			}
		}
		// action is set only when something was staged, so paste() with an empty stage does
		// nothing but warn.
		if(count > 0){
			action = 0;
		}
		else{
			action = -1;
			Toast.makeText(mContext, LanguageController.getValue("_T_NO_CHOOSE_FILE"), Toast.LENGTH_SHORT).show();
		}
		// Redrawing removes any dimming left over from an earlier cut.
		notifyDataSetChanged();
	}
	//copy
	public void copy(String folderDest){
		// Copies only the rows flagged with isSelected into folderDest. It stops at the first
		// failed copy, keeping the files already copied, and shows no success toast.
		int count = 0;
		for(int index = 0; index < getCount(); index++){
			FileItem fileItem = getItem(index);
			if(fileItem.getFile().exists()){
				if(fileItem.isSelected()){
					if(!copyFile(fileItem.getFile(), folderDest)){
						return;
					}
					else{
						count++;
					}
				}
			}
		}
		if(count > 0){
			Toast.makeText(mContext, LanguageController.getValue("_T_COPY_FILE_SUCCESS"), Toast.LENGTH_SHORT).show();
			refresh();
		}
		else{
			Toast.makeText(mContext, LanguageController.getValue("_T_NO_CHOOSE_FILE"), Toast.LENGTH_SHORT).show();
		}
	}
	public void createNewFolder(){
		AlertDialog.Builder input = new AlertDialog.Builder(mContext);
		input.setTitle(LanguageController.getValue("_T_FILE_NAME"));
		input.setIcon(R.drawable.ic_launcher);
		final EditText et = new EditText(mContext);
		et.setText(LanguageController.getValue("_T_NEW_FOLDER"));
		et.setSelectAllOnFocus(true);
		input.setView(et);
		input.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_YES"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The new folder's path is the current folder plus the typed text, joined with
				// "/".
				final File dir = new File(core.getCurrentFolder().getAbsolutePath() + "/" + et.getText().toString());
				// When the name already exists, a confirmation dialog is shown, and its yes button
				// runs the same mkdir step as the branch below.
				if(dir.exists()){
					AlertDialog.Builder replace = new AlertDialog.Builder(mContext);
					replace.setTitle(LanguageController.getValue("_T_EXITDIALOG_CONFIRMATION"));
					replace.setIcon(R.drawable.ic_launcher);
					replace.setMessage(LanguageController.getValue("_T_REPLACE_FILE"));
					replace.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_YES"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(dir.mkdir()){
								Toast.makeText(mContext, LanguageController.getValue("_T_FOLDER") + " " + dir.getName() + " " + LanguageController.getValue("_T_IS_CREATED"), Toast.LENGTH_SHORT).show();
								refresh();
							}
						    else{
						    	Toast.makeText(mContext, LanguageController.getValue("_T_FOLDER") + " " + dir.getName() + " " + LanguageController.getValue("_T_CANNOT_BE_CREATED"), Toast.LENGTH_SHORT).show();
						    }
						}
					});
					replace.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_NO"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					replace.create().show();
				}
				else{
					// mkdir creates only the last path segment. A successful create reloads the
					// list so the new folder appears.
					if(dir.mkdir()){
						Toast.makeText(mContext, LanguageController.getValue("_T_FOLDER") + " " + dir.getName() + " " + LanguageController.getValue("_T_IS_CREATED"), Toast.LENGTH_SHORT).show();
						refresh();
					}
				    else{
				    	Toast.makeText(mContext, LanguageController.getValue("_T_FOLDER") + " " + dir.getName() + " " + LanguageController.getValue("_T_CANNOT_BE_CREATED"), Toast.LENGTH_SHORT).show();
				    }
				}
			}
		});
		input.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_NO"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		input.create().show();
	}
	//prepare for cut
	public void cut(){
		tempFileList.clear();
		int count = 0;
		for(int index = 0; index < getCount(); index++){
			FileItem fileItem = getItem(index);
			// Only existing plain files are staged, so folders are never moved by paste().
			if(fileItem.getFile().exists() && !fileItem.getFile().isDirectory()){
				if(fileItem.isSelected() || index == indexSelected){
					count++;
					tempFileList.add(fileItem.getFile());
				}
			}
		}
		if(count > 0){
			// With action set to 1, getView draws each staged row at half alpha until the stage is
			// cleared.
			action = 1;
		}
		else{
			action = -1;
			Toast.makeText(mContext, LanguageController.getValue("_T_NO_CHOOSE_FILE"), Toast.LENGTH_SHORT).show();
		}
		notifyDataSetChanged();
	}
	public void delete(){
		AlertDialog.Builder confirm = new AlertDialog.Builder(mContext);
		confirm.setTitle(LanguageController.getValue("_T_DELETE"));
		confirm.setIcon(R.drawable.ic_launcher);
		confirm.setMessage(LanguageController.getValue("_T_DELETE_MESSAGE"));
		confirm.setPositiveButton(LanguageController.getValue("_T_DELETE"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int count = 0;
				for(int index = 0; index < getCount(); index++){
					FileItem fileItem = getItem(index);
					if(fileItem.getFile().exists()){
						// Both flagged rows and the tapped row are deleted. count counts attempts,
						// not successes, so the list reloads even when every delete fails.
						if(fileItem.isSelected() || index == indexSelected){
							count++;
							// File.delete removes only files and empty folders. A folder that
							// still has content fails here and gets the folder message.
							if(!fileItem.getFile().delete()){
								if(fileItem.getFile().isDirectory())
									Toast.makeText(mContext, LanguageController.getValue("_T_CANNOT_DELETE_FOLDER") + " " + fileItem.getFile().getName(), Toast.LENGTH_SHORT).show();
								else
									Toast.makeText(mContext, LanguageController.getValue("_T_CANNOT_DELETE_FILE") + " " + fileItem.getFile().getName(), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
				if(count > 0){
					refresh();
				}
				else{
					Toast.makeText(mContext, LanguageController.getValue("_T_NO_CHOOSE_FILE"), Toast.LENGTH_SHORT).show();
				}
			}
		});
		confirm.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		confirm.create().show();
	}
	public int getIndexSelected(){
		return indexSelected;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RelativeLayout row;
		ImageView image;
		TextView label;
		ImageView selectedImg;
		// A new row is built with its children added in the order icon, label, check mark. The
		// recycle branch below reads them back by index 0, 1 and 2, so this order must stay the
		// same. Sizes scale with rowWidth: for 400 the icon is 40 wide with 10 px margins, the
		// text is 20 px, and the check mark is 20 by 13.
		if(convertView == null){
			row = new RelativeLayout(mContext);
			convertView = row;
			row.setLayoutParams(new AbsListView.LayoutParams(rowWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			image = new ImageView(mContext);
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rowWidth / 10,
			                                         ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin = rowWidth / 40;
			params.topMargin = rowWidth / 40;
			params.bottomMargin = rowWidth / 40;
			row.addView(image, params);
			
			label = new TextView(mContext);
			label.setTypeface(Global.tf_miriad);
			label.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowWidth / 20);
			label.setTextColor(ContextCompat.getColor(mContext, R.color.color_fac140));
			// The left padding is rowWidth/20 + rowWidth/10, which is 60 for a width of 400. This
			// keeps the text to the right of the icon, which ends at 10 + 40 = 50.
			label.setPadding(rowWidth / 20 + rowWidth / 10, rowWidth / 30,
					rowWidth / 20 + rowWidth / 10, rowWidth / 40);
			row.addView(label, new RelativeLayout.LayoutParams(rowWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

			selectedImg = new ImageView(mContext);
			CommonUtils.imgSetBackgroundDrawable(mContext, selectedImg, R.drawable.ic_checked);
			selectedImg.setBackgroundTintList(ColorStateList.valueOf(Color.GREEN));
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(rowWidth / 20,
					rowWidth / 30);
			// Puts the check mark near the right edge: 400 - 40 - 10 = 350 for a width of 400.
			params2.leftMargin = rowWidth - (rowWidth / 10) - (rowWidth / 40);
			params2.addRule(RelativeLayout.CENTER_VERTICAL);
			row.addView(selectedImg, params2);
		}
		else{
			row = (RelativeLayout) convertView;
			image = (ImageView) row.getChildAt(0);
			label = (TextView) row.getChildAt(1);
			selectedImg = (ImageView) row.getChildAt(2);
		}
		
		image.setImageResource(getItem(position).getFile().isDirectory() ? R.drawable.folder : 
			R.drawable.document);
		
		// The listener is set again on every bind because a recycled row now stands for a new
		// position. Tapping a file toggles it as the tapped row. Tapping a folder clears the tap
		// and loads that folder through the core.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!getItem(position).getFile().isDirectory()){
					if(indexSelected == position)
						indexSelected = -1;
					else
						indexSelected = position;
				}
				else{
					indexSelected = -1;
					core.loadFolder(getItem(position).getFile());
					core.getListFile();
				}
				notifyDataSetChanged();
			}
		});
		// The ".." entry at position 0 shows only its label, with no date and no check mark, at
		// full alpha.
		if(position == 0  && getItem(position).getLabel().equalsIgnoreCase("..")){
			label.setText(getItem(position).getLabel());
			if(selectedImg != null)
				selectedImg.setVisibility(View.GONE);
			row.setBackgroundResource(R.drawable.folder_row_bg);
			ViewHelper.setAlpha(row, 1);
		}
		else{
			// The label is followed by two line breaks and the modified date. Both spans run from
			// the end of the label to the end of the text, so for "game.sav" (length 8) the
			// characters from index 8 onward, the breaks and the date, are white and drawn at 0.75
			// size.
			SpannableString spanString = new SpannableString(getItem(position).getLabel() + "\n\n" + 
					DateFormat.format("EEEE, MMMM dd, yyyy h:mmaa", new Date(getItem(position).getFile().lastModified())).toString());
			spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, androidx.media2.widget.R.color.white)),
					getItem(position).getLabel().length(), spanString.length(), 0);
			spanString.setSpan(new RelativeSizeSpan(0.75f), getItem(position).getLabel().length(), spanString.length(), 0);
			label.setText(spanString, TextView.BufferType.SPANNABLE);
			// Only the tapped row shows the check mark and the dark translucent background. Every
			// other row gets the normal background back, which matters because rows are recycled.
			if(position == indexSelected){
				if(selectedImg != null)
					selectedImg.setVisibility(View.VISIBLE);
				row.setBackgroundColor(Color.parseColor("#55000000"));
			}
			else{
				if(selectedImg != null)
					selectedImg.setVisibility(View.GONE);
				row.setBackgroundResource(R.drawable.folder_row_bg);
			}
			// A row is drawn at 0.5 alpha only when a cut is staged and its file is in
			// tempFileList. Every other row is drawn at 1.
			ViewHelper.setAlpha(row, action == 1 ? checkInTemFileList(getItem(position).getFile()) ? 0.5f:1:1);
		}
		return convertView;
	}
	public boolean move(File file, String destinationPath){
		// The target is the core's current folder plus the file's name. An existing target is
		// refused with a toast, and renameTo does the move.
		File newFile = new File(core.getCurrentFolder().getAbsolutePath() + "/" + file.getName());
		if(!newFile.exists()){
    		boolean value = file.renameTo(newFile);
    		if(value){
    			Toast.makeText(mContext, (file.isDirectory() ? LanguageController.getValue("_T_MOVE_FOLDER") : LanguageController.getValue("_T_MOVE_FILE")) + 
    					" " + file.getName() + " " + LanguageController.getValue("_T_SUCCESS"), Toast.LENGTH_SHORT).show();
    		}
			return value;
		}
		else{
			Toast.makeText(mContext, (file.isDirectory() ? (LanguageController.getValue("_T_CANNOT_MOVE_FOLDER") + ", " + LanguageController.getValue("_T_FOLDER") + " "):
				(LanguageController.getValue("_T_CANNOT_MOVE") + ", ")) + 
				file.getName() + " " + LanguageController.getValue("_T_EXISTED"), Toast.LENGTH_SHORT).show();
			return false;
		}
	}
	/**
	 * For action 0, each staged file that still exists is copied. For action 1, each is moved.
	 * When at least one succeeds, the list reloads and the current folder path is saved under
	 * ChessCommon.savePath through Global.editor.
	 */
	public void paste(){
		if(tempFileList.size() > 0){
			if(action == 0){
				int count = 0;
				for(File file : tempFileList){
					if(file.exists()){
						if(copyFile(file, core.getCurrentFolder().getAbsolutePath())){
							count++;
						}
					}
				}
				if(count > 0){
					Toast.makeText(mContext, LanguageController.getValue("_T_COPY_FILE_SUCCESS"), Toast.LENGTH_SHORT).show();
					refresh();
					Global.editor.putString(ChessCommon.savePath, core.getCurrentFolder().getAbsolutePath());
			    	Global.editor.commit();
				}
				else{
					Toast.makeText(mContext, LanguageController.getValue("_T_CANNOT_COPY"), Toast.LENGTH_SHORT).show();
				}
			}
			else if(action == 1){
				int count = 0;
				for(File file : tempFileList){
					if(file.exists()){
						if(move(file, core.getCurrentFolder().getAbsolutePath())){
							count++;
						}
					}
				}
				if(count > 0){
					Toast.makeText(mContext, LanguageController.getValue("_T_MOVE_FILE_COMPLETE"), Toast.LENGTH_SHORT).show();
					refresh();
					Global.editor.putString(ChessCommon.savePath, core.getCurrentFolder().getAbsolutePath());
			    	Global.editor.commit();
				}
				else{
					Toast.makeText(mContext, LanguageController.getValue("_T_CANNOT_MOVE"), Toast.LENGTH_SHORT).show();
				}
			}
			// The stage is cleared for both copy and move, so a second paste only shows the
			// no-file toast. Once the stage is empty, no row is dimmed.
			tempFileList.clear();
			notifyDataSetChanged();
		}
		else{
			Toast.makeText(mContext, LanguageController.getValue("_T_NO_CHOOSE_FILE"), Toast.LENGTH_SHORT).show();
		}
	}
	public void refresh(){
		// The tapped index is cleared before the reload because the same position may hold a
		// different file afterward.
		indexSelected = -1;
		core.loadFolder(core.getCurrentFolder());
		notifyDataSetChanged();
	}
	public void rename(){
		if(indexSelected == -1){
			Toast.makeText(mContext, LanguageController.getValue("_T_NO_CHOOSE_FILE"), Toast.LENGTH_SHORT).show();
		}
		else {
			AlertDialog.Builder rename = new AlertDialog.Builder(mContext);
			rename.setTitle(LanguageController.getValue("_T_RENAME"));
			rename.setIcon(R.drawable.ic_launcher);
			//input name
			LinearLayout linner = new LinearLayout(mContext);
			linner.setOrientation(LinearLayout.VERTICAL);
			rename.setView(linner);
			//textview
			TextView label = new TextView(mContext);
			label.setText(LanguageController.getValue("_T_NEW_NAME") + " ");
			linner.addView(label);
			//edit text
			final EditText et = new EditText(mContext);
			String fileName = getItem(indexSelected).getFile().getName();
			// Drops the last four characters of the name, the ".sav" suffix, so "match1.sav" is
			// shown as "match1".
			et.setText(fileName.substring(0, fileName.length() - 4));//-4 because .sav
			linner.addView(et);
			rename.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_YES"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The file renamed is the one at indexSelected when yes is pressed. ".sav" is
					// added back and the file stays in the current folder, so typing "match2"
					// gives "match2.sav".
					boolean value = getItem(indexSelected).getFile().renameTo(
		    				new File(core.getCurrentFolder().getAbsolutePath() + "/" + et.getText().toString() + ".sav"));
		    		if(value){
		    			Toast.makeText(mContext, LanguageController.getValue("_T_RENAME_FILENAME_TO") + " " + et.getText().toString() + " " + LanguageController.getValue("_T_SUCCESS"), Toast.LENGTH_SHORT).show();
		    			refresh();
		    		}
		    		else{
		    			Toast.makeText(mContext, LanguageController.getValue("_T_CANNOT_RENAME_FILE"), Toast.LENGTH_SHORT).show();
		    		}
				}
			});
			rename.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_NO"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			rename.create().show();
		}
	}
	public void scrollTo(String msg){

	}
}
