/*
 * Builds in code a waiting-room screen for an automatic match: a host panel and a guest panel,
 * each with avatar, nickname, rank and score, plus a spinner, a ten-step countdown, a poster, a
 * Play button and a Cancel/Reject button, all sized from the given width against a 480-unit
 * design. The owner passes server events to updateRoomInfo, which accepts, announces, starts the
 * countdown or queues again, and then redraws both panels from ChessCore's match data through
 * updateUIAutomatchRoom. Three fields carry state between these paths: matchRole decides whether
 * this client may start the match, started blocks a second start request, and needCancel chooses
 * which ChessCore call the back button makes. The delegate receives start requests and the result
 * of leaving the room.
 */
package com.synerex.online;

import android.content.Context;
import android.graphics.Color;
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
import com.synerex.util.CustomTimer;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

import java.util.Timer;

// Auto Match Waiting Room (matchid)
public class AutoMatchWaitingRoom extends RelativeLayout{
	private Context mContext;
	private int width, height;
	private TextView tvChuPhong, tvPlayer, tvMasterScore, tvPlayerScore, tvMasterRanking, tvPlayerRanking, tvInfo, tvTime, title;
	private ImageView ivChuPhong, ivPlayer, ivPoster;
	private ProgressBar progressBar;
	private TextView btnStart;
	private Button btnReject;
	private MatchInfo pMatch;
	/**
	 * Role of the local user, read from its Player entry. It is 2 until an entry is found and -1
	 * when the user sits outside teams 0 and 1. Only 0 shows the Play button and lets a start
	 * request go out.
	 */
	private int matchRole = 2;
	/**
	 * Set once autoStartMatch returns 0, so neither the Play button nor the end of the countdown
	 * sends a second start for the same match. rejectMatch clears it.
	 */
	private boolean started = false;
	/**
	 * 0 while still queued (back calls CancelAutomatch), 1 after the ready event (back calls
	 * RejectAutoMatch), and 2 once there is nothing left to cancel. The value is handed to
	 * onClickBackWaitAuto.
	 */
	private int needCancel = 0;
	
 	/**
 	 * setupUI creates an unstarted instance, so the cancel calls in rejectMatch, the back button
 	 * and event 5 always have an object before startTimer replaces it.
 	 */
 	private CustomTimer timer;

	private AutoMatchDelegate delegate;
	
	/**
	 * autoStartMatch returns a status in which 0 counts as success. onClickBackWaitAuto gets the
	 * needCancel value left after a back press or a failed re-queue.
	 */
	public interface AutoMatchDelegate {
		int autoStartMatch(int matchid);
		void onClickBackWaitAuto(int needCancel);
	}
	
	public AutoMatchWaitingRoom(Context context, int width, int height, AutoMatchDelegate delegate) 
	{
		super(context);
		this.mContext = context;
		this.height = height;
		this.width = width;
		this.delegate = delegate;
		
		// Runs after width and height are stored, because every size and margin in setupUI is
		// scaled from width.
		setupUI();
	}

	/**
	 * Returns the screen to its searching state after a destroyed match has been queued again:
	 * role and start flag are reset, the countdown is stopped and hidden, and the spinner is
	 * shown. The host panel is refilled with the local account, the guest panel is emptied, Play
	 * is hidden and the back button reads Cancel again. needCancel is left for the caller to set.
	 */
	private void rejectMatch() {
		matchRole = 2;
		started = false;
		tvTime.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		ivPoster.setVisibility(View.GONE);
    	timer.cancel();
    	
		// Account type 1 loads a profile-picture URL built from the account id; any other type
		// uses the stored avatar string. A score-based default image is the fallback.
		UrlImageViewHelper.setUrlDrawable(ivChuPhong, 
        		ChessCore.GetClientContextAccountType() == 1 ? "http://graph.facebook.com/" + ChessCore.GetClientContextSzId() + "/picture?type=large" : ChessCore.GetClientContextSzAvatar(), ChessCommon.getDefaultAvatar(ChessCore.GetClientContextScore()));
		ivPlayer.setImageDrawable(null);
        tvChuPhong.setText(LanguageController.getValue("_T_WAITOPPONENT_NICKNAME") + ": " + ChessCore.GetClientContextNickName());
        tvPlayer.setText(LanguageController.getValue("_T_AUTOMATCH_WAIT") + "...");
    
        tvMasterScore.setText(LanguageController.getValue("_T_WAITOPPONENT_SCORE") + ": " + ChessCore.GetClientContextScore());
        tvPlayerScore.setText("");
	        
	    tvPlayerRanking.setText("");
        // The rank key is _T_NEWGAME_LEVEL followed by the level minus one, so level 3 reads the
        // key _T_NEWGAME_LEVEL2.
        tvMasterRanking.setText(LanguageController.getValue("_T_WAITOPPONENT_RANK") + ": " + LanguageController.getValue("_T_NEWGAME_LEVEL" + (ChessCommon.getLevel(ChessCore.GetClientContextScore())-1)));
        
    	btnStart.setVisibility(View.GONE);
    	btnReject.setText(LanguageController.getValue("_T_COMMON_BTN_CANCEL"));
	}
	
	/**
	 * Creates every child view once; later methods only change text, images and visibility. Sizes
	 * use width*N/480 with the multiply first so integer division keeps precision. For width 720
	 * the header is 64*720/480 = 96 px high, whereas dividing 720/480 first would give 1*64 = 64.
	 */
	private void setupUI() 
	{
		this.setBackgroundResource(R.drawable.wait_bg);
		
		View header = new View(mContext);
		header.setBackgroundResource(R.drawable.default_header);
		addView(header, new LayoutParams(width, (64*width)/480));
		
		title = new AutoScaleTextView(mContext, width/12);
		title.setTextColor(Color.rgb(254, 219, 101));
		title.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#000000"));
		title.setTypeface(Global.tf_miriad_bold);
		title.setText("AutoMatch Waiting Room");
		title.setGravity(Gravity.CENTER);
		
		RelativeLayout.LayoutParams prlayoutAvatar = new LayoutParams(width/2, (64*width)/480);
		prlayoutAvatar.leftMargin = width/4;
		addView(title, prlayoutAvatar);
		
		btnStart = new AutoScaleTextView(mContext, (32*width)/480);
		btnStart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a local user with role 0 may start, and only once. A nonzero code leaves
				// started false, so a later tap or the end of the countdown can try again.
				if(matchRole == 0 && !started)
				{
					int code = delegate.autoStartMatch(pMatch.getMatchId());
					if(code == 0)
					{
						started = true;
					}
				}
			}
		});
		btnStart.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.button_active, R.drawable.button_normal,0));
		btnStart.setText(LanguageController.getValue("_T_COMMON_BTN_PLAY"));
		btnStart.setTextColor(Color.rgb(254, 219, 101));
		btnStart.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#000000"));
		btnStart.setTypeface(Global.tf_miriad_bold);
		btnStart.setGravity(Gravity.CENTER);
		
		prlayoutAvatar = new LayoutParams(width/5, (48*width)/480); 
		// Aligns the button near the right edge with a gap of width/40. For width 480 the left
		// edge is 480-96-12 = 372.
		prlayoutAvatar.leftMargin = width-width/5-width/40;    
		prlayoutAvatar.topMargin = (8*width)/480;
        addView(btnStart, prlayoutAvatar);
        btnStart.setVisibility(View.GONE);
        
        // pnHost and pnGuest are stacked panels. Each side's avatar and three text lines are added
        // inside them as mirror images: the host's placed from the left edge, the guest's from the
        // right.
        RelativeLayout pnHost = new RelativeLayout(mContext);
        pnHost.setBackgroundResource(R.drawable.wait_vs_bg);
        RelativeLayout.LayoutParams paper = new RelativeLayout.LayoutParams(width*440/480, width*140/480);
        paper.leftMargin = width*20/480;
        paper.topMargin = width*84/480;
        addView(pnHost, paper);
        
        ivPoster = new ImageView(mContext);
        ivPoster.setBackgroundResource(R.drawable.vs_wait);
        paper = new LayoutParams(width*90/480, (width*60)/480); 
        paper.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The poster sits in the gap between the host panel (ending at 224 units) and the guest
		// panel (starting at 314 units), where the spinner and countdown also go.
		paper.topMargin = width*239/480;
		addView(ivPoster, paper); 
		ivPoster.setVisibility(View.GONE);
		
		RelativeLayout pnGuest = new RelativeLayout(mContext);
		pnGuest.setBackgroundResource(R.drawable.wait_vs_bg);
        paper = new RelativeLayout.LayoutParams(width*440/480, width*140/480);
        paper.leftMargin = width*20/480;
        paper.topMargin = width*314/480;
        addView(pnGuest, paper);
        
      //add progress bar
		progressBar = new ProgressBar(mContext);
		progressBar.setBackgroundResource(R.drawable.progress);
		RelativeLayout.LayoutParams prlayout = new LayoutParams(
				width*90/480, width*90/480);
		prlayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		prlayout.topMargin = width*224/480;
		
		addView(progressBar, prlayout);
		progressBar.setVisibility(View.VISIBLE);
		
		ivChuPhong = new ImageView(mContext);
		
		ivChuPhong.setBackgroundResource(R.drawable.default_bg_avatar);
		ivChuPhong.setPadding(width*5/480, width*5/480, width*5/480, width*5/480);
		// The host panel starts out showing the local account until updateUIAutomatchRoom fills it
		// from match data.
		UrlImageViewHelper.setUrlDrawable(ivChuPhong, 
        		ChessCore.GetClientContextAccountType() == 1 ? "http://graph.facebook.com/" + ChessCore.GetClientContextSzId() + "/picture?type=large" : ChessCore.GetClientContextSzAvatar(), ChessCommon.getDefaultAvatar(ChessCore.GetClientContextScore()));
		RelativeLayout.LayoutParams buttonAvatar = new LayoutParams(
				width*100/480, width*100/480);
		buttonAvatar.leftMargin = width*20/480;
		buttonAvatar.topMargin = width*15/480;
		pnHost.addView(ivChuPhong, buttonAvatar);
		
		ivPlayer = new ImageView(mContext);

		ivPlayer.setBackgroundResource(R.drawable.default_bg_avatar);
		ivPlayer.setPadding(width*5/480, width*5/480, width*5/480, width*5/480);
		buttonAvatar = new LayoutParams(
				width*100/480, width*100/480);
		buttonAvatar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonAvatar.rightMargin = width*20/480;
		buttonAvatar.topMargin = width*15/480;
		pnGuest.addView(ivPlayer, buttonAvatar);
		
		tvChuPhong = new TextView(mContext);
		tvChuPhong.setSingleLine();
		tvChuPhong.setText(LanguageController.getValue("_T_WAITOPPONENT_NICKNAME") + ": " + ChessCore.GetClientContextNickName());
		tvChuPhong.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*20/480);
		tvChuPhong.setTypeface(Global.tf_Roboto);
		tvChuPhong.setEllipsize(TextUtils.TruncateAt.END);
		tvChuPhong.setTextColor(Color.BLACK);
		
		RelativeLayout.LayoutParams paramsuid = new RelativeLayout.LayoutParams(width*250/480, LayoutParams.WRAP_CONTENT);
		paramsuid.leftMargin = width*140/480;
		paramsuid.topMargin = width*15/480;
		pnHost.addView(tvChuPhong, paramsuid);
		
		tvPlayer = new TextView(mContext);
		tvPlayer.setSingleLine();
		tvPlayer.setText(LanguageController.getValue("_T_AUTOMATCH_WAIT") + "...");
		tvPlayer.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*20/480);
		tvPlayer.setTypeface(Global.tf_Roboto);
		tvPlayer.setEllipsize(TextUtils.TruncateAt.END);
		tvPlayer.setTextColor(Color.BLACK);
		
		paramsuid = new RelativeLayout.LayoutParams(width*250/480, LayoutParams.WRAP_CONTENT);
		paramsuid.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		paramsuid.rightMargin = width*140/480;
		paramsuid.topMargin = width*15/480;
		pnGuest.addView(tvPlayer, paramsuid);
		
		tvMasterRanking = new TextView(mContext);
		tvMasterRanking.setTypeface(Global.tf_miriad);
		tvMasterRanking.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*20/480);
		tvMasterRanking.setTextColor(Color.BLACK);
		
		tvMasterRanking.setText(LanguageController.getValue("_T_WAITOPPONENT_RANK") + ": " + LanguageController.getValue("_T_NEWGAME_LEVEL" + (ChessCommon.getLevel(ChessCore.GetClientContextScore())-1)));
		paramsuid = new RelativeLayout.LayoutParams(width*250/480, LayoutParams.WRAP_CONTENT);
		paramsuid.leftMargin = width*140/480;
		paramsuid.topMargin = width*45/480;
		pnHost.addView(tvMasterRanking, paramsuid);

		tvPlayerRanking = new TextView(mContext);
		tvPlayerRanking.setTypeface(Global.tf_miriad);
		tvPlayerRanking.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*20/480);
		tvPlayerRanking.setTextColor(Color.BLACK);
		
		paramsuid = new RelativeLayout.LayoutParams(width*250/480, LayoutParams.WRAP_CONTENT);
		paramsuid.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		paramsuid.rightMargin = width*140/480;
		paramsuid.topMargin = width*45/480;
		pnGuest.addView(tvPlayerRanking, paramsuid);

        tvMasterScore = new TextView(mContext);
        tvMasterScore.setTypeface(Global.tf_miriad);
        tvMasterScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*20/480);
        tvMasterScore.setTextColor(Color.BLACK);
        tvMasterScore.setText(LanguageController.getValue("_T_WAITOPPONENT_SCORE") + ": " + ChessCore.GetClientContextScore());
        
        paramsuid = new RelativeLayout.LayoutParams(width*250/480, LayoutParams.WRAP_CONTENT);
        paramsuid.leftMargin = width*140/480;
        paramsuid.topMargin = width*75/480;
        pnHost.addView(tvMasterScore, paramsuid);
        
        tvPlayerScore = new TextView(mContext);
        tvPlayerScore.setTypeface(Global.tf_miriad);
        tvPlayerScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*20/480);
        tvPlayerScore.setTextColor(Color.BLACK);
        paramsuid = new RelativeLayout.LayoutParams(width*250/480, LayoutParams.WRAP_CONTENT);
        paramsuid.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsuid.rightMargin = width*140/480;
        paramsuid.topMargin = width*75/480;
        pnGuest.addView(tvPlayerScore, paramsuid);
        
    	btnReject = new AutoScaleTextView(mContext, (32*width)/480);
    	btnReject.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.button_active, R.drawable.button_normal,0));
		btnReject.setText(LanguageController.getValue("_T_COMMON_BTN_CANCEL"));
		btnReject.setTextColor(Color.rgb(254, 219, 101));
		btnReject.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#000000"));
		btnReject.setTypeface(Global.tf_miriad_bold);
		btnReject.setGravity(Gravity.CENTER);
		
		prlayoutAvatar = new LayoutParams(width/5, (48*width)/480);
		prlayoutAvatar.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The top margin equals width, that is 480 design units down, just below the guest panel,
		// which ends at 314+140 = 454 units.
		prlayoutAvatar.topMargin = (480*width)/480;
		addView(btnReject, prlayoutAvatar); 
		
		btnReject.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops the countdown first, so no start request can fire after the user chose to
				// leave.
				timer.cancel();
				int code = 1;
				// With needCancel 2 no ChessCore call is made, code stays 1, and the delegate gets
				// 2 unchanged. After a call, a 0 result moves the state to 2; any other result
				// passes the old 0 or 1 on to the delegate.
				if(needCancel == 0)
				{
					code = ChessCore.CancelAutomatch();
				}
				else if(needCancel == 1)
				{
					code = ChessCore.RejectAutoMatch();
				}
				if(code == 0)
				{
					needCancel = 2;
				}
				delegate.onClickBackWaitAuto(needCancel);
			}
		});
		
		tvTime = new TextView(mContext);
		tvTime.setTypeface(Global.tf_miriad_bold);
		tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40*width/480);
		tvTime.setTextColor(Color.BLACK);
		tvTime.setGravity(Gravity.CENTER);
        // Same 90-unit square and top margin as the spinner, so the number is drawn over it.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width*90/480, width*90/480);
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        param.topMargin = width*224/480;
        addView(tvTime, param);
        
        // Same countdown as startTimer builds, but never started here.
        timer = new CustomTimer(0, 1000, "AutoMatch Timer")
		{
			@Override
			public void onUpdateTimer(final Timer timerpointer, final long time) 
			{
				// post hands the view changes to the UI thread, since the callback comes from the
				// timer.
				post(new Runnable() {
					public void run() {
						// Shows 10 minus whole seconds, never below 0: a time of 3000 shows 7, and
						// 10000 shows 0.
						tvTime.setText(10-time/1000 > 0 ? (10-time/1000)+"": "0");
						// Runs only once time/1000 passes 10, from a time of 11000, one tick after
						// 0 is shown. It sends the host's start if not yet sent, swaps the spinner
						// and number for the poster, and cancels the timer it came from.
						if(10-time/1000 < 0)
						{
							if(matchRole == 0 && !started)
							{
								int code = delegate.autoStartMatch(pMatch.getMatchId());
								if(code == 0)
								{
									started = true;
								}
							}
							progressBar.setVisibility(View.GONE);
							tvTime.setVisibility(View.GONE);
							ivPoster.setVisibility(View.VISIBLE);
							timerpointer.cancel();
						}
					}
				});
			}
		};
	}
	
	/**
	 * Replaces any running countdown with a fresh one named after the match and starts it.
	 * Cancelling first keeps two timers from counting at once. It reads pMatch, so
	 * updateUIAutomatchRoom must already have stored the match.
	 */
	private void startTimer() {
		if(timer != null)
		{
			timer.cancel();
		}
		timer = new CustomTimer(0, 1000, "AutoMatch Timer: " + pMatch.getMatchId())
		{
			@Override
			public void onUpdateTimer(final Timer timerpointer, final long time) 
			{
				post(new Runnable() {
					public void run() {
						// Same display rule as the setup timer: 10 minus whole seconds, clamped at
						// 0.
						tvTime.setText(10-time/1000 > 0 ? (10-time/1000)+"": "0");
						// Same finish step: from a time of 11000, the host's start goes out once,
						// the poster replaces the spinner and number, and this timer stops itself.
						if(10-time/1000 < 0)
						{
							if(matchRole == 0 && !started)
							{
								int code = delegate.autoStartMatch(pMatch.getMatchId());
								if(code == 0)
								{
									started = true;
								}
							}
							progressBar.setVisibility(View.GONE);
							tvTime.setVisibility(View.GONE);
							ivPoster.setVisibility(View.VISIBLE);
							timerpointer.cancel();
						}
					}
				});
			}
		};
    	timer.start();
	}

	/**
	 * Routes a back action through the reject button's listener, so the same cancel/reject call
	 * and delegate notification run as for a tap.
	 */
	public void back()
	{
		this.btnReject.performClick();
	}
	
	/**
	 * Needs pMatch, which only updateUIAutomatchRoom sets; before that the call throws
	 * NullPointerException.
	 */
	public int getMatchId()
    {
    	return pMatch.getMatchId();
    }
    
    public int getMatchRole()
    {
    	return matchRole;
    }
    
    public int getNeedCancel()
    {
    	return needCancel;
    }

	public TextView getTvInfo()
	{
		return tvInfo;
	}
    
    /**
     * Returns true when some player other than userId has team id slotId. An empty player list
     * gives false. Needs pMatch set.
     */
    public boolean isSlotOccupied(int slotId, int userId)
    {
    	for (int i =0 ; i< pMatch.getAlPlayer().size(); i++)
		{
			if (pMatch.getAlPlayer().get(i).getTeamId() == slotId && 
					pMatch.getAlPlayer().get(i).getUserId() != userId)
				return true;
		}
		return false;
    }
    
    /**
     * Type 1 accepts the match while still queued and is ignored once needCancel is nonzero. Types
     * 2 and 3 only show a toast. Type 4 marks the match ready, relabels back to Reject, starts the
     * countdown and plays a sound. Type 5 queues again in the same mode and returns without
     * redrawing. Any type that leaves code at 0, including unlisted ones, then redraws from the
     * match id; a nonzero accept result skips the redraw.
     */
    public void updateRoomInfo(MatchInfo match, int type) 
	{
    	Log.i("Auto Match Waiting Room", "Update Room Info:"+ match.getbMode());
		int code = 0;
		switch(type)
		{
		case 1:
			if(needCancel == 0)
			{
				code = ChessCore.AcceptAutoMatch();
			}
			else // already canceled
			{
				return;
			}
			break;
		case 2:
			Toast.makeText(mContext, "Receive automatch accept!", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(mContext, "Receive automatch reject!", Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Toast.makeText(mContext, LanguageController.getValue("_T_AUTOMATCH_READY"), Toast.LENGTH_SHORT).show();
			needCancel = 1;
			this.btnReject.setText(LanguageController.getValue("_T_COMMON_BTN_REJECT"));
			// startTimer reads pMatch, so this needs a match already stored by an earlier redraw.
			startTimer();
			Global.PlaySound_Move(R.raw.notify, mContext);
			break;
		case 5:
			Toast.makeText(mContext, LanguageController.getValue("_T_ONLINE_AUTOMATCHDESTROYED"), Toast.LENGTH_SHORT).show();
			// A 0 result means a new search is queued, so the screen goes back to searching with
			// needCancel 0. Otherwise the room is left through the delegate with 2.
			if(ChessCore.AutoMatch(2, match.getbMode()) == 0)
			{
				needCancel = 0;
				rejectMatch();
			}
			else
			{
				needCancel = 2;
				delegate.onClickBackWaitAuto(2);
			}
			// Stops any countdown from the destroyed match in both outcomes.
			timer.cancel();
			return;
		}
		if(code == 0)
		{
			updateUIAutomatchRoom(match.getMatchId());
		}
	}
    
    /**
     * Reloads the match from ChessCore and redraws both panels from its player list. Team 0 fills
     * the host side and team 1 the guest side, each only for players whose role is 0 or 1. The
     * local user's entry sets matchRole, and any other team sets -1. If the user is not in the
     * list, the previous value stays.
     */
    public void updateUIAutomatchRoom(int matchId)
	{
        pMatch = ChessCore.GetMatchInfo(matchId);
        // Modes other than 0 and 1 leave the title as it was.
        switch(pMatch.getbMode())
        {
	        case 0:
	        	title.setText("AutoMatch Waiting Room");
	        	break;
	        case 1:
	        	title.setText("AutoMatch Cờ Úp Waiting Room");
	        	break;
        }
        boolean bFriendisEmpty = false;
        boolean bIshavehost = false;
        boolean bIshaveGuest = false;
	    for (Player player : pMatch.getAlPlayer())
	    {
    		switch(player.getTeamId())
	    	{
	        	case 0: //host 
	        	{
	        		bIshavehost = true;
	        		if(player.getMatchRole() == 0 
	        				|| player.getMatchRole() == 1)
	        		{
	        			if(player.getUserId() == ChessCore.GetClientContextIUserID()){
	        				matchRole = player.getMatchRole();
	        			}
	        			// A player with friend data shows its avatar, nickname, score and rank
	        			// from that record.
	        			if(player.getFriend()!=null)
	        			{
	        				UrlImageViewHelper.setUrlDrawable(ivChuPhong, 
	        		        		player.getFriend().getAccountType() == 1 ? "http://graph.facebook.com/" + player.getFriend().getFacebookId() + "/picture?type=large" : player.getFriend().getSzAvatar(), ChessCommon.getDefaultAvatar(player.getFriend().getScore()));
			        		tvChuPhong.setText(LanguageController.getValue("_T_WAITOPPONENT_NICKNAME") + ": " + player.getFriend().getNickname());
			        		tvMasterScore.setText(LanguageController.getValue("_T_WAITOPPONENT_SCORE") + ": " + player.getFriend().getScore());
			        		tvMasterRanking.setText(LanguageController.getValue("_T_WAITOPPONENT_RANK") + ": " + LanguageController.getValue("_T_NEWGAME_LEVEL"+(ChessCommon.getLevel(player.getFriend().getScore())-1)));
	        			}
	        			else
	        			{
	        				ivChuPhong.setImageDrawable(null);
	        				tvChuPhong.setText(LanguageController.getValue("_T_WAITOPPONENT_NICKNAME") + ": " + player.getRealNickName());
	        				tvMasterScore.setText(LanguageController.getValue("_T_WAITOPPONENT_SCORE") + ": " + "?");
	        				tvMasterRanking.setText(LanguageController.getValue("_T_WAITOPPONENT_RANK") + ": " + "?");
	        				bFriendisEmpty = true;
	        			}
	        		}
	        		
	        		break;
	        	}
	        	case 1: // guest
	        	{
	        		bIshaveGuest = true;
	        		if(player.getMatchRole() == 0 
	        				|| player.getMatchRole() == 1)
	        		{
	        			if(player.getUserId() == ChessCore.GetClientContextIUserID()){
	        				matchRole = player.getMatchRole();
	        			}
	        			if(player.getFriend()!=null)
	        			{
	        				UrlImageViewHelper.setUrlDrawable(ivPlayer, 
	        		        		player.getFriend().getAccountType() == 1 ? "http://graph.facebook.com/" + player.getFriend().getFacebookId() + "/picture?type=large" : player.getFriend().getSzAvatar(), ChessCommon.getDefaultAvatar(player.getFriend().getScore()));
			        		tvPlayer.setText(LanguageController.getValue("_T_WAITOPPONENT_NICKNAME") + ": " + player.getFriend().getNickname());
			        		tvPlayerScore.setText(LanguageController.getValue("_T_WAITOPPONENT_SCORE") + ": " + player.getFriend().getScore());
			        		tvPlayerRanking.setText(LanguageController.getValue("_T_WAITOPPONENT_RANK") + ": " + LanguageController.getValue("_T_NEWGAME_LEVEL"+(ChessCommon.getLevel(player.getFriend().getScore())-1)));
	        			}
	        			else
	        			{
	        				ivPlayer.setImageDrawable(null);
	        				tvPlayer.setText(LanguageController.getValue("_T_WAITOPPONENT_NICKNAME") + ": " + player.getRealNickName());
	        				tvPlayerScore.setText(LanguageController.getValue("_T_WAITOPPONENT_SCORE") + ": " + "?");
	        				tvPlayerRanking.setText(LanguageController.getValue("_T_WAITOPPONENT_RANK") + ": " + "?");
	        				bFriendisEmpty = true;
	        			}
	        		}
	        		
	        		break;
	        	}
	        	// Players on any other team are not drawn; they only affect matchRole and the
	        	// refresh flag.
	        	default:
	        	{
	        		if(player.getUserId() == ChessCore.GetClientContextIUserID()){
	        			matchRole = -1;
	        		}
	        		if(player.getFriend() == null)
	        		{
	        			bFriendisEmpty = true;
	        		}
	        		break;
	        	}
	    	}
	    }
	    // Play is shown only to role 0, the same role the button and the countdown check before
	    // starting.
	    if(matchRole == 0){
			this.btnStart.setVisibility(View.VISIBLE);
		}
		else
			this.btnStart.setVisibility(View.GONE);
		
	    // The spinner stays visible in both branches. The countdown number is shown only when both
	    // a host and a guest entry exist.
	    if(!bIshavehost || !bIshaveGuest){
	    	progressBar.setVisibility(View.VISIBLE);
	    	tvTime.setVisibility(View.GONE);
	    }
	    else
	    {
    		progressBar.setVisibility(View.VISIBLE);
	    	tvTime.setVisibility(View.VISIBLE);
	    }
	    // The poster is hidden on every redraw; only the end of the countdown shows it.
	    ivPoster.setVisibility(View.GONE);
		
	    // The friend-data request runs on a new thread, and this method returns without waiting
	    // for it.
	    if(bFriendisEmpty){
	    	new Thread(new Runnable() {
				@Override
				public void run() 
				{
		                ChessCore.UpdateFriendInfoForMatch(matchId);
				}
	        },"AutoMatchWaitRoom Update FriendInfo").start();
	    }
	}

}
