/*
 * Shows a list of tournament matches under a toolbar with a back button and title, with an ad
 * banner at the bottom unless ads are removed. One of two factories puts either an Event or a
 * ready-made MatchData list into the arguments. onViewCreated reads whichever key is present,
 * calls setupUI to build the views, then fills the ListView from a background database query on
 * the event id or from the passed list. Tapping a row pops back to WatchGameFragment and hands it
 * the chosen match. onCreateView must run first because it sets mContext and parentView, which
 * every later step uses.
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
import com.synerex.data.Global;
import com.synerex.database.DBManager;
import com.synerex.layout.game_tour.event.Event;
import com.synerex.layout.game_tour.matchlist.MatchData;
import com.synerex.layout.game_tour.matchlist.TourMatchListAdapter;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

public class MatchListFragment extends MyBaseBackFragment {
    private String TAG = MatchListFragment.class.getSimpleName();
    /**
     * Static handle to the fragment whose view was most recently created; onCreateView assigns it,
     * so getInstance returns null until a view has been made and keeps returning the last one
     * after that.
     */
    public static MatchListFragment instance;
    private Context mContext;
    private Event event;
    private RelativeLayout parentView, bgrBanner;
    private RelativeLayout layoutToolBar;
    private Button btnBack;
    private ListView matchLV;
    /**
     * Holds the list taken from the "macth_list" argument; the event path leaves it unset and
     * gives its adapter a freshly queried list instead.
     */
    private ArrayList<MatchData> matchList;
    public MatchListFragment() {
    }

    public static MatchListFragment getInstance() {
        return instance;
    }

    /**
     * Stores the event as a Serializable under the "event" key; onViewCreated later uses its name
     * as the toolbar title and its id for the database query.
     */
    public static MatchListFragment newInstance(Event event) {
        Bundle args = new Bundle();
        MatchListFragment fragment = new MatchListFragment();
        args.putSerializable("event", event);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the list under the "macth_list" key, spelled exactly as onViewCreated checks it; this
     * path shows the list as given, with an empty title and no database access.
     */
    public static MatchListFragment newInstance(ArrayList<MatchData> listMatchFromData) {
        Bundle args = new Bundle();
        MatchListFragment fragment = new MatchListFragment();
        args.putSerializable("macth_list", listMatchFromData);
        fragment.setArguments(args);
        return fragment;
    }

    /*
    Set up the list view with the matches of the given event
     */
    private void setContentForListView(final Event event) {
        // build data - async
        showLoading(mContext, true);
        // The query runs off the UI thread in doInBackground, and onPostExecute hides the loading
        // indicator shown just above before it touches the list.
        AsyncTask<Integer, Void, ArrayList<MatchData>> task = new AsyncTask<Integer, Void, ArrayList<MatchData>>() {

            @Override
            protected ArrayList<MatchData> doInBackground(Integer... type) {
                try {
                    // type[0] is the event id passed to execute below; an SQLiteException is
                    // turned into a null result so the failure can be reported later on the UI
                    // thread.
                    return DBManager.getMatchList(type[0]);
                } catch (SQLiteException e) {
                    return null;
                }
            }

            @Override // execute in UI thread
            protected void onPostExecute(ArrayList<MatchData> result) {
                dismissLoading();
                if (result != null) {
                    // A non-null background result serves here only as a success signal; the
                    // adapter is built from a second getMatchList call made on the UI thread with
                    // the same event id.
                    ArrayList<MatchData> arrTrackingModel = DBManager.getMatchList(event.getEventId());
                    // set data to listview
                    TourMatchListAdapter tourMatchListAdapter = new TourMatchListAdapter(mContext, arrTrackingModel);
                    matchLV.setAdapter(tourMatchListAdapter);
                } else {
                    // Reached when the background query threw SQLiteException; the list then keeps
                    // no adapter and shows no rows.
                    Toast.makeText(mContext, "Error, file database corrupted!", Toast.LENGTH_LONG).show();
                }
                super.onPostExecute(result);
            }

        };
        // From Honeycomb on, the task goes to the shared thread pool so it does not queue behind
        // other AsyncTasks on the default serial executor; older releases only offer execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, event.getEventId());
        } else {
            task.execute(event.getEventId());
        }


    }
    /**
     * Builds the whole screen in code and creates matchLV, so it must run before any adapter is
     * set. Sizes scale in proportion to Global.screenWidth as x * screenWidth / 480 in integer
     * arithmetic: with a width of 1080 the top bar is 80 * 1080 / 480 = 180 pixels high.
     */
    private void setupUI(String titleName) {
        parentView.setBackgroundResource(R.drawable.bg);

        View topBar = new View(mContext);
        topBar.setBackgroundResource(R.drawable.topbar);

        parentView.addView(topBar,
                new RelativeLayout.LayoutParams(Global.screenWidth, (80 * Global.screenWidth) / 480));

        Button btnBack = new Button(mContext);

        btnBack.setBackgroundDrawable(Utils.getStateButton(mContext,
                R.drawable.btn_back_active, R.drawable.btn_back, 0));

        RelativeLayout.LayoutParams paramsBtnBack = new RelativeLayout.LayoutParams(CommonUtils.Const.TOOLBAR_BACK_WIDTH * Global.screenWidth / 480,
                CommonUtils.Const.TOOLBAR_BACK_HEIGHT * Global.screenWidth / 480);

        // Both terms use integer division; for a width of 1080 the second term is 1080 / 40 = 27,
        // which is subtracted from the first.
        paramsBtnBack.leftMargin = Global.screenWidth/CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - Global.screenWidth/40;
        paramsBtnBack.addRule(RelativeLayout.CENTER_VERTICAL);

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                pop();
            }
        });

        TextView tvTitle = CommonUtils.getTextViewToolbar(mContext, Global.screenWidth);


        RelativeLayout.LayoutParams paramsTvTitle = new RelativeLayout.LayoutParams(Global.screenWidth/2,
                CommonUtils.Const.TOOLBAR_HEIGHT * Global.screenWidth/480);
        paramsTvTitle.leftMargin = Global.screenWidth/4;
        paramsTvTitle.addRule(RelativeLayout.CENTER_VERTICAL);

        tvTitle.setText(titleName);

        layoutToolBar = new RelativeLayout(mContext);
        // The toolbar needs this id because the ListView below is placed with a BELOW rule against
        // it.
        layoutToolBar.setId(R.id.id_layout_toolbar);

        layoutToolBar.addView(btnBack, paramsBtnBack);
        layoutToolBar.addView(tvTitle, paramsTvTitle);
        parentView.addView(layoutToolBar);

        matchLV = new ListView(mContext);
        matchLV.setDivider(mContext.getResources().getDrawable(R.drawable.menu_line));
        matchLV.setDividerHeight(0);
        matchLV.setDivider(null);
        // A zero cache color hint stops the list from painting a solid color behind rows while
        // scrolling, so the bg drawable stays visible.
        matchLV.setCacheColorHint(0);

        RelativeLayout.LayoutParams LVLayoutParams = new RelativeLayout.LayoutParams(Global.screenWidth,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        LVLayoutParams.addRule(RelativeLayout.BELOW, R.id.id_layout_toolbar);
        // This rule anchors to the banner id, which exists only when the ads block below adds the
        // banner; RelativeLayout resolves rules at layout time, so adding the list before the
        // banner works.
        LVLayoutParams.addRule(RelativeLayout.ABOVE, R.id.id_bgr_banner_relax);

        parentView.addView(matchLV, LVLayoutParams);

        //banner
        // if remove ads is clicked
        if (!AdsUtils.isRemoveAds()) {
            bgrBanner = new RelativeLayout(mContext);
            bgrBanner.setId(R.id.id_bgr_banner_relax);
            RelativeLayout.LayoutParams layoutParamsB = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsB.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parentView.addView(bgrBanner, layoutParamsB);
            AdsUtils.showBannerView(mContext, bgrBanner);
        }

        matchLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read before popTo changes the stack; playWatchGame is called only if
                // WatchGameFragment.getInstance() returns non-null, otherwise the tap only
                // navigates back.
                MatchData selectedItem = (MatchData) parent.getItemAtPosition(position);
                MatchListFragment.this.popTo(WatchGameFragment.class, false);
                if(WatchGameFragment.getInstance() != null){
                    WatchGameFragment.getInstance().playWatchGame(selectedItem);
                }

            }
        });

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext and instance are set here because onViewCreated, which runs afterwards, builds
        // all content with mContext.
        mContext = getActivity();
        instance = this;
        parentView = new RelativeLayout(mContext);
        parentView.setBackgroundResource(R.drawable.bg);

        parentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        parentView.removeAllViews();

        return parentView;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces a redraw and a new layout pass of the whole view tree each time the fragment
        // resumes.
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
        // The two argument keys are checked independently; with no arguments, or with neither key,
        // parentView stays an empty background.
        if (getArguments() != null) {
            if (getArguments().containsKey("event")) {
                event = (Event) getArguments().getSerializable("event");
                // set UI
                setupUI(event.getName());

                // Runs after setupUI because it sets the adapter on the matchLV that setupUI
                // creates.
                setContentForListView(event);
            }
            
            if (getArguments().containsKey("macth_list")) {
                matchList = (ArrayList<MatchData>) getArguments().getSerializable("macth_list");
                // The passed list needs no loading step, so an adapter is set at once; the title
                // is empty because no event name is available on this path.
                setupUI("");
                TourMatchListAdapter tourMatchListAdapter = new TourMatchListAdapter(mContext, matchList);
                matchLV.setAdapter(tourMatchListAdapter);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }
}
