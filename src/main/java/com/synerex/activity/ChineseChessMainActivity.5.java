package com.synerex.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.synerex.activity.base.BaseAppActivity;
import com.synerex.android.billing.utils.IabHelper;
import com.synerex.chess_engine.ChessController;
import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.data.Global;
import com.synerex.data.MatchInfo;
import com.synerex.data.Player;
import com.synerex.delegate.DataDelegate;
import com.synerex.delegate.DialogDelegate;
import com.synerex.delegate.IChessHeader;
import com.synerex.delegate.IChessMatchPopUp;
import com.synerex.delegate.PlayOnlineDelegate;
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
import com.synerex.online.coup.play.PlayCoUpOnlineLayout;
import com.synerex.online.playonline.PlayOnlineLayout;
import com.synerex.online.playonline.core.logout.LogoutContract;
import com.synerex.online.posture.PostureOnlineLayout;
import com.synerex.tournament.match.RegisterTournamentLayout;
import com.synerex.tournament.match.TournamentInfoLayout;
import com.synerex.tournament.match.TournamentLayout;
import com.synerex.tournament.match.TournamentPlayLayout;
import com.synerex.tournament.match.WaitingTournamentMatchLayout;
import com.synerex.tournament.match.matchlist.TournamentMatchListLayout;
import com.synerex.util.AnimationManager;
import com.synerex.util.LanguageController;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the callback interfaces of every online screen, so each layout reports back to this
 * activity.
 */
@SuppressLint("NewApi")
public class ChineseChessMainActivity extends BaseAppActivity
		implements MenuLayout.IChessMenu, IChessHeader, DataDelegate, LoginLayout.IChessLogin, DialogDelegate,
		RegisterLayout.IChessRegister, AfterLoginLayout.IChessAfterLogin, IChessFriendPopUp, IChessMatchPopUp,
		ProfilesLayout.IChessProfile, MessageCenterLayout.IChessMessageCenter,
		ConversationLayout.ConversationDelegate, NewMatchPopup.NewMatchDelegate,
		WaitOpponentLayout.IChessWaitOpponent, PlayOnlineDelegate, AutoMatchWaitingRoom.AutoMatchDelegate,
		TournamentLayout.IChessTournament, RegisterTournamentLayout.IChessRegisterTournament,
		TournamentMatchListLayout.IChessTournamentMatchList,
		WaitingTournamentMatchLayout.IChessWaitingTournamentMatch, TournamentPlayLayout.IChessTournamentPlay,
		TournamentInfoLayout.IChessTournamentInfo, IChessTableList, LogoutContract.View,
		IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener,
		IabHelper.OnConsumeFinishedListener {
	/**
	 * The child currently displayed here decides where every incoming match packet goes.
	 */
	ViewFlipper vfContent;
	PlayOnlineLayout mPlayOnlineLayout;

	AfterLoginLayout mAfterLoginLayout;
	private WaitOpponentLayout mWaitOpponnentLayout;

	PlayCoUpOnlineLayout coUpOnlineLayOut;
	private AutoMatchWaitingRoom autoMatchWaitingRoom;

	PostureOnlineLayout postureOnlineLayout;

	private boolean isPremiumUser = false;
	private ProgressDialog waitResumeDialog;
	private ProgressDialog reconnectDialog;
	private TournamentPlayLayout tournamentPlayLayout = null;

	private int type = 0;

	@SuppressLint("LongLogTag")
	public void handleMatchData(MatchInfo _matchInfo, Player _playerResume, String _data, int _arg) {
		try {
			JSONObject jDataMatch = new JSONObject(_data);
			// Logs the whole raw payload, chat text included.
			Log.i("Handle match data", "Data: " + _data);
			switch (jDataMatch.getInt("PACKET_TYPE")) {
				case 0:
					// opponent move
					if (this.vfContent.getCurrentView() == this.tournamentPlayLayout) {
						Log.i("Handle Match Data", "Tournament Play Layout: make move!");
						this.tournamentPlayLayout.makeMove(jDataMatch.getInt("FromX"),
								jDataMatch.getInt("FromY"), jDataMatch.getInt("ToX"),
								jDataMatch.getInt("ToY"));
					} else if (this.vfContent.getCurrentView() == this.mPlayOnlineLayout) {
						mPlayOnlineLayout.makeMove(jDataMatch.getInt("FromX"),
								jDataMatch.getInt("FromY"), jDataMatch.getInt("ToX"),
								jDataMatch.getInt("ToY"));
					} else if (this.vfContent.getCurrentView() == this.postureOnlineLayout) {
						postureOnlineLayout.makeMove(jDataMatch.getInt("FromX"),
								jDataMatch.getInt("FromY"), jDataMatch.getInt("ToX"),
								jDataMatch.getInt("ToY"));
					} else if (this.vfContent.getCurrentView() == this.coUpOnlineLayOut) {
						coUpOnlineLayOut.makeMove(jDataMatch.getInt("FromX"),
								jDataMatch.getInt("FromY"), jDataMatch.getInt("ToX"),
								jDataMatch.getInt("ToY"));
					}
					break;

				case 12:
					// rematch request
					if (this.vfContent.getCurrentView() == this.mPlayOnlineLayout) {
						this.mPlayOnlineLayout.processRematchMessage(_matchInfo, _playerResume, _data);
					} else if (this.vfContent.getCurrentView() == this.postureOnlineLayout) {
						// nothing to do for posture matches
					} else if (this.vfContent.getCurrentView() == this.coUpOnlineLayOut) {
						this.coUpOnlineLayOut.processRematchMessage(_matchInfo, _playerResume, _data);
					}
					break;
				case 3:
					// chat message
					if (this.vfContent.getCurrentView() == this.mPlayOnlineLayout) {
						this.mPlayOnlineLayout.updateChat(jDataMatch.getInt("ID"),
								jDataMatch.getString("NICKNAME"), jDataMatch.getString("MESSAGE"));
					} else if (this.vfContent.getCurrentView() == this.mWaitOpponnentLayout) {
						mWaitOpponnentLayout.updateChat(jDataMatch.getInt("ID"),
								jDataMatch.getString("NICKNAME"), jDataMatch.getString("MESSAGE"));
					} else if (this.vfContent.getCurrentView() == this.postureOnlineLayout) {
						this.postureOnlineLayout.updateChat(jDataMatch.getInt("ID"),
								jDataMatch.getString("NICKNAME"), jDataMatch.getString("MESSAGE"));
					} else if (this.vfContent.getCurrentView() == this.coUpOnlineLayOut) {
						this.coUpOnlineLayOut.updateChat(jDataMatch.getInt("ID"),
								jDataMatch.getString("NICKNAME"), jDataMatch.getString("MESSAGE"));
					}
					break;
				case 2:
					// match starts while waiting for the opponent
					if (this.vfContent.getCurrentView() == this.mWaitOpponnentLayout) {
						int[][] chessArr = ChessCommon
								.convertStringtoDesk(jDataMatch.getString("MatchData"));
						boolean isFinishGame = jDataMatch.getBoolean("GameFinish");
						com.synerex.chess_engine.Player mPlayerPlayingWifi1 = new com.synerex.chess_engine.Player(
								"Wifi Red", com.synerex.chess_engine.Player.PlayerType.WIFI);
						com.synerex.chess_engine.Player mPlayerPlayingWifi2 = new com.synerex.chess_engine.Player(
								"Wifi Black", com.synerex.chess_engine.Player.PlayerType.WIFI);

						// Red and black are both WIFI players, so neither side is driven locally
						// by an engine. The co up controller below differs only in its last
						// argument, 0 here and 1 there.
						ChessController chessController = new ChessController(mPlayerPlayingWifi1,
								mPlayerPlayingWifi2, 7, 7, true, 5, 0);
						chessController.setSaveTime(jDataMatch.getLong("RedTime"),
								jDataMatch.getLong("BlackTime"));

						// Rebuilds the move history into the controller before the layout is built
						// from it.
						ChessCommon.convertStringHistory(jDataMatch.getString("History"),
								chessController.getHistory());

						this.mPlayOnlineLayout = new PlayOnlineLayout(ChineseChessMainActivity.this,
								Global.screenWidth, Global.screenHeight, ChineseChessMainActivity.this,
								_matchInfo.getMatchId(), false, chessController, chessArr,
								isFinishGame, this.isPremiumUser);
						// The resume time is set after construction because the constructor does
						// not take it.
						this.mPlayOnlineLayout.setTimeResume(jDataMatch.getLong("TimeResume"));
						this.vfContent.addView(this.mPlayOnlineLayout);
						// addView appends without changing the displayed child, so the wait screen
						// is normally still current here. The new layout is shown first, and only
						// then is the wait screen removed and its field cleared.
						if (this.vfContent.getCurrentView() != this.mPlayOnlineLayout) {
							AnimationManager.right2leftAnim(vfContent);
							this.vfContent.setDisplayedChild((this.vfContent.indexOfChild(mPlayOnlineLayout)));
							this.vfContent.removeView(mWaitOpponnentLayout);
							mWaitOpponnentLayout = null;
						}
					}
					break;
				case 15:
					// co up match starts while waiting for the opponent
					if (this.vfContent.getCurrentView() == this.mWaitOpponnentLayout) {
						int[][] cuoArr = ChessCommon
								.convertStringtoDesk(jDataMatch.getString("MatchData"));
						boolean isCUONFinishGame = jDataMatch.getBoolean("GameFinish");
						com.synerex.chess_engine.Player mPlayerCPlayingWifi1 = new com.synerex.chess_engine.Player(
								"Wifi Red", com.synerex.chess_engine.Player.PlayerType.WIFI);
						com.synerex.chess_engine.Player mPlayerCPlayingWifi2 = new com.synerex.chess_engine.Player(
								"Wifi Black", com.synerex.chess_engine.Player.PlayerType.WIFI);

						ChessController cuoController = new ChessController(mPlayerCPlayingWifi1,
								mPlayerCPlayingWifi2, 7, 7, true, 5, 1);
						cuoController.setSaveTime(jDataMatch.getLong("RedTime"),
								jDataMatch.getLong("BlackTime"));

						ChessCommon.convertStringHistory(jDataMatch.getString("History"),
								cuoController.getHistory());

						int screenW_cou = Global.screenWidth;
						int screenH_cou = Global.screenHeight;

						int matchId_cou = _matchInfo.getMatchId();
						this.coUpOnlineLayOut = new PlayCoUpOnlineLayout(this, screenW_cou, screenH_cou,
								matchId_cou, false, cuoController, cuoArr, isCUONFinishGame, this);
						this.coUpOnlineLayOut.setTimeResume(jDataMatch.getLong("TimeResume"));
						this.vfContent.addView(this.coUpOnlineLayOut);
						// Same hand-over as for a normal match: show the co up layout, then drop
						// the wait screen.
						if (this.vfContent.getCurrentView() != this.coUpOnlineLayOut) {
							AnimationManager.right2leftAnim(vfContent);
							this.vfContent
									.setDisplayedChild((this.vfContent.indexOfChild(coUpOnlineLayOut)));
							this.vfContent.removeView(mWaitOpponnentLayout);
							this.mWaitOpponnentLayout = null;
						}
					}
					break;
				case 1:
					// undo request
					if (this.vfContent.getCurrentView() == this.mPlayOnlineLayout) {
						this.mPlayOnlineLayout.processUndoRequest(_matchInfo, _playerResume,
								jDataMatch.getInt("UNDO_TYPE"));
					} else if (this.vfContent.getCurrentView() == this.postureOnlineLayout) {
						this.postureOnlineLayout.processUndoRequest(_matchInfo, _playerResume,
								jDataMatch.getInt("UNDO_TYPE"));
					} else if (this.vfContent.getCurrentView() == this.coUpOnlineLayOut) {
						this.coUpOnlineLayOut.processUndoRequest(_matchInfo, _playerResume,
								jDataMatch.getInt("UNDO_TYPE"));
					}
					break;

				case 13:
					// resign request
					if (this.vfContent.getCurrentView() == this.mPlayOnlineLayout) {
						this.mPlayOnlineLayout.processResignRequest(_matchInfo, _playerResume);
					} else if (this.vfContent.getCurrentView() == this.postureOnlineLayout) {
						this.postureOnlineLayout.processResignRequest(_matchInfo, _playerResume);
					} else if (this.vfContent.getCurrentView() == this.coUpOnlineLayOut) {
						this.coUpOnlineLayOut.processResignRequest(_matchInfo, _playerResume);
					}
					break;
				case 7:
					// draw request
					if (this.vfContent.getCurrentView() == this.mPlayOnlineLayout) {
						this.mPlayOnlineLayout.processRequestDraw(_matchInfo, _playerResume,
								jDataMatch.getInt("DrawType"));
					} else if (this.vfContent.getCurrentView() == this.postureOnlineLayout) {
						this.postureOnlineLayout.processRequestDraw(_matchInfo, _playerResume,
								jDataMatch.getInt("DrawType"));
					} else if (this.vfContent.getCurrentView() == this.coUpOnlineLayOut) {
						this.coUpOnlineLayOut.processRequestDraw(_matchInfo, _playerResume,
								jDataMatch.getInt("DrawType"));
					}
					break;
				case 6:
					// player time out
					if (this.vfContent.getCurrentView() == this.mPlayOnlineLayout) {
						this.mPlayOnlineLayout.processPlayerTimeOut(_playerResume);
					} else if (this.vfContent.getCurrentView() == this.postureOnlineLayout) {
						this.postureOnlineLayout.processPlayerTimeOut(_playerResume);
					} else if (this.vfContent.getCurrentView() == this.coUpOnlineLayOut) {
						this.coUpOnlineLayOut.processPlayerTimeOut(_playerResume);
					}
					break;
				case 8:
					// posture match data
					if (this.vfContent.getCurrentView() == this.postureOnlineLayout) {
						this.postureOnlineLayout.getBoard()
								.setgSetQuanCo(ChessCommon.convertStringtoDesk(jDataMatch.getString("MatchData")));
						this.postureOnlineLayout.getBoard().setgGameFinished(jDataMatch.getBoolean("GameFinish"));
						this.postureOnlineLayout.getBoard().getChessController()
								.setSaveTime(jDataMatch.getLong("RedTime"), jDataMatch.getLong("BlackTime"));
						ChessCommon.convertStringHistory(jDataMatch.getString("History"),
								this.postureOnlineLayout.getBoard().getChessController().getHistory());
						// Red's id is assigned team 0 and Black's id team 1 for this match.
						ChessCore.setTeamForUser(_matchInfo.getMatchId(), jDataMatch.getInt("RedId"), 0);
						ChessCore.setTeamForUser(_matchInfo.getMatchId(), jDataMatch.getInt("BlackId"), 1);
						this.postureOnlineLayout.updateMatchInfo(_matchInfo.getMatchId(), true);
						// Order matters: the board shows the received position, the waiting
						// overlay is hidden, the game starts, and then the clocks take the
						// received red and black times.
						this.postureOnlineLayout.getBoard().display();
						this.postureOnlineLayout.showWaitingData(false);
						this.postureOnlineLayout.getBoard().startGame();
						this.postureOnlineLayout.getPlayTimer()
								.setStartTime(jDataMatch.getLong("RedTime"), jDataMatch.getLong("BlackTime"));
						this.postureOnlineLayout.setTimeResume(jDataMatch.getLong("TimeResume"));
						this.postureOnlineLayout.showRequestButtonCenter(true);
						this.postureOnlineLayout.onClickRequestSolve();
					}
					break;
				case 9:
					// posture message
					if (this.vfContent.getCurrentView() == this.postureOnlineLayout) {
						this.postureOnlineLayout.processPostureMessage(_matchInfo, _playerResume, _data);
					}
					break;
				// Types 10, 11 and 14 are deliberately ignored rather than left to the default
				// branch. Because the default branch itself sends type 14, letting 14 fall through
				// would make two clients answer each other without end.
				case 10:
				case 11:
				case 14:
					break;
				case 4:
					// kicked from the match
					Toast.makeText(this, LanguageController.getValue("_T_ONLINE_BEINGKICK"),
							Toast.LENGTH_SHORT).show();
					if (this.vfContent.getCurrentView() == this.mWaitOpponnentLayout) {
						this.onClickBackWait(true);
					} else if (this.vfContent.getCurrentView() == this.mPlayOnlineLayout) {
						// A result of 0 means the leave request was accepted. Only then does the
						// screen go back; otherwise the player stays in the match and is asked to
						// retry.
						int nResult = ChessCore.RequestLeaveMatch(
								this.mPlayOnlineLayout.getMatchInfo().getMatchId(), "No Reason");
						if (nResult == 0) {
							if ((this.vfContent.getCurrentView() == this.mPlayOnlineLayout)
									&& (this.mPlayOnlineLayout != null)) {
								AnimationManager.left2rightAnim(vfContent);
								// The flipper moves off the game layout before that layout is
								// removed. Removing the displayed child first would change which
								// screen is shown.
								this.vfContent.showPrevious();
								mAfterLoginLayout.updateScore();
								this.vfContent.removeView(this.mPlayOnlineLayout);
								removeMenuDrawer();
								// Clearing the field stops later packets from being routed to the
								// removed layout.
								this.mPlayOnlineLayout = null;
							}

						} else {
							Toast.makeText(this, "Request leave match error, please try again!",
									Toast.LENGTH_LONG).show();
						}
					} else if (this.vfContent.getCurrentView() == this.postureOnlineLayout) {
						int nResult = ChessCore.RequestLeaveMatch(
								this.postureOnlineLayout.getMatchInfo().getMatchId(), "No Reason");
						if (nResult == 0) {
							if (this.postureOnlineLayout != null) {
								AnimationManager.left2rightAnim(vfContent);
								this.vfContent.showPrevious();
								mAfterLoginLayout.updateScore();
								this.vfContent.removeView(this.postureOnlineLayout);
								removeMenuDrawer();
								this.postureOnlineLayout = null;
							}

						} else {
							Toast.makeText(this, "Request leave match error, please try again!",
									Toast.LENGTH_LONG).show();
						}
					}

					break;
				case 18:
					// co up auto match wait data
					if (this.vfContent.getCurrentView() == this.autoMatchWaitingRoom) {
						Log.i("Handle Match Data", "Receive DATA_COUP_AUTO_WAIT");
						// PACKET_TYPE is stripped so that the stored metadata holds only the match
						// payload.
						jDataMatch.remove("PACKET_TYPE");
						ChessCore.setMatchMetaDataOffline(this.autoMatchWaitingRoom.getMatchId(),
								jDataMatch.toString());
					}
					break;
				case 17:
					// opponent resumed the match
					if (this.vfContent.getCurrentView() == this.mPlayOnlineLayout) {
						this.mPlayOnlineLayout.processPlayerResumeMatch(_playerResume);
					} else if (this.vfContent.getCurrentView() == this.coUpOnlineLayOut) {
						this.coUpOnlineLayOut.processPlayerResumeMatch(_playerResume);
					}
					break;
				case 16:
					// resume match data
					Log.i("Resume Match Data", jDataMatch.toString());
					// The resume dialogs and timer are cleared whatever screen is shown, so a
					// resume never leaves a spinner open. The fields are nulled so a later packet
					// does not cancel them twice.
					if (this.waitResumeDialog != null) {
						this.waitResumeDialog.cancel();
						this.waitResumeDialog = null;
					}
					this.cancelWaitResumeTimer();
					if (this.reconnectDialog != null) {
						this.reconnectDialog.cancel();
						this.reconnectDialog = null;
					}

					if (this.vfContent.getCurrentView() == this.mPlayOnlineLayout) {
						this.mPlayOnlineLayout.processResumeMatchData(_playerResume, jDataMatch);
					} else if (vfContent.getCurrentView() == coUpOnlineLayOut) {
						coUpOnlineLayOut.processResumeMatchData(_playerResume, jDataMatch);
					} else if (vfContent.getCurrentView() == postureOnlineLayout) {
						postureOnlineLayout.processResumeMatchData(_playerResume, jDataMatch);
					}

					break;

				default:
					// Any unrecognised type is answered with a type 14 packet carrying this
					// build's version name and the raw received data under "MessageNickName".
					JSONObject jResponse = new JSONObject();
					jResponse.put("PACKET_TYPE", 14);
					jResponse.put("SupportVersion", Global.versionName);
					jResponse.put("MessageNickName", _data);

					ChessCore.SendMatchData(0, _matchInfo.getMatchId(), jResponse.toString());
					break;

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
