/*
 * Runs one online action off the UI thread, chosen by the COMMAND given at construction, and hands
 * the outcome to the DataDelegate. onPreExecute shows a spinner for the commands that need one.
 * doInBackground casts the positional params to what that command's call expects and stores the
 * outcome in obj. onPostExecute or onCancelled then closes the spinner and passes the command with
 * the result to the delegate. Callers must put each argument at the index its command reads, or
 * the background thread fails with a cast or index exception.
 */
package com.synerex.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.synerex.core.ChessCore;
import com.synerex.data.MatchInfo;
import com.synerex.delegate.DataDelegate;

import java.util.ArrayList;

public class DataAsyncTask extends AsyncTask<Object, Void, Object>{
	/**
	 * Every value has a branch in doInBackground, and nine of them also get a progress dialog in
	 * onPreExecute.
	 */
	public static enum COMMAND {
		LOAD_CONFIG_REMOTE,
		GET_PUBLIC_KEY,
		REGISTER_EMAIL,
		SEND_MESSAGE,
		UPDATE_PROFILE,
		GET_MESSAGE_CENTER_OBJECTS,
		REQUEST_REJECT_FRIEND,
		REQUEST_ACCEPT_FRIEND,
		REQUEST_LEAVE_MATCH,
		REQUEST_ACCEPT_MATCH,
		REQUEST_REJECT_MATCH,
		LOG_OUT,
		UPDATE_NEW_FRIEND,
	}
	private Context mContext;
	/**
	 * Stays null for LOAD_CONFIG_REMOTE, whose outcome goes into shared config fields instead, so
	 * the delegate receives null for that command.
	 */
	private Object obj = null;
	private COMMAND commandType;
	private DataDelegate delegate;
	/**
	 * Created only in onPreExecute for commands that show a spinner, and null otherwise, which is
	 * why both completion callbacks test it before dismissing.
	 */
	private ProgressDialog progressDialog;
	
	public DataAsyncTask(Context context, DataDelegate del, COMMAND com) {
		mContext = context;
		delegate = del;
		setCommandType(com);
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// Reads commandType at run time, so a setCommandType call before execution changes which
		// branch runs and what the delegate is told.
		switch (commandType) {
		case UPDATE_NEW_FRIEND:
			obj = ChessCore.AddNewFriendToList((Integer) params[0]);
			break;
		case REQUEST_ACCEPT_MATCH:
			// Expects an Integer at index 0, a MatchInfo at index 3 and a Short at index 4; the
			// MatchInfo is returned beside the flag so the delegate knows which match was
			// answered.
			int falgAccept = ChessCore.RequestAcceptMatch((Integer) params[0], ((MatchInfo) params[3]).getMatchId(), (Short)params[4]);
			Object responseAccept[] = new Object[] {  falgAccept, params[3]};
			obj = responseAccept;
			break;	
		case REQUEST_REJECT_MATCH:
			// Here index 3 must be an Integer rather than a MatchInfo, and an empty string fills
			// the second argument.
			int falgReject = ChessCore.RequestRejectMatch((Integer) params[0], "", (Integer)params[3], (Short)params[4]);
			obj = falgReject;
			break;	
		case REQUEST_LEAVE_MATCH:
			int falgLeave = ChessCore.RequestLeaveMatch((Integer) params[0], (String)params[1]);
			obj = falgLeave;
			break;
		case REQUEST_ACCEPT_FRIEND:
			int falg = ChessCore.RequestAcceptFriend((String) params[1], (Integer)params[3]);
			// Returns the flag paired with params[0] as it was passed, so for example an accept
			// with params[0] = 7 yields {flag, 7}.
			Object response[] = new Object[] { falg, params[0]};
			obj = response;
			break;
		case REQUEST_REJECT_FRIEND:
			obj = ChessCore.RequestRejectFriend((String) params[1], (Integer)params[3]);
			break;
		case GET_PUBLIC_KEY:
			obj = GameCenterConnectionManager.getPublicKey(mContext);
			break;
		case LOAD_CONFIG_REMOTE:
			// The result is written into RemoteConfig and Global by the call itself, and obj is
			// left unchanged.
			GameCenterConnectionManager.getConfigChineseChess(mContext);
			break;
		case REGISTER_EMAIL:
			// Returns null at once, since registration is only queued and finishes later.
			obj = GameCenterConnectionManager.registerAccount((String) params[0], (String) params[1], (String) params[2]);
			break;
		case UPDATE_PROFILE:
			obj = ChessCore.SetStatus((Integer) params[0], (String) params[1], (String) params[2]);
			break;
		case GET_MESSAGE_CENTER_OBJECTS:
			obj = GameCenterConnectionManager.getMessageCenterObjects((Integer) params[0]);
			break;
		case SEND_MESSAGE:
			int toSenderId = (Integer) params[0];
			String text = (String) params[1];
			int delivered = ChessCore.SendMessageByID(toSenderId, text);
			// Packs the list as [delivered flag, recipient id, text], so a delegate can show the
			// message without keeping its own copy.
			ArrayList<Object> arr = new ArrayList<>();
			arr.add(delivered);
			arr.add(toSenderId);
			arr.add(text);
			obj = arr;
			break;
		case LOG_OUT:
			obj = ChessCore.Logout();
			break;
		default:
			break;
		}
		
		return obj;
	}
	
	public COMMAND getCommandType() {
		return commandType;
	}
	@Override
	protected void onCancelled(Object result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		delegate.oncompleteData(commandType, result);
	}
	@Override
	protected void onPostExecute(Object result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		delegate.oncompleteData(commandType, result);
		super.onPostExecute(result);
	}
	@Override
	protected void onPreExecute() {
		switch (commandType) {
		case REQUEST_REJECT_MATCH:
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Rejecting match...");
			progressDialog.show();
			break;
		case REQUEST_ACCEPT_MATCH:
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Accepting match...");
			progressDialog.show();
			break;
		case REQUEST_LEAVE_MATCH:
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Requesting to leave match...");
			progressDialog.show();
			break;
		case REQUEST_REJECT_FRIEND:
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Rejecting friend...");
			progressDialog.show();
			break;
		case REQUEST_ACCEPT_FRIEND:
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Accepting friend...");
			progressDialog.show();
			break;
		case LOG_OUT:
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(LanguageController.getValue("_T_ONLINE_LOGGINGOUT") + "...");
			// Logout is the only spinner that cannot be dismissed with the back button.
			progressDialog.setCancelable(false);
			progressDialog.show();
			break;
		case REGISTER_EMAIL:
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(LanguageController.getValue("_T_ONLINE_REGISTERINGEMAIL") + "...");
			progressDialog.show();
			break;
		case UPDATE_PROFILE:
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(LanguageController.getValue("_T_ONLINE_PROFILEUPDATING"));
			progressDialog.show();
			break;
		case GET_MESSAGE_CENTER_OBJECTS:
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(LanguageController.getValue("_T_ONLINE_RETRIEVINGMESSAGE") + "...");
			progressDialog.show();
			break;
		default:
			break;
		}
		super.onPreExecute();
	}

	public void setCommandType(COMMAND commandType) {
		this.commandType = commandType;
	}
}
