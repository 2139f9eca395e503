package com.synerex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.synerex.activity.base.BaseAppActivity;
import com.synerex.android.billing.utils.IabHelper;
import com.synerex.core.ChessCore;
import com.synerex.data.Global;
import com.synerex.delegate.DataDelegate;
import com.synerex.delegate.DialogDelegate;
import com.synerex.delegate.IChessHeader;
import com.synerex.delegate.IChessMatchPopUp;
import com.synerex.delegate.PlayOnlineDelegate;
import com.synerex.layout.AccountLayout;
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
import com.synerex.online.data.model.User;
import com.synerex.online.playonline.core.logout.LogoutContract;
import com.synerex.popup.AddFriendPopup;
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
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * @see file: ChineseChessMainActivity.java
 * @see description: Activity Main của application.
 */
@SuppressLint("NewApi")
public class ChineseChessMainActivity extends BaseAppActivity implements MenuLayout.IChessMenu, IChessHeader, DataDelegate,
		LoginLayout.IChessLogin, DialogDelegate, RegisterLayout.IChessRegister, AfterLoginLayout.IChessAfterLogin,
		IChessFriendPopUp, IChessMatchPopUp, ProfilesLayout.IChessProfile,
		MessageCenterLayout.IChessMessageCenter, ConversationLayout.ConversationDelegate, NewMatchPopup.NewMatchDelegate,
		WaitOpponentLayout.IChessWaitOpponent, PlayOnlineDelegate, AutoMatchWaitingRoom.AutoMatchDelegate,
		TournamentLayout.IChessTournament, RegisterTournamentLayout.IChessRegisterTournament,
		TournamentMatchListLayout.IChessTournamentMatchList,
		WaitingTournamentMatchLayout.IChessWaitingTournamentMatch, TournamentPlayLayout.IChessTournamentPlay,
		TournamentInfoLayout.IChessTournamentInfo, IChessTableList, LogoutContract.View, IabHelper.QueryInventoryFinishedListener,
		IabHelper.OnIabPurchaseFinishedListener , IabHelper.OnConsumeFinishedListener{
	private AccountLayout acountLayout;
	private String api_secret;
	/**
	 * Thành phần controller giao diện
	 */
	private AutoMatchWaitingRoom autoMatchWaitingRoom;
	private String fb_id;
	private ImageView imgAvatar;
	private IabHelper mHelper;
	private ProfilesLayout mProfilesLayout;
	private User userInfo;
	ViewFlipper vfContent;
	private String TAG = ChineseChessMainActivity.class.getSimpleName();
	private int type = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyLogger.d(TAG, "onActivityResult::" + resultCode);
		switch (requestCode) {
		// Result for the profiles screen. It only displays the returned URI, and only while that
		// screen is showing.
		case 100:
			if (vfContent.getCurrentView() == mProfilesLayout) {
				if (data == null) {
					return;
				}
				Uri uri = data.getData();
				if (uri != null) {
					Toast.makeText(this, uri.toString(), Toast.LENGTH_LONG).show();
				}
			}
			break;
		case 111:
			if (vfContent.getCurrentView() == acountLayout) {
				if (data == null) {
					return;
				}
				Uri uri = data.getData();
				RequestOptions requestOptions = new RequestOptions()
						.centerCrop()
						.circleCrop()
						.placeholder(R.drawable.ic_avatar_menu)
						.error(R.drawable.ic_error_24dp);

				// Glide shows the picked image at once as a circle. The raw bytes below are read
				// separately for upload.
				Glide.with(this)
						.load(uri)
						.apply(requestOptions)
						.into(imgAvatar);
				InputStream inputStream = null;
				try {
					inputStream = getContentResolver().openInputStream(uri);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				// Read the whole stream into memory in 8 KB chunks. Only the c bytes returned by
				// each read are written, since the last chunk is usually partial.
				byte[] buf = new byte[8192];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int c = 0;
				try {
					while ((c = inputStream.read(buf)) != -1) {
						baos.write(buf, 0, c);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Base64.DEFAULT wraps the output with line breaks every 76 characters, so
				// whatever receives the string must accept wrapped Base64.
				String encodedString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
				acountLayout.getAvatar(encodedString);
			}
			break;
		// The OK button has no action of its own; pressing it just dismisses the dialog.
		case 312:
			// update new version
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setIcon(R.drawable.ic_launcher);
			dialog.setTitle("Chinese Chess Master");
			dialog.setMessage(
					"Unable to update the application automatically. Please uninstall your current version and install the updated APK file at the Download folder on the SD card");
			dialog.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_OK"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			dialog.create().show();
			break;
		// Request codes not handled above go to the billing helper. If none was set up, the result
		// is dropped here.
		default:
			if (mHelper == null)
				return;

			// Pass on the activity result to the helper for handling
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				// not handled, so handle it ourselves
				super.onActivityResult(requestCode, resultCode, data);
			}
			break;
		}

	}



	/**
	 * Sự kiện click vào account.
	 */
	@Override
	public void onClickAcount(int type) {
		// The account screen is built and added only once. While it exists, further clicks do
		// nothing and do not update type.
		if (acountLayout == null) {
			this.type = type;
			acountLayout = new AccountLayout(this, Global.screenWidth, Global.screenHeight, this, userInfo, api_secret,fb_id);
			AnimationManager.right2leftAnim(vfContent);
			vfContent.addView(acountLayout);
			vfContent.setDisplayedChild(vfContent.indexOfChild(acountLayout));
		}
	}

	/**
	 * Sự kiện click vào add friend.
	 */
	@Override
	public void onClickAddFriend() {
		// A new popup is created on every click.
		AddFriendPopup addFriend = new AddFriendPopup(this, Global.screenWidth, Global.screenHeight, vfContent, 0);
		addFriend.show();
	}

	/**
	 * Sự kiện click vào add match
	 */
	@Override
	public void onClickAddMatch() {
		// A score of zero or less blocks creating a match. The dialog instead offers to raise the
		// score by 1 through an ad click.
		if (ChessCore.GetClientContextScore() <= 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Chinese Chess Master");
			builder.setIcon(R.drawable.ic_launcher);
			builder.setMessage(LanguageController.getValue("_T_CLICK_ADS_SCORE"));
			builder.setCancelable(false);
			builder.setPositiveButton(LanguageController.getValue("_T_COMMON_BTN_OK")
					, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					increaseScoreByClickAds(ChessCore.GetClientContextIUserID(), 1);
				}
			});
			builder.setNegativeButton(LanguageController.getValue("_T_COMMON_BTN_CANCEL")
					, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create().show();
		} else {
			// The popup is sized relative to a 480-wide layout. For example, a 1080-wide screen
			// gives 1080*440/480 = 990 by 1080*80/480 = 180.
			NewMatchPopup newMatch = new NewMatchPopup(this, (int) (Global.screenWidth * 440 / 480)
					, (int) (Global.screenWidth * 80 / 480), this);
			newMatch.show();
		}
	}

	/**
	 * Sự kiện click vào auto match button.
	 */
	@Override
	public void onClickAutoMatch(int point) {
		// Zero means the request was accepted; anything else only shows a toast and leaves the
		// current screen.
		int rs = ChessCore.AutoMatch(2, point);
		if (rs == 0) {
			// The waiting room is created once and reused on later auto-match requests.
			if (autoMatchWaitingRoom == null) {
				autoMatchWaitingRoom = new AutoMatchWaitingRoom(this, Global.screenWidth, Global.screenHeight, this);
				vfContent.addView(autoMatchWaitingRoom);
			}
			// Animate only when switching to the waiting room, so a repeat request while it is
			// already shown does not replay the transition.
			if (vfContent.getCurrentView() != autoMatchWaitingRoom) {
				AnimationManager.right2leftAnim(vfContent);
				vfContent.setDisplayedChild(vfContent.indexOfChild(autoMatchWaitingRoom));
			}
		} else {
			Toast.makeText(this, "Request automatch fail!", Toast.LENGTH_SHORT).show();
		}
	}

}
