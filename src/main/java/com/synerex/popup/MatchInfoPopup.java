/*
 * Shows match details in a focusable PopupWindow. A dimmed backdrop fills the window and closes it
 * when tapped, and a centred panel holds the two players (red above black: avatar, name, rank and
 * score), a miniature board and a scrolling description. All sizes scale from `width` against a
 * 480-unit design, as width*n/480. The constructor builds the views in initUI and then fills the
 * players in updateUI. That uses each player's cached Friend or fetches one in a background task
 * and writes to the views on the UI thread. Nothing appears until show() is called.
 */
package com.synerex.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.data.Friend;
import com.synerex.data.Global;
import com.synerex.data.MatchInfo;
import com.synerex.data.Player;
import com.synerex.online.playonline.BoardView;
import com.synerex.util.LanguageController;
import com.somestudio.ccmonline.R;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MatchInfoPopup {
	private Context mContext;
	private View parent;
	private int width, height;
	private RelativeLayout rlContent;
	private PopupWindow mPopup;
	private MatchInfo pMatch;
	
	private TextView tvRedName,tvRedRank,tvRedScore;
	private TextView tvBlackName,tvBlackRank,tvBlackScore;
	private ImageView ivRedAvatar;
	private ImageView ivBlackAvatar;
	/**
	 * This flag is checked before each player is handled and again inside each background query.
	 * Once it is true, no further lookups start.
	 */
	private boolean stopUpdate= false;
	
	/**
	 * The fields must be assigned first and initUI must run before updateUI, because initUI reads
	 * pMatch and updatePlayer writes into the views that initUI creates.
	 */
	public MatchInfoPopup(Context context, int width, int height, View parent, MatchInfo pMatchInfo) {
		this.mContext = context;
		this.width = width;
		this.height = height;
		this.pMatch = pMatchInfo;
		this.parent = parent;
		initUI();
		updateUI();
	}

	private void initUI(){
		
		RelativeLayout rlParent = new RelativeLayout(mContext);
		// An alpha of 128 dims the screen behind the panel by about half. A tap anywhere on the
		// backdrop dismisses the popup.
		rlParent.setBackgroundColor(Color.argb(128, 0, 0, 0));
		rlParent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopup.dismiss();
			}
		});
		mPopup = new PopupWindow(mContext);
		mPopup.setContentView(rlParent);
		mPopup.setFocusable(true);
		// A non-null background drawable is what lets a PopupWindow close on outside touches and
		// the back key on older platform versions.
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		mPopup.setWidth(width);
		mPopup.setHeight(height);
		mPopup.setAnimationStyle(R.style.Fade);
		
		//Content
		rlContent = new RelativeLayout(mContext);
		// The panel is 410 × 540 design units. For width 720 that is 615 × 810 px, centred in the
		// popup.
		RelativeLayout.LayoutParams paramsParent = new RelativeLayout.LayoutParams(width*410/480, width*540/480);
		paramsParent.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlContent.setBackgroundResource(R.drawable.bg_match_info);
		rlParent.addView(rlContent, paramsParent);
		rlContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// consume clicks so tapping the content does not dismiss the popup
			}
		});
		
		TextView tvTitle = new TextView(mContext);
		tvTitle.setBackgroundResource(R.drawable.default_header);
		tvTitle.setText(LanguageController.getValue("_T_MATCH_INFO"));
		RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(width*410/480,width*64/480);
		paramsTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvTitle.setTypeface(Global.tf_miriad_bold);
		tvTitle.setShadowLayer(1, 0, 1, Color.parseColor("#000000"));
		tvTitle.setTextColor(Color.rgb(229, 229, 229));
		tvTitle.setGravity(Gravity.CENTER);
		// Text sizes are in raw pixels scaled the same way: for width 720, 24 units gives 36 px.
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*24/480);
		rlContent.addView(tvTitle, paramsTitle);
		
		ivRedAvatar = new ImageView(mContext);
		// The red avatar sits at top 80 units and the black avatar at top 200. Their name, rank
		// and score lines follow at 88, 110 and 130, and at 208, 230 and 250.
		RelativeLayout.LayoutParams paramsAvatarPlayer1 = new RelativeLayout.LayoutParams(width*75/480, width*75/480);
		paramsAvatarPlayer1.leftMargin = width*15/480;
		paramsAvatarPlayer1.topMargin = width*80/480;
		rlContent.addView(ivRedAvatar, paramsAvatarPlayer1);
		
		ivBlackAvatar = new ImageView(mContext);
		RelativeLayout.LayoutParams paramsAvatarPlayer2 = new RelativeLayout.LayoutParams(width*75/480, width*75/480);
		paramsAvatarPlayer2.leftMargin = width*15/480;
		paramsAvatarPlayer2.topMargin = width*200/480;
		rlContent.addView(ivBlackAvatar, paramsAvatarPlayer2);
		
		tvRedName = new TextView(mContext);
		tvRedName.setTypeface(Global.tf_Roboto);
		tvRedName.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*18/480);
		tvRedName.setTextColor(Color.rgb(128, 128, 128));
		tvRedName.setSingleLine();
		tvRedName.setEllipsize(TextUtils.TruncateAt.END);
		tvRedName.setShadowLayer(1, 0, 1, Color.rgb(215, 215, 215));
		RelativeLayout.LayoutParams prPlayer1Name = new RelativeLayout.LayoutParams(width*300/480, RelativeLayout.LayoutParams.WRAP_CONTENT);
		prPlayer1Name.leftMargin = width*110/480;
		prPlayer1Name.topMargin = width*88/480;
		rlContent.addView(tvRedName, prPlayer1Name);
		
		tvBlackName = new TextView(mContext);
		tvBlackName.setTypeface(Global.tf_Roboto);
		tvBlackName.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*18/480);
		tvBlackName.setTextColor(Color.rgb(128, 128, 128));
		tvBlackName.setSingleLine();
		tvBlackName.setEllipsize(TextUtils.TruncateAt.END);
		tvBlackName.setShadowLayer(1, 0, 1, Color.rgb(215, 215, 215));
		RelativeLayout.LayoutParams prPlayer2Name = new RelativeLayout.LayoutParams(width*300/480, RelativeLayout.LayoutParams.WRAP_CONTENT);
		prPlayer2Name.leftMargin = width*110/480;
		prPlayer2Name.topMargin = width*208/480;
		rlContent.addView(tvBlackName, prPlayer2Name);
		
		tvRedRank = new TextView(mContext);
		tvRedRank.setTypeface(Global.tf_Roboto);
		tvRedRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*16/480);
		tvRedRank.setTextColor(Color.rgb(137, 137, 137));
		tvRedRank.setSingleLine();
		tvRedRank.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams prPlayer1Rank = new RelativeLayout.LayoutParams(width*300/480, RelativeLayout.LayoutParams.WRAP_CONTENT);
		prPlayer1Rank.leftMargin = width*110/480;
		prPlayer1Rank.topMargin = width*110/480;
		rlContent.addView(tvRedRank, prPlayer1Rank);
		
		tvBlackRank = new TextView(mContext);
		tvBlackRank.setTypeface(Global.tf_Roboto);
		tvBlackRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*16/480);
		tvBlackRank.setTextColor(Color.rgb(137, 137, 137));
		tvBlackRank.setSingleLine();
		tvBlackRank.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams prPlayer2Rank = new RelativeLayout.LayoutParams(width*300/480, RelativeLayout.LayoutParams.WRAP_CONTENT);
		prPlayer2Rank.leftMargin = width*110/480;
		prPlayer2Rank.topMargin = width*230/480;
		rlContent.addView(tvBlackRank, prPlayer2Rank);
		
		tvRedScore = new TextView(mContext);
		tvRedScore.setTypeface(Global.tf_Roboto);
		tvRedScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*16/480);
		tvRedScore.setTextColor(Color.rgb(137, 137, 137));
		tvRedScore.setSingleLine();
		tvRedScore.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams prPlayer1Score = new RelativeLayout.LayoutParams(width*300/480, RelativeLayout.LayoutParams.WRAP_CONTENT);
		prPlayer1Score.leftMargin = width*110/480;
		prPlayer1Score.topMargin = width*130/480;
		rlContent.addView(tvRedScore, prPlayer1Score);
		
		tvBlackScore = new TextView(mContext);
		tvBlackScore.setTypeface(Global.tf_Roboto);
		tvBlackScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*16/480);
		tvBlackScore.setTextColor(Color.rgb(137, 137, 137));
		tvBlackScore.setSingleLine();
		tvBlackScore.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams prPlayer2Score = new RelativeLayout.LayoutParams(width*300/480, RelativeLayout.LayoutParams.WRAP_CONTENT);
		prPlayer2Score.leftMargin = width*110/480;
		prPlayer2Score.topMargin = width*250/480;
		rlContent.addView(tvBlackScore, prPlayer2Score);
		
		View bg = new View(mContext);
		bg.setBackgroundResource(R.drawable.match_info_rounded_rec);
		RelativeLayout.LayoutParams paramsBg = new RelativeLayout.LayoutParams(width*380/480, width*220/480);
		paramsBg.leftMargin = width*15/480;
		paramsBg.topMargin = width*307/480;
		rlContent.addView(bg, paramsBg);
		
		// This default board has 10 rows of 9 columns. It is shown unless the match metadata
		// supplies its own board.
		int[][]desk = new int[][]{
				{4,6,3,2,1,2,3,6,4},
				{0,0,0,0,0,0,0,0,0},
				{0,5,0,0,0,0,0,5,0},
				{7,0,7,0,7,0,7,0,7},
				{0,0,0,0,0,0,0,0,0},
				{0,0,0,0,0,0,0,0,0},
				{14,0,14,0,14,0,14,0,14},
				{0,12,0,0,0,0,0,12,0},
				{0,0,0,0,0,0,0,0,0},
				{11,13,10,9,8,9,10,13,11}
		};
		
		// The description is picked by visibility 0 to 3. Any other value leaves it as
		// initialised.
		String strDes = "";
		int trans = pMatch.getVisibility();
		switch (trans) {
		case 0:
			strDes = LanguageController.getValue("_T_DES_PUBLIC");
			break;
		case 1:
			strDes = LanguageController.getValue("_T_DES_FRIEND");
			break;
		case 2:
			strDes = LanguageController.getValue("_T_DES_PRIVATE");
			break;
		case 3:
			strDes = LanguageController.getValue("_T_DES_AUTO");
			break;
		}
		
		// A plain coloured rectangle with the same position and size as the board view sits behind
		// it as its backdrop.
		View bg_bord = new View(mContext);
		bg_bord.setBackgroundColor(Color.rgb(240, 220, 167));
		RelativeLayout.LayoutParams paramsDesk = new RelativeLayout.LayoutParams(width*189/480, width*210/480);
		paramsDesk.leftMargin = width*20/480;
		paramsDesk.topMargin = width*312/480;
		rlContent.addView(bg_bord,paramsDesk);
		
		// The board view gets the scaled width, 189 units, as its size argument, inside a 189 ×
		// 210 box.
		BoardView boardView = new BoardView(mContext, width*189/480);
		RelativeLayout.LayoutParams parambv = new RelativeLayout.LayoutParams(width*189/480, width*210/480);
		parambv.leftMargin = width*20/480;
		parambv.topMargin = width*312/480;
		rlContent.addView(boardView,parambv);
		
		// Match type 1 replaces both the board and the description, type 2 replaces only the
		// board, and other types keep the defaults. A parse error or missing key is printed and
		// stops at that point. For example, type 1 with a valid board but no MatchDes key keeps
		// the new board and the old description.
		try{
			JSONObject jsb = new JSONObject(pMatch.getMetaData());
			if(jsb.getInt("MatchType") == 1){
				desk = ChessCommon.convertStringtoDesk(jsb.getString("MatchBoard"));
				strDes = LanguageController.getValue("_T_POSTURE_INFO_DES")+"\n"+LanguageController.getValue("_T_POSTURE_HOST_MESS")+": \n  -"+jsb.getString("MatchDes");
			}else if(jsb.getInt("MatchType") == 2)
				desk = ChessCommon.convertStringtoDesk(jsb.getString("MatchBoard"));
		}catch(JSONException je){
			je.printStackTrace();
		}
		
		// The board is drawn only after the metadata step, so any board it supplied replaces the
		// default.
		boardView.display(desk);
		
		// The description sits in a scroll view to the right of the board, so long text can scroll
		// within 210 units.
		ScrollView scrollView = new ScrollView(mContext);
		RelativeLayout.LayoutParams paramScrollView = new RelativeLayout.LayoutParams(width*170/480, width*210/480);
		paramScrollView.leftMargin = width*220/480;
		paramScrollView.topMargin = width*312/480;
		rlContent.addView(scrollView, paramScrollView);
		
		TextView tvDes = new TextView(mContext);
		tvDes.setTextColor(Color.rgb(153, 153, 153));
		tvDes.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*14/480);
		tvDes.setText(strDes);
		scrollView.addView(tvDes);
	}
	
	/**
	 * A null player, such as a failed query result, leaves the views unchanged. Team 0 fills the
	 * red views, team 1 fills the black ones, and other ids do nothing. Account type 1 builds a
	 * Facebook Graph picture URL from the player's Facebook id, and other types use the stored
	 * avatar address. A score-based default image is shown while loading or on failure.
	 */
	private void updatePlayer(Friend player, int teamId){
		if(player == null)
			return;
		switch (teamId) {
		case 0:
			UrlImageViewHelper.setUrlDrawable(ivRedAvatar, player.getAccountType()==1?"http://graph.facebook.com/"+player.getFacebookId()+"/picture?type=large":player.getSzAvatar() , ChessCommon.getDefaultAvatar(player.getScore()));
			tvRedName.setText(player.getNickname());
			tvRedScore.setText(LanguageController.getValue("_T_WAITOPPONENT_SCORE")+": "+player.getScore());
			// The level from the score, minus one, is appended to the key: level 3 reads
			// "_T_NEWGAME_LEVEL2".
			tvRedRank.setText(LanguageController.getValue("_T_WAITOPPONENT_RANK")+": "+LanguageController.getValue("_T_NEWGAME_LEVEL"+(ChessCommon.getLevel(player.getScore())-1)) );
			break;
		case 1:
			UrlImageViewHelper.setUrlDrawable(ivBlackAvatar, player.getAccountType()==1?"http://graph.facebook.com/"+player.getFacebookId()+"/picture?type=large":player.getSzAvatar() , ChessCommon.getDefaultAvatar(player.getScore()));
			tvBlackName.setText(player.getNickname());
			tvBlackScore.setText(LanguageController.getValue("_T_WAITOPPONENT_SCORE")+": "+player.getScore());
			tvBlackRank.setText(LanguageController.getValue("_T_WAITOPPONENT_RANK")+": "+LanguageController.getValue("_T_NEWGAME_LEVEL"+(ChessCommon.getLevel(player.getScore())-1)) );
			break;
		}
	}
	
	@SuppressLint("NewApi")
	private void updateUI(){
		final int sdk_version= Build.VERSION.SDK_INT;
		for(final Player player:pMatch.getAlPlayer()){
			if(stopUpdate)
				break;
			// Players with a team id other than 0 or 1 are skipped.
			switch(player.getTeamId()){
			case 0:
				// A cached Friend fills the views at once, and no query is made.
				if(player.getFriend() != null)
					updatePlayer(player.getFriend() , 0);
				else{
					// doInBackground runs off the UI thread for the blocking query. onPostExecute
					// runs back on the UI thread, where updating the views is allowed.
					AsyncTask<Integer, Void, Friend> getPlayerInfo = new AsyncTask<Integer, Void, Friend>() {
						@Override
						protected Friend doInBackground(Integer... params) {
							if(stopUpdate)
								return null;
							Friend pFriend = ChessCore.QueryFriendInfo(params[0]);
							return pFriend;
						}

						@Override
						protected void onPostExecute(Friend result) {
							updatePlayer(result , 0);
						}
					};
					// From Honeycomb on, plain execute() runs tasks one at a time, so the
					// thread-pool executor lets both players' queries run in parallel.
					if (sdk_version >= Build.VERSION_CODES.HONEYCOMB)
						getPlayerInfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,player.getUserId());
					else 
						getPlayerInfo.execute(player.getUserId());
				}
				break;
			case 1:
				if(player.getFriend() != null)
					updatePlayer(player.getFriend() , 1);
				else{
					AsyncTask<Integer, Void, Friend> getPlayerInfo = new AsyncTask<Integer, Void, Friend>() {
						@Override
						protected Friend doInBackground(Integer... params) {
							if(stopUpdate)
								return null;
							Friend pFriend = ChessCore.QueryFriendInfo(params[0]);
							return pFriend;
						}

						@Override
						protected void onPostExecute(Friend result) {
							updatePlayer(result , 1);
						}
					};
					if (sdk_version >= Build.VERSION_CODES.HONEYCOMB)
						getPlayerInfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, player.getUserId());
					else 
						getPlayerInfo.execute(player.getUserId());
				}
				break;
			}
		}
	}
	
	/**
	 * This shows the popup centred over the parent's window, so the parent must already be
	 * attached. Player details fetched in the background may appear after the popup is shown.
	 */
	public void show(){
		mPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

}
