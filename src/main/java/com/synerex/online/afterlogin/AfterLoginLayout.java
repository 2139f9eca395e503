/*
 * Builds the post-login lobby screen in code, sizing every child from the screen width scaled
 * against a 480-pixel design. During setup it requests the room list over Retrofit and binds it to
 * the upper list; tapping a row hands the room id to the IChessAfterLogin delegate. updateMatch
 * and updateFriend fetch data through ChessCore on worker threads, then post back to the UI thread
 * to rebind adapters. A boolean flag guards each refresh, so a second call made while one is
 * running is ignored. Match JSON is parsed into public, positional, dark-chess and auto groups,
 * and their counts are shown in a toast.
 */
package com.synerex.online.afterlogin;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.synerex.adapter.FriendListAdapter;
import com.synerex.adapter.MatchListAdapter;
import com.synerex.adapter.RoomListAdapter;
import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.data.MatchInfo;
import com.synerex.data.Player;
import com.synerex.data.Team;
import com.synerex.delegate.IChessMatchPopUp;
import com.synerex.listerner.IChessFriendPopUp;
import com.synerex.online.TableListLayout;
import com.synerex.online.data.model.DataRoomList;
import com.synerex.online.data.model.RoomList;
import com.synerex.online.data.remote.AppUtils;
import com.synerex.popup.SharePopUp;
import com.synerex.util.AdsUtils;
import com.synerex.util.LanguageController;
import com.synerex.util.Utils;
import com.synerex.util.customview.AutoScaleTextView;
import com.somestudio.ccmonline.R;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Root view of the lobby. Width and height are stored in the constructor before setupUI runs,
 * because every child size is computed from them.
 */
@SuppressLint("NewApi")
public class AfterLoginLayout extends RelativeLayout implements View.OnClickListener
{
	private Context					mContext;
	/**
	 * Screen size in pixels. Layout sizes scale width against 480, so the top bar height
	 * width*84/480 is 126 pixels when width is 720.
	 */
	private int						width, height;

	private IChessAfterLogin		delegate;
	private IChessMatchPopUp		matchDelegate;
	private IChessFriendPopUp		friendDelegate;

	private TextView				tvTitle, btnLogout;
	private TextView				btnMatchOption;
	private Button					btnRefresh;
	private Button					btnHighScore, btnProfile, btnChat, btnFriendOption, btnShare;

	private TextView				tvScore, tvRank;

	private ViewFlipper				vfContent;
	private RadioGroup				radioGroup;

	// Matchs
	private RelativeLayout			mMatchListLayout;
	private RelativeLayout			layoutBannerView;
	private View					lineTopBanner;
	private ListView				matchLV;

	private MatchListAdapter		matchAdp;
	private RoomListAdapter			roomListAdp;

	/**
	 * True when no match refresh is in flight. updateMatch clears it, and only the runnable it
	 * posts to the UI thread sets it again.
	 */
	private boolean					updateMatchFlag	= true;
	/**
	 * Collects the parsed matches of a refresh before they are copied into alMatch.
	 */
	private ArrayList<MatchInfo>	tempMatchList	= new ArrayList<MatchInfo>();
	/**
	 * Backs matchAdp and is returned by getAlMatch. Each refresh clears and refills this same list
	 * instead of replacing it.
	 */
	private ArrayList<MatchInfo>	alMatch;
	/**
	 * Rooms returned by the server and bound to roomListAdp. The item click handler indexes it by
	 * row position.
	 */
	private ArrayList<RoomList>		roomListArrayList;

	// Friends
	private RelativeLayout			mFriendListLayout;
	private TableListLayout			mTableListLayout;
	private RelativeLayout			bgrBanner;
	private ListView				friendLV;

	private FriendListAdapter		friendAdp;

	private Timer					serverTimer;
	/**
	 * Same guard as updateMatchFlag, applied to friend refreshes.
	 */
	private boolean					updateFriendFlag	= true;
	String							userName;

	/**
	 * Premium users get no banner ads
	 */
	private boolean					isPremiumUser;

	/**
	 * constructor
	 */
	public AfterLoginLayout(String name, Context context, int screenWidth, int screenHeight, IChessAfterLogin delegate,
			IChessMatchPopUp matchPopUp, IChessFriendPopUp friendPopUp, boolean isPremiumUser)
	{
		super(context);
		mContext = context;
		width = screenWidth;
		height = screenHeight;
		this.delegate = delegate;
		this.matchDelegate = matchPopUp;
		this.friendDelegate = friendPopUp;
		this.userName = name;
		this.isPremiumUser = isPremiumUser;
		alMatch = new ArrayList<MatchInfo>();
		setupUI();
	}

	/**
	 * Accepts a match only if it is non-null, is in state 1, and has at least one player with team
	 * id 0 and one with team id 1. Any other team id is ignored, so players on teams 0 and 2 give
	 * false.
	 */
	private boolean checkAutoMatchLegal(MatchInfo mInfo)
	{
		if (mInfo == null)
			return false;
		
		if (mInfo.getMatchState() != 1)
			return false;
		
		boolean checkRedTeam = false;
		boolean checkBlackTeam = false;
		
		for (Player player:mInfo.getAlPlayer()) {
			if (player.getTeamId() == 0) {
				checkRedTeam = true;
			}
			else if (player.getTeamId() == 1) {
				checkBlackTeam = true;
			}
		}
		
		if (checkRedTeam && checkBlackTeam)
			return true;
		
		return false;
	}

	/**
	 * Per-type counts from the last parse. processMatchListExResult resets them on entry, and the
	 * summary toast reads them.
	 */
	int	darkChessMatchCount, publicMatchCount, positionalMatchCount, autoMatchCount	= 0;

	/**
	 * Parses the "Matches" array and appends the results to the given list, grouped as public,
	 * positional, dark chess, then auto. A JSONException outside the Metadata read jumps to the
	 * outer catch before any addAll, so nothing is appended, although counts already incremented
	 * remain.
	 */
	private void processMatchListExResult(String json, ArrayList<MatchInfo> alMatch)
	{
		darkChessMatchCount = publicMatchCount = positionalMatchCount = autoMatchCount = 0;
		ArrayList<MatchInfo> alPublicMatch = new ArrayList<MatchInfo>();
		ArrayList<MatchInfo> alPositionalMatch = new ArrayList<MatchInfo>();
		ArrayList<MatchInfo> alAutoMatch = new ArrayList<MatchInfo>();
		ArrayList<MatchInfo> alDarkChess = new ArrayList<MatchInfo>();

		try
		{
			JSONObject mainObj = new JSONObject(json);
			JSONArray arrMatches = mainObj.getJSONArray("Matches");
			for (int i = 0; i < arrMatches.length(); i++)
			{
				JSONObject objTemp = arrMatches.getJSONObject(i);
				MatchInfo tempMatch = new MatchInfo();
				tempMatch.setMatchId(objTemp.getInt("MatchId"));
				tempMatch.setMatchName(objTemp.getString("MatchName"));
				tempMatch.setGameId(objTemp.getInt("GameId"));
				tempMatch.setVisibility(objTemp.getInt("Visibility"));
				tempMatch.setMatchState(objTemp.getInt("State"));
				tempMatch.setbMode(objTemp.getInt("MatchMode"));

				// Create list player
				JSONArray arrPlayers = objTemp.getJSONArray("Players");
				for (int j = 0; j < arrPlayers.length(); j++)
				{
					JSONObject objPlayer = arrPlayers.getJSONObject(j);
					Player tempPlayer = new Player();
					tempPlayer.setUserId(objPlayer.getInt("UserId"));
					tempPlayer.setTeamId(objPlayer.getInt("TeamId"));
					tempPlayer.setMatchRole(objPlayer.getInt("Role"));
					tempPlayer.setScore(objPlayer.getInt("Score"));
					tempPlayer.setPlayerState(objPlayer.getInt("State"));
					tempPlayer.setNickname(objPlayer.getString("Nickname"));
					tempMatch.AddAPlayerToList(tempPlayer);
				}

				// Every match gets the same three teams, with ids 0, 1 and 2, matching the team
				// ids that checkAutoMatchLegal tests.
				tempMatch.AddATeamToList(new Team(0, "Red"));
				tempMatch.AddATeamToList(new Team(1, "Black"));
				tempMatch.AddATeamToList(new Team(2, "Viewer"));
				// Visibility 3 marks an auto match. It needs no metadata and is kept only if
				// checkAutoMatchLegal passes; otherwise it is neither counted nor listed.
				if (tempMatch.getVisibility() == 3) {
					if (checkAutoMatchLegal(tempMatch)) {
						autoMatchCount++;
						alAutoMatch.add(tempMatch);
					}
				}
				else {
					// Metadata is set before getMatchType is read. A match without a Metadata
					// string is skipped before it is counted in any group.
					try {
						tempMatch.setMetaData(objTemp.getString("Metadata"));
					} catch (JSONException e) {
						// Matches without valid metadata are skipped
						continue;
					}
					// Type 1 counts as positional and type 2 as dark chess. Any other type falls
					// through to public.
					if (tempMatch.getMatchType() == 1) {
						positionalMatchCount++;
						alPositionalMatch.add(tempMatch);
					}
					else if (tempMatch.getMatchType() == 2)
					{
						darkChessMatchCount++;
						if (tempMatch.getMatchState() != 0) {
							alDarkChess.add(tempMatch);
						} else {
							// Dark-chess matches in state 0 are inserted at the front, so they
							// come before the others but in reverse arrival order.
							alDarkChess.add(0, tempMatch);
						}
					}
					else {
						publicMatchCount++;
						if (tempMatch.getMatchState() == 0) {
							// Public matches are ordered the same way, with state-0 entries first
							// and those later in the JSON ahead of earlier ones.
							alPublicMatch.add(0, tempMatch);
						}
						else {
							alPublicMatch.add(tempMatch);
						}
					}
				}
			}

			// Fixes the group order the adapter displays. Appending keeps whatever the target list
			// already holds.
			alMatch.addAll(alPublicMatch);
			alMatch.addAll(alPositionalMatch);
			alMatch.addAll(alDarkChess);
			alMatch.addAll(alAutoMatch);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@SuppressLint("ResourceAsColor")
	private void setupUI()
	{
		this.setBackgroundColor(mContext.getResources().getColor(R.color.bg_adapter));
		View vTopBar = new View(mContext);
		vTopBar.setBackgroundResource(R.drawable.topbar);
		vTopBar.setId(R.id.view_topbar);
		// The top bar is width*84/480 tall; vfContent uses the same value as its top margin, so
		// its content starts right below the bar.
		addView(vTopBar, new RelativeLayout.LayoutParams(width, width * 84 / 480));

		btnLogout = new AutoScaleTextView(mContext, width * 20 / 480);
		btnLogout.setId(R.id.afterlogin_logout);
		btnLogout.setOnClickListener(this);
		btnLogout.setBackgroundDrawable(Utils.getStateButton(mContext, R.drawable.btn_back_active,
				R.drawable.btn_back_active, 0));
		// The back button is a 60-unit square, offset 8 units from the top at the 480-pixel scale.
		LayoutParams lp = new LayoutParams(width * 60 / 480, width * 60 / 480);
		lp.topMargin = width * 8 / 480;
		btnLogout.setLayoutParams(lp);
		addView(btnLogout);

		tvTitle = new AutoScaleTextView(mContext, width * 35 / 480);
		tvTitle.setText(LanguageController.getValue("_T_ONLINE_WAITINGROOM"));
		tvTitle.setTypeface(Global.tf_miriad_bold);
		tvTitle.setShadowLayer(1f, 0f, 1f, Color.parseColor("#000000"));
		tvTitle.setTextColor(Color.rgb(254, 219, 101));
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextSize(width * 18 / 480);
		lp = new LayoutParams(width / 2, width * 64 / 480);
		lp.leftMargin = width / 4;
		lp.topMargin = width * 8 / 480;
		addView(tvTitle, lp);

		vfContent = new ViewFlipper(mContext);
		// The flipper leaves width*148/480 of the height for the bars. With width 480 and height
		// 800 it is 652 pixels tall.
		lp = new RelativeLayout.LayoutParams(width, height - width * 148 / 480);
		lp.topMargin = width * 84 / 480;
		vfContent.setLayoutParams(lp);
		addView(vfContent, lp);

		// ==================================Match=================================
		mMatchListLayout = new RelativeLayout(mContext);
		vfContent.addView(mMatchListLayout);
		matchLV = new ListView(mContext);
		matchLV.setCacheColorHint(0);
		lp = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		// Positions the match list between the top bar and the banner container through their view
		// ids.
		lp.addRule(RelativeLayout.BELOW, R.id.view_topbar);
		lp.addRule(RelativeLayout.ABOVE, R.id.id_bgr_banner_relax);
		addView(matchLV, lp);

		// ==================================Friend=================================
		mFriendListLayout = new RelativeLayout(mContext);
		vfContent.addView(mFriendListLayout);
		friendLV = new ListView(mContext);
		friendLV.setCacheColorHint(0);
		mFriendListLayout.addView(friendLV, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Premium users get no banner container, so bgrBanner, lineTopBanner and layoutBannerView
		// stay null for them.
		if (!isPremiumUser) {
			bgrBanner = new RelativeLayout(mContext);
			bgrBanner.setId(R.id.id_bgr_banner_relax);
			RelativeLayout.LayoutParams bannerLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			bannerLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			addView(bgrBanner, bannerLp);

			lineTopBanner = new View(mContext);
			lineTopBanner.setId(R.id.id_line_top_banner);
			// A one-unit-high divider line (width/480) drawn at the top of the banner area.
			lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, width / 480);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			bannerLp.addRule(RelativeLayout.BELOW, R.id.play_offline_board);
			bannerLp.addRule(RelativeLayout.ABOVE, R.id.play_offline_footer);
			bgrBanner.addView(lineTopBanner, lp);

			layoutBannerView = new RelativeLayout(mContext);
			layoutBannerView.setId(R.id.id_layout_banner_relax);
			lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.BELOW, R.id.id_line_top_banner);
			bgrBanner.addView(layoutBannerView, lp);

			// The ad banner is placed into bgrBanner by AdsUtils.
			AdsUtils.showBannerView(mContext, bgrBanner);
		}
		matchLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Row i maps to roomListArrayList index i. The room id string is parsed as a long,
				// so a non-numeric id throws NumberFormatException.
				delegate.onClickRoomList(userName, Long.parseLong(roomListArrayList.get(i).getId()));
			}
		});
		roomListArrayList = new ArrayList<>();
		// Requests the rooms for userName. enqueue returns at once, and Retrofit on Android
		// delivers the callback on the main thread.
		Call<DataRoomList> call = AppUtils.postSoService().roomList(userName);
		call.enqueue(new Callback<DataRoomList>() {
			@Override
			public void onResponse(Call<DataRoomList> call, Response<DataRoomList> response) {
				// Status 1 means success and the rows are bound. Any other status shows the server
				// error message in a toast. Non-2xx responses and network failures leave the list
				// empty without notice.
				if (response.isSuccessful()) {
					if (response.body().getStatus() == 1) {
						roomListArrayList.addAll(response.body().getData());
						roomListAdp = new RoomListAdapter(mContext, roomListArrayList, width, width / 5);
						matchLV.setAdapter(roomListAdp);
					} else {
						Toast.makeText(mContext, response.body().getError().getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(Call<DataRoomList> call, Throwable t) {

			}
		});
		if (roomListArrayList.size() != 0) {
			roomListAdp = new RoomListAdapter(mContext, roomListArrayList, width, width / 5);
			matchLV.setAdapter(roomListAdp);

			String tempStr = (publicMatchCount == 0 && positionalMatchCount == 0 && autoMatchCount == 0) ?
					LanguageController.getValue("_T_ONLINE_NOMATCH") :
					LanguageController.getValue("_T_THERENOW") + " " + publicMatchCount + " "
							+ LanguageController.getValue("_T_PUBMATCH") + ", " + positionalMatchCount + " "
							+ LanguageController.getValue("_T_POSMATCH") + ", " + darkChessMatchCount + " Cờ Úp, " + autoMatchCount + " "
							+ LanguageController.getValue("_T_AUTOMATCH") + ".";

			Toast.makeText(mContext, tempStr, Toast.LENGTH_SHORT)
					.show();
		} else {
			roomListArrayList.clear();
			if (roomListAdp != null) {
				roomListAdp.notifyDataSetChanged();
			}
		}
	}

	/**
	 * delegate interface
	 */
	public interface IChessAfterLogin
	{
		/**
		 * Each method is called from onClick for the matching button id, except onClickRoomList,
		 * which the room list row click calls.
		 */
		public void onClickButtonLogOut();

		public void onClickButtonMessage();

		public void onClickButtonProfile();

		public void onClickButtonHighScore();

		public void onClickButtonTournament();

		public void onClickAddMatch();

		public void onClickAddFriend();

		/**
		 * Receives the lobby user name and the room id parsed from the tapped row.
		 */
		public void onClickRoomList(String userName, long id);
	}

	public void destroy()
	{

	}

	public ArrayList<MatchInfo> getAlMatch()
	{
		return alMatch;
	}

	@Override
	public void onClick(View v)
	{
		// Dispatches by view id, so a view that shares one of these ids triggers the same action.
		// Refresh runs updateMatch directly instead of going through the delegate.
		switch (v.getId())
		{
		case R.id.afterlogin_logout:
			delegate.onClickButtonLogOut();
			break;
		case R.id.afterlogin_match_option:
			delegate.onClickAddMatch();
			break;
		case R.id.afterlogin_btn_refresh:
			updateMatch();
			break;
		case R.id.afterlogin_friend_option:
			delegate.onClickAddFriend();
			break;
		case R.id.afterlogin_btn_chat:
			delegate.onClickButtonMessage();
			break;
		case R.id.afterlogin_btn_profile:
			delegate.onClickButtonProfile();
			break;
		case R.id.afterlogin_btn_share:
			// The share popup is sized 375 by 80 units at the 480-pixel scale.
			SharePopUp share = new SharePopUp(mContext, width * 375 / 480, width * 80 / 480);
			share.show();
			break;
		}
	}

	/**
	 * Redraws the friend list without fetching again. It does nothing until updateFriend has
	 * created the adapter.
	 */
	public void refreshFriendAdp()
	{
		if (friendAdp != null)
		{
			friendAdp.notifyDataSetChanged();
		}
	}

	/**
	 * Clears the shared ChessCommon.alFriend and refills it through ChessCore.getFriendInfoArray
	 * on a worker thread. It then posts to the UI thread to create the adapter once, against that
	 * same list, and notify it.
	 */
	public void updateFriend()
	{
		if (!updateFriendFlag)
			return;
		updateFriendFlag = false;

		Runnable refreshFriendTask = new Runnable()
		{
			@Override
			public void run()
			{
				ChessCommon.alFriend.clear();
				ChessCore.getFriendInfoArray();
				post(new Runnable()
				{
					@Override
					public void run()
					{
						// Create adapter for list view
						if (friendAdp == null)
						{
							friendAdp = new FriendListAdapter(mContext, ChessCommon.alFriend, width, width / 5);
							friendLV.setAdapter(friendAdp);
						}
						friendAdp.notifyDataSetChanged();
						// The flag is restored only after the UI update, so the next refresh
						// cannot overlap this one.
						updateFriendFlag = true;
					}
				});
			}
		};

		Thread refreshFriendThread = new Thread(refreshFriendTask, "Update Friend List");
		refreshFriendThread.start();
	}

	/**
	 * Shows a spinner and fetches match JSON via ChessCore.GetMatchListEx on a worker thread. It
	 * then posts to the UI thread, which dismisses the spinner and rebuilds the list.
	 */
	public void updateMatch()
	{
		if (!updateMatchFlag)
		{
			return;
		}
		updateMatchFlag = false;
		final ProgressDialog progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(LanguageController.getValue("_T_ONLINE_UPDATINGLISTMATCH") + "...");
		progressDialog.show();

		Runnable refreshMatchTask = new Runnable()
		{
			@Override
			public void run()
			{
				// A fresh list for each refresh, so results from an earlier parse are not mixed
				// in.
				tempMatchList = new ArrayList<MatchInfo>();
				final String matchListJson = ChessCore.GetMatchListEx();
				post(new Runnable()
				{
					@Override
					public void run()
					{
						// The dialog may already have been dismissed, so it is checked before
						// dismiss is called.
						if (progressDialog.isShowing())
						{
							progressDialog.dismiss();
						}

						if (matchListJson != null && tempMatchList != null) {
							processMatchListExResult(matchListJson, tempMatchList);
							alMatch.clear();
							// alMatch is refilled element by element, so the reference returned by
							// getAlMatch stays valid.
							for (int i = 0; i < tempMatchList.size(); i++) {
								alMatch.add(tempMatchList.get(i));
							}

							// Each refresh creates a new adapter instead of only notifying the old
							// one.
							matchAdp = new MatchListAdapter(mContext, alMatch, width, width / 5);
							matchLV.setAdapter(matchAdp);

							// Shows the "no match" text when the public, positional and auto
							// counts are all zero; otherwise it lists all four counts.
							String tempStr = (publicMatchCount == 0 && positionalMatchCount == 0 && autoMatchCount == 0) ?
									LanguageController.getValue("_T_ONLINE_NOMATCH") :
									LanguageController.getValue("_T_THERENOW") + " " + publicMatchCount + " "
											+ LanguageController.getValue("_T_PUBMATCH") + ", " + positionalMatchCount + " "
											+ LanguageController.getValue("_T_POSMATCH") + ", "
											+ darkChessMatchCount + " Cờ Úp, "
											+ autoMatchCount + " "
											+ LanguageController.getValue("_T_AUTOMATCH") + ".";

							Toast.makeText(mContext, tempStr, Toast.LENGTH_SHORT)
									.show();
						}
						else {
							// A null JSON result empties the displayed list and notifies the
							// existing adapter, if there is one.
							alMatch.clear();
							if (matchAdp != null) {
								matchAdp.notifyDataSetChanged();
							}
						}
						// Runs after both branches, so a failed fetch still allows the next
						// refresh.
						updateMatchFlag = true;
					}
				});
			}
		};
		Thread refreshMatchThread = new Thread(refreshMatchTask, "Update Match");
		refreshMatchThread.start();
	}

	public void updateScore()
	{
	}
}
