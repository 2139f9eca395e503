/*
 * Builds a screen that lists games read from a SQLite database, with a toolbar, a hidden settings
 * button whose popup offers download, search and refresh, and a bottom ad banner for non-premium
 * users. Download runs in order: askDownloadDB confirms, then downloadDB streams the remote file
 * into a temporary file in external storage, renames it, and calls setAdapter. setAdapter opens
 * the external copy or, failing that, the app-private copy, and fills the ListView off the UI
 * thread. The constructor does not call setAdapter, so the list stays empty until a caller or a
 * popup action runs it. Back, list-item and search results all go to the IChessHeader delegate.
 */
package com.synerex.layout.game_tour.gamelist;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.data.Global;
import com.synerex.database.DBManager;
import com.synerex.delegate.IChessHeader;
import com.synerex.layout.game_tour.matchlist.MatchData;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class GameTourLayout extends RelativeLayout {

	/**
	 * Receives every user action this layout forwards: back, a tapped GameList, or a list of
	 * search matches.
	 */
	private IChessHeader delegate;
	private Context mContext;
	private ListView gameLV;
	private final String dataFilePath = "https://files.example/GameCenter/ChineseChess/Database/ChineseChessDB.db";
	/**
	 * Used as the progress bar maximum, in KB, because progress is published as total bytes
	 * divided by 1024.
	 */
	private final int FileLength = 15544;

	private RelativeLayout layoutToolBar;
	private RelativeLayout bgrBanner, layoutBannerView;
	private View lineTopBanner;
	private boolean isPremiumUser;
	/**
	 * Screen width drives almost all sizing below, scaled from a 480-wide design.
	 */
	private final int width, height;

	public GameTourLayout(Context mContext, int width, int height, IChessHeader delegate, boolean isPremiumUser) {
		super(mContext);
		this.mContext = mContext;
		this.width = width;
		this.height = height;
		this.delegate = delegate;
		this.isPremiumUser = isPremiumUser;
		// Runs last, because setupUI reads width, height, delegate and isPremiumUser, which must
		// already be set.
		setupUI();
	}

	private void askDownloadDB() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setIcon(R.drawable.ic_launcher);
		dialog.setTitle("Chinese Chess Master");
		// Picks the message: it asks to replace when the database file already exists in external
		// storage, and asks to download otherwise.
		boolean isDBExist = new File(Environment.getExternalStorageDirectory().getPath() + "/ChineseChessMaster/ChineseChessDB.db").exists();
		dialog.setMessage(LanguageController.getValue(isDBExist ? "_T_TOUR_ASKREPLACE" : "_T_TOUR_ASKDOWN"));
		dialog.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				downloadDB();
			}
		});
		dialog.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		dialog.create().show();
	}

	private void  downloadDB() {
		final ProgressDialog progressDialog = new ProgressDialog(mContext);
		progressDialog.setIcon(R.drawable.ic_launcher);
		progressDialog.setTitle(LanguageController.getValue("_T_TOUR_LOADINGDB"));
		progressDialog.setIndeterminate(false);
		// The max and the "%d/%d KB" format both count kilobytes, so the bar reads, for example,
		// 2048/15544 KB after 2,097,152 bytes.
		progressDialog.setMax(FileLength);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Not cancelable by back press; the only way out is the Cancel button added further down.
		progressDialog.setCancelable(false);
		progressDialog.setProgressNumberFormat("%d/%d KB");
		final AsyncTask<Object, Integer, Boolean> downloadTask = new AsyncTask<Object, Integer, Boolean>() {
			int lastProgress = 0;

			@Override
			protected void onPreExecute() {
				progressDialog.show();
			}

			@Override
			protected void onProgressUpdate(Integer... progress) {
				super.onProgressUpdate(progress);
				Log.i("DEBUG", "Load % = "+progress[0]);
				// Only advancing values are applied, so the bar never moves backwards.
				if(progress[0]>lastProgress){
					lastProgress = progress[0];
					progressDialog.setProgress(progress[0]);
				}
			}

			@Override
			protected java.lang.Boolean doInBackground(java.lang.Object[] params) {
				InputStream input = null;
				OutputStream output = null;
				HttpURLConnection connection = null;
				File tmpFile = null;
				try {
					Boolean result = false;
					File dbDir = new File(Environment.getExternalStorageDirectory().getPath() + "/ChineseChessMaster");
					// Short-circuit order means mkdir is tried only when the folder is missing; if
					// it cannot be created, result stays false and nothing is fetched.
					if(dbDir.exists() || dbDir.mkdir()){
						URL url = new URL(dataFilePath);
						connection = (HttpURLConnection) url.openConnection();
						connection.connect();
						// expect HTTP 200 OK, so we don't mistakenly save error report
						// instead of the file
						if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
							Log.i("Load Game Tour Database", "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
							return result;
						}
						// the progress in KB is shown only when the length is known
						// might be -1: server did not report the length
						int fileLength = connection.getContentLength();

						// download the file
						input = connection.getInputStream();
						// Writing to a .tmp file first means an interrupted download never
						// overwrites the existing database that setAdapter opens.
						tmpFile = new File(dbDir, "ChineseChessDB.db.tmp");
						output = new FileOutputStream(tmpFile);

						byte data[] = new byte[4096];
						long total = 0;
						int count;
						while ((count = input.read(data)) != -1) {
							if (this.isCancelled())
								input.close();
							total += count;
							// publishing the progress....
							if (fileLength > 0)// only if total length is known
								publishProgress((int) (total / 1024));
							output.write(data, 0, count);
						}
						output.close();
						// The rename happens only if the task was not cancelled, so a cancelled
						// run never replaces the database.
						result = !this.isCancelled() && tmpFile.renameTo(new File(dbDir, "ChineseChessDB.db"));
					}
					return result;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (output != null)
							output.close();
						if (input != null)
							input.close();
					} catch (IOException ignored) {
					}
					if (connection != null)
						connection.disconnect();
					// After a successful rename the temporary file no longer exists, so this
					// delete only removes leftovers from failed or cancelled runs.
					if (tmpFile != null && tmpFile.exists())
						tmpFile.delete();
				}
				// Reached only after an exception, because the try block returns on every other
				// path.
				return false;
			};

			@Override
			protected void onCancelled() {
				// After a cancel, reloads the list from whichever database file still opens, so
				// the previous data stays visible.
				setAdapter(false);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				if(result){
					setAdapter(true);
				}else{
					Toast.makeText(mContext, LanguageController.getValue("_T_TOUR_LOADINGFAIL"), Toast.LENGTH_LONG).show();
				}
				super.onPostExecute(result);
			}
		};
		progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, LanguageController.getValue("_T_COMMON_BTN_CANCEL"), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling with interruption means onCancelled runs instead of onPostExecute, so
				// no failure toast appears.
				downloadTask.cancel(true);
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			};
		});
		downloadTask.execute();
	}

	private void search() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setIcon(R.drawable.ic_launcher);
		dialog.setTitle(LanguageController.getValue("_T_ONLINE_SEARCH"));
		LinearLayout lnFilter = new LinearLayout(mContext);
		lnFilter.setOrientation(LinearLayout.VERTICAL);
		TextView tvNameTour = new TextView(mContext);
		tvNameTour.setText(LanguageController.getValue("_T_TOUR_NAME")+":");
		lnFilter.addView(tvNameTour);
		final EditText edtKW = new EditText(mContext);
		edtKW.setHint(LanguageController.getValue("T_TOUR_NAMEHINT"));
		lnFilter.addView(edtKW);
		dialog.setView(lnFilter);
		dialog.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Searches with the raw text typed into the dialog and passes the match list, not
				// a single game, to the delegate.
				ArrayList<MatchData> matches = DBManager.searchMatch(edtKW.getText().toString());
				delegate.onClickPlay(matches);
			}
		});
		dialog.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.create().show();
	}

	private void setupUI() {
		this.setBackgroundResource(R.drawable.bg);
		//setup topbar background
		View topBar = new View(mContext);
		topBar.setBackgroundResource(R.drawable.topbar);
		// Top bar height is one sixth of the width: for a 720 px width, 720*80/480 = 120 px.
		LayoutParams topBarParams = new LayoutParams(width, width * 80 / 480);
		addView(topBar, topBarParams);
		// setup toolbar
		Button button_back = new Button(mContext);
		button_back.setBackgroundDrawable(Utils.getStateButton(mContext,R.drawable.btn_back_active ,R.drawable.btn_back ,0 ));
		LayoutParams params_toolbar_back = new LayoutParams(width * CommonUtils.Const.TOOLBAR_BACK_WIDTH / 480, width * CommonUtils.Const.TOOLBAR_BACK_HEIGHT / 480);
		// Left margin is width divided by a shared constant, minus one fortieth of the width.
		params_toolbar_back.leftMargin = width / CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - width / 40;
		params_toolbar_back.addRule(RelativeLayout.CENTER_VERTICAL);
		button_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				delegate.onClickBack();
			}
		});
		TextView toolbarTitle = CommonUtils.getTextViewToolbar(mContext,width);
		LayoutParams params_toolbar_title = new LayoutParams(width / 2, width * CommonUtils.Const.TOOLBAR_HEIGHT / 480);
		params_toolbar_title.leftMargin = width / 4;
		params_toolbar_title.addRule(RelativeLayout.CENTER_VERTICAL);
		toolbarTitle.setText(LanguageController.getValue("_T_GAME_LIST"));
		layoutToolBar = new RelativeLayout(mContext);
		layoutToolBar.setId(R.id.id_layout_toolbar);
		layoutToolBar.addView(button_back, params_toolbar_back);
		layoutToolBar.addView(toolbarTitle, params_toolbar_title);
		addView(layoutToolBar);
		// setup setting button
		final Button settingButton = new Button(mContext);
		settingButton.setBackgroundDrawable(Utils.getStateButton(mContext,R.drawable.btn_tour_setting_active ,R.drawable.btn_tour_setting ,0 ));
		// A square button sized 64/480 of the width; at 720 px it is 96 px with a 624 px left
		// margin, so its right edge touches the screen edge.
		LayoutParams params_setting_btn = new LayoutParams(width * 64 / 480, width * 64 / 480);
		params_setting_btn.leftMargin = width * 416 / 480;
		params_setting_btn.topMargin = width * 8 / 480;
		addView(settingButton, params_setting_btn);
		// Hidden at creation, so its popup actions cannot be reached until some caller makes the
		// button visible.
		settingButton.setVisibility(View.GONE);
		settingButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GameListPopUp popup = new GameListPopUp(mContext, width*5/12,width*50/480){
					@Override
					public void onClick(View v) {
						switch(v.getId()){
						case R.id.tour_popup_btn_download:
							askDownloadDB();
							break;
						case R.id.tour_popup_btn_search:
							search();
							break;
						case R.id.tour_popup_btn_refresh:
							setAdapter(false);
							break;
						default:
							Log.i("GameTourPopup", "No button, error!");
							// An unknown id returns early and leaves the popup open, while the
							// three known actions fall through to the dismiss.
							return;
						}
						getPopup().dismiss();
					}
				};
				popup.getPopup().showAsDropDown(settingButton, 0, 0);
			}
		});
		//		setup list view
		gameLV = new ListView(mContext);
		gameLV.setDividerHeight(0);
		gameLV.setCacheColorHint(0);
		LayoutParams params_lv = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
		// Top margin equals the top bar height, so the list starts right below the bar.
		params_lv.topMargin = width * 80 / 480;
		addView(gameLV, params_lv);
		//SETUP BANNER
		if(!isPremiumUser){
			bgrBanner = new RelativeLayout(mContext);
			bgrBanner.setId(R.id.id_bgr_banner_relax);
			RelativeLayout.LayoutParams params_banner = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params_banner.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			addView(bgrBanner, params_banner);
			lineTopBanner = new View(mContext);
			lineTopBanner.setId(R.id.id_line_top_banner);
			// A one-pixel divider on a 480 px width; integer division makes it 1 px at 720 px and
			// 0 px below 480 px.
			RelativeLayout.LayoutParams params_line_banner = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, width / 480);
			params_line_banner.addRule(RelativeLayout.CENTER_HORIZONTAL);
			bgrBanner.addView(lineTopBanner, params_line_banner);
			layoutBannerView = new RelativeLayout(mContext);
			layoutBannerView.setId(R.id.id_layout_banner_relax);
			RelativeLayout.LayoutParams params_layout_banner=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Placing the banner container below the divider keeps the divider above the ad inside
			// bgrBanner.
			params_layout_banner.addRule(RelativeLayout.BELOW, R.id.id_line_top_banner);
			bgrBanner.addView(layoutBannerView, params_layout_banner);
			addBanner();
		}
		gameLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Each adapter item is a GameList, which goes straight to the delegate to start
				// play.
				GameList gameId = (GameList) arg0.getItemAtPosition(arg2);
				delegate.onClickPlay(gameId);
			}
		});
	}

	public void addBanner(){
		// Only valid for non-premium users, since bgrBanner is created only in that branch of
		// setupUI.
		AdsUtils.showBannerView(mContext, bgrBanner);
	}
	public void setAdapter(boolean isDownload){
		// The external download is preferred, and the app-private copy is opened only when that
		// fails; if neither opens, the list is left untouched and no message is shown.
		if(DBManager.openDB(Environment.getExternalStorageDirectory().getPath() + "/ChineseChessMaster/ChineseChessDB.db")
				|| DBManager.openDB("data/data/"+Global.packageName+"/ChineseChessDB.db")){
			AsyncTask<Integer, Void, ArrayList<GameList>> task = new AsyncTask<Integer, Void, ArrayList<GameList>>() {

				@Override
				protected ArrayList<GameList> doInBackground(Integer... params) {
					try{
						return DBManager.getGameList();
					}catch(SQLiteException e){
						// A SQLite error becomes null, which onPostExecute reports as a corrupted
						// database instead of crashing.
						return null;
					}
				}

				@Override
				protected void onPostExecute(ArrayList<GameList> result) {
					if(result!=null){
						// Row height is 72/480 of the width, for example 108 px at a width of 720
						// px.
						GameListAdapter adapter = new GameListAdapter(mContext, result, width, width*72/480);
						gameLV.setAdapter(adapter);
					}else{
						Toast.makeText(mContext, "Error, file database corrupted!", Toast.LENGTH_LONG).show();
					}
					super.onPostExecute(result);
				}
			};
			// From Honeycomb on, the thread pool is requested explicitly so this load can run
			// alongside other AsyncTasks instead of queuing behind them.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else{
				task.execute();
			}
		}
	}
}
