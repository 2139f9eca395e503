package com.synerex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.synerex.activity.base.BaseAppActivity;
import com.synerex.android.billing.utils.IabHelper;
import com.synerex.chess_engine.ChessController;
import com.synerex.constant.TabType;
import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.data.ConversationObject;
import com.synerex.data.Global;
import com.synerex.data.MatchInfo;
import com.synerex.data.MessageCenterObject;
import com.synerex.delegate.DataDelegate;
import com.synerex.delegate.DialogDelegate;
import com.synerex.delegate.IChessHeader;
import com.synerex.delegate.IChessMatchPopUp;
import com.synerex.delegate.PlayOnlineDelegate;
import com.synerex.eventbus.UnFriendEvent;
import com.synerex.layout.MenuLayout;
import com.synerex.listerner.IChessFriendPopUp;
import com.synerex.listerner.IChessTableList;
import com.synerex.online.AutoMatchWaitingRoom;
import com.synerex.online.ConversationLayout;
import com.synerex.online.LoginLayout;
import com.synerex.online.MessageCenterLayout;
import com.synerex.online.ProfilesLayout;
import com.synerex.online.RegisterLayout;
import com.synerex.online.WaitOpponentLayout;
import com.synerex.online.afterlogin.AfterLoginLayout;
import com.synerex.online.afterlogin.NewMatchPopup;
import com.synerex.online.coup.core.CoUpCore;
import com.synerex.online.coup.play.PlayCoUpOnlineLayout;
import com.synerex.online.playonline.PlayOnlineLayout;
import com.synerex.online.playonline.core.logout.LogoutContract;
import com.synerex.popup.SendMessage;
import com.synerex.tournament.Tournament;
import com.synerex.tournament.match.RegisterTournamentLayout;
import com.synerex.tournament.match.TournamentInfoLayout;
import com.synerex.tournament.match.TournamentLayout;
import com.synerex.tournament.match.TournamentPlayLayout;
import com.synerex.tournament.match.WaitingTournamentMatchLayout;
import com.synerex.tournament.match.matchlist.TournamentMatchListLayout;
import com.synerex.util.AnimationManager;
import com.synerex.util.CommonUtils;
import com.synerex.util.GameCenterConnectionManager;
import com.synerex.util.LanguageController;
import com.synerex.util.MyLogger;
import com.synerex.util.customview.DialogManager;
import com.somestudio.ccmonline.R;
import java.util.ArrayList;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ChineseChessMainActivity extends BaseAppActivity implements MenuLayout.IChessMenu, IChessHeader, DataDelegate,
		LoginLayout.IChessLogin, DialogDelegate, RegisterLayout.IChessRegister, AfterLoginLayout.IChessAfterLogin, IChessFriendPopUp, IChessMatchPopUp,
		ProfilesLayout.IChessProfile, MessageCenterLayout.IChessMessageCenter, ConversationLayout.ConversationDelegate, NewMatchPopup.NewMatchDelegate,
		WaitOpponentLayout.IChessWaitOpponent, PlayOnlineDelegate, AutoMatchWaitingRoom.AutoMatchDelegate, TournamentLayout.IChessTournament,
		RegisterTournamentLayout.IChessRegisterTournament, TournamentMatchListLayout.IChessTournamentMatchList,
		WaitingTournamentMatchLayout.IChessWaitingTournamentMatch, TournamentPlayLayout.IChessTournamentPlay, TournamentInfoLayout.IChessTournamentInfo,
		IChessTableList, LogoutContract.View, IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener,
		IabHelper.OnConsumeFinishedListener {

	private String TAG = ChineseChessMainActivity.class.getSimpleName();

	ViewFlipper vfContent;

	private MenuLayout rlMenuLayout;

	AfterLoginLayout mAfterLoginLayout;

	private MessageCenterLayout mMessageCenterLayout;
	private ConversationLayout mConversationLayout;
	private WaitOpponentLayout mWaitOpponnentLayout;

	PlayOnlineLayout mPlayOnlineLayout;
	PlayCoUpOnlineLayout coUpOnlineLayOut;

	private boolean isPremiumUser = false;

	String matchMetaData = "";

	private TournamentInfoLayout tournamentInfoLayout = null;

	private WaitingTournamentMatchLayout waitingTournamentMatchLayout = null;
	private TournamentPlayLayout tournamentPlayLayout = null;

	@SuppressLint("StaticFieldLeak")
	@Override
	public void onStartGame(final MatchInfo matchInfo) {

		// Nothing starts unless the core accepts the match id; a refused match shows a toast and
		// re-enables the waiting screen's start control.
		if (ChessCore.CheckMatchLegal(matchInfo.getMatchId())) {

			// A start request is ignored unless the waiting-for-opponent screen is showing,
			// because both branches below read the password and metadata from that screen.
			if (vfContent.getCurrentView() == mWaitOpponnentLayout) {

				if (matchInfo.getbMode() == 0) {

					// StartMatch runs off the UI thread; the result is handled in onPostExecute on
					// the UI thread, where 0 means success.
					new AsyncTask<Integer, Integer, Integer>() {

						@Override

						protected Integer doInBackground(Integer... params) {
							return ChessCore.StartMatch(params[0]);
						}

						@Override

						protected void onPostExecute(Integer result) {
							if (result == 0) {
								if (mPlayOnlineLayout == null) {
									// The play layout is built once and reused. Only the last
									// controller argument differs from the Co Up controller below
									// (0 here, 1 there).
									mPlayOnlineLayout = new PlayOnlineLayout(ChineseChessMainActivity.this, Global.screenWidth, Global.screenHeight,
											ChineseChessMainActivity.this, matchInfo.getMatchId(), true, new ChessController(new com.synerex.chess_engine.Player("You Red", com.synerex.chess_engine.Player.PlayerType.HUMAN),
													new com.synerex.chess_engine.Player("Wifi Black", com.synerex.chess_engine.Player.PlayerType.WIFI), 7, 7, true, 4, 0), ChessCommon.getStartDesk(), false,
											isPremiumUser);

									// The password must be copied before the waiting screen is
									// removed and its reference cleared below.
									mPlayOnlineLayout.setPassword(mWaitOpponnentLayout.getPassword());
									vfContent.addView(mPlayOnlineLayout);
								}
								if (vfContent.getCurrentView() != mPlayOnlineLayout) {
									AnimationManager.right2leftAnim(vfContent);
									vfContent.setDisplayedChild(vfContent.indexOfChild(mPlayOnlineLayout));
									// The waiting screen is removed only after the play layout is
									// displayed, and the field is nulled so the next wait builds a
									// fresh screen.
									vfContent.removeView(mWaitOpponnentLayout);

									mWaitOpponnentLayout = null;

								}
							} else {
								Toast.makeText(ChineseChessMainActivity.this, "Request start match fail!", Toast.LENGTH_SHORT).show();
								// On failure the waiting screen stays, and its start control is
								// enabled again so the user can retry.
								mWaitOpponnentLayout.updateStartFlag(true);
							}

							super.onPostExecute(result);
						}
					}.execute(matchInfo.getMatchId());
				} else if (matchInfo.getbMode() == 1) { // if play Co Up

					new AsyncTask<Integer, Integer, Integer>() {

						@Override
						protected Integer doInBackground(Integer... params) {
							return ChessCore.StartMatch(params[0]);
						}

						@SuppressLint("LongLogTag")
						@Override
						protected void onPostExecute(Integer result) {
							if (result == 0) {
								if (coUpOnlineLayOut == null) {
									ChessController mChessController = new ChessController(new com.synerex.chess_engine.Player("You Red", com.synerex.chess_engine.Player.PlayerType.HUMAN),
											new com.synerex.chess_engine.Player("Wifi Black", com.synerex.chess_engine.Player.PlayerType.WIFI), 7, 7, true, 4, 1);

									// This default board is kept if the metadata is not valid JSON
									// or has no "MatchBoard" string; the error is only logged.
									int[][] matchBoard = CoUpCore.intializeBoard();

									try {
										// The board comes from the waiting screen's metadata, so
										// this must run before that screen is removed.
										matchBoard = ChessCommon.convertStringtoDesk(new JSONObject(mWaitOpponnentLayout.getMetaData()).getString("MatchBoard"));
									} catch (JSONException e) {
										MyLogger.d(TAG, "Co Up: Convert String to Desk Error: " + e.toString());
										e.printStackTrace();
									}
									coUpOnlineLayOut = new PlayCoUpOnlineLayout(ChineseChessMainActivity.this, Global.screenWidth, Global.screenHeight,
											matchInfo.getMatchId(), true, mChessController, matchBoard, false, ChineseChessMainActivity.this);

									coUpOnlineLayOut.setPassword(mWaitOpponnentLayout.getPassword());
									vfContent.addView(coUpOnlineLayOut);
								}
								if (vfContent.getCurrentView() != coUpOnlineLayOut) {
									AnimationManager.right2leftAnim(vfContent);
									vfContent.setDisplayedChild(vfContent.indexOfChild(coUpOnlineLayOut));
									vfContent.removeView(mWaitOpponnentLayout);

									mWaitOpponnentLayout = null;
								}
							} else {
								Toast.makeText(ChineseChessMainActivity.this, "Request start match fail!", Toast.LENGTH_SHORT).show();
								mWaitOpponnentLayout.updateStartFlag(true);
							}

							super.onPostExecute(result);
						}

					}.execute(matchInfo.getMatchId());
				}

			}
		} else {
			Toast.makeText(this, "Not enough player!", Toast.LENGTH_SHORT).show();

			if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
				mWaitOpponnentLayout.updateStartFlag(true);
			}
		}

	}

	@SuppressLint("StaticFieldLeak")
	@Override
	public void onStartTournamentMatch(int matchId) {
		new AsyncTask<Integer, Integer, Integer>() {

			@Override

			protected Integer doInBackground(Integer... params) {

				return ChessCore.StartMatch(params[0]);
			}

			@Override

			protected void onPostExecute(Integer result) {
				if (result == 0) {// success
					if (tournamentPlayLayout == null) {
						// The play layout takes its match info from the waiting tournament screen,
						// so that screen must still exist the first time this succeeds.
						tournamentPlayLayout = new TournamentPlayLayout(ChineseChessMainActivity.this, waitingTournamentMatchLayout.getTournamentMatchInfo(),
								ChineseChessMainActivity.this);

						vfContent.addView(tournamentPlayLayout);
					}

					if (vfContent.getCurrentView() != tournamentPlayLayout) {
						AnimationManager.right2leftAnim(vfContent);
						vfContent.setDisplayedChild(vfContent.indexOfChild(tournamentPlayLayout));
						// On failure nothing is removed, and the waiting tournament screen stays
						// displayed.
						vfContent.removeView(waitingTournamentMatchLayout);

						waitingTournamentMatchLayout = null;
					}
				} else {
					Toast.makeText(ChineseChessMainActivity.this, "Request start match fail!", Toast.LENGTH_SHORT).show();
				}

				super.onPostExecute(result);
			}

		}.execute(matchId);
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUnFriendEvent(UnFriendEvent unFriendEvent) {
		// The friends list is reloaded only when its tab is the one currently shown; events on
		// other tabs are dropped.
		if (CommonUtils.currentTab == TabType.BAN_BE.getCode()) {
			rlMenuLayout.showDanhSach();
		}
	}

	@Override
	public void onViewTournament(Tournament tournament) {
		// The tournament argument is used only when the info layout is first created; later calls
		// show the existing layout unchanged.
		if (tournamentInfoLayout == null) {
			tournamentInfoLayout = new TournamentInfoLayout(ChineseChessMainActivity.this, tournament, ChineseChessMainActivity.this);
			vfContent.addView(tournamentInfoLayout);
		}
		if (vfContent.getCurrentView() != tournamentInfoLayout) {
			AnimationManager.right2leftAnim(vfContent);
			vfContent.setDisplayedChild(vfContent.indexOfChild(tournamentInfoLayout));
		}
	}

	@Override
	public void onclickBackMessageCenter() { // Back Message Center -> After login
		AnimationManager.left2rightAnim(vfContent);
		vfContent.setDisplayedChild(vfContent.indexOfChild(mAfterLoginLayout));
		// The layout is dropped and nulled so the next visit to the message center builds a new
		// one.
		vfContent.removeView(mMessageCenterLayout);

		mMessageCenterLayout = null;
	}

	@Override
	public void onclickCompose() {
		new SendMessage(ChineseChessMainActivity.this, Global.screenWidth, Global.screenHeight, vfContent).show("");
	}

	@SuppressLint("StaticFieldLeak")
	@Override
	public void onclickItem(MessageCenterObject msgObj) { // Message Center ->
															// Conversation

		if (mConversationLayout == null) {
			// Friend id and title are set only when the layout is created. If a conversation
			// layout already exists, it keeps its own friend, while the messages below are fetched
			// for the clicked friend.
			mConversationLayout = new ConversationLayout(ChineseChessMainActivity.this, Global.screenWidth, Global.screenHeight, ChineseChessMainActivity.this);
			mConversationLayout.setFriendId(msgObj.getFriendId());
			mConversationLayout.getTvTitle().setText(msgObj.getFullName());
			vfContent.addView(mConversationLayout);
		}

		if (vfContent.getCurrentView() != mConversationLayout) {
			AnimationManager.right2leftAnim(vfContent);
			vfContent.setDisplayedChild(vfContent.indexOfChild(mConversationLayout));
		}

		final ProgressDialog progressDialog = new ProgressDialog(ChineseChessMainActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(LanguageController.getValue("_T_ONLINE_RETRIEVINGMESSAGE") + "...");

		new AsyncTask<Integer, Void, ArrayList<ConversationObject>>() {

			@Override
			protected ArrayList<ConversationObject> doInBackground(Integer... params) {
				// params[0] is the current user id and params[1] the friend id, matching the
				// execute call below.
				return GameCenterConnectionManager.getConversations(params[0], params[1]);
			}

			@Override
			protected void onPostExecute(ArrayList<ConversationObject> result) {
				// The spinner is dismissed before the null check, so a failed fetch still closes
				// it and leaves the old list in place.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				if (result != null) {
					// The layout may have been removed and nulled while the fetch ran.
					if (mConversationLayout != null) {
						mConversationLayout.setArrConversations(result);
						mConversationLayout.getConversationAdapter().notifyDataSetChanged();
					}
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				progressDialog.show();
			}

		}.execute(ChessCore.GetClientContextIUserID(), msgObj.getFriendId());
	}

	@Override
	public void onclickNegativeButton(DialogManager.DIALOG dialog, final Object... obj) {
		switch (dialog) {
		case HANDLE_INVITE_MATCH:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle(LanguageController.getValue("_T_COMMON_BTN_REJECT"));

			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);

			TextView tvMessage = new TextView(this);
			tvMessage.setText(LanguageController.getValue("_T_ONLINE_REASON") + ": ");
			layout.addView(tvMessage);

			final EditText reasonInput = new EditText(this);
			reasonInput.setText(LanguageController.getValue("_T_ONLINE_BUSY"));
			// The default "busy" reason is fully selected, so typing replaces it.
			reasonInput.setSelectAllOnFocus(true);

			layout.addView(reasonInput);

			builder.setView(layout);

			builder.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_SEND"), new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					// This reject call runs on the UI thread inside the click handler, unlike the
					// start calls above.
					int result = ChessCore.RequestRejectMatch((int) obj[0], reasonInput.getText().toString(), ((MatchInfo) obj[3]).getMatchId(), (Short) obj[4]);

					if (result == 0)
						Toast.makeText(ChineseChessMainActivity.this, LanguageController.getValue("_T_ONLINE_REJECTREQUESTSENT") + "!", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(ChineseChessMainActivity.this, LanguageController.getValue("_T_ONLINE_REJECTREQUESTNOTSENT") + "!", Toast.LENGTH_SHORT).show();
				}
			});

			// The dialog has only a Send button and cannot be cancelled, so every rejection sends
			// a reason.
			builder.setCancelable(false);
			builder.create().show();

			break;
		case HANDLE_FRIEND_REQUEST:
			String msg;
			// The friend rejection is sent at once, with no reason prompt. A result of 0 counts as
			// sent.
			int result = ChessCore.RequestRejectFriend((String) obj[1], (int) obj[3]);

			if (result == 0)
				msg = LanguageController.getValue("_T_ONLINE_REJECTREQUESTSENT");
			else
				msg = LanguageController.getValue("_T_ONLINE_REJECTREQUESTNOTSENT");

			Toast.makeText(ChineseChessMainActivity.this, msg + "!", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onclickNeutralButton(DialogManager.DIALOG dialog, Object... obj) {
	}
}
