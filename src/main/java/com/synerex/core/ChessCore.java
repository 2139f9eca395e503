/*
 * Bridges the app's Java side and two native libraries in both directions. Calls into native code
 * go through static native methods for server connection and login, auto-matching, matches,
 * friends, and board rules and engine search on int[][] boards. The other direction is a set of
 * static handle methods that re-run match, player or friend events on the UI thread through
 * Global.mainAct, which must already be set when any of them runs. The class holds no mutable
 * state; shared data lives in Global and ChessCommon.
 */
package com.synerex.core;

import android.graphics.Point;
import android.util.Log;

import com.synerex.chess_engine.ChessBoard;
import com.synerex.data.ChessCommon;
import com.synerex.data.ClientContext;
import com.synerex.data.Friend;
import com.synerex.data.Global;
import com.synerex.data.MatchInfo;
import com.synerex.data.Player;

import java.util.ArrayList;

public class ChessCore {
	static {
		// Runs once at class initialisation, loading chess-core before online-core; if either
		// library is missing, initialisation fails with UnsatisfiedLinkError and every later use
		// of ChessCore fails as well.
		System.loadLibrary("chess-core"); 
		System.loadLibrary("online-core");
	}
	/**
	 * Match visibility codes are plain ints from 0 to 3, so nothing in Java stops some other int
	 * from being used in their place.
	 */
	public	static final int	MATCH_VISIBILITY_PUBLIC = 0;
	public	static final int	MATCH_VISIBILITY_FRIEND = 1;
	public	static final int	MATCH_VISIBILITY_PRIVATE = 2;
	public	static final int	MATCH_VISIBILITY_AUTOMATCH = 3;
	/**
	 * A separate pair of codes, 0 and 1, independent of the visibility codes, so NORMAL and
	 * MATCH_VISIBILITY_PUBLIC share the value 0 and cannot be told apart once passed as an int.
	 */
	public static final int NORMAL=0;
	public static final int COUP=1;

	public	native static int GetProtocolVersion();
	public	native static void ConfigServer(String serverAddr, int serverPort);
	/**
	 * Connection and login calls return int status codes from the native side, and no Java
	 * constant here names them, so callers must know the native meanings.
	 */
	public	native static int ConnectServer();
	public	native static int LoginPhone(String phone, String deviceId);
	public	native static int LoginMDC(String email, String szId);
	public	native static int LoginFacebook(String facebookId, String szId);
	public	native static void Disconnect();
	public	native static int RegisterPhone(String phone);
    /**
     * After AutoMatch, the cancel, accept and reject calls take no match id, so any pending
     * request they act on is tracked on the native side.
     */
    public	native static int AutoMatch(int gameId, int deviceId);
    public	native static int CancelAutomatch();
    public	native static int AcceptAutoMatch();
    public	native static int RejectAutoMatch();
	/**
	 * UpdateClientContext takes no arguments; the getters below and getClientContext read the
	 * client context held on the native side, either one field per call or all fields at once as a
	 * ClientContext.
	 */
	public	native static int UpdateClientContext();
	public	native static int GetClientContextGameID();
	public	native static int GetClientContextState();
	public	native static int GetClientContextIUserID();
	public	native static int GetClientContextAccountType();
	public	native static int GetClientContextScore();
	public	native static String GetClientContextSzId();
	public	native static String GetClientContextNickName();
	public	native static String GetClientContextSzAvatar();
	public	native static ClientContext getClientContext(); 
	public	native static void SetBookPath(String pathFileBook);
    /**
     * Rule checks take the whole board as int[][] plus start and end row and column; Java checks
     * neither the board's shape nor the indices before the call.
     */
    public	native static boolean IsLegalMove(int[][] board, int startRow, int startCol, int endRow, int endCol);
    public	native static boolean isCheck(int[][] board, int startRow, int startCol, int endRow, int endCol);
    public	native static boolean IsGameFinished(int[][] board, ChessBoard chessboard);
    /**
     * Both engine searches return void, so a chosen move can come back only through the mutable
     * start and end Point objects or through native state; level and time are passed through
     * unchanged.
     */
    public	native static void LetComputerThink(int[][] array, int level, long time, Point startpoint,	Point endpoint);
    public	native static void LetComputerThinkForHint(int[][] array, int level, long time, Point startpoint,	Point endpoint);
	/**
	 * Match and friend requests mostly return int codes; the MatchInfo, ArrayList and Point
	 * arguments are mutable objects that the native side is able to fill in.
	 */
	public	native static int RequestCreateMatch(String szPass, int clientMatchId, String szMetaData, int serverMatchId, MatchInfo pMatchInfo);
    public	native static int GetMatchList(ArrayList<MatchInfo> alMatchInfo, Point numPassOfUser);
    public	native static String GetMatchListEx();
    public	native static int RequestJoinedMatch(int iMatchId, int iUserId, short bTeam, String szMetaData);
    public	native static int RequestJoiningMatch(int iMatchId, int iUserId, short bTeam, String szMetaData);
    /**
     * These two overloads differ only in the order of metadata and match id, so swapping those two
     * arguments selects a different native method.
     */
    public	native static int RequestAddFriend(String szEmail, String szMetaData, int iMatchId);
    public	native static int RequestAddFriend(String szEmail, int iMatchId, String szMetaData);
    public	native static void AddFriend(String szEmail, String szId, int iMatchId);
    public	native static int RequestAcceptFriend(String szEmail, int iMatchId);
    public	native static int RequestDeleteFriend(int iUserId);
	public	native static int getMatchMetaData(MatchInfo pMatchInfo, int team);
	public	native static  int setPostureMatchTeam(int iMatchId,int iUserId,int posture);
    public	native static MatchInfo GetServerMatchInfo(int iMatchId);
	public native static void UpdateFriendInfoForMatch(int iUserId);
	public	native static int RequestInviteFriend(int iMatchId, String szUserId, int iUserId, short teamIdInviter);
	public	native static Friend QueryFriendInfo(int iUserId);
    public native static void getFriendInfoArray();
	public	native static int RequestAcceptMatch(int iUserId, int iMatchId, short bTeam);
	public	native static int RequestRejectMatch(int iUserId, String szPass, int iMatchId, short team);
	public	native static int RequestRejectFriend(String szEmail, int iMatchId);
	public	native static int pingUser(int iUserId, int strength);
	public	native static void StopMatch(int iMatchId);
	public	native static int StartMatch(int iMatchId);
	public	native static int RequestLeaveMatch(int iMatchId, String szPass);
	public	native static int SendMessage(String szMetaData, int iMatchId, String szPass);
	public	native static int SendMessageByID(int iMatchId, String metada);
	//Facebook interface
	public	native static int AddFacebookFriend(int iRecordId, String szEmail, String szNickName, String szAvatarId, String szTelephone,
											String szUserId, String szTitle, String szFullName, int bDeleted, float dScore, String szTimezone,
											int iState, int nCountry);
	public	native static int SearchUserMatch(int iUserId);
	public	native static int DeleteMatch();
	public native static int RequestNotJoinedMatch( int iTurn, int iMatchId, short iReason);
	/**
	 * Legal-move generation receives both the raw int[][] board and the ChessBoard object, plus
	 * the side and a board state code as plain ints.
	 */
	public	native static int getAllLegalMoves(int[][] board, int player, int board_state, ChessBoard m_chessBoard);
	public	native static void AvoidLoopMove(Point startPoint, Point endPoint);
	public	native static String[] getFriendArr();
	public	native static int CheckMatchExistFromServer(int iMatchId);
	public	native static boolean CheckMatchLegal(int iMatchId);
	public native static void DeleteCurrentMatch();
	
    public native static int findUserIdByTeam(int iMatchId,int bTeam);
    public native static int findTeamOfUserId(int iMatchId,int iUserId);
    public native static void setTeamForUser(int iMatchId,int iUserId,int bTeam);
    public native static MatchInfo GetMatchInfo(int id);
    public native static MatchInfo FindMatchById(int id);
	/**
	 * Runs on the calling thread and appends straight to the shared ChessCommon.alFriend, without
	 * the UI-thread hop the handle methods use, so the caller decides which thread touches the
	 * list.
	 */
	public static void InsertAFriendIntoArrayList(Friend f){
		Log.i("Friend Array" ,"Add a friend");
		ChessCommon.alFriend.add(f);
	}
    public static native Friend getFriendInfo(int iUserId);
    public native static int resumeMatch(int id);
    public native static int setMatchMetaData(int id, String metadata);
    public native static void setMatchMetaDataOffline(int id, String string);
    public native static MatchInfo GetLocalMatchInfo(int id);
    
    public native static int AddNewFriendToList(int iUserId);
    
	public native static int Logout();
	
	public native static int SetScore(int iMatchId,int idUserId,int iScore,boolean isJoinedMatch);

	public native static boolean quitGame();

	public native static int SetStatus(int iStatus,String gameName,String metaData);
	
	/**
	 * Posts the activity call to the UI thread and returns without waiting for it. The runnable
	 * calls the activity inside synchronized(object) and then calls notifyAll, while the caller
	 * enters its own synchronized(object) only to log. No thread calls wait, so the caller blocks
	 * only if the runnable holds the lock at that moment, and only until it leaves. Called on the
	 * UI thread, runOnUiThread runs the handler at once, before the log line. Each call uses a
	 * fresh lock, so separate calls never contend.
	 */
	public static void handlePlayerState(final MatchInfo pMatchInfo, final Player pPlayer) {
		final Object object = new Object();
		Global.mainAct.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (object) {
					Global.mainAct.handlePlayerState(pMatchInfo, pPlayer);
					object.notifyAll();
				}
			}
		});
		synchronized (object) {
			Log.i("Handle", "HandlePlayerState");
		}

	}
	
	public static void handleStartMatch(final MatchInfo pMatchInfo) {
		final Object object = new Object();
		Global.mainAct.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (object) {
					Global.mainAct.handleStartMatch(pMatchInfo);
					object.notifyAll();
				}
			}
		});
		synchronized (object) {
			Log.i("Handle", "HandleStartMatch");
		}

	}

	/**
	 * Stop events go through the same post-then-lock sequence; the activity receives the same
	 * MatchInfo reference that was passed in.
	 */
	public static void handlerStopMatch(final MatchInfo pMatchInfo) {
		final Object object = new Object();
		Global.mainAct.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (object) {
					Global.mainAct.handlerStopMatch(pMatchInfo);
					object.notifyAll();
				}
			}
		});
		synchronized (object) {
			Log.i("Handle", "HandleStopMatch");
		}
	}
	
	/**
	 * The match id and size are ints captured by value, so later changes in the caller cannot
	 * alter what the activity receives.
	 */
	public static void handlerPingBack(final int iMatchId, final int size) {
		final Object object = new Object();
		Global.mainAct.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (object) {
					Global.mainAct.handlerPingBack(iMatchId,size);
					object.notifyAll();
				}
			}
		});
		synchronized (object) {
			Log.i("Handle", "HandleStopMatch");
		}
	}
	
	
	/**
	 * Email, password, match and team are captured as final locals and reach handleInviteMatch
	 * unchanged and in the same order.
	 */
	public static void handlerInviteMatch(final int userId, final String email, final String password, final MatchInfo match
			, final short team){
		final Object object = new Object();
		Global.mainAct.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (object) {
					Global.mainAct.handleInviteMatch(userId, email, password, match, team);
					object.notifyAll();
				}
			}
		});
		synchronized (object) {
			Log.i("Handle", "HandleInviteMatch");
		}
    }
	
	/**
	 * The short team id is passed on as a short, alongside the joining user's id, match, name and
	 * metadata header.
	 */
	public static void handlerJoiningMatch(final int userId, final MatchInfo pMatchInfo, final String name, final String szMetaHeader, final short teamId) {
		final Object object = new Object();
		Global.mainAct.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (object) {
					Global.mainAct.handleJoiningMatch(userId, pMatchInfo, name, szMetaHeader, teamId);
					object.notifyAll();
				}
			}
		});
		synchronized (object) {
			Log.i("Handle", "HandleJoiningMatch");
		}
	}
	
	/**
	 * The three arguments are forwarded as given; nothing here checks them, so a null message or
	 * email reaches the activity unchanged.
	 */
	public static void handlerRejectedMatch(final MatchInfo  pMatchInfo, final String rejectMsg, final String email) {
		final Object object = new Object();
		Global.mainAct.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (object) {
					Global.mainAct.handleRejectedMatch(pMatchInfo, rejectMsg, email);
					object.notifyAll();
				}
			}
		});
		synchronized (object) {
			Log.i("Handle", "HandleRejectedMatch");
		}
	}

    /**
     * Responder id, nickname, email and account type are forwarded in that order, and the account
     * type stays a raw int.
     */
    public static void handleFriendRequest(final int responserID, final String responserNickName, final String responserEmail,
    		final int responserAccountType) {
    	final Object object = new Object();
		Global.mainAct.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (object) {
					Global.mainAct.handleFriendRequest(responserID, responserNickName, responserEmail, responserAccountType);
					object.notifyAll();
				}
			}
		});
		synchronized (object) {
			Log.i("Handle", "HandleFriendRequest");
		}
	}

	/**
	 * The error is reported only as an int code; turning it into anything shown to the user is
	 * left to the activity.
	 */
	public static void handleError(final int message) {
		final Object object = new Object();
		Global.mainAct.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (object) {
					Global.mainAct.handleError(message);
					object.notifyAll();
				}
			}
		});
		synchronized (object) {
			Log.i("Handle", "HandleError");
		}
	}

	/**
	 * pFriend is dereferenced inside the runnable on the UI thread, so a null pFriend throws there
	 * rather than in the caller; only its user id and email reach the activity.
	 */
	public static void handleFriendAccept(final Friend pFriend) {
		final Object object = new Object();
		Global.mainAct.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (object) {
					Global.mainAct.handleFriendAccept(pFriend.getUserId(), pFriend.getEmail());
					object.notifyAll();
				}
			}
		});
		synchronized (object) {
			Log.i("Handle", "HandleFriendAccept");
		}
	}

	public static void handleFriendReject(final String email, final int id) {
		final Object object = new Object();
		Global.mainAct.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (object) {
					Global.mainAct.handleFriendReject(email, id);
					object.notifyAll();
				}
			}
		});
		synchronized (object) {
			Log.i("Handle", "HandleFriendReject");
		}
	}

	/**
	 * error is not declared final but is never reassigned, so it is effectively final and the
	 * anonymous Runnable may capture it.
	 */
	public static void handleFriendMessage(final String email, final String szMessage, final String szTitle,
			final int nLength, int error) {
		final Object object = new Object();
		Global.mainAct.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (object) {
					Global.mainAct.handleFriendMessage(email, szMessage, szTitle, nLength, error);
					object.notifyAll();
				}
			}
		});
		synchronized (object) {
			Log.i("Handle", "HandleFriendMessage");
		}
	}

	/**
	 * autoPlay is captured the same way, as an effectively final int.
	 */
	public static void handleAutoMatch(final MatchInfo pMatchInfo, int autoPlay) {
		final Object object = new Object();
		Global.mainAct.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (object) {
					Global.mainAct.handleAutoMatch(pMatchInfo, autoPlay);
					object.notifyAll();
				}
			}
		});
		synchronized (object) {
			Log.i("Handle", "HandleAutoMatch");
		}
	}

	public static void handleAcceptedMatch(final MatchInfo pMatchInfo, final Player pPlayer) {
		final Object object = new Object();
		Global.mainAct.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (object) {
					Global.mainAct.handleAcceptedMatch(pMatchInfo, pPlayer);
					object.notifyAll();
				}
			}
		});
		synchronized (object) {
			Log.i("Handle", "handleAcceptedMatch");
		}
	}
	
	/**
	 * Unlike the other match events, this one passes a bare match id plus name and metadata
	 * instead of a MatchInfo.
	 */
	public static void handleNotJoinedMatch(final int iMatchId, final String name, final String metaData) {
		final Object object = new Object();
		Global.mainAct.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (object) {
					Global.mainAct.handleNotJoinedMatch(iMatchId, name, metaData);
					object.notifyAll();
				}
			}
		});
		synchronized (object) {
			Log.i("Handle", "HandleNotJoinedMatch");
		}
	}
	
	public static void handleJoinedMatch(final MatchInfo pMatchInfo, final Player pPlayer) {
		final Object object = new Object();
		Global.mainAct.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (object) {
					Global.mainAct.handleJoinedMatch(pMatchInfo, pPlayer);
					object.notifyAll();
				}
			}
		});
		synchronized (object) {
			Log.i("Handle", "HandleJoinedMatch");
		}
	}
	
	public static void handleLeaveMatch(final MatchInfo pMatchInfo, final Player pPlayer, final String metaData) {
		final Object object = new Object();
		Global.mainAct.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (object) {
					Global.mainAct.handleLeaveMatch(pMatchInfo, pPlayer, metaData);
					object.notifyAll();
				}
			}
		});
		synchronized (object) {
			Log.i("Handle", "HandleLeaveMatch");
		}
	}
	
	/**
	 * The received metadata and int id are handed to the activity in one call together with the
	 * match and player; the log text marks the end of the caller's lock block.
	 */
	public static void handleMatchData(final MatchInfo pMatchInfo, final Player pPlayer,
            final String szReceiveMetaData, final int iReceiveGid) {
		final Object object = new Object();
		Global.mainAct.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (object) {
					Global.mainAct.handleMatchData(pMatchInfo, pPlayer, szReceiveMetaData, iReceiveGid);
		            object.notifyAll();
				}
			}
		});
		synchronized (object) {
			Log.i("Handle", "HandleMatchData finished");
		}
	}
	
	/**
	 * The whole Friend object is forwarded, whereas handleFriendAccept passes on only the id and
	 * email.
	 */
	public static void handleFriendStatusChanged(final Friend pFriend) {
		final Object object = new Object();
		Global.mainAct.runOnUiThread(new Runnable() {
			public void run() {
				synchronized (object) {
					Global.mainAct.handleFriendStatusChanged(pFriend);
					object.notifyAll();
				}
			}
		});
		synchronized (object) {
			Log.i("Handle", "HandleFriendStatusChanged");
		}
	}
	
	/**
	 * Sends a turn number and a data string for one match, returning an int code from the native
	 * side.
	 */
	public static native int SendMatchData(int  iMatchId, int  iTurn, String data);
	
	/**
	 * Posts with no lock and no trailing block, so it returns straight after runOnUiThread, or
	 * after the update itself when it is called on the UI thread.
	 */
	public static void updateFriendInfoForMatch(final MatchInfo pMatchInfo){
		Log.i("UpdateFriendInfoForMatch", "UpdateFriendInfoForMatch");
		Global.mainAct.runOnUiThread(new Runnable() {
			public void run() {
				Global.mainAct.updateFriendInfoForMatch(pMatchInfo);
			}
		});
		
	}
	public static native boolean IsBoardValid(int[][] array, boolean b);
}
