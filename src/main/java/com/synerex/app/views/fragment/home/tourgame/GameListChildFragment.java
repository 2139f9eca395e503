/*
 * Builds, entirely in code, a screen that lists the events of one game list read from the local
 * database, and opens a match list when an event is tapped. newInstance stores the GameList in the
 * arguments, onCreate reads it back, and onCreateView creates the root layout and calls setupUI.
 * setupUI lays out the toolbar and the list, starts a background load keyed by the list id, and
 * then adds the banner. Sizes are scaled from Global.screenWidth as fractions of 480.
 */
package com.synerex.app.views.fragment.home.tourgame;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.synerex.layout.game_tour.event.Event;
import com.synerex.layout.game_tour.event.EventListAdapter;
import com.synerex.layout.game_tour.gamelist.GameList;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

public class GameListChildFragment extends MyBaseBackFragment {
    private String TAG = GameListChildFragment.class.getSimpleName();

    private Context mContext;
    private GameList gameList;

    //Views
    private RelativeLayout parentView;
    private RelativeLayout layoutToolBar;
    private Button btnBack;
    private RelativeLayout bgrBanner;

    /**
     * Set in onCreateView to the fragment whose view was built most recently, so getInstance
     * returns null until a view has been created.
     */
    public static GameListChildFragment instance;

    public static GameListChildFragment getInstance() {
        return instance;
    }

    /**
     * The "game_list" key must match the one onCreate reads back.
     */
    public static GameListChildFragment newInstance(GameList gameList) {
        Bundle args = new Bundle();

        GameListChildFragment fragment = new GameListChildFragment();
        args.putSerializable("game_list", gameList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The banner is added only while ads are not removed, and it carries the id that the list's
     * ABOVE rule anchors to.
     */
    private void initBanner() {
        if (!AdsUtils.isRemoveAds()) {
            bgrBanner = new RelativeLayout(mContext);
            bgrBanner.setId(R.id.id_bgr_banner_relax);

            RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parentView.addView(bgrBanner, bannerParams);

            AdsUtils.showBannerView(mContext, bgrBanner);
        }
    }

    private void setupUI() {
        parentView.setBackgroundResource(R.drawable.bg);
        /* TOOL BAR LAYOUT */
        View bgr = new View(mContext);
        bgr.setBackgroundResource(R.drawable.topbar);
        // The bar height is screenWidth * 80 / 480, so a 1080-pixel-wide screen gives a 180-pixel
        // bar; the list's top margin uses the same formula so the list starts just below the bar.
        parentView.addView(bgr, new RelativeLayout.LayoutParams(Global.screenWidth, Global.screenWidth * 80 / 480));

        Button btnBack = new Button(mContext);
        btnBack.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0));
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(Global.screenWidth * CommonUtils.Const.TOOLBAR_BACK_WIDTH / 480,
                Global.screenWidth * CommonUtils.Const.TOOLBAR_BACK_HEIGHT / 480);
        // The result is a fraction of the width set by the constant, minus screenWidth / 40 (27
        // pixels at a width of 1080).
        backParams.leftMargin = Global.screenWidth / CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - Global.screenWidth / 40;
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackFragment();
            }
        });

        TextView tvTitle = CommonUtils.getTextViewToolbar(mContext, Global.screenWidth);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(Global.screenWidth / 2,
                Global.screenWidth * CommonUtils.Const.TOOLBAR_HEIGHT / 480);
        // A quarter-width left margin plus a half-width view leaves a quarter of the width on each
        // side: at 1080, that is a 270 margin and a 540 width, so the title sits centred.
        titleParams.leftMargin = Global.screenWidth / 4;
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvTitle.setText(gameList.getName());

        layoutToolBar = new RelativeLayout(mContext);
        layoutToolBar.setId(R.id.id_layout_toolbar);
        layoutToolBar.addView(btnBack, backParams);
        layoutToolBar.addView(tvTitle, titleParams);
        parentView.addView(layoutToolBar);

        //Add Content List
        ListView listDisplay = new ListView(mContext);
        listDisplay.setDividerHeight(0);
        listDisplay.setCacheColorHint(0);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(Global.screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        listParams.topMargin = Global.screenWidth * 80 / 480;
        listParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        listParams.addRule(RelativeLayout.ABOVE, R.id.id_bgr_banner_relax);
        parentView.addView(listDisplay, listParams);

        listDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every adapter item is cast to Event, and the new MatchListFragment is posted on
                // the activity-scoped event bus for the host to start.
                EventBusActivityScope.getDefault(mActivity)
                        .post(new StartFragmentEvent(MatchListFragment
                                .newInstance((Event) parent.getItemAtPosition(position))));
            }
        });

        // The database is read off the main thread with the list id as the only parameter. An
        // SQLiteException becomes a null result, which onPostExecute turns into a toast instead of
        // an adapter.
        AsyncTask<Integer, Void, ArrayList<Event>> task = new AsyncTask<Integer, Void, ArrayList<Event>>() {

            @Override
            protected ArrayList<Event> doInBackground(Integer... values) {
                ArrayList<Event> events = null;
                try {
                    events = DBManager.getEventList(values[0]);
                } catch (SQLiteException e) {
                    events = null;
                }
                return events;
            }

            @Override
            protected void onPostExecute(ArrayList<Event> result) {
                if (result != null) {
                    // Each row is screenWidth * 72 / 480 high, which is 162 pixels at a width of
                    // 1080.
                    EventListAdapter adapter = new EventListAdapter(mContext, result, Global.screenWidth, Global.screenWidth * 72 / 480);
                    listDisplay.setAdapter(adapter);
                } else {
                    Toast.makeText(mContext, "Error, file database corrupted!", Toast.LENGTH_LONG).show();
                }
                super.onPostExecute(result);
            }
        };
        // From Honeycomb on, the thread pool lets this load run alongside other tasks instead of
        // waiting on the serial default executor; older releases fall back to execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gameList.getListId());
        } else {
            task.execute(gameList.getListId());
        }
        // This runs after the list has been added, so the banner is the last child placed at the
        // bottom.
        initBanner();
    }

    /**
     * The toolbar back button calls this method.
     */
    public void onBackFragment() {
        pop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // gameList stays null without arguments, yet setupUI reads its name and list id, so the
        // fragment must be created through newInstance.
        if (getArguments() != null)
            gameList = (GameList) getArguments().getSerializable("game_list");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext must be set before setupUI and initBanner, because both build their views with
        // it.
        mContext = getActivity();
        instance = this;
        parentView = new RelativeLayout(mContext);
        parentView.setBackgroundResource(R.drawable.bg);
        parentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parentView.removeAllViews();
        setupUI();
        return parentView;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Forces a redraw and a new measure pass of the code-built tree each time the fragment
        // resumes.
        parentView.invalidate();
        parentView.requestLayout();
    }
}
