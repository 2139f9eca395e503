/*
 * Shows a two-seat waiting room for one tournament pairing and makes sure an online match backs
 * it. The constructor either creates a new match or joins the existing one through ChessCore on a
 * background task, then builds the view tree and fills in the seat of the local user. The match
 * event handlers refresh both seats through updateRoomInfo, which rereads the player list for the
 * match. The shared TournamentMatchInfo carries the match id: the create task writes it from its
 * worker thread, and the Play button hands it to the delegate.
 */
package com.synerex.tournament.match;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.data.MatchInfo;
import com.synerex.data.Player;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

/**
 * The upper panel (parent1) holds the red or team-0 seat and the lower panel (parent2) holds the
 * black or team-1 seat; both updateTournamentMatchInfo and updateRoomInfo follow this mapping.
 */
public class WaitingTournamentMatchLayout extends RelativeLayout {
	private Context mContext;
	
	/**
	 * Lower-seat views, filled for the black user or a team-1 player with match role 0 or 1.
	 */
	private ImageView ivPlayer;
	private TextView tvPlayer;
	private TextView tvPlayerRanking;
	private TextView tvPlayerScore;
	
	/**
	 * Upper-seat views, filled for the red user or a team-0 player with match role 0 or 1.
	 */
	private ImageView ivChuPhong;
	private TextView tvChuPhong;
	private TextView tvMasterRanking;
	private TextView tvMasterScore;
	
	/**
	 * May be null; every call through it is guarded.
	 */
	private IChessWaitingTournamentMatch delegate;
	/**
	 * Read on the UI thread and written by the create task's worker thread through setMatchId, so
	 * its match id can change after construction.
	 */
	private TournamentMatchInfo mi;
	
	/**
	 * onStartTournamentMatch receives the match id read at click time, so it carries a newly
	 * created id only once the create task has stored it.
	 */
	public interface IChessWaitingTournamentMatch {
		public abstract void onStartTournamentMatch(int matchId);
		public abstract void onClickBackWaitingTournamentMatchLayout();
	}
	/**
	 * The match request starts before setupUI, but only its onPreExecute runs right away;
	 * updateTournamentMatchInfo must follow setupUI because it writes into the views that setupUI
	 * creates.
	 */
	public WaitingTournamentMatchLayout(Context context, TournamentMatchInfo tmi,
			IChessWaitingTournamentMatch iChessWaitingTournamentMatch) {
		super(context);
		
		mContext = context;
		mi = tmi;
		delegate = iChessWaitingTournamentMatch;
		
		// Create a new match unless an existing one is found that is not in state 3
		MatchInfo info;
		// Short-circuit order matters: GetMatchInfo is only called for a nonzero id, and info is
		// assigned inside the condition. For example, id 57 with a stored match 57 in state 2
		// takes the join path, while state 3, a nonpositive stored id or id 0 takes the create
		// path.
		if (tmi.getMatchId() == 0 || (info = ChessCore.GetMatchInfo(tmi.getMatchId())).getMatchId() <= 0 || info.getMatchState() == 3) {
			createMatchForTournament();
		}
		else {
			joinMatchForTournament();
		}
		
		setupUI();
		updateTournamentMatchInfo(tmi);
	}

	/**
	 * Runs the create request off the UI thread behind a spinner that the user cannot cancel;
	 * onPostExecute dismisses it on success and on failure alike.
	 */
	private void createMatchForTournament() {
		final ProgressDialog pd = new ProgressDialog(getContext());
		new AsyncTask<Object, Void, Integer>() {
		
		
			@Override
			protected Integer doInBackground(Object... params) {
				MatchInfo info = new MatchInfo();
				// A nonzero result returns at once, so the tournament server is not told and mi
				// keeps its old match id.
				int result = ChessCore.RequestCreateMatch("Tournament", 0, "Team A", 1, info);
				if (result != 0) return result;
				// Stores the new id before the HTTP call, so it is kept even if the server update
				// fails.
				mi.setMatchId(info.getMatchId());
				
				InputStream inputStream;
				String result_string = "";
				
				// Links the tournament pairing to the new match on the tournament server; the
				// response body is only logged.
				String url = "http://tournament-server.example/gamecenter/ChineseChess/Tournament/update_tournament_match_match_id.php?TournamentMatchId="+mi.getTournamentMatchId()+"&MatchId="+info.getMatchId();
				
				HttpClient httpClient = new DefaultHttpClient();

				// Encodes spaces only; the two ids are numbers, so nothing else in this URL needs
				// escaping.
				HttpGet httpGet = new HttpGet(url.replaceAll(" ", "%20"));
				
				try {
					HttpResponse response = httpClient.execute(httpGet);
					HttpEntity entity = response.getEntity();

					inputStream = entity.getContent();
					BufferedInputStream bis = new BufferedInputStream(inputStream);
					ByteArrayBuffer baf = new ByteArrayBuffer(20);

					int current = 0;
					
					// Reads the body one byte at a time into a buffer that grows from an initial
					// capacity of 20.
					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}
					
					result_string = "Message: " +new String(baf.toByteArray());
					Log.i("Get Tournament Match List Layout", result_string);
					
				}catch (Exception ex) {
					// Network and read errors are printed and swallowed; the task still returns
					// the create result, so a failed server update does not count as a failure.
					ex.printStackTrace();					
				} finally {
					// Runs in finally so the client's connections are released on both the success
					// and the exception path.
					httpClient.getConnectionManager().shutdown();
				}
				
				return result;
			}
		
			@Override
			protected void onPostExecute(Integer result) {
				// Runs on the UI thread, so dismissing here is valid whichever way doInBackground
				// ended.
				pd.dismiss();
		
				if (result == 0) {
					Log.i("Waiting Tournament Match Layout", "Create a match for tournament success: "+mi.getMatchId()+"!");
				}
				else Log.i("Waiting Tournament Match Layout", "Create a match for tournament failed!");
		
				super.onPostExecute(result);
			}
		
			@Override
			protected void onPreExecute() {
				// onPreExecute runs on the calling (UI) thread before doInBackground, so the
				// spinner is visible for the whole request.
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setMessage("Create Match for the tournament...");
				pd.setCancelable(false);
				pd.show();
			}
		
		}.execute();	
	}
	
	/**
	 * Looks up the match in the background, finds its master and asks to join with a role chosen
	 * from the tournament pairing.
	 */
	private void joinMatchForTournament() {
		final ProgressDialog pd = new ProgressDialog(getContext());
		new AsyncTask<Object, Void, Integer>() {
		
		
			@Override
			protected Integer doInBackground(Object... params) {
				final MatchInfo info = ChessCore.GetMatchInfo(mi.getMatchId());
				
				Log.i("Waiting Tournament Match Layout", "Join Match For Tournament: "+info.getMatchId());
				
				// Both defaults stand if nothing overrides them: role 3 when the local user is
				// neither red nor black, and master 1 when no player has match role 0. If several
				// players have role 0, the last one in the list wins.
				int role = 3;
				int master_user_id = 1;
				// The match master is the player with match role 0
				for (int i=0; i<info.getAlPlayer().size(); i++) {
					if (info.getAlPlayer().get(i).getMatchRole() == 0)
						master_user_id = info.getAlPlayer().get(i).getUserId();
				}
				
				// Requested role: 1 for the red player, 2 for the black player, 3 otherwise
				if (mi.getRedUserId() == ChessCore.GetClientContextIUserID()) role = 1;
				else if (mi.getBlackUserId() == ChessCore.GetClientContextIUserID()) role = 2;
				
				// The chosen role is narrowed to short for the request; the last argument is an
				// empty string. The result code is only logged in onPostExecute.
				int result = ChessCore.RequestJoiningMatch(master_user_id, info.getMatchId(), (short)role, "");
				
				return result;
			}
		
			@Override
			protected void onPostExecute(Integer result) {
				pd.dismiss();
		
				if (result == 0) {
					Log.i("Waiting Tournament Match Layout", "Request join tournament match success: "+mi.getMatchId()+"!");
				}
				else Log.i("Waiting Tournament Match Layout", "Request join tournament match failed!"+mi.getMatchId());
		
				super.onPostExecute(result);
			}
		
			@Override
			protected void onPreExecute() {
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setMessage("Request join match for the tournament...");
				pd.setCancelable(false);
				pd.show();
			}
		
		}.execute();	
	}
	
	/**
	 * Hands the current match id to the delegate; with no delegate a click does nothing.
	 */
	private void onClickButtonStart() {
		if (delegate != null)
			delegate.onStartTournamentMatch(mi.getMatchId());
	}
	
	/**
	 * Sizes are scaled from a 480-pixel-wide design, mostly by screen width. For example, at a
	 * width of 720 the header is 720*64/480 = 96 pixels tall. Both button heights use screen
	 * height instead.
	 */
	private void setupUI() {
		setBackgroundResource(R.drawable.wait_bg);
		
		View header = new View(mContext);
		header.setBackgroundResource(R.drawable.default_header);
		LayoutParams layoutParams = new LayoutParams(Global.screenWidth, Global.screenWidth*64/480);
		addView(header, layoutParams);
		
		// Title text size is a twelfth of the screen width, and the title is centred in the middle
		// half of the header.
		TextView title = new AutoScaleTextView(mContext, Global.screenWidth/12);
		title.setTextColor(Color.rgb(254, 219, 101));
		title.setShadowLayer(1, 0, 1, Color.parseColor("#000000"));
		title.setTypeface(Global.tf_miriad_bold);
		title.setText("Waiting Tournament Match Room");
		title.setGravity(Gravity.CENTER);
		layoutParams = new LayoutParams(Global.screenWidth/2, Global.screenWidth*64/480);
		layoutParams.leftMargin = Global.screenWidth/4;
		addView(title, layoutParams);
		
		Button btnStart = new AutoScaleTextView(mContext, Global.screenWidth*32/480);
		btnStart.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickButtonStart();
			}
		});
		btnStart.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.button_active, R.drawable.button_normal, 0));
		btnStart.setText(LanguageController.getValue("_T_COMMON_BTN_PLAY"));
		btnStart.setTextColor(Color.rgb(254, 219, 101));
		btnStart.setShadowLayer(1, 0, 1, Color.parseColor("#000000"));
		btnStart.setTypeface(Global.tf_miriad_bold);
		btnStart.setGravity(Gravity.CENTER);
		layoutParams = new LayoutParams(Global.screenWidth/5, Global.screenHeight*48/480);
		// Right-aligns the Play button with a 1/40 width gap. For a width of 720: 720 - 144 - 18 =
		// 558.
		layoutParams.leftMargin = Global.screenWidth-Global.screenWidth/5-Global.screenWidth/40;
		layoutParams.topMargin = Global.screenWidth*8/480;
		addView(btnStart, layoutParams);
		
		Button btnBack = new AutoScaleTextView(mContext, Global.screenWidth*32/480);
		btnBack.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.button_active, R.drawable.button_normal, 0));
		btnBack.setText("Back");
		btnBack.setTextColor(Color.rgb(254, 219, 101));
		btnBack.setShadowLayer(1, 0, 1, Color.parseColor("#000000"));
		btnBack.setTypeface(Global.tf_miriad_bold);
		btnBack.setGravity(Gravity.CENTER);
		layoutParams = new LayoutParams(Global.screenWidth/5, Global.screenHeight*48/480);
		layoutParams.leftMargin = Global.screenWidth/40;
		layoutParams.topMargin = Global.screenWidth*8/480;
		addView(btnBack, layoutParams);
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (delegate != null) delegate.onClickBackWaitingTournamentMatchLayout();
			}
		});
		
		// The upper panel spans design rows 84 to 224 (84 + 140); the lower panel starts at row
		// 314.
		RelativeLayout parent1 = new RelativeLayout(mContext);
		parent1.setBackgroundResource(R.drawable.wait_vs_bg);
		layoutParams = new LayoutParams(Global.screenWidth*440/480, Global.screenWidth*140/480);
		layoutParams.leftMargin = Global.screenWidth*20/480;
		layoutParams.topMargin = Global.screenWidth*84/480;
		addView(parent1, layoutParams);
		
		ImageView vs = new ImageView(mContext);
		vs.setBackgroundResource(R.drawable.vs_wait);
		layoutParams = new LayoutParams(Global.screenWidth*90/480, Global.screenWidth*60/480);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.topMargin = Global.screenWidth*239/480;
		// The versus image sits at design rows 239 to 299 between the panels, but it is hidden at
		// once and nothing here shows it again.
		addView(vs, layoutParams);
		vs.setVisibility(View.GONE);
		
		RelativeLayout parent2 = new RelativeLayout(mContext);
		parent2.setBackgroundResource(R.drawable.wait_vs_bg);
		layoutParams = new LayoutParams(Global.screenWidth*440/480, Global.screenWidth*140/480);
		layoutParams.leftMargin = Global.screenWidth*20/480;
		layoutParams.topMargin = Global.screenWidth*314/480;
		addView(parent2, layoutParams);
		
		// The spinner fills design rows 224 to 314, exactly the gap between the two panels.
		ProgressBar pr = new ProgressBar(mContext);
		pr.setBackgroundResource(R.drawable.progress);
		layoutParams = new LayoutParams(Global.screenWidth*90/480, Global.screenWidth*90/480);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.topMargin = Global.screenWidth*224/480;
		addView(pr, layoutParams);
		pr.setVisibility(View.VISIBLE);
		
		ivChuPhong = new ImageView(mContext);
		ivChuPhong.setBackgroundResource(R.drawable.default_bg_avatar);
		ivChuPhong.setPadding(Global.screenWidth*5/480, Global.screenWidth*5/480, Global.screenWidth*5/480, Global.screenWidth*5/480);
		layoutParams = new LayoutParams(Global.screenWidth*100/480, Global.screenWidth*100/480);
		layoutParams.leftMargin = Global.screenWidth*20/480;
		layoutParams.topMargin = Global.screenWidth*15/480;
		parent1.addView(ivChuPhong, layoutParams);
		
		ivPlayer = new ImageView(mContext);
		ivPlayer.setBackgroundResource(R.drawable.default_bg_avatar);
		ivPlayer.setPadding(Global.screenWidth*5/480, Global.screenWidth*5/480, Global.screenWidth*5/480, Global.screenWidth*5/480);
		layoutParams = new LayoutParams(Global.screenWidth*100/480, Global.screenWidth*100/480);
		// Mirrors the upper avatar: anchored to the right edge with the same 20/480 inset.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.rightMargin = Global.screenWidth*20/480;
		layoutParams.topMargin = Global.screenWidth*15/480;
		parent2.addView(ivPlayer, layoutParams);
		
		tvChuPhong = new TextView(mContext);
		tvChuPhong.setSingleLine();
		tvChuPhong.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.screenWidth*20/480);
		tvChuPhong.setTypeface(Global.tf_Roboto);
		tvChuPhong.setEllipsize(TextUtils.TruncateAt.END);
		tvChuPhong.setTextColor(Color.BLACK);
		layoutParams = new LayoutParams(Global.screenWidth*250/480, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = Global.screenWidth*140/480;
		layoutParams.topMargin = Global.screenWidth*15/480;
		parent1.addView(tvChuPhong, layoutParams);
		
		tvPlayer = new TextView(mContext);
		tvPlayer.setSingleLine();
		// Shows the waiting text until either update method writes a nickname into this seat.
		tvPlayer.setText(LanguageController.getValue("_T_AUTOMATCH_WAIT")+"...");
		tvPlayer.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.screenWidth*20/480);
		tvPlayer.setTypeface(Global.tf_Roboto);
		tvPlayer.setEllipsize(TextUtils.TruncateAt.END);
		tvPlayer.setTextColor(Color.BLACK);
		layoutParams = new LayoutParams(Global.screenWidth*250/480, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.rightMargin = Global.screenWidth*140/480;
		layoutParams.topMargin = Global.screenWidth*15/480;
		parent2.addView(tvPlayer, layoutParams);
		
		tvMasterRanking = new TextView(mContext);
		tvMasterRanking.setTypeface(Global.tf_miriad);
		tvMasterRanking.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.screenWidth*20/480);
		tvMasterRanking.setTextColor(Color.BLACK);
		layoutParams = new LayoutParams(Global.screenWidth*250/480, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = Global.screenWidth*140/480;
		layoutParams.topMargin = Global.screenWidth*45/480;
		parent1.addView(tvMasterRanking, layoutParams);
		
		tvPlayerRanking = new TextView(mContext);
		tvPlayerRanking.setTypeface(Global.tf_miriad);
		tvPlayerRanking.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.screenWidth*20/480);
		tvPlayerRanking.setTextColor(Color.BLACK);
		layoutParams = new LayoutParams(Global.screenWidth*250/480, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.rightMargin = Global.screenWidth*140/480;
		layoutParams.topMargin = Global.screenWidth*45/480;
		parent2.addView(tvPlayerRanking, layoutParams);
		
		tvMasterScore = new TextView(mContext);
		tvMasterScore.setTypeface(Global.tf_miriad);
		tvMasterScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.screenWidth*20/480);
		tvMasterScore.setTextColor(Color.BLACK);
		layoutParams = new LayoutParams(Global.screenWidth*250/480, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = Global.screenWidth*140/480;
		layoutParams.topMargin = Global.screenWidth*75/480;
		parent1.addView(tvMasterScore, layoutParams);
		
		tvPlayerScore = new TextView(mContext);
		tvPlayerScore.setTypeface(Global.tf_miriad);
		tvPlayerScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.screenWidth*20/480);
		tvPlayerScore.setTextColor(Color.BLACK);
		layoutParams = new LayoutParams(Global.screenWidth*250/480, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.rightMargin = Global.screenWidth*140/480;
		layoutParams.topMargin = Global.screenWidth*75/480;
		parent2.addView(tvPlayerScore, layoutParams);
		
		// Added after the spinner with the same bounds, so it draws on top of it; no text is set
		// here.
		TextView loadingtext = new TextView(mContext);
		
		loadingtext.setTypeface(Global.tf_miriad_bold);
		loadingtext.setTextSize(TypedValue.COMPLEX_UNIT_PX, Global.screenWidth*40/480);
		loadingtext.setTextColor(Color.BLACK);
		loadingtext.setGravity(Gravity.CENTER);
		layoutParams = new LayoutParams(Global.screenWidth*90/480, Global.screenWidth*90/480);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.topMargin = Global.screenWidth*224/480;
		addView(loadingtext, layoutParams);
	}
	
	/**
	 * Fills only the local user's seat: the upper panel if they are red, the lower panel if they
	 * are black, otherwise only a log line. The parameter shadows the field of the same name. An
	 * account type of 1 builds a Graph profile-picture URL from the user's id; other types use the
	 * stored avatar, and a score-based default image is shown until the image loads.
	 */
	private void updateTournamentMatchInfo(TournamentMatchInfo mi) {
		String msg = "";
		if (mi.getRedUserId() == ChessCore.GetClientContextIUserID()) {
			UrlImageViewHelper.setUrlDrawable(ivChuPhong, ChessCore.GetClientContextAccountType() == 1
					? ("http://graph.facebook.com/"+ChessCore.GetClientContextSzId()+"/picture?type=large"):ChessCore.GetClientContextSzAvatar(),
					ChessCommon.getDefaultAvatar(ChessCore.GetClientContextScore()));
			tvChuPhong.setText(LanguageController.getValue("_T_WAITOPPONENT_NICKNAME")+": "+ChessCore.GetClientContextNickName());
			// The rank key is built from the level minus one; a score that getLevel maps to 3
			// reads the key "_T_NEWGAME_LEVEL2".
			tvMasterRanking.setText(LanguageController.getValue("_T_WAITOPPONENT_RANK") + ": " + LanguageController.getValue("_T_NEWGAME_LEVEL" + (ChessCommon.getLevel(ChessCore.GetClientContextScore()) -1)));
			tvMasterScore.setText(LanguageController.getValue("_T_WAITOPPONENT_SCORE") + ": " + ChessCore.GetClientContextScore());		
			
			msg = "Update Tournament Match Info: red player!";
		}
		else if (mi.getBlackUserId() == ChessCore.GetClientContextIUserID()) {
			UrlImageViewHelper.setUrlDrawable(ivPlayer, ChessCore.GetClientContextAccountType() == 1
					? ("http://graph.facebook.com/"+ChessCore.GetClientContextSzId()+"/picture?type=large"):ChessCore.GetClientContextSzAvatar(),
					ChessCommon.getDefaultAvatar(ChessCore.GetClientContextScore()));
			tvPlayer.setText(LanguageController.getValue("_T_WAITOPPONENT_NICKNAME")+": "+ChessCore.GetClientContextNickName());
			tvPlayerRanking.setText(LanguageController.getValue("_T_WAITOPPONENT_RANK") + ": " + LanguageController.getValue("_T_NEWGAME_LEVEL" + (ChessCommon.getLevel(ChessCore.GetClientContextScore()) -1)));
			tvPlayerScore.setText(LanguageController.getValue("_T_WAITOPPONENT_SCORE") + ": " + ChessCore.GetClientContextScore());		
			
			msg = "Update Tournament Match Info: black player!";
		}
		else {
			msg = "Update Tournament Match Info: not a competitor!";
		}
		
		Log.i("Waiting Tournament Match Layout", msg);
	}
	
	/**
	 * Reflects the id that the create task stored once it has finished, otherwise the id passed
	 * in.
	 */
	public int getMatchId() {
		return mi.getMatchId();
	}
	
	public TournamentMatchInfo getTournamentMatchInfo() {
		return mi;
	}

	/**
	 * Ignores a null argument. It uses only the match id from info and rereads the player list
	 * from ChessCore, so the seats show ChessCore's current list. Team 0 fills the upper panel and
	 * team 1 the lower panel, counting only match roles 0 and 1; when several players qualify for
	 * one team, the last one in the list wins. Seats with no qualifying player keep their previous
	 * contents.
	 */
	public void updateRoomInfo(MatchInfo info) {
		if (info == null)
			return ;
		
		ArrayList<Player> alPlayer = ChessCore.GetMatchInfo(info.getMatchId())
				.getAlPlayer();

		for (Player player : alPlayer) {

			switch (player.getTeamId()) {
			case 0:
				if (player.getMatchRole() == 0
						|| player.getMatchRole() == 1) {

					if (player.getUserId() == ChessCore
							.GetClientContextIUserID()) {
						int role = player.getMatchRole();
						int team = player.getTeamId();
					}

					// A player without a friend record gets the generic ic_de icon and the
					// Player's own nickname and score; otherwise the friend's avatar, nickname and
					// score are shown.
					if (player.getFriend() == null) {
						ivChuPhong.setImageResource(R.drawable.ic_de);
						tvChuPhong.setText(LanguageController.getValue("_T_WAITOPPONENT_NICKNAME")+": " + player.getNickname());
						tvMasterScore.setText(LanguageController.getValue("_T_WAITOPPONENT_SCORE") + ": " + player.getScore());
						tvMasterRanking.setText(LanguageController.getValue("_T_WAITOPPONENT_RANK")	+ ": "	+ LanguageController.getValue("_T_NEWGAME_LEVEL" + (ChessCommon.getLevel(player.getScore()) - 1)));
					} else {
						
						// Same avatar rule as updateTournamentMatchInfo, taken from the friend
						// record: account type 1 builds a Graph picture URL from the Facebook id,
						// anything else uses the stored avatar.
						UrlImageViewHelper.setUrlDrawable(ivChuPhong, player.getFriend().getAccountType() == 1
								? ("http://graph.facebook.com/"+player.getFriend().getFacebookId()+"/picture?type=large")
								: player.getFriend().getSzAvatar(),
								ChessCommon.getDefaultAvatar(player.getFriend().getScore()));
						tvChuPhong.setText(LanguageController.getValue("_T_WAITOPPONENT_NICKNAME")+": " + player.getFriend().getNickname());
						tvMasterScore.setText(LanguageController.getValue("_T_WAITOPPONENT_SCORE") + ": " + player.getFriend().getScore());
						tvMasterRanking.setText(LanguageController.getValue("_T_WAITOPPONENT_RANK") + ": " + LanguageController.getValue("_T_NEWGAME_LEVEL" + (ChessCommon.getLevel(player.getFriend().getScore()) - 1)));
	
					}
				}
				break;
			case 1:
				if (player.getMatchRole() == 0
						|| player.getMatchRole() == 1) {

					if (player.getUserId() == ChessCore
							.GetClientContextIUserID()) {
						int role = player.getMatchRole();
						int team = player.getTeamId();
					}

					// Mirror of the team-0 branch, writing into the lower panel.
					if (player.getFriend() == null) {
						ivPlayer.setImageResource(R.drawable.ic_de);
						tvPlayer.setText(LanguageController.getValue("_T_WAITOPPONENT_NICKNAME")+": " + player.getNickname());
						tvPlayerScore.setText(LanguageController.getValue("_T_WAITOPPONENT_SCORE") + ": " + player.getScore());
						tvPlayerRanking.setText(LanguageController.getValue("_T_WAITOPPONENT_RANK")	+ ": "	+ LanguageController.getValue("_T_NEWGAME_LEVEL" + (ChessCommon.getLevel(player.getScore()) - 1)));
					} else {
						UrlImageViewHelper.setUrlDrawable(ivPlayer, player.getFriend().getAccountType() == 1
								? ("http://graph.facebook.com/"+player.getFriend().getFacebookId()+"/picture?type=large")
								: player.getFriend().getSzAvatar(),
								ChessCommon.getDefaultAvatar(player.getFriend().getScore()));
						tvPlayer.setText(LanguageController.getValue("_T_WAITOPPONENT_NICKNAME")+": " + player.getFriend().getNickname());
						tvPlayerScore.setText(LanguageController.getValue("_T_WAITOPPONENT_SCORE") + ": " + player.getFriend().getScore());
						tvPlayerRanking.setText(LanguageController.getValue("_T_WAITOPPONENT_RANK") + ": " + LanguageController.getValue("_T_NEWGAME_LEVEL" + (ChessCommon.getLevel(player.getFriend().getScore()) - 1)));
	
					}
				}
				break;
			// Players on any other team change no views.
			default:
				if (player.getUserId() == ChessCore
						.GetClientContextIUserID()) {
					int role = player.getMatchRole();
					int team = player.getTeamId();
				}
			}
		}
	}
	
	/**
	 * Shows a long toast and then refreshes both seats from the match that the event names.
	 */
	public void handleJoinedMatch(MatchInfo mi, Player player) {
		Toast.makeText(mContext, "Waiting Tournament Match Layout: Handle Joined Match", Toast.LENGTH_LONG).show();
		
		updateRoomInfo(mi);
	}

	/**
	 * Returns without doing anything; starting play goes through the Play button and the delegate
	 * instead.
	 */
	public void handleStartMatch() {
		return;
	}

	/**
	 * Refreshes both seats after a player leaves. A seat whose player left keeps the old details,
	 * since updateRoomInfo only writes seats that still have a qualifying player.
	 */
	public void handleLeaveMatch(MatchInfo mi, Player player, String session) {
		Toast.makeText(mContext, "Waiting Tournament Match Layout: handle leave match", Toast.LENGTH_LONG).show();
		
		updateRoomInfo(mi);
	}

	/**
	 * Answers a join request by sending RequestJoinedMatch in the background with the given
	 * master, match id, expected role and nickname. Only a zero result shows the joined toast and
	 * refreshes the seats; any other code leaves the view as it was.
	 */
	public void handleJoiningMatch(final int masterUserId, final MatchInfo info, final String nickname, String session, final short expectedRole) {
		Toast.makeText(mContext, "Waiting Tournament Match Layout: Handle Joining Match", Toast.LENGTH_LONG).show();
		new AsyncTask<Object, Integer, Integer>(){

			@Override
			protected Integer doInBackground(Object... params) {
				
				return ChessCore.RequestJoinedMatch(masterUserId, info.getMatchId(), expectedRole, nickname);
			}

			@Override
			protected void onPostExecute(Integer result) {
				
				if (result == 0) {
					Toast.makeText(mContext, nickname+" "+LanguageController.getValue("_T_ONLINE_JOINMATCH"), Toast.LENGTH_SHORT).show();
					updateRoomInfo(info);
				}
				super.onPostExecute(result);
			}
			
		}.execute();
	}
}
