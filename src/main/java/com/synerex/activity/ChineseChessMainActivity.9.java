package com.synerex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.synerex.activity.base.BaseAppActivity;
import com.synerex.android.billing.utils.IabHelper;
import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.data.Friend;
import com.synerex.data.Global;
import com.synerex.data.MatchInfo;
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
import com.synerex.online.HighScoreLayout;
import com.synerex.online.LoginLayout;
import com.synerex.online.MessageCenterLayout;
import com.synerex.online.ProfilesLayout;
import com.synerex.online.RegisterLayout;
import com.synerex.online.WaitOpponentLayout;
import com.synerex.online.afterlogin.AfterLoginLayout;
import com.synerex.online.afterlogin.NewMatchPopup;
import com.synerex.online.playonline.PlayOnlineLayout;
import com.synerex.online.playonline.core.logout.LogoutContract;
import com.synerex.tournament.match.RegisterTournamentLayout;
import com.synerex.tournament.match.TournamentInfoLayout;
import com.synerex.tournament.match.TournamentLayout;
import com.synerex.tournament.match.TournamentPlayLayout;
import com.synerex.tournament.match.WaitingTournamentMatchLayout;
import com.synerex.tournament.match.matchlist.TournamentMatchListLayout;
import com.synerex.util.AnimationManager;
import com.synerex.util.LanguageController;
import com.synerex.util.MyLogger;
import com.somestudio.ccmonline.R;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ChineseChessMainActivity extends BaseAppActivity implements MenuLayout.IChessMenu, IChessHeader,
		DataDelegate, LoginLayout.IChessLogin, DialogDelegate, RegisterLayout.IChessRegister,
		AfterLoginLayout.IChessAfterLogin, IChessFriendPopUp, IChessMatchPopUp,
		ProfilesLayout.IChessProfile, MessageCenterLayout.IChessMessageCenter, ConversationLayout.ConversationDelegate,
		NewMatchPopup.NewMatchDelegate, WaitOpponentLayout.IChessWaitOpponent,
		IChessTableList, PlayOnlineDelegate,
		TournamentLayout.IChessTournament, RegisterTournamentLayout.IChessRegisterTournament,
		WaitingTournamentMatchLayout.IChessWaitingTournamentMatch,
		TournamentMatchListLayout.IChessTournamentMatchList, TournamentPlayLayout.IChessTournamentPlay,
		TournamentInfoLayout.IChessTournamentInfo, LogoutContract.View, IabHelper.QueryInventoryFinishedListener,
		IabHelper.OnConsumeFinishedListener, IabHelper.OnIabPurchaseFinishedListener,
		AutoMatchWaitingRoom.AutoMatchDelegate {

	private SharedPreferences.Editor editor;

	ViewFlipper vfContent;
	private HighScoreLayout highScoreLayout;
	private LoginLayout mLoginLayout;
	AfterLoginLayout mAfterLoginLayout;
	PlayOnlineLayout mPlayOnlineLayout;
	private ProfilesLayout mProfilesLayout;
	private MessageCenterLayout mMessageCenterLayout;
	private ConversationLayout mConversationLayout;
	private RegisterLayout mRegisterLayout;
	private String TAG = ChineseChessMainActivity.class.getSimpleName();
	String matchMetaData = "";
	private WaitOpponentLayout mWaitOpponnentLayout;
	private AutoMatchWaitingRoom autoMatchWaitingRoom;

	private TournamentInfoLayout tournamentInfoLayout = null;
	private WaitingTournamentMatchLayout waitingTournamentMatchLayout = null;

	@Override
	public void onClickBackConversation() {
		// The message center is the preferred return target, with the after-login screen as the
		// fallback. Switching the displayed child first means the conversation is not on screen
		// when it is removed.
		if (mMessageCenterLayout != null) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.setDisplayedChild(vfContent.indexOfChild(mMessageCenterLayout));
		} else if (mAfterLoginLayout != null) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.setDisplayedChild(vfContent.indexOfChild(mAfterLoginLayout));
		}
		vfContent.removeView(mConversationLayout);
		mConversationLayout = null;
	}

	@Override
	public void onClickBackLogin() {
		if (mLoginLayout != null) {
			AnimationManager.left2rightAnim(vfContent);
			// Child 0 of the flipper is the screen the login layout returns to. The login layout
			// is dropped so the next visit builds a new one.
			vfContent.setDisplayedChild(0);
			vfContent.removeView(mLoginLayout);
			mLoginLayout = null;
		}
	}

	@Override
	public void onClickBackProfile() {
		AnimationManager.left2rightAnim(vfContent);
		vfContent.setDisplayedChild(vfContent.indexOfChild(mAfterLoginLayout));
		vfContent.removeView(mProfilesLayout);
		mProfilesLayout = null;
	}

	@Override
	public void onClickBackRegisterLayout() {
		if (mRegisterLayout != null) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.setDisplayedChild(vfContent.indexOfChild(mLoginLayout));
			vfContent.removeView(mRegisterLayout);
			mRegisterLayout = null;
		}
	}

	@Override
	public void onClickBackRegisterTournament() {
		onClickBack();
	}

	@Override
	public void onClickBackTournament() {
		onClickBack();
	}

	@Override
	public void onClickBackTournamentInfo() {
		if (tournamentInfoLayout != null) {
			AnimationManager.left2rightAnim(vfContent);
			// showPrevious depends on the info layout sitting directly after the screen it was
			// opened from.
			vfContent.showPrevious();
			vfContent.removeView(tournamentInfoLayout);
			tournamentInfoLayout = null;
		}
	}

	@Override
	public void onClickBackTournamentMatchListLayout() {
		onClickBack();
	}

	@Override
	public void onClickBackTournamentPlayLayout() {
		onClickBack();
	}

	@Override
	public void onClickBackWait(final boolean forLeave) {
		// The leave request runs off the UI thread. With forLeave false the task returns 0 without
		// contacting the server, so only the screen is popped.
		if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
			new AsyncTask<Object, Void, Integer>() {
				@Override
				protected Integer doInBackground(Object... params) {
					if (forLeave) {
						return ChessCore.RequestLeaveMatch(mWaitOpponnentLayout.getMatchId(), "No Reason!");
					}
					return 0;
				}

				@Override
				protected void onPostExecute(Integer result) {
					if (result == 0) {
						// The current view is checked again because the user may have navigated
						// elsewhere while the request ran. The waiting layout is removed only if
						// it is still on screen.
						if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
							AnimationManager.left2rightAnim(vfContent);
							vfContent.showPrevious();
							vfContent.removeView(mWaitOpponnentLayout);
							mWaitOpponnentLayout = null;
						}
					} else {
						// On a failed leave request the back flag is set again so the user can
						// retry, and the waiting screen stays.
						mWaitOpponnentLayout.updateBackFlag(true);
						Toast.makeText(ChineseChessMainActivity.this,
								"Request leave match error, please try again!", Toast.LENGTH_SHORT).show();
					}
					super.onPostExecute(result);
				}
			}.execute();
		}

	}

	@Override
	public void onClickBackWaitAuto(final int result) {
		// The waiting room is popped and released only while it is the displayed child, so a late
		// callback does nothing.
		if (vfContent.getCurrentView() == autoMatchWaitingRoom) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.showPrevious();
			vfContent.removeView(autoMatchWaitingRoom);
			autoMatchWaitingRoom = null;
		}
	}

	@Override
	public void onClickBackWaitingTournamentMatchLayout() {
		new AsyncTask<Object, Void, Integer>() {
			@Override
			protected Integer doInBackground(Object... params) {
				// Unlike onClickBackWait, this always asks the server to leave the tournament
				// match before the screen can close.
				return ChessCore.RequestLeaveMatch(waitingTournamentMatchLayout.getMatchId(), "No Reason!");
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (result == 0) {
					// The screen is popped only on a 0 result and only if the waiting layout is
					// still the displayed child.
					if (vfContent.getCurrentView() == waitingTournamentMatchLayout) {
						AnimationManager.left2rightAnim(vfContent);
						vfContent.showPrevious();
						vfContent.removeView(waitingTournamentMatchLayout);
						waitingTournamentMatchLayout = null;
					}
				} else {
					Toast.makeText(ChineseChessMainActivity.this,
							"Request leave tournament match error, please try again!", Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	@Override
	public void onClickButtonBack() {
		onClickBack();
	}

	@Override
	public void onClickButtonDeleteFriend(final Friend aFriend) {
		AlertDialog.Builder bui = new AlertDialog.Builder(this);
		bui.setIcon(R.drawable.ic_launcher);
		bui.setTitle(LanguageController.getValue("_T_ONLINE_UNFRIEND"));
		bui.setMessage(LanguageController.getValue("_T_ONLINE_ASKDELETEFRIEND"));
		bui.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (ChessCore.RequestDeleteFriend(aFriend.getUserId()) == 0) {
					Toast.makeText(ChineseChessMainActivity.this,
							LanguageController.getValue("_T_ONLINE_DELETEFRIENDSUCCESS"), Toast.LENGTH_SHORT).show();
					// The loop breaks right after remove(), so the for-each never advances over
					// the modified list and no ConcurrentModificationException is raised.
					for (Friend f : ChessCommon.alFriend) {
						if (f.getUserId() == aFriend.getUserId()) {
							ChessCommon.alFriend.remove(f);
							mAfterLoginLayout.refreshFriendAdp();
							break;
						}
					}
				} else {
					Toast.makeText(ChineseChessMainActivity.this,
							LanguageController.getValue("_T_ONLINE_DELETEFRIENDFAIL"), Toast.LENGTH_SHORT).show();
				}
			}
		});
		bui.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		bui.create().show();
	}

	@Override
	public void onClickButtonFindMatch(Friend takethis) {
	}

	@Override
	public void onClickButtonHighScore() {
		if (vfContent.getCurrentView() == mAfterLoginLayout) {
			// The high score layout is built once and kept in the flipper. Later visits reuse it,
			// and it opens only from the after-login screen.
			if (highScoreLayout == null) {
				highScoreLayout = new HighScoreLayout(this, Global.screenWidth, Global.screenHeight, this);
				vfContent.addView(highScoreLayout);
			}
			AnimationManager.right2leftAnim(vfContent);
			vfContent.setDisplayedChild(vfContent.indexOfChild(highScoreLayout));
		}
	}

	@Override
	public void onClickButtonHistoryOnline() {
	}

	@Override
	public void onClickButtonHomeOnline(final boolean hasBackup, final int matchTeam, boolean showRematchButton) {
		// Calls arriving from any screen other than the online board are ignored.
		if (vfContent.getCurrentView() != mPlayOnlineLayout) {
			MyLogger.d(TAG, "onClickButtonHomeOnline Not in playonlinelayout");
			return;
		}

		AlertDialog.Builder bui = new AlertDialog.Builder(this);
		bui.setTitle(LanguageController.getValue("_T_EXITDIALOG_CONFIRMATION"));
		bui.setIcon(R.drawable.ic_launcher);
		final LinearLayout dialogLayout = new LinearLayout(this);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		final CheckBox checkbox = new CheckBox(this);
		// The plain dialog is used for match role 2 or while the game is still running. The dialog
		// with the post-game checkbox appears only after a finished game with any other role.
		final boolean displaySimpleDialog = mPlayOnlineLayout.getMatchRole() == 2
				|| !mPlayOnlineLayout.getBoard().isgGameFinished();
		if (!displaySimpleDialog) {
			bui.setView(dialogLayout);
			TextView tv = new TextView(this);
			tv.setTextAppearance(this, android.R.style.TextAppearance_Medium);
			tv.setText(LanguageController.getValue("_T_EXITDIALOG_ASKLEAVEMATCH")
					+ (((matchTeam == 0 || matchTeam == 1) && !mPlayOnlineLayout.getBoard().isgGameFinished())
							? (" " + LanguageController.getValue("_T_ONLINE_GETLOSE")) : ""));
			dialogLayout.addView(tv);
			checkbox.setText(LanguageController.getValue("_T_POST_GAME_FB"));
			checkbox.setChecked(
					Global.setup.getBoolean("PostFBorNot", false));
			dialogLayout.addView(checkbox);
		} else {
			// Teams 0 and 1 are told that leaving counts as a loss.
			bui.setMessage(LanguageController.getValue("_T_EXITDIALOG_ASKLEAVEMATCH")
					+ ((matchTeam == 0 || matchTeam == 1)
							? (" " + LanguageController.getValue("_T_ONLINE_GETLOSE")) : ""));
		}
		bui.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The first argument is true only when the checkbox dialog was shown, and
						// the second is true when there is no backup.
						mPlayOnlineLayout.onLeavingMatch(!displaySimpleDialog, !hasBackup, checkbox.isChecked());
					}
				});
		bui.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling sets the home flag again so the home button works on the next
						// press, and stores the checkbox state as the new default.
						mPlayOnlineLayout.updateHomeFlag(true);
						Global.editor.putBoolean("PostFBorNot", checkbox.isChecked());
						Global.editor.commit();
					}
				});
		if (showRematchButton) {
			// Only teams 0 and 1 get the rematch button. Other roles see a toast, and the dialog
			// is still shown without that button.
			if (mPlayOnlineLayout.getMatchTeam() == 0 || mPlayOnlineLayout.getMatchTeam() == 1) {
				bui.setNeutralButton(LanguageController.getValue("_T_FOOTER_REMATCH"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mPlayOnlineLayout.onClickButtonRematch();
								mPlayOnlineLayout.updateHomeFlag(true);
								Global.editor.putBoolean("PostFBorNot", checkbox.isChecked());
								Global.editor.commit();
							}
						});
			} else {
				Toast.makeText(ChineseChessMainActivity.this, LanguageController.getValue("_T_WAIT_REMATCH"),
						Toast.LENGTH_SHORT).show();
			}
		}
		bui.create().show();
	}

	@Override
	public void onClickButtonInvitePlay(final Friend aFriend) {
		// Status 0 or 2 is treated as offline and 3 as busy. The friend must also be in the same
		// game as this client.
		if (aFriend.getbStatus() == 0 || aFriend.getbStatus() == 2) {
			Toast.makeText(this, LanguageController.getValue("_T_ONLINE_FRIENDNOTONLINE") + "!",
					 Toast.LENGTH_SHORT).show();
			return;
		} else if (aFriend.getbStatus() == 3) {
			Toast.makeText(this, LanguageController.getValue("_T_ONLINE_FRIENDBUSY") + "!",
					Toast.LENGTH_SHORT).show();
			return;
		} else if (aFriend.getGameId() != ChessCore.GetClientContextGameID()) {
			Toast.makeText(this, LanguageController.getValue("_T_ONLINE_FRIENDDIFFERENTGAME") + "!",
					 Toast.LENGTH_SHORT).show();
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(aFriend.getNickname());
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView tvInviteMessage = new TextView(this);
		tvInviteMessage.setText(LanguageController.getValue("_T_ONLINE_MESSAGE") + ": ");
		layout.addView(tvInviteMessage);

		final EditText inviteMessage = new EditText(this);
		// The message field starts from the last saved invite text, or from the nickname plus the
		// invite phrase when none is saved.
		inviteMessage.setText(Global.setup.getString("DefaultInviteMessage", ChessCore.GetClientContextNickName() + " "
				+ LanguageController.getValue("_T_ONLINE_INVITEMATCH") + "!"));
		inviteMessage.setSelectAllOnFocus(true);
		layout.addView(inviteMessage);

		builder.setView(layout);

		TextView tvGameMode = new TextView(this);
		tvGameMode.setText(LanguageController.getValue("_T_ONLINE_GAMEMODE") + ":");
		layout.addView(tvGameMode);
		final Spinner matchTypeSpinner = new Spinner(this);
		List<String> list = new ArrayList<String>();
		// The spinner holds a single entry, so the saved position is always 0.
		list.add(LanguageController.getValue("_T_TIMELIMIT"));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		matchTypeSpinner.setAdapter(dataAdapter);
		matchTypeSpinner.setSelection(0);
		layout.addView(matchTypeSpinner);

		builder.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen mode and message are stored as defaults before the match is
						// created, so they persist even if creation fails.
						Global.editor.putInt("DefaultOnlineMatchType", matchTypeSpinner.getSelectedItemPosition());
						Global.editor.putString("DefaultInviteMessage", inviteMessage.getText().toString());
						Global.editor.commit();
						final ProgressDialog prgDialog = new ProgressDialog(ChineseChessMainActivity.this);
						prgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						prgDialog.setMessage(LanguageController.getValue("_T_CREATE_MATCH_WAIT"));
						// The progress dialog cannot be cancelled. It is shown in onPreExecute and
						// dismissed in onPostExecute whatever the result.
						prgDialog.setCancelable(false);

						new AsyncTask<Object, Void, Object>() {
							@Override
							protected Object doInBackground(Object... params) {
								int err = -1;
								MatchInfo matchInfo = new MatchInfo();
								err = ChessCore.RequestCreateMatch("Chinese Chess ", 0, "Team A", 2, matchInfo);
								if (err == 0) {
									JSONObject object = new JSONObject();
									try {
										object.put("MatchType", 0);
										matchTypeSpinner.getSelectedItemPosition();
										object.put("MatchTimeLimit", 120);
										object.put("MatchVersion", Global.versionName);
									} catch (JSONException e) {
										err = 1;
										e.printStackTrace();
									}
								}
								// The error code and the filled MatchInfo travel together as {err,
								// matchInfo}, which onPostExecute unpacks in the same order.
								return new Object[] { err, matchInfo };
							}

							@Override
							protected void onPostExecute(Object result) {
								prgDialog.dismiss();
								Object[] args = (Object[]) result;
								int err = (Integer) args[0];
								final MatchInfo matchInfo = ((MatchInfo) args[1]);
								if (err == 0) {
									Toast.makeText(ChineseChessMainActivity.this,
											LanguageController.getValue("_T_ONLINE_MATCHCREATED") + "!",
											Toast.LENGTH_SHORT).show();

									// An existing waiting layout is reused instead of adding a
									// second one to the flipper.
									if (mWaitOpponnentLayout == null) {
										mWaitOpponnentLayout = new WaitOpponentLayout(ChineseChessMainActivity.this,
												Global.screenWidth, Global.screenHeight,
												ChineseChessMainActivity.this, matchInfo, "");
										vfContent.addView(mWaitOpponnentLayout);
									}
									if (vfContent.getCurrentView() != mWaitOpponnentLayout) {
										AnimationManager.right2leftAnim(vfContent);
										vfContent.setDisplayedChild(vfContent.indexOfChild(mWaitOpponnentLayout));
									}

									// The invitation is sent only after the match exists, using
									// the new match id. A failed invite only shows a toast, and
									// the waiting screen stays open.
									new AsyncTask<MatchInfo, Void, Integer>() {
										@Override
										protected Integer doInBackground(MatchInfo...matchinfos) {
											int err = -1;
											err = ChessCore.RequestInviteFriend(aFriend.getUserId(),
													inviteMessage.getText().toString(), matchinfos[0].getMatchId(),
													(short) 1);
											return err;
										}

										@Override
										protected void onPostExecute(Integer result) {
											Toast.makeText(ChineseChessMainActivity.this,
													(result == 0
															? LanguageController.getValue("_T_ONLINE_INVITEREQUESTSENT")
															: LanguageController
																	.getValue("_T_ONLINE_INVITEREQUESTNOTSENT")) + "!",
													Toast.LENGTH_SHORT).show();
										}
									}.execute(matchInfo);
								} else {
									Toast.makeText(ChineseChessMainActivity.this,
											LanguageController.getValue("_T_ONLINE_MATCHNOTCREATED") + "!",
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							protected void onPreExecute() {
								prgDialog.show();
							}
						}.execute();

					}
				});
		builder.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

}
