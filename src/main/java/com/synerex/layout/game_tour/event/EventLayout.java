/*
 * Builds a screen listing the events of one game list. It has a toolbar with a back button and the
 * list's name, a scrolling list of events and, for non-premium users, a banner area along the
 * bottom. The constructor stores the sizes, the list and the delegate before calling setupUI,
 * which builds every view. Events are loaded from DBManager on a background AsyncTask keyed by the
 * list id and bound to the ListView when the task finishes. Back taps and row taps go to the
 * IChessHeader delegate, and sizes scale with width against a 480 base.
 */
package com.synerex.layout.game_tour.event;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerex.database.DBManager;
import com.synerex.delegate.IChessHeader;
import com.synerex.layout.game_tour.gamelist.GameList;
import com.synerex.util.AdsUtils;
import com.synerex.util.CommonUtils;
import com.synerex.util.Utils;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

public class EventLayout extends RelativeLayout{
	private IChessHeader delegate;
	private RelativeLayout layoutBannerView, layoutToolBar, bgrBanner;
	private View lineTopBanner;
	private Context mContext;
	private  final int height, width;
	private GameList gameList;
	private boolean isPremiumUser;
	public EventLayout(Context context, int width, int height, GameList gameList, IChessHeader d, boolean isPremiumUser) {
		super(context);
		mContext = context;
		this.width = width;
		this.height = height;
		this.gameList = gameList;
		this.delegate = d;
		this.isPremiumUser = isPremiumUser;
		// setupUI reads width, gameList, delegate and isPremiumUser, so it must run after those
		// fields are assigned.
		setupUI();
	}
	
	private void setupUI(){
		setBackgroundResource(R.drawable.bg);
		View headerBg = new View(mContext);
		headerBg.setBackgroundResource(R.drawable.topbar);
		// The header strip's height scales with width, e.g. width 720 gives 720 * 80 / 480 = 120
		// px.
		addView(headerBg , new LayoutParams(width, width * 80 / 480));
		Button btnHeader = new Button(mContext);

		btnHeader.setBackgroundDrawable(
				Utils.getStateButton(mContext, R.drawable.btn_back_active
						, R.drawable.btn_back, Color.TRANSPARENT));
		
		LayoutParams laHeader = new LayoutParams(
				width * CommonUtils.Const.TOOLBAR_BACK_WIDTH / 480
				, width * CommonUtils.Const.TOOLBAR_BACK_HEIGHT / 480);
		// Each integer division truncates on its own before the subtraction, so the margin can be
		// a pixel off the exact ratio.
		laHeader.leftMargin = width / CommonUtils.Const.TOOLBAR_BACK_MARGIN_LEFT
				- width / 40;
		laHeader.addRule(RelativeLayout.CENTER_VERTICAL);
		btnHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delegate.onClickBack();
			}
		});

		TextView tvHeader = CommonUtils.getTextViewToolbar(mContext, width);
		LayoutParams laTvHeader = new LayoutParams(
				width / 2
				, width * CommonUtils.Const.TOOLBAR_HEIGHT / 480);
		// A title half the width with a quarter-width left margin sits horizontally centred.
		laTvHeader.leftMargin = width /4;
		laTvHeader.addRule(RelativeLayout.CENTER_VERTICAL);
		tvHeader.setText(gameList.getName());
		layoutToolBar = new RelativeLayout(mContext);
		layoutToolBar.setId(R.id.id_layout_toolbar);
		layoutToolBar.addView(btnHeader, laHeader);
		layoutToolBar.addView(tvHeader, laTvHeader);
		addView(layoutToolBar);
		/*
		 * Init list view
		 */
		final ListView listView = new ListView(mContext);
		listView.setDividerHeight(0);
		listView.setCacheColorHint(0);
		LayoutParams params0 = new LayoutParams(
				width, LayoutParams.WRAP_CONTENT);
		// The list starts below the header band, using the same 80/480 height as headerBg.
		params0.topMargin = width * 80 / 480;
		params0.addRule(RelativeLayout.ALIGN_PARENT_TOP);		
		// This anchors to the banner container's id; when no banner is added (premium users),
		// RelativeLayout finds no sibling with that id and the rule has no anchor.
		params0.addRule(RelativeLayout.ABOVE, R.id.id_bgr_banner_relax);
		
		addView(listView, params0);
		
		// bgrBanner, lineTopBanner and layoutBannerView are created only on this path and stay
		// null for premium users.
		if (isPremiumUser == false) {
			bgrBanner = new RelativeLayout(mContext);
			bgrBanner.setId(R.id.id_bgr_banner_relax);
			LayoutParams params1 = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);			
			params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);			
			addView(bgrBanner, params1);
					
			lineTopBanner = new View(mContext);
			lineTopBanner.setId(R.id.id_line_top_banner);
			// The separator is width/480 px tall, e.g. 1 px at widths 480 to 959, and 0 px below
			// 480.
			LayoutParams laLineBanner = new LayoutParams(LayoutParams.WRAP_CONTENT, width / 480);
			laLineBanner.addRule(RelativeLayout.CENTER_HORIZONTAL);
			bgrBanner.addView(lineTopBanner, laLineBanner);
			layoutBannerView = new RelativeLayout(mContext);
			layoutBannerView.setId(R.id.id_layout_banner_relax);
			LayoutParams laBanner = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			laBanner.addRule(RelativeLayout.BELOW, R.id.id_line_top_banner);
			bgrBanner.addView(layoutBannerView, laBanner);
			
			// addBanner fills bgrBanner, so it is called only after bgrBanner has been created
			// above.
			addBanner();
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// The cast holds because the list's adapter is an EventListAdapter, whose items
				// are Event objects.
				delegate.onClickPlay((Event)adapter.getItemAtPosition(position)); 
			}
		});
		AsyncTask<Integer, Void, ArrayList<Event>> task = new AsyncTask<Integer, Void, ArrayList<Event>>() {
			@Override
			protected ArrayList<Event> doInBackground(Integer... params) {
				try {
					// The database read runs off the UI thread; params[0] is the game list id
					// passed to execute below.
					return DBManager.getEventList(params[0]);
				} catch (SQLiteException e) {
					// A null result makes onPostExecute show an error toast instead of setting an
					// adapter; other exception types are not caught here.
					return null;
				}
			}
			
			@Override
			protected void onPostExecute(ArrayList<Event> result) {
				if (result != null) {
					// Rows are 72/480 of the width, e.g. width 720 gives rows of 108 px.
					EventListAdapter adapter = new EventListAdapter(mContext, result, width, 72*width/480);
					listView.setAdapter(adapter);
				}	
				else {
					Toast.makeText(mContext, "Error, file database corrupted!", Toast.LENGTH_LONG).show();
				}			
				super.onPostExecute(result);
			}
		};		
		// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool executor
		// is chosen explicitly to allow this load to run in parallel with other tasks.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {			
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gameList.getListId());
		}
		else {
			task.execute(gameList.getListId());
		}
	}
	
	
	/**
	 * Hands bgrBanner to AdsUtils to show a banner; bgrBanner is set only when the user is not
	 * premium.
	 */
	public void addBanner()
	{
		AdsUtils.showBannerView(mContext, bgrBanner);
	}
}
