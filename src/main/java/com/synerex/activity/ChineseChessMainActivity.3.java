package com.synerex.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.synerex.activity.base.BaseAppActivity;
import com.synerex.android.billing.utils.IabHelper;
import com.synerex.chess_engine.ChessController;
import com.synerex.core.ChessCore;
import com.synerex.data.ChessCommon;
import com.synerex.data.Constants;
import com.synerex.data.ConversationObject;
import com.synerex.data.Global;
import com.synerex.data.MatchInfo;
import com.synerex.data.Player;
import com.synerex.data.RemoteConfig;
import com.synerex.delegate.DataDelegate;
import com.synerex.delegate.DialogDelegate;
import com.synerex.delegate.IAsyncTask;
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
import com.synerex.online.coup.core.CoUpCore;
import com.synerex.online.coup.play.PlayCoUpOnlineLayout;
import com.synerex.online.playonline.PlayOnlineLayout;
import com.synerex.online.playonline.core.logout.LogoutContract;
import com.synerex.tournament.match.RegisterTournamentLayout;
import com.synerex.tournament.match.TournamentInfoLayout;
import com.synerex.tournament.match.TournamentLayout;
import com.synerex.tournament.match.TournamentPlayLayout;
import com.synerex.tournament.match.WaitingTournamentMatchLayout;
import com.synerex.tournament.match.matchlist.TournamentMatchListLayout;
import com.synerex.util.AnimationManager;
import com.synerex.util.CustomTimer;
import com.synerex.util.DataAsyncTask;
import com.synerex.util.FileConnectManager;
import com.synerex.util.LanguageController;
import com.synerex.util.MyLogger;
import com.synerex.util.customview.DialogManager;
import com.somestudio.ccmonline.R;
import java.io.File;
import java.util.Timer;

import net.simonvt.menudrawer.MenuDrawer;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") 
public class ChineseChessMainActivity extends BaseAppActivity implements MenuLayout.IChessMenu,IChessHeader,DataDelegate
												, LoginLayout.IChessLogin,DialogDelegate, RegisterLayout.IChessRegister, AfterLoginLayout.IChessAfterLogin
												, IChessFriendPopUp, IChessMatchPopUp,ProfilesLayout.IChessProfile,MessageCenterLayout.IChessMessageCenter
												, ConversationLayout.ConversationDelegate,NewMatchPopup.NewMatchDelegate,WaitOpponentLayout.IChessWaitOpponent,PlayOnlineDelegate
												,AutoMatchWaitingRoom.AutoMatchDelegate,TournamentLayout.IChessTournament
												,RegisterTournamentLayout.IChessRegisterTournament,TournamentMatchListLayout.IChessTournamentMatchList,WaitingTournamentMatchLayout.IChessWaitingTournamentMatch
												,TournamentPlayLayout.IChessTournamentPlay,TournamentInfoLayout.IChessTournamentInfo, IChessTableList, LogoutContract.View
												, IabHelper.QueryInventoryFinishedListener,
												IabHelper.OnIabPurchaseFinishedListener,
												IabHelper.OnConsumeFinishedListener					
												{
	
	private String TAG = ChineseChessMainActivity.class.getSimpleName();
	ViewFlipper vfContent;
	AfterLoginLayout mAfterLoginLayout;
	PlayOnlineLayout mPlayOnlineLayout;
	PlayCoUpOnlineLayout coUpOnlineLayOut;
	private MenuDrawer mMenuDrawer;
	private DialogManager dialogManager;
	private DataAsyncTask dataAsyncTask;
	private LoginLayout mLoginLayout;
	private ConversationLayout mConversationLayout;
	private WaitOpponentLayout mWaitOpponnentLayout;
	private AutoMatchWaitingRoom autoMatchWaitingRoom;
	private ProgressDialog reconnectDialog;
	private ProgressDialog waitResumeDialog;
	private CustomTimer waitResumeTimer;
	private boolean isPremiumUser = false;
	String d = "";
	
	
	
	private void updateFromServerMDC(){
		
		
		if(RemoteConfig.updateUrl!=null && !RemoteConfig.updateUrl.equals(""))
		{
			String fileUrl = RemoteConfig.updateUrl;

			final ProgressDialog progressDialog = new ProgressDialog(this);

			progressDialog.setIcon(R.drawable.ic_launcher);
			progressDialog.setTitle("Chinese Chess Master");
			progressDialog.setMessage(LanguageController.getValue("_T_UPGRADE_MESSAGE"));
			progressDialog.setIndeterminate(false);
			if(Global.apiLevel>=11)
				progressDialog.setProgressNumberFormat("%d/%d KB");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);

			final AsyncTask <Object, Integer, Boolean> task = new AsyncTask<Object, Integer, Boolean>()
			{

				@Override
				protected void onPostExecute(Boolean result) {

					if(progressDialog.isShowing())
						progressDialog.dismiss();
					if(result){
						Intent intent = new Intent(Intent.ACTION_VIEW);
						 intent.setDataAndType(Uri.fromFile(new File(Constants.PATH_APK +"ChineseChessMaster.apk"))
								 			, "application/vnd.android.package-archive");
						ChineseChessMainActivity.this.startActivityForResult(intent,312);
					}
					else
						Toast.makeText(ChineseChessMainActivity.this, LanguageController.getValue("_T_TOUR_LOADINGFAIL"), Toast.LENGTH_LONG).show();
					super.onPostExecute(result);
				}

				@Override
				protected Boolean doInBackground(Object... params) {
					String url = fileUrl;
					String dir = Constants.PATH_APK;

					File f = new File(dir);

					if(!f.exists()){
						if (!f.mkdir())
							return false;
					}
					return FileConnectManager.downloadFile(ChineseChessMainActivity.this, url,
							dir + "ChineseChessMaster.apk",
							new IAsyncTask.setOnUpdateProcess() {

								@Override
								public boolean onUpdateProcess(Object arg0) {
									publishProgress(((Integer)arg0)/ 1024);
									return !isCancelled();
								}

								@Override
								public void updateFileLength(int arg0) {
									progressDialog.setMax(arg0 / 1024);
								}
							});
				}

				@Override
				protected void onProgressUpdate(Integer... values) {
					progressDialog.setProgress(values[0]);
					super.onProgressUpdate(values);
				}


				@Override
				protected void onPreExecute() {
					progressDialog.show();

				}

			};
			progressDialog.setButton(Dialog.BUTTON_NEUTRAL, LanguageController.getValue("_T_COMMON_BTN_CANCEL"), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					task.cancel(true);

					if(progressDialog.isShowing())
						progressDialog.dismiss();
				}
			});

			task.execute();
		}
		else
		{
			String marketUrl = RemoteConfig.market;
			if(marketUrl == null)
				marketUrl = "https://play.google.com/store/apps/details?id=com.somestudio.ccmonline";
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
		}
	}
	
	
	private void waitPlayerResponseResumeMatch()
	{
		
		if(reconnectDialog != null)
		{
			reconnectDialog.cancel();
		}
		
		if(waitResumeDialog == null)
		{	
			waitResumeDialog = new ProgressDialog(this);
			waitResumeDialog.setTitle("Chinese Chess Master");
			waitResumeDialog.setIcon(R.drawable.ic_launcher);
			waitResumeDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitResumeDialog.setMessage(LanguageController.getValue("_T_RESUMING_MATCH"));
			waitResumeDialog.setCancelable(false);
		}
		
		waitResumeDialog.show();
		
		cancelWaitResumeTimer();
		waitResumeTimer = new CustomTimer(0,1000,"Wait Resume")
		{

			@Override
			public void onUpdateTimer(Timer timer, final long timeElapsedMiliseconds) {
				if(timeElapsedMiliseconds >= 30000)
				{
					waitResumeDialog.cancel();
					
					cancelWaitResumeTimer();
					runOnUiThread(new Runnable() {			
						@Override
						public void run() {
							Toast.makeText(ChineseChessMainActivity.this
									, LanguageController.getValue("_T_NOT_RESUME_MATCH")
									, Toast.LENGTH_SHORT).show();
							dialogManager.createDialog(DialogManager.DIALOG.SERVER_CONNECTION_ERROR).show();
						}
					});
				}
				else
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(waitResumeDialog != null)
						{
							waitResumeDialog.setMessage(LanguageController.getValue("_T_RESUMING_MATCH")+": "+(int)(30-timeElapsedMiliseconds/1000));
						}
						
					}
				});
				
			}
		};
		waitResumeTimer.start();
		
		AsyncTask<Integer, Void, Integer> t = new AsyncTask<Integer, Void, Integer>()
		{
			@SuppressLint("WrongThread")
			@Override
			protected Integer doInBackground(Integer... params) {
				
				// ask the opponent to resume the current match
				JSONObject sendData = new JSONObject();
				try {
					sendData.put("PACKET_TYPE", 17);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return ChessCore.SendMatchData(0, 
						(vfContent.getCurrentView() == mPlayOnlineLayout)?
								(mPlayOnlineLayout.getMatchId()):
									(
											(vfContent.getCurrentView() == coUpOnlineLayOut)?
													(coUpOnlineLayOut.getMatchId()):0
									)
				, sendData.toString());
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				Log.i("Request resume match", (result==0)?"Success!":"Fail!");
			};
		};
		
		t.execute();
	}

	@Override
	public int autoStartMatch(int nMatchId) {
		if(ChessCore.CheckMatchLegal(nMatchId))
		{
			MatchInfo mi = ChessCore.GetMatchInfo(nMatchId);
			
			if(mi.getbMode() == 0)
			{
				AsyncTask<Integer, Integer, Integer> task = new AsyncTask<Integer, Integer, Integer>(){

					@Override
					protected Integer doInBackground(Integer... params) {
						return ChessCore.StartMatch(params[0]);
					}

					@Override
					protected void onPostExecute(Integer result) {
						if(result==0)
						{
							if(mPlayOnlineLayout == null)
							{
								mPlayOnlineLayout = new PlayOnlineLayout(ChineseChessMainActivity.this
										, Global.screenWidth
										, Global.screenHeight
										, ChineseChessMainActivity.this
										, nMatchId
										, true
										, new ChessController(new com.synerex.chess_engine.Player("You Red", com.synerex.chess_engine.Player.PlayerType.HUMAN)
										, new com.synerex.chess_engine.Player("Wifi Black", com.synerex.chess_engine.Player.PlayerType.WIFI), 7, 7, true
										, 4, 0), ChessCommon.getStartDesk(), false, isPremiumUser);
								vfContent.addView(mPlayOnlineLayout);
								
							}
							if(vfContent.getCurrentView() != mPlayOnlineLayout)
							{
								AnimationManager.right2leftAnim(vfContent);
    							vfContent.setDisplayedChild(vfContent.indexOfChild(mPlayOnlineLayout));
    							vfContent.removeView(autoMatchWaitingRoom);
    							autoMatchWaitingRoom = null;
							}
						}
						else
							Toast.makeText(ChineseChessMainActivity.this, "Request start match fail!", Toast.LENGTH_SHORT).show();
					}
				};
				task.execute(nMatchId);
			}
			else if(mi.getbMode() == 1)
			{
				final MatchInfo pMatch = mi;
				
				AsyncTask<Integer, Integer, Integer> task = new AsyncTask<Integer, Integer, Integer>(){

					@Override
					protected Integer doInBackground(Integer... params) {
						JSONObject jo = new JSONObject();
	    				try {
	    				
	    					jo.put("MatchType", 2);
	    					jo.put("MatchTimeLimit",120);
							jo.put("MatchVersion", Global.versionName);
							jo.put("MatchBoard", ChessCommon.convertDesktoString(CoUpCore.intializeBoard()));
							jo.put("Match_Password", false);
							
							
	    				} catch (JSONException e) {
	    					e.printStackTrace();
	    				}
	    				
	    				ChessCore.setMatchMetaData(pMatch.getMatchId(), jo.toString());
	    				pMatch.setMetaData(jo.toString());
	    				return ChessCore.StartMatch(params[0]);
					}

					@Override
					protected void onPostExecute(Integer result) {
						
						ChessController mController = new ChessController(new com.synerex.chess_engine.Player("You Red", com.synerex.chess_engine.Player.PlayerType.HUMAN)
								, new com.synerex.chess_engine.Player("Wifi Black", com.synerex.chess_engine.Player.PlayerType.WIFI), 7, 
								7, true
								, 4, 1);
						
						int [][] pInitBoard = CoUpCore.intializeBoard();
						
						try {
							
							Log.e("pMatch MetaData", "Data: "+pMatch.getMetaData());
							JSONObject m_jMetaData;
							m_jMetaData = new JSONObject(pMatch.getMetaData());
							
							pInitBoard = ChessCommon.convertStringtoDesk(m_jMetaData.getString("MatchBoard"));
						} catch (JSONException e) {
							MyLogger.d(TAG, "CoUp Get MetaData Error: "+e.toString());
							e.printStackTrace();
						}
						
						coUpOnlineLayOut = new PlayCoUpOnlineLayout(ChineseChessMainActivity.this
								, Global.screenWidth
								, Global.screenHeight
								, pMatch.getMatchId()
								, true, mController
								, pInitBoard
								, false, ChineseChessMainActivity.this);
						vfContent.addView(coUpOnlineLayOut);
						if(vfContent.getCurrentView() != coUpOnlineLayOut)
						{
							AnimationManager.right2leftAnim(vfContent);
							vfContent.setDisplayedChild(vfContent.indexOfChild(coUpOnlineLayOut));
							vfContent.removeView(autoMatchWaitingRoom);
							autoMatchWaitingRoom = null;
						}
					}
				};
				task.execute(nMatchId);
			}
		}
		else
			Toast.makeText(this, "Not enough player!", Toast.LENGTH_SHORT).show();
		return 0;
	}
	
	/**
	 * get MenuDrawer
	 * @return MenuDrawer
	 */
	public MenuDrawer getMenuDrawer()
	{
		return mMenuDrawer;
	}
	
	/**
	 * get ViewFlipper
	 * @return ViewFlipper
	 */
	public ViewFlipper getVfContent()
	{
		return vfContent;
	}

	public void handleAcceptedMatch(MatchInfo match, Player player) {

		if((mWaitOpponnentLayout != null) && (mWaitOpponnentLayout.getMatchId() == match.getMatchId()))
		{
			mWaitOpponnentLayout.updateRoomInfo(match);
		}
	}

	public void handleAutoMatch(MatchInfo pMatch, int nFlag) {
		switch(nFlag){
		case 0:
			if(vfContent.getCurrentView() == autoMatchWaitingRoom)
				autoMatchWaitingRoom.updateRoomInfo(pMatch,0);
			else ChessCore.RejectAutoMatch();
			break;
		case 1:
			if(vfContent.getCurrentView() == autoMatchWaitingRoom)
				autoMatchWaitingRoom.updateRoomInfo(pMatch,1);
			else ChessCore.RejectAutoMatch();
			break;
		case 2:
			if(vfContent.getCurrentView() == autoMatchWaitingRoom)
				autoMatchWaitingRoom.updateRoomInfo(pMatch,2);
			else ChessCore.RejectAutoMatch();
			break;
		case 3:
			if(vfContent.getCurrentView() == autoMatchWaitingRoom)
				autoMatchWaitingRoom.updateRoomInfo(pMatch,3);
			break;
		case 4:
			if(vfContent.getCurrentView() == autoMatchWaitingRoom)
				autoMatchWaitingRoom.updateRoomInfo(pMatch, 4);
			else ChessCore.RejectAutoMatch();
			break;
		case 5:
			if(vfContent.getCurrentView() == autoMatchWaitingRoom)
				autoMatchWaitingRoom.updateRoomInfo(pMatch,5);
			break;
		default:
			break;
		}

	}

	public void handleError(int nErrorCode) {
		switch(nErrorCode){
		case 2:{
			Toast.makeText(this, "DNS Error!", Toast.LENGTH_SHORT).show();
			break;
		}
		case 3:{
			Toast.makeText(this, "Data is corrupted!", Toast.LENGTH_SHORT).show();
			break;
		}
		case 4:{
			Toast.makeText(this, "Param is invalid!", Toast.LENGTH_SHORT).show();
			break;
		}
		case 5:
			if(vfContent.getCurrentView() == mLoginLayout)
				break;
			if (!isFinishing()) {
			    dialogManager
						.createDialog(DialogManager.DIALOG.SERVER_DISCONNECTED).show();
			}
			break;
		case 1:
			if(vfContent.getCurrentView() == mLoginLayout)
				break;
			
			if (!isFinishing()) {
				
			// a running network match is resumed instead of reporting the connection error
			if(vfContent.getCurrentView() == mPlayOnlineLayout && !mPlayOnlineLayout.getBoard().isgGameFinished() && (mPlayOnlineLayout.getMatchTeam() == 0
					|| mPlayOnlineLayout.getMatchTeam() == 1)){
				resumeMatch();
			}
			else if(vfContent.getCurrentView() == coUpOnlineLayOut && !coUpOnlineLayOut.getBoard().isgGameFinished() && (coUpOnlineLayOut.getMatchTeam() == 0
					|| coUpOnlineLayOut.getMatchTeam() == 1)){
				resumeMatch();
			}
			    
			else
			dialogManager.createDialog(DialogManager.DIALOG.SERVER_CONNECTION_ERROR).show();
			}
			
			break;
		case 6:{
			Toast.makeText(this, "Wrong password or email!", Toast.LENGTH_SHORT).show();
			break;
		}
		case 7:{
			Toast.makeText(this, "Timed out!", Toast.LENGTH_SHORT).show();
			break;
		}
		default:
			break;
		
		}

	}
	
	public void handleFriendAccept(int nFriendServerId, String strName) {
		boolean bExisted = false;
		for(int i = 0;i<ChessCommon.alFriend.size();i++){
			if(ChessCommon.alFriend.get(i).getUserId() == nFriendServerId){
				bExisted = true;
				break;
			}
		}
		if(!bExisted){
			dataAsyncTask = new DataAsyncTask(this, this, DataAsyncTask.COMMAND.UPDATE_NEW_FRIEND);
			dataAsyncTask.execute(nFriendServerId);
		}
		
		if(vfContent.getCurrentView() == mAfterLoginLayout){
			dialogManager.createDialog(DialogManager.DIALOG.HANDLE_FRIEND_ACCEPT, nFriendServerId, strName).show();
		}
		else
			Toast.makeText(this, strName+" "+LanguageController.getValue("_T_ONLINE_DIALOGACCEPTFRIEND")+"!", Toast.LENGTH_SHORT).show();
		
	}
	
	public void handleFriendMessage(String strSenderName, String strTime,
			String strText, int nLocal, int nSenderId) {
		if(vfContent.getCurrentView() == mConversationLayout && mConversationLayout.getFriendId() == nSenderId){
			ConversationObject pConv = new ConversationObject();
			pConv.setSenderId(nSenderId);
			pConv.setFriendId(ChessCore.GetClientContextIUserID());
			pConv.setText(strText);
			pConv.setTime(strTime);
			mConversationLayout.getArrConversations().add(pConv);
			mConversationLayout.getConversationAdapter().notifyDataSetChanged();
		}
		else{
			dialogManager.createDialog(DialogManager.DIALOG.HANDLE_FRIEND_MESSAGE, strSenderName, strTime, strText, nLocal, nSenderId).show();
		}
		
	}
	
	public void handleFriendReject(String strName, int nFriendServerId) {
		dialogManager.createDialog(DialogManager.DIALOG.HANDLE_FRIEND_REJECT, strName, nFriendServerId).show();
		
	}
	
	public void handleFriendRequest(int nFriendServerId, String strName,
			String strTime, int nAccept) {
			dialogManager.createDialog(DialogManager.DIALOG.HANDLE_FRIEND_REQUEST, nFriendServerId, strName, strTime, nAccept).show();
		
	}
	
	
}
