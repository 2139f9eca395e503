package com.synerex.activity;

import android.annotation.SuppressLint;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;
import com.synerex.activity.base.BaseAppActivity;
import com.synerex.android.billing.utils.IabHelper;
import com.synerex.data.Global;
import com.synerex.delegate.DataDelegate;
import com.synerex.delegate.DialogDelegate;
import com.synerex.delegate.IChessHeader;
import com.synerex.delegate.IChessMatchPopUp;
import com.synerex.delegate.PlayOnlineDelegate;
import com.synerex.layout.AccountLayout;
import com.synerex.layout.LanguageLayout;
import com.synerex.layout.LanguageLayoutV2;
import com.synerex.layout.LoadGameLayout;
import com.synerex.layout.MenuLayout;
import com.synerex.layout.PlayerListLayout;
import com.synerex.layout.PostureLayout;
import com.synerex.layout.SettingLayout;
import com.synerex.layout.SettingLayoutV2;
import com.synerex.layout.StatisticsLayout;
import com.synerex.layout.game_tour.WatchGameLayout;
import com.synerex.layout.game_tour.event.EventLayout;
import com.synerex.layout.game_tour.gamelist.GameTourLayout;
import com.synerex.layout.game_tour.matchlist.MatchListLayout;
import com.synerex.layout.more.AboutLayout;
import com.synerex.layout.more.HelpLayout;
import com.synerex.layout.more.MoreLayout;
import com.synerex.layout.newgame.DifficultLayout;
import com.synerex.layout.newgame.NewGame_Layout;
import com.synerex.layout.newgame.NewGamesLayoutV2;
import com.synerex.layout.problem.ProblemLayout;
import com.synerex.layout.problem.ProblemSolveLayout;
import com.synerex.listerner.IChessFriendPopUp;
import com.synerex.listerner.IChessTableList;
import com.synerex.online.AutoMatchWaitingRoom;
import com.synerex.online.ConversationLayout;
import com.synerex.online.HighScoreLayout;
import com.synerex.online.LoginLayout;
import com.synerex.online.MessageCenterLayout;
import com.synerex.online.PlayWithFriendLayout;
import com.synerex.online.ProfilesLayout;
import com.synerex.online.RegisterLayout;
import com.synerex.online.TableListLayout;
import com.synerex.online.WaitOpponentLayout;
import com.synerex.online.afterlogin.AfterLoginLayout;
import com.synerex.online.afterlogin.NewMatchPopup;
import com.synerex.online.coup.play.PlayCoUpOnlineLayout;
import com.synerex.online.data.model.User;
import com.synerex.online.playonline.core.logout.LogoutContract;
import com.synerex.online.posture.CreatePostureLayout;
import com.synerex.online.posture.PostureOnlineLayout;
import com.synerex.tournament.match.RegisterTournamentLayout;
import com.synerex.tournament.match.TournamentInfoLayout;
import com.synerex.tournament.match.TournamentLayout;
import com.synerex.tournament.match.TournamentPlayLayout;
import com.synerex.tournament.match.WaitingTournamentMatchLayout;
import com.synerex.tournament.match.matchlist.TournamentMatchListLayout;
import com.synerex.util.AnimationManager;
import com.synerex.util.Utils;

/**
 * Every screen is a child view of the single vfContent flipper. Each layout field holds the live
 * screen while it is open and null once it has been closed.
 */
@SuppressLint("NewApi")
public class ChineseChessMainActivity extends BaseAppActivity implements MenuLayout.IChessMenu, IChessHeader,
		DataDelegate, LoginLayout.IChessLogin, DialogDelegate, RegisterLayout.IChessRegister,
		AfterLoginLayout.IChessAfterLogin, IChessFriendPopUp, IChessMatchPopUp, ProfilesLayout.IChessProfile,
		MessageCenterLayout.IChessMessageCenter, ConversationLayout.ConversationDelegate,
		NewMatchPopup.NewMatchDelegate, WaitOpponentLayout.IChessWaitOpponent, PlayOnlineDelegate,
		AutoMatchWaitingRoom.AutoMatchDelegate, TournamentLayout.IChessTournament,
		RegisterTournamentLayout.IChessRegisterTournament, TournamentMatchListLayout.IChessTournamentMatchList,
		WaitingTournamentMatchLayout.IChessWaitingTournamentMatch, TournamentPlayLayout.IChessTournamentPlay,
		TournamentInfoLayout.IChessTournamentInfo, IChessTableList, LogoutContract.View,
		IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener,
		IabHelper.OnConsumeFinishedListener {

	private AboutLayout aboutLayout;
	private AccountLayout acountLayout;
	private String api_secret;
	PlayCoUpOnlineLayout coUpOnlineLayOut;
	private CreatePostureLayout createPostureLayout;
	private DifficultLayout difficultLayout;
	private EventLayout eventLayout;
	private GameTourLayout gameTourLayout;
	private HelpLayout helpLayout;
	private HighScoreLayout highScoreLayout;
	private LanguageLayout languageLayout;
	private LanguageLayoutV2 languageLayoutV2;
	AfterLoginLayout mAfterLoginLayout;
	private PlayWithFriendLayout mPlayWithFriendLayout;
	private TableListLayout mTableListLayout;
	private WaitOpponentLayout mWaitOpponnentLayout;
	private MatchListLayout matchListLayout;
	PostureOnlineLayout postureOnlineLayout;
	private ProblemSolveLayout problemSolveLayout;
	private LoadGameLayout rlLoadGameLayout;
	private MenuLayout rlMenuLayout;
	private MoreLayout rlMore;
	private NewGame_Layout rlNewGameLayout;
	private NewGamesLayoutV2 rlNewGameLayoutV2;
	private PlayerListLayout rlPlayerListLayout;
	private PostureLayout rlPostureLayout;
	private ProblemLayout rlProblemLayout;
	private SettingLayout rlSettingLayout;
	private SettingLayoutV2 rlSettingLayoutV2;
	private StatisticsLayout rlStaticsLayout;
	private User userInfo;
	ViewFlipper vfContent;
	private WatchGameLayout watchGameLayout;
	/**
	 * This flag is passed to every rebuilt menu.
	 */
	private boolean isPremiumUser = false;
	private TournamentLayout tournamentLayout = null;
	private TournamentInfoLayout tournamentInfoLayout = null;
	private RegisterTournamentLayout registerTournamentLayout = null;
	private TournamentMatchListLayout tournamentMatchListLayout = null;
	private WaitingTournamentMatchLayout waitingTournamentMatchLayout = null;
	private TournamentPlayLayout tournamentPlayLayout = null;

	/**
	 * Closes whichever screen is on top of vfContent and shows its parent, or the menu at index 0.
	 * The closed screen's field is set to null so the next open builds a fresh instance.
	 */
	@Override
	public void onClickBack() {
		// The keyboard is hidden first so it does not stay open over the parent screen.
		Utils.hideKeyboard(this);

		// Branches compare by reference, so only the first field identical to the shown child
		// runs. The inner null checks stop a null field from matching a null current view when the
		// flipper has no children.
		if (vfContent.getCurrentView() == rlProblemLayout) {
			if (rlProblemLayout != null) {
				AnimationManager.left2rightAnim(vfContent);
				// The menu is shown before this screen is removed, so the flipper never falls back
				// to a neighbouring child on its own.
				vfContent.setDisplayedChild(0);
				vfContent.removeView(rlProblemLayout);
				rlProblemLayout = null;

				// Coming back to the menu re-adds its banner.
				rlMenuLayout.addBanner();
			}
		} else if (vfContent.getCurrentView() == mTableListLayout) {
			if (mTableListLayout != null) {
				AnimationManager.left2rightAnim(vfContent);
				vfContent.setDisplayedChild(0);
				vfContent.removeView(mTableListLayout);
				mTableListLayout = null;

				if (rlMenuLayout != null) {
					// User info is refreshed on the menu, since the closed screen may have changed
					// it.
					rlMenuLayout.getInfoUser();
				}
			}
		} else if (vfContent.getCurrentView() == mPlayWithFriendLayout) {
			if (mPlayWithFriendLayout != null) {
				AnimationManager.left2rightAnim(vfContent);
				vfContent.setDisplayedChild(0);
				vfContent.removeView(mPlayWithFriendLayout);
				mPlayWithFriendLayout = null;
				if (rlMenuLayout != null) {
					rlMenuLayout.getInfoUser();
				}
			}
		} else if (vfContent.getCurrentView() == mAfterLoginLayout) {
			// Returning from the after-login screen rebuilds the menu rather than reusing it. The
			// new menu gets the current userInfo, api_secret and isPremiumUser, so it reflects the
			// latest login and premium state.
			if (mAfterLoginLayout != null) {
				AnimationManager.left2rightAnim(vfContent);
				vfContent.removeView(mAfterLoginLayout);
				vfContent.removeView(rlMenuLayout);
				rlMenuLayout = new MenuLayout(ChineseChessMainActivity.this, Global.screenWidth, Global.screenHeight,
						this, userInfo, api_secret, 0, isPremiumUser);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Global.screenWidth,
						Global.screenHeight);
				// The new menu goes back in at index 0. Other branches return with
				// setDisplayedChild(0), so they rely on the menu staying first.
				vfContent.addView(rlMenuLayout, 0, layoutParams);

				vfContent.removeView(mAfterLoginLayout);
				mAfterLoginLayout = null;
			}
		} else if (vfContent.getCurrentView() == rlPostureLayout) {
			if (rlPostureLayout != null) {
				AnimationManager.left2rightAnim(vfContent);
				vfContent.setDisplayedChild(0);
				vfContent.removeView(rlPostureLayout);
				rlPostureLayout = null;
			}
		} else if (vfContent.getCurrentView() == rlNewGameLayout) {
			if (rlNewGameLayout != null) {
				AnimationManager.left2rightAnim(vfContent);
				vfContent.setDisplayedChild(0);
				vfContent.removeView(rlNewGameLayout);
				rlNewGameLayout = null;
			}
		} else if (vfContent.getCurrentView() == rlNewGameLayoutV2) {
			if (rlNewGameLayoutV2 != null) {
				AnimationManager.left2rightAnim(vfContent);
				vfContent.setDisplayedChild(0);
				vfContent.removeView(rlNewGameLayoutV2);
				rlNewGameLayoutV2 = null;
			}
		} else if (vfContent.getCurrentView() == rlLoadGameLayout) {
			if (rlLoadGameLayout != null) {
				AnimationManager.left2rightAnim(vfContent);
				vfContent.setDisplayedChild(0);
				vfContent.removeView(rlLoadGameLayout);
				rlLoadGameLayout = null;
			}
		} else if (vfContent.getCurrentView() == rlSettingLayoutV2) {
			if (rlSettingLayoutV2 != null) {
				AnimationManager.left2rightAnim(vfContent);
				vfContent.setDisplayedChild(0);
				vfContent.removeView(rlSettingLayoutV2);
				rlSettingLayoutV2 = null;
			}
		} else if (vfContent.getCurrentView() == languageLayoutV2) {
			if (languageLayoutV2 != null) {
				AnimationManager.left2rightAnim(vfContent);
				// The displayed index is resolved while the language screen is still attached. It
				// falls back to 0, the menu, when no settings screen is open.
				vfContent.setDisplayedChild(rlSettingLayoutV2 != null ? vfContent.indexOfChild(rlSettingLayoutV2) : 0);
				vfContent.removeView(languageLayoutV2);
				languageLayoutV2 = null;

				// The banner is re-added only if the settings screen was actually reached, not
				// after the fallback to the menu.
				if (vfContent.getCurrentView() == rlSettingLayoutV2)
					rlSettingLayoutV2.addBanner();
			}
		} else if (vfContent.getCurrentView() == rlSettingLayout) {
			if (rlSettingLayout != null) {
				AnimationManager.left2rightAnim(vfContent);
				vfContent.setDisplayedChild(0);
				vfContent.removeView(rlSettingLayout);
				rlSettingLayout = null;
			}
		} else if (vfContent.getCurrentView() == rlPlayerListLayout) {
			if (rlPlayerListLayout != null) {
				AnimationManager.left2rightAnim(vfContent);
				vfContent.setDisplayedChild(0);
				vfContent.removeView(rlPlayerListLayout);
				rlPlayerListLayout = null;
			}
		} else if (vfContent.getCurrentView() == rlMore) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.setDisplayedChild(0);
			vfContent.removeView(rlMore);
			rlMore = null;
		} else if (vfContent.getCurrentView() == helpLayout) {
			if (helpLayout != null) {
				AnimationManager.left2rightAnim(vfContent);
				vfContent.setDisplayedChild(rlMore != null ? vfContent.indexOfChild(rlMore) : 0);
				vfContent.removeView(helpLayout);
				helpLayout = null;
			}
		} else if (vfContent.getCurrentView() == acountLayout) {
			if (acountLayout != null) {
				AnimationManager.left2rightAnim(vfContent);
				vfContent.setDisplayedChild(0);
				vfContent.removeView(acountLayout);
				acountLayout = null;

				if (rlMenuLayout != null) {
					rlMenuLayout.getInfoUser();
				}
			}
		} else if (vfContent.getCurrentView() == aboutLayout) {
			if (aboutLayout != null) {
				AnimationManager.left2rightAnim(vfContent);
				vfContent.setDisplayedChild(0);
				vfContent.removeView(aboutLayout);
				aboutLayout = null;
			}
		} else if (vfContent.getCurrentView() == rlStaticsLayout) {
			AnimationManager.left2rightAnim(vfContent);
			// Statistics returns to the player list when it is open, otherwise to the menu.
			vfContent.setDisplayedChild(rlPlayerListLayout != null ? vfContent.indexOfChild(rlPlayerListLayout) : 0);
			vfContent.removeView(rlStaticsLayout);
			rlStaticsLayout = null;
		} else if (vfContent.getCurrentView() == problemSolveLayout) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.setDisplayedChild(rlProblemLayout != null ? vfContent.indexOfChild(rlProblemLayout) : 0);
			vfContent.removeView(problemSolveLayout);
			// The board is destroyed and the match finished only after the view has left the
			// flipper. The field is cleared last because both calls still need it.
			problemSolveLayout.getChessBoard().onDestroy();
			problemSolveLayout.finishMatch();
			problemSolveLayout = null;

			// This expects the problem list to still exist beneath the solve screen.
			rlProblemLayout.addBanner();
			removeMenuDrawer();
		} else if (vfContent.getCurrentView() == languageLayout) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.setDisplayedChild(rlSettingLayout != null ? vfContent.indexOfChild(rlSettingLayout) : 0);
			vfContent.removeView(languageLayout);
			languageLayout = null;
		} else if (vfContent.getCurrentView() == difficultLayout) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.setDisplayedChild(rlNewGameLayout != null ? vfContent.indexOfChild(rlNewGameLayout) : 0);
			vfContent.removeView(difficultLayout);
			difficultLayout = null;

			rlNewGameLayout.addBanner();
		} else if (vfContent.getCurrentView() == highScoreLayout) {
			AnimationManager.left2rightAnim(vfContent);
			// The high score screen always returns to the after-login screen.
			vfContent.setDisplayedChild(vfContent.indexOfChild(mAfterLoginLayout));
			vfContent.removeView(highScoreLayout);
			highScoreLayout = null;
		} else if (vfContent.getCurrentView() == gameTourLayout) {
			if (gameTourLayout != null) {
				AnimationManager.left2rightAnim(vfContent);
				// The game tour returns to the watch screen if present. The banner is added only
				// when that screen is actually shown.
				vfContent.setDisplayedChild(watchGameLayout != null ? vfContent.indexOfChild(watchGameLayout) : 0);
				vfContent.removeView(gameTourLayout);
				gameTourLayout = null;
				if (vfContent.getCurrentView() == watchGameLayout)
					watchGameLayout.addBanner();
			}
		} else if (vfContent.getCurrentView() == eventLayout) {
			AnimationManager.left2rightAnim(vfContent);
			// showPrevious() assumes the parent screen sits directly before this one in child
			// order. Inserting a view between them would send the user to the wrong screen.
			vfContent.showPrevious();
			vfContent.removeView(eventLayout);
			eventLayout = null;
			gameTourLayout.addBanner();
		} else if (vfContent.getCurrentView() == matchListLayout) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.showPrevious();
			vfContent.removeView(matchListLayout);
			matchListLayout = null;

			// The match list is reopened from either the event screen or the game tour screen. The
			// banner goes to the event screen if it still exists, otherwise to the game tour
			// screen.
			if (eventLayout != null)
				eventLayout.addBanner();
			else if (gameTourLayout != null)
				gameTourLayout.addBanner();
		} else if (vfContent.getCurrentView() == watchGameLayout) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.setDisplayedChild(0);
			vfContent.removeView(watchGameLayout);
			watchGameLayout = null;
		} else if (vfContent.getCurrentView() == createPostureLayout) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.showPrevious();
			vfContent.removeView(createPostureLayout);
			createPostureLayout = null;
		} else if (vfContent.getCurrentView() == postureOnlineLayout) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.showPrevious();
			vfContent.removeView(postureOnlineLayout);
			removeMenuDrawer();

			// Only match team values 0 and 1 refresh the after-login score. Any other value skips
			// the refresh.
			if (postureOnlineLayout.getMatchTeam() == 0 || postureOnlineLayout.getMatchTeam() == 1) {
				mAfterLoginLayout.updateScore();
			}

			postureOnlineLayout.finishMatch();
			postureOnlineLayout = null;
		} else if (vfContent.getCurrentView() == mWaitOpponnentLayout) {
			// Leaving the waiting screen is handled by onClickBackWait(true).
			onClickBackWait(true);
		} else if (vfContent.getCurrentView() == coUpOnlineLayOut) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.showPrevious();

			// Unlike the posture branch, the match is finished before the view is removed.
			// showPrevious() runs first so the parent is already shown.
			if (coUpOnlineLayOut.getMatchTeam() == 0 || coUpOnlineLayOut.getMatchTeam() == 1) {
				mAfterLoginLayout.updateScore();
			}

			coUpOnlineLayOut.finishMatch();
			vfContent.removeView(coUpOnlineLayOut);
			removeMenuDrawer();

			coUpOnlineLayOut = null;
		} else if (vfContent.getCurrentView() == tournamentLayout) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.showPrevious();
			vfContent.removeView(tournamentLayout);
			tournamentLayout = null;
		} else if (vfContent.getCurrentView() == registerTournamentLayout) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.showPrevious();
			vfContent.removeView(registerTournamentLayout);
			registerTournamentLayout = null;
		} else if (vfContent.getCurrentView() == tournamentMatchListLayout) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.showPrevious();
			vfContent.removeView(tournamentMatchListLayout);
			tournamentMatchListLayout = null;
		} else if (vfContent.getCurrentView() == waitingTournamentMatchLayout) {
			// Leaving the waiting tournament match screen has its own handler.
			onClickBackWaitingTournamentMatchLayout();
		} else if (vfContent.getCurrentView() == tournamentPlayLayout) {
			AnimationManager.left2rightAnim(vfContent);
			vfContent.showPrevious();
			vfContent.removeView(tournamentPlayLayout);
			tournamentPlayLayout = null;
			// The tournament play screen also drops the menu drawer it used.
			removeMenuDrawer();
		} else if (vfContent.getCurrentView() == tournamentInfoLayout) {
			// Leaving the tournament info screen has its own handler.
			onClickBackTournamentInfo();
		}

		// Ads are reloaded after every back press, including one where no branch matched.
		reloadAdsLayout();
	}

}
