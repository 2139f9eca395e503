/*
 * Builds in code a screen that lists games read from a local SQLite database, with a top bar, a
 * back button, a settings button that opens a popup, and an ad banner when ads are enabled.
 * onCreateView creates the root layout and calls setupUI, which adds every view and then calls
 * setAdapter to open the database and load the rows on a background task. The popup's download
 * action asks for confirmation, then downloadDB fetches the database over HTTP into a temporary
 * file on external storage, renames it into place and reloads the list. Tapping a row or
 * confirming a search posts an event asking the activity to show another fragment.
 */
package com.synerex.app.views.fragment.home.tourgame;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synerex.app.base.fragment.MyBaseBackFragment;
import com.synerex.app.eventbus.StartFragmentEvent;
import com.synerex.data.Global;
import com.synerex.database.DBManager;
import com.synerex.layout.game_tour.gamelist.GameList;
import com.synerex.layout.game_tour.gamelist.GameListAdapter;
import com.synerex.layout.game_tour.gamelist.GameListPopUp;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.MyLogger;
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

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

public class GameListFragment extends MyBaseBackFragment {
    /**
     * Log tag used for the per-update download progress messages.
     */
    private String TAG = GameListFragment.class.getSimpleName();

    /**
     * Set in onCreateView and cleared in onDestroy only while it still points at this fragment, so
     * destroying an older instance never clears a newer one.
     */
    public static GameListFragment instance;

    private RelativeLayout layoutToolBar, bgrBanner;
    private RelativeLayout parentView;
    /**
     * Hosting activity, assigned at the start of onCreateView; every view, dialog and toast here
     * is built with it, so nothing in setupUI may run before that assignment.
     */
    private Context mContext;
    private Button btnBack;

    /**
     * Filled by setAdapter's background load; tapping a row opens the detail fragment for that
     * game.
     */
    private ListView gameLV;

    /**
     * Returns null before any onCreateView has run and after the live instance has been destroyed.
     */
    public static GameListFragment getInstance() {
        return instance;
    }

    public GameListFragment() {
    }

    /**
     * Fragment new Instance
     */
    public static GameListFragment newInstance() {
        Bundle args = new Bundle();
        GameListFragment fragment = new GameListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This method use to init ads banner
     */
    private void initBanner() {
        // With ads removed, bgrBanner stays null and no banner view is added to the layout.
        if (AdsUtils.isRemoveAds()) {
            return;
        }
        bgrBanner = new RelativeLayout(mContext);
        bgrBanner.setId(R.id.id_bgr_banner_relax);// Set id
        RelativeLayout.LayoutParams lpBnner = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The banner is pinned to the bottom and added after the list, so within the
        // RelativeLayout it is drawn on top of any list rows that reach that far down.
        lpBnner.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parentView.addView(bgrBanner, lpBnner);
        AdsUtils.showBannerView(mContext, bgrBanner);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mContext must be set before the root layout is created and before setupUI, which builds
        // all children from it.
        mContext = getActivity();
        instance = this;
        parentView = new RelativeLayout(mContext);
        parentView.setBackgroundResource(R.drawable.bg);
        parentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        parentView.removeAllViews();
        setupUI();
        return parentView;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces a redraw and a fresh layout pass each time the fragment comes back to the
        // foreground.
        parentView.invalidate();
        parentView.requestLayout();

    }

    /**
     * Button handle event back
     */
    public void onBackFragment() {
        // Delegates to the base fragment's pop to leave this screen; used by the toolbar back
        // button.
        pop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    //------------DYNAMIC--------------------
    private void setupUI() {
        parentView.setBackgroundResource(R.drawable.bg);

        //Set background top bar
        View toptBar = new View(mContext);
        toptBar.setBackgroundResource(R.drawable.topbar);
        // Sizes are written for a 480-pixel-wide design and scaled by screenWidth/480, multiplying
        // first to keep integer precision: on a 720-pixel screen the bar is 80*720/480 = 120
        // pixels tall.
        RelativeLayout.LayoutParams paramstopt = new RelativeLayout.LayoutParams(Global.screenWidth,
                80 * Global.screenWidth / 480);
        parentView.addView(toptBar, paramstopt);


        //Back button
        btnBack = new Button(mContext);
        btnBack.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active,
                R.drawable.btn_back, 0));
        RelativeLayout.LayoutParams paramsBack = new RelativeLayout.LayoutParams(CommonUtils.Const.TOOLBAR_BACK_WIDTH
                * Global.screenWidth / 480, CommonUtils.Const.TOOLBAR_BACK_HEIGHT * Global.screenWidth / 480);
        // The left margin is a fraction of the width given by the shared constant, less one
        // fortieth of the width; on a 480-pixel screen the subtracted part is 12 pixels.
        paramsBack.leftMargin = Global.screenWidth / CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT -  Global.screenWidth / 40;
        paramsBack.addRule(RelativeLayout.CENTER_VERTICAL);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackFragment();
            }
        });

        //title bar
        TextView textViewToolbar = CommonUtils.getTextViewToolbar(mContext, Global.screenWidth);
        RelativeLayout.LayoutParams paramsTile = new RelativeLayout.LayoutParams(Global.screenWidth / 2,
                CommonUtils.Const.TOOLBAR_HEIGHT * Global.screenWidth / 480);
        // Half the screen wide with a quarter-width left margin, so the title sits centered with
        // equal quarters on each side; on 720 pixels it is 360 wide at x = 180.
        paramsTile.leftMargin = Global.screenWidth / 4;
        paramsTile.addRule(RelativeLayout.CENTER_VERTICAL);
        textViewToolbar.setText(LanguageController.getValue("_T_GAME_LIST"));

        //Setup tool bar layout: Back button + Title bar
        layoutToolBar = new RelativeLayout(mContext);
        layoutToolBar.setId(R.id.id_layout_toolbar);// Set id
        layoutToolBar.addView(btnBack, paramsBack);
        layoutToolBar.addView(textViewToolbar, paramsTile);
        parentView.addView(layoutToolBar);

        final Button btnSetting = new Button(mContext);
        btnSetting.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_tour_setting_active,
                R.drawable.btn_tour_setting, 0));
        RelativeLayout.LayoutParams paramsSetting = new RelativeLayout.LayoutParams(
                64 * Global.screenWidth / 480, 64 * Global.screenWidth / 480);
        // A 64-unit square placed 416 units from the left ends exactly at 480, the right edge, and
        // its 8-unit top margin centers it in the 80-unit top bar (8 + 64 + 8 = 80).
        paramsSetting.setMargins(416 * Global.screenWidth / 480, 8 * Global.screenWidth / 480, 0, 0);
        parentView.addView(btnSetting, paramsSetting);
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap; its two size arguments both scale with screen
                // width, giving 300 and 75 on a 720-pixel screen.
                new GameListPopUp(mContext, 5 * Global.screenWidth / 12, 50 * Global.screenWidth / 480) {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tour_popup_btn_download:
                                askDownloadDB();
                                break;
                            case R.id.tour_popup_btn_search:
                                search();
                                break;
                            case R.id.tour_popup_btn_refresh:
                                // Refresh reopens the database and reloads the rows without
                                // downloading anything.
                                setAdapter(false);
                                break;
                            default:
                                Log.i("GameTourPopup", "No button, error!");
                                // An unrecognised id returns before the dismiss below, so the
                                // popup stays open.
                                return;
                        }
                        // Reached only after one of the three known actions has started.
                        getPopup().dismiss();

                    }
                }.getPopup().showAsDropDown(btnSetting, 0, 0);
            }
        });

        gameLV= new ListView(mContext);
        gameLV.setDividerHeight(0);
        gameLV.setCacheColorHint(0);
        RelativeLayout.LayoutParams listParam= new RelativeLayout.LayoutParams(
                Global.screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Full width, starting just below the 80-unit top bar so the first row is not hidden under
        // it.
        listParam.topMargin= 80*Global.screenWidth/480;
        parentView.addView(gameLV, listParam);
        gameLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The adapter's items are expected to be GameList objects; the chosen one is
                // handed to the child fragment.
                GameList gameList= (GameList) arg0.getItemAtPosition(position);
                EventBusActivityScope.getDefault(mActivity).post(new StartFragmentEvent(GameListChildFragment
                        .newInstance(gameList)));
            }
        });
        // The list loads asynchronously, so the banner is added before the rows appear.
        setAdapter(true);
        initBanner();
    }
    private final int FileLength = 15544;
    private final String dataFilePath = "https://vn.gamehost.example/GameCenter/ChineseChess/Database/ChineseChessDB.db";

    /**
     * Asks before downloading; the prompt wording depends on whether the file already exists at
     * the same external path that downloadDB writes to.
     */
    private void askDownloadDB() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        // Setting Icon to Dialog
        alertDialog.setIcon(R.drawable.ic_launcher);

        // Setting Title
        alertDialog.setTitle("Chinese Chess Master");

        // Setting content
        final File file = new File(Environment.getExternalStorageDirectory().getPath() + "/ChineseChessMaster/ChineseChessDB.db");
        alertDialog
                .setMessage(LanguageController
                        .getValue(file.exists() ? "_T_TOUR_ASKREPLACE" : "_T_TOUR_ASKDOWN"));
        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        downloadDB();
                    }
                });

        // Setting Negative "NO" Button
        alertDialog.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"),
                new DialogInterface.OnClickListener() {
                    // No action is needed here; the dialog closes itself when either button is
                    // tapped.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        // Showing Alert Message
        alertDialog.create().show();
    }

    /**
     * Shows a horizontal progress dialog, runs the download on an AsyncTask, and on success
     * reloads the list from the new file; the dialog's cancel button stops the task.
     */
    private void downloadDB() {
        final ProgressDialog progressDlg = new ProgressDialog(mContext);

        // Setting Icon to Dialog
        progressDlg.setIcon(R.drawable.ic_launcher);
        // Setting Title
        progressDlg.setTitle(LanguageController.getValue("_T_TOUR_LOADINGDB"));
        progressDlg.setIndeterminate(false);
        progressDlg.setMax(100);
        progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog cannot be dismissed with the back key, so only its own cancel button or the
        // task's completion closes it.
        progressDlg.setCancelable(false);
        // Hides the "current/max" count so only the percentage is shown.
        progressDlg.setProgressNumberFormat(null);
        final AsyncTask<Object, Integer, Boolean> downloadTask = new AsyncTask<Object, Integer, Boolean>() {
            // Highest percentage shown so far; smaller values reported later are ignored so the
            // bar never moves backwards.
            int lastProgress = 0;

            @Override
            protected Boolean doInBackground(Object... params) {
                boolean res = false;
                File f = new File(Environment.getExternalStorageDirectory().getPath()
                        + "/ChineseChessMaster");
                // Creates the app folder on external storage if absent; mkdir creates only that
                // last level, and a failure ends the task with false.
                if (!f.exists()) {
                    if (!f.mkdir()) {
                        return res;
                    }
                }
                InputStream input = null;
                OutputStream output = null;
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(dataFilePath);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();

                    // expect HTTP 200 OK, so we don't mistakenly save error report
                    // instead of the file
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        Log.i("Load Game Tour Database", "Server returned HTTP " + connection.getResponseCode()
                                + " " + connection.getResponseMessage());
                        return res;
                    }

                    // this will be useful to display download percentage
                    // might be -1: server did not report the length
                    int fileLength = connection.getContentLength();

                    // download the file
                    input = connection.getInputStream();
                    // The download goes to a .tmp file so an existing database is replaced only
                    // after the whole body has been written, by the rename below.
                    output = new FileOutputStream(f.getAbsolutePath() + "/ChineseChessDB.db.tmp");

                    byte data[] = new byte[4096];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        // closing the input makes the next read fail when cancelled
                        if (isCancelled()) {
                            input.close();
                        }
                        // total is a long, so total * 100 does not overflow for large files:
                        // 3,000,000 bytes read of 6,000,000 publishes (3,000,000 * 100) /
                        // 6,000,000 = 50.
                        total += count;
                        // publishing the progress....
                        if (fileLength > 0) // only if total length is known
                            publishProgress((int) (total * 100 / fileLength));
                        output.write(data, 0, count);
                    }
                    output.close();
                    File tmp = new File(f.getAbsolutePath() + "/ChineseChessDB.db.tmp");
                    // Success needs both an uncancelled task and a successful rename; if renameTo
                    // returns false the .tmp file is left behind and the failure toast is shown.
                    res = !isCancelled() && tmp.renameTo(new File(f.getAbsolutePath() + "/ChineseChessDB.db"));
                } catch (Exception e) {
                    // Any network or file error leaves res false, which onPostExecute reports with
                    // the failure toast.
                    e.printStackTrace();
                } finally {
                    // Output may already be closed by the normal path; closing a FileOutputStream
                    // a second time has no effect, and close errors are ignored.
                    try {
                        if (output != null)
                            output.close();
                        if (input != null)
                            input.close();
                    } catch (IOException ignored) {
                    }

                    if (connection != null)
                        connection.disconnect();
                }
                return res;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // The dialog may already have been dismissed through its cancel button.
                if (progressDlg.isShowing()) {
                    progressDlg.dismiss();
                }

                // A cancelled AsyncTask gets onCancelled instead of this callback, so cancelling
                // never shows the failure toast.
                if (result) {
                    setAdapter(true);
                } else {
                    Toast.makeText(mContext, LanguageController.getValue("_T_TOUR_LOADINGFAIL"),
                            Toast.LENGTH_LONG).show();
                }

                super.onPostExecute(result);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {

                super.onProgressUpdate(values);
                MyLogger.d(TAG, "Load % = " + values[0]);
                // Example: updates 10, 25, then 25 again move the bar only on the first two.
                if (values[0] > lastProgress) {
                    lastProgress = values[0];
                    progressDlg.setProgress(lastProgress);
                }
            }

            @Override
            protected void onPreExecute() {
                progressDlg.show();
            }
        };
        // Cancel requests interruption of the background thread, reloads whatever database file
        // already exists and closes the dialog at once.
        progressDlg.setButton(DialogInterface.BUTTON_NEUTRAL, LanguageController.getValue("_T_COMMON_BTN_CANCEL"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadTask.cancel(true);
                        setAdapter(false);
                        if (progressDlg.isShowing()) {
                            progressDlg.dismiss();
                        }

                    }
                });
        // Runs on AsyncTask's default executor.
        downloadTask.execute();
    }

    /**
     * Tries the external-storage copy first and falls back to the app's private data folder; if
     * neither opens, nothing runs and the current list stays unchanged with no message.
     */
    public void setAdapter(boolean openDb) {
        if (DBManager.openDB(Environment.getExternalStorageDirectory().getPath() + "/ChineseChessMaster/ChineseChessDB.db")
                || DBManager.openDB("data/data/"+com.synerex.data.Global.packageName+"/ChineseChessDB.db")){
            // The query runs off the main thread; an SQLiteException becomes a null result, which
            // is reported as a corrupted database.
            AsyncTask<Integer, Void, ArrayList<GameList>> task = new AsyncTask<Integer, Void, ArrayList<GameList>>() {

                @Override
                protected ArrayList<GameList> doInBackground(Integer... params) {
                    try {
                        return DBManager.getGameList();
                    } catch (SQLiteException e) {
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(ArrayList<GameList> result) {
                    if (result != null) {
                        GameListAdapter adapter = new GameListAdapter(mContext, result,
                                com.synerex.data.Global.screenWidth, 72*com.synerex.data.Global.screenWidth/480);
                        gameLV.setAdapter(adapter);
                    } else {
                        Toast.makeText(mContext, "Error, file database corrupted!",
                                Toast.LENGTH_LONG).show();
                    }
                    super.onPostExecute(result);
                }

            };
            // executeOnExecutor exists from API 11; the thread pool lets this load run alongside
            // other AsyncTasks instead of queuing behind them on the serial executor.
            if(Build.VERSION.SDK_INT >= 11){
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }
    }

    /**
     * Shows a dialog with a label and a text field; OK searches matches by the entered name and
     * opens the match list fragment with the results.
     */
    private void search(){
        AlertDialog.Builder ad= new AlertDialog.Builder(mContext);
        ad.setIcon(R.drawable.ic_launcher);
        ad.setTitle(LanguageController.getValue("_T_ONLINE_SEARCH"));
        LinearLayout l= new LinearLayout(mContext);
        l.setOrientation(LinearLayout.VERTICAL);
        TextView name=new TextView(mContext);
        name.setText(LanguageController.getValue("_T_TOUR_NAME") +":");
        l.addView(name);
        final EditText input= new EditText(mContext);
        input.setHint(LanguageController.getValue("T_TOUR_NAMEHINT"));
        l.addView(input);
        ad.setView(l);
        // DBManager.searchMatch is called directly in the click handler, so the search runs on the
        // main thread before the event is posted.
        ad.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //search
                EventBusActivityScope.getDefault(mActivity).post(new StartFragmentEvent(MatchListFragment
                        .newInstance(DBManager.searchMatch(input.getText().toString()))));
            }
        });
        ad.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Built from the builder and shown at once; an empty name is passed to the search
        // unchanged.
        final AlertDialog alertDialog = ad.create();
        alertDialog.show();
    }
}
