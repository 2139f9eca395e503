/*
 * Shows a leaderboard of top players fetched from a web service, with a back button, a refresh
 * button and a four-column header (#, nickname, rank, score). Fetching runs on a background
 * thread. On the UI thread, reached through post, the JSON result is turned into ServerRankData
 * rows and a new HighScoreAdapter is installed. The canupdate flag lets only one fetch run at a
 * time. Tapping a row loads that player's details on another thread and opens a FriendInfoPopup,
 * and the first fetch starts as soon as the layout is built.
 */
package com.synerex.online;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerex.adapter.HighScoreAdapter;
import com.synerex.core.ChessCore;
import com.synerex.data.Friend;
import com.synerex.data.Global;
import com.synerex.data.ServerRankData;
import com.synerex.delegate.IChessHeader;
import com.synerex.popup.FriendInfoPopup;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighScoreLayout extends RelativeLayout {
	
	/**
	 * Blocks a new fetch while one is in progress. It is cleared when a fetch starts and set
	 * again once the result is handled, both on the UI thread.
	 */
	private boolean canupdate=true;
	private Context mContext;
	private int width;
	private int height;
	private ListView highScoreList;
	private IChessHeader delegate;
	
	public HighScoreLayout (Context context, int width, int height, IChessHeader delegate) {
		super(context);
		this.mContext = context;
		this.width = width;
		this.height = height;
		this.delegate = delegate;
		setupUI ();
	}
	
	/**
	 * Maps each array element to a ServerRankData from its UserId, Score and Nickname keys,
	 * keeping server order. A missing key or a wrong type throws JSONException, so no list is
	 * returned at all rather than the bad row being skipped. An empty array gives an empty list.
	 */
	private ArrayList<ServerRankData> convertJSONtoDataList(JSONArray jArray) throws JSONException{
		 ArrayList<ServerRankData> arrDataRank = new ArrayList<ServerRankData>();
		 for (int i = 0; i < jArray.length(); i++) {
			 JSONObject obj = jArray.getJSONObject(i);
		     ServerRankData dataRank = new ServerRankData(obj.getInt("UserId"), obj.getInt("Score"), obj.getString("Nickname"));
		     arrDataRank.add(dataRank);
		}
		return arrDataRank;
	}
	
	private void setupUI () {
		// Background
		this.setBackgroundResource(R.drawable.foreground);
		
		// Header bar
		View headerLayout = new View (this.mContext);
		headerLayout.setBackgroundResource(R.drawable.default_header);
		// All sizes scale from width against a 480 base; at width 480 the header is 64 px tall.
		LayoutParams lp = new LayoutParams (width, width * 64 /480);
		this.addView(headerLayout, lp);
		
		// Button back
		Button btnBack = new Button (this.mContext);
		btnBack.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active, R.drawable.btn_back, 0));
		lp = new LayoutParams (width * 64 / 480, width * 64 / 480);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delegate.onClickBack();
			}
		});
		this.addView(btnBack, lp);
		
		// Button refresh
		Button refresh = new Button (this.mContext);
		refresh.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_refresh_active, R.drawable.btn_refresh, 0));
		lp = new LayoutParams (width * 64 / 480, width * 64 / 480);
		// Left margin width*416/480 plus the button width of 64/480 puts the refresh button flush
		// with the right edge.
		lp.leftMargin = width * 416 / 480;
		this.addView(refresh, lp);
		refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored while a fetch is running, because updateHighScoreList returns early when
				// canupdate is false.
				updateHighScoreList();
			}
		});
		
		//Header text
		TextView textHeader = new AutoScaleTextView (this.mContext, width / 12);
		textHeader.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#000000"));
		textHeader.setTextColor(Color.rgb(254, 219, 101));
		textHeader.setTypeface(Global.tf_miriad_bold);
		textHeader.setText(LanguageController.getValue("_T_ONLINE_XEPHANH"));
		textHeader.setGravity(Gravity.CENTER);
		lp = new LayoutParams (width / 2, width * 64 /480);
		lp.leftMargin = width / 4;
		this.addView(textHeader, lp);
		
		//Main layout
		highScoreList = new ListView (mContext);
		highScoreList.setDividerHeight(0);
		highScoreList.setDivider(null);
		highScoreList.setCacheColorHint(0x00000000);
		// The list starts below the 64-unit header and the 60-unit column header, at width*124/480
		// (124 px at width 480), and fills the rest of the height.
		lp = new RelativeLayout.LayoutParams (width, this.height - (width * 124 / 480));
		lp.topMargin = width * 124 / 480;
		this.addView(highScoreList, lp);
		
		// Column header strip spans y from width*64/480 to width*124/480, right above the list.
		View headerTable = new View (mContext);
		headerTable.setBackgroundResource(R.drawable.waitroom_setting_bg);
		lp = new RelativeLayout.LayoutParams (width, width * 60 / 480);
		lp.topMargin = width * 64 / 480;
		this.addView(headerTable, lp);
		
		//Header text
		TextView textIndex = new TextView (this.mContext);
		textIndex.setText("#");
		textIndex.setSingleLine();
		textIndex.setTypeface(Global.tf_Roboto);
		textIndex.setTextColor(Color.parseColor("#000000"));
		textIndex.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 20);
		textIndex.setGravity(Gravity.CENTER);
		// Columns split the width into tenths: index 0-1, nickname 1-5, rank 5-8, score 8-10; at
		// width 480 these are 48, 192, 144 and 96 px wide.
		lp = new LayoutParams (width / 10, width * 60 /480);
		lp.topMargin = width * 64 / 480;
		this.addView(textIndex, lp);
		
		//Header text
		textIndex = new TextView (this.mContext);
		textIndex.setText(LanguageController.getValue("_T_WAITOPPONENT_NICKNAME"));
		textIndex.setTypeface(Global.tf_Roboto);
		textIndex.setTextColor(Color.parseColor("#000000"));
		textIndex.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 20);
		textIndex.setGravity(Gravity.CENTER);
		lp = new LayoutParams (width * 4 / 10, width * 60 /480);
		lp.topMargin = width * 64 / 480;
		lp.leftMargin = width / 10;
		this.addView(textIndex, lp);
				
		//Header rank
		TextView textRank = new TextView (this.mContext);
		textRank.setTypeface(Global.tf_Roboto);
		textRank.setTextColor(Color.parseColor("#000000"));
		textRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 20);
		textRank.setSingleLine();
		textRank.setGravity(Gravity.CENTER);
		textRank.setText(LanguageController.getValue("_T_WAITOPPONENT_RANK"));
		lp = new LayoutParams (width * 3 / 10, width * 60 /480);
		lp.leftMargin = width * 5 / 10;
		lp.topMargin = width * 64 / 480;
		this.addView(textRank, lp);
		
		//Header Score
		TextView textScore = new TextView (this.mContext);
		textScore.setGravity(Gravity.CENTER);
		textScore.setText(LanguageController.getValue("_T_WAITOPPONENT_SCORE"));
		textScore.setSingleLine();
		textScore.setTypeface(Global.tf_Roboto);
		textScore.setTextColor(Color.parseColor("#000000"));
		textScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 20);
		lp = new LayoutParams (width * 2 / 10, width * 60 /480);
		lp.leftMargin = width * 8 / 10;
		lp.topMargin = width * 64 / 480;
		this.addView(textScore, lp);
		
		View divider = new View (mContext);
		divider.setBackgroundColor(Color.rgb(141, 141, 141));
		// One-pixel separators sit at the three column borders, width/10, width*5/10 and
		// width*8/10, matching the header columns' left margins.
		lp = new LayoutParams (1, width * 60 / 480);
		lp.leftMargin = width / 10;
		lp.topMargin = width * 64 / 480;
		this.addView(divider, lp);
		
		divider = new View (mContext);
		divider.setBackgroundColor(Color.rgb(141, 141, 141));
		lp = new LayoutParams (1, width * 60 / 480);
		lp.leftMargin = width * 5 / 10;
		lp.topMargin = width * 64 / 480;
		this.addView(divider, lp);
		
		divider = new View (mContext);
		divider.setBackgroundColor(Color.rgb(141, 141, 141));
		lp = new LayoutParams (1, width * 60 / 480);
		lp.leftMargin = width * 8 / 10;
		lp.topMargin = width * 64 / 480;
		this.addView(divider, lp);

		// Starts the first fetch as soon as the views exist.
		updateHighScoreList();
	}
	
	private void updateHighScoreList(){
		 // Guard against overlapping fetches; it runs on the UI thread, both from setupUI and from
		 // the refresh click.
		 if(!canupdate)return;
		 canupdate=false;
		 		
		 // The spinner stays up until the result runnable below dismisses it, whether the fetch
		 // succeeded or not.
		 final ProgressDialog dialog = new ProgressDialog(mContext);
		 dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		 dialog.setMessage(LanguageController.getValue("_T_ONLINE_GETSERVERDATA"));
		 dialog.show();
		
		 Runnable runnable = new Runnable() {
			 private JSONObject jsonObject;
			
			 public void run() {
			    // The network call runs on this background thread; the result is kept in a field
			    // so the posted runnable can read it.
			    jsonObject = Utils.getJSONObject(mContext,"http://scores.example/gamecenter/get_top_players.php?GameId=2");
			    // post queues the runnable on this view's UI thread, where the list and the dialog
			    // may be touched.
			    post(new Runnable() {					
				    @Override
				    public void run() {
						dialog.dismiss();
						// A null result leaves the old adapter and rows in place; only the dialog
						// is closed and the flag reset.
						if (jsonObject != null) {
							try {
								JSONArray jsonArray = jsonObject.getJSONArray("TopPlayers");
								// A fresh adapter replaces the old one on each successful refresh;
								// row height is width*60/480, the same as the column header.
								final HighScoreAdapter adapter = new HighScoreAdapter(mContext, width, (width* 60 / 480), convertJSONtoDataList(jsonArray));
								highScoreList.setAdapter(adapter);
								highScoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {									
										// Player details load on a new thread, then the popup is
										// built and shown back on the UI thread through post.
										new Thread(new Runnable() {
											public void run() {
												// arg2 is the tapped row position, used to read that
												// row's user id from the adapter.
												final Friend f = ChessCore.getFriendInfo(((ServerRankData)adapter.getItem(arg2)).getiUserId());
												post(new Runnable() {
													@Override
													public void run() {
														// Popup size comes from the global screen width, not
														// this view's width: five sixths of it wide and
														// 540/480 of it tall.
														FriendInfoPopup popup = new FriendInfoPopup(mContext, Global.screenWidth * 5 / 6, Global.screenWidth * 540 / 480, HighScoreLayout.this, f);
														popup.show();
													}
												});
											}
										},"FriendInfo Popup").start();
									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Reset after every outcome, including a null result or a JSON error, so
						// refresh works again.
						canupdate=true;
					}
				});
			}
		};

		Thread thread = new Thread(runnable, "high_score");
		thread.start();
	}
	
}
