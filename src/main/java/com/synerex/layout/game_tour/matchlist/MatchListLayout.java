/*
 * A full-screen view that lists the matches of one tournament event under a back-button toolbar,
 * with an ad banner at the bottom for non-premium users. The Event constructor builds the views
 * and then loads the event's matches from DBManager on a background AsyncTask, showing the shared
 * loading indicator until the task ends. The list constructor shows a list it is given straight
 * away. Back presses and row clicks go to the IChessHeader delegate, which receives the clicked
 * MatchData through onClickPlay.
 */
package com.synerex.layout.game_tour.matchlist;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.activity.base.BaseAppActivity;
import com.synerex.database.DBManager;
import com.synerex.delegate.IChessHeader;
import com.synerex.layout.game_tour.event.Event;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

public class MatchListLayout extends RelativeLayout {
    private Context mContext;
    private ListView matchLV;
    /**
     * Every size in setupUI scales from width against a 480-pixel reference. For example, width
     * 720 gives a top bar 720*80/480 = 120 px tall.
     */
    private final int width, height;
    private Event event;
    private IChessHeader delegate;
    private boolean isPremiumUser;

    private RelativeLayout bgrBanner, layoutToolBar, layoutBannerView;
    private View lineTopBanner;

    /**
     * isPremiumUser and width must be assigned before setupUI runs, because setupUI reads both to
     * decide on the banner and to size every child. The list load starts only after matchLV
     * exists.
     */
    public MatchListLayout(Context context, int width, int height, Event event, IChessHeader delegate, boolean isPremiumUser) {
        super(context);
        this.mContext = context;
        this.width = width;
        this.height = height;
        this.event = event;

        this.delegate = delegate;
        this.isPremiumUser = isPremiumUser;
        setupUI(event.getName());
        setContentForListView(event);
    }

    /**
     * Shows the given list with no database access and an empty title. isPremiumUser is never
     * assigned here, so it stays false and setupUI adds the banner.
     */
    public MatchListLayout(Context context, int width, int height, ArrayList<MatchData> listData, IChessHeader delegate) {
        super(context);
        this.mContext = context;
        this.width = width;
        this.height = height;

        this.delegate = delegate;

        setupUI("");
        TourMatchListAdapter adapter = new TourMatchListAdapter(mContext, listData);
        matchLV.setAdapter(adapter);
    }

    /**
     * showLoading runs on the calling thread before the task starts. dismissLoading runs in
     * onPostExecute on the UI thread, whether the load succeeded or not.
     */
    private void setContentForListView(Event event) {
        showLoading();
        AsyncTask<Integer, Void, ArrayList<MatchData>> async = new AsyncTask<Integer, Void, ArrayList<MatchData>>() {
            @Override
            protected ArrayList<MatchData> doInBackground(Integer... params) {
                // Only SQLiteException is caught. It becomes a null result, which onPostExecute
                // reports with a toast; other exceptions are not caught here.
                try {
                    return DBManager.getMatchList(params[0]);
                } catch (SQLiteException e) {

                }
                return null;
            }

            @Override
            protected void onPostExecute(ArrayList<MatchData> result) {
                dismissLoading();
                // A null result means the background query failed, so no adapter is set and the
                // list stays empty.
                if (result != null) {
                    TourMatchListAdapter adapter = new TourMatchListAdapter(mContext, DBManager.getMatchList(event.getEventId()));
                    matchLV.setAdapter(adapter);
                } else {
                    Toast.makeText(mContext, "Error, file database corrupted!", Toast.LENGTH_LONG).show();
                }
                super.onPostExecute(result);
            }
        };
        // From Honeycomb on, execute() runs tasks one at a time on a shared serial executor. The
        // thread-pool executor lets this load run alongside other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, event.getEventId());
        } else {
            async.execute(event.getEventId());
        }

    }

    private void setupUI(String title) {
        setBackgroundResource(R.drawable.bg);
        // add toolbar
        View topBar = new View(mContext);
        topBar.setBackgroundResource(R.drawable.topbar);

        addView(topBar, new LayoutParams(width, width * 80 / 480));

        Button back = new Button(mContext);
        back.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0));
        LayoutParams backParam = new LayoutParams(width * CommonUtils.Const.TOOLBAR_BACK_WIDTH / 480, width * CommonUtils.Const.TOOLBAR_BACK_HEIGHT / 480);
        // width/40 is 12 px at width 480; it pulls the back button left of the base margin taken
        // from the constant.
        backParam.leftMargin = width / CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT - width / 40;
        backParam.addRule(RelativeLayout.CENTER_VERTICAL);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                delegate.onClickBack();
            }
        });

        TextView textView = CommonUtils.getTextViewToolbar(mContext, width);
        LayoutParams textViewLayout = new LayoutParams(width / 2, width * CommonUtils.Const.TOOLBAR_HEIGHT / 480);
        textViewLayout.leftMargin = width / 4;
        textViewLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setText(title);

        layoutToolBar = new RelativeLayout(mContext);
        layoutToolBar.setId(R.id.id_layout_toolbar);
        layoutToolBar.addView(back, backParam);
        layoutToolBar.addView(textView, textViewLayout);
        // Added without LayoutParams, so it gets wrap_content. Its height then follows the toolbar
        // text view, which is TOOLBAR_HEIGHT scaled to width.
        addView(layoutToolBar);
        //end add tolbar

        matchLV = new ListView(mContext);
        // The later setDivider(null) overrides this drawable, so rows are drawn with no divider.
        matchLV.setDivider(mContext.getResources().getDrawable(R.drawable.menu_line));
        matchLV.setDividerHeight(0);
        matchLV.setDivider(null);
        matchLV.setCacheColorHint(0);
        LayoutParams params_matchLV = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        params_matchLV.addRule(RelativeLayout.BELOW, R.id.id_layout_toolbar);
        // RelativeLayout resolves rules by id when it lays out its children, not in the order they
        // were added, so this can point at the banner added below. When the banner is absent, no
        // child carries that id.
        params_matchLV.addRule(RelativeLayout.ABOVE, R.id.id_bgr_banner_relax);
        addView(matchLV, params_matchLV);

        // The banner container is pinned to the bottom and holds a thin line with the ad area
        // placed below it. AdsUtils is handed the outer container.
        if (!isPremiumUser) {//set banner ads
            bgrBanner = new RelativeLayout(mContext);
            bgrBanner.setId(R.id.id_bgr_banner_relax);
            LayoutParams paramsBgrBanner = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            paramsBgrBanner.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(bgrBanner, paramsBgrBanner);
            // top line
            lineTopBanner = new View(mContext);
            lineTopBanner.setId(R.id.id_line_top_banner);
            // The line is width/480 px tall: 1 px at width 480, 2 px at 960, and 0 for any width
            // under 480.
            LayoutParams paramsLineTop = new LayoutParams(LayoutParams.WRAP_CONTENT, width / 480);
            paramsLineTop.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bgrBanner.addView(lineTopBanner, paramsLineTop);
            // banner ads
            layoutBannerView = new RelativeLayout(mContext);
            layoutBannerView.setId(R.id.id_layout_banner_relax);
            LayoutParams paramsLayoutBannerRelax = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            paramsLayoutBannerRelax.addRule(RelativeLayout.BELOW, R.id.id_line_top_banner);
            bgrBanner.addView(layoutBannerView, paramsLayoutBannerRelax);
            AdsUtils.showBannerView(mContext, bgrBanner);
        }

        // getItemAtPosition returns the adapter's MatchData for row i, which is then cast and
        // handed to the delegate.
        matchLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MatchData data = (MatchData) adapterView.getItemAtPosition(i);
                delegate.onClickPlay(data);
            }
        });
    }

    /**
     * Both helpers go through the activity returned by BaseAppActivity.getInstance(), so the
     * indicator is shared with every other screen that uses it.
     */
    public void dismissLoading() {
        BaseAppActivity.getInstance().dismissLoading();
    }

    public void showLoading() {
        BaseAppActivity.getInstance().showLoading(mContext, false);
    }
}
