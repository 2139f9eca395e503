package com.synerex.chess_engine;

import com.synerex.data.ChessCommon;
import com.synerex.util.MyLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one game's settings, players and move history, and round-trips them through getJSONData
 * and the JSONObject constructor, which must use the same keys.
 */
public class ChessController{
	/** 0 */ public static final int  HUMvsCOM = 0;
	/** 1 */ public static final int  COMvsHUM = 1;
	/** 2 */ public static final int  HUMvsHUM = 2;
	/** 3 */ public static final int  COMvsCOM = 3;
	/** 4 */ public static final int  HUMvsWifi = 4;	
	/** 5 */ public static final int  WifivsWifi = 5;
	/** 6 */ public static final int  HUMvsBLUETOOTH = 6;   
	/** Mat bao nhieu giay */
	private int redTime = 1,blackTime = 1;		
	/** Do kho cua Black Player */
	private int blackLevel = 1;	
	/** Do kho cua Red Player */
	private int redLevel = 1;
	/** Luot di co con San hay khong */
	private boolean isYouRed = true;
	/** Thoi gian moi lan chay game */
	private long red_Start_Time,black_Start_Time;
	/** Lich su nuoc di*/
	private History mHistory;
	/** Black Player*/
	private Player blackPlayer;
	/** Red Player*/
	private Player redPlayer;
	/** Game Type (HumvsCom,HumvsHum,ComvsCom)*/
	private int gameType;
	/** Co cho ngung hoac tiep tuc choi hay khong*/
	public boolean stop = false;
	/** Luat trong chess controller */
	private int gameMode = 0;
		
	/**
	 * Constructor Play default
	 * **/
	public ChessController(){
		//Default Contruct
		mHistory = new History();
		redPlayer = new Player("Red", Player.PlayerType.HUMAN);
		blackPlayer = new Player("Black", Player.PlayerType.HUMAN);
		// Default game: both sides human at level and time 7, and gameType 2 is HUMvsHUM.
		redLevel = 7;
		blackLevel = 7;
		redTime  = 7;
		blackTime = 7;
		isYouRed = true;
		gameType = 2;
		gameMode = 0;
	}
	/** Constructor PlayGame*/
	public ChessController(Player redPlayer, Player blackPlayer,
			int redLevel, int blackLevel,boolean isYouRed, int gameType, int mode){
		mHistory = new History();
		this.redPlayer = redPlayer;
		this.blackPlayer = blackPlayer;
		this.redLevel = redLevel;
		this.blackLevel = blackLevel;
		// Time is always seeded from the level, never from a separate argument; setNewController
		// does the same.
		this.redTime = redLevel;
		this.blackTime = blackLevel;
		this.isYouRed = isYouRed;
		this.gameType = gameType; // HumvsHum, HumvsCom or ComvsCom
		gameMode = mode;
	}
	public ChessController(JSONObject data){
		try {
			this.redPlayer = new Player(data.getJSONObject("RedPlayer"));
			this.blackPlayer = new Player(data.getJSONObject("BlackPlayer"));
			this.redLevel = data.getInt("RedLevel");
			this.blackLevel = data.getInt("BlackLevel");
			this.redTime = data.getInt("RedTime");
			this.blackTime = data.getInt("BlackTime");
			this.isYouRed = data.getBoolean("YouRed");
			this.mHistory = new History();
			ChessCommon.convertStringHistory(data.getString("History"), mHistory);
			this.red_Start_Time = data.getLong("R_S_Time");
			this.black_Start_Time = data.getLong("B_S_Time");
			this.gameType = data.getInt("GameType");
			this.stop = data.getBoolean("Stop");
			this.gameMode = data.getInt("GameMode");
		} catch (JSONException e) {
			e.printStackTrace();
			MyLogger.d("ChessController Constructor Error", "JSONData: " + data.toString());
		}
	}
	public int getBlackLevel() {
		// Non-positive levels and times read back as 1, e.g. a stored 0 returns 1. getJSONData
		// still writes the raw stored value.
		if(blackLevel <= 0) return 1;
		else return blackLevel;
	}
	public String getBlackName() {
		return blackPlayer.getName();
	}
	public Player getBlackPlayer() {
		return blackPlayer;
	}
	public int getBlackTime() {
		if(blackTime <= 0) return 1;
		else return blackTime;
	}
	public Player.PlayerType getBlackType() {
		return blackPlayer.getType();
	}
	public Player getBlack_Player() {
		return blackPlayer;
	}
	public long getBlack_Start_Time() {
		return black_Start_Time;
	}
	public int getGameMode(){
		return gameMode;
	}
	public int getGame_type() {
		return gameType;
	}
	public History getHistory() {
		return mHistory;
	}
	/**
	 * Key names here must match the JSONObject constructor, or a saved game will not load back.
	 */
	public JSONObject getJSONData(){
		JSONObject mData = new JSONObject();
		try {
			mData.put("RedPlayer", redPlayer.getJSONData());
			mData.put("BlackPlayer", blackPlayer.getJSONData());
			mData.put("RedLevel",redLevel);
			mData.put("BlackLevel", blackLevel);
			mData.put("RedTime",redTime);
			mData.put("BlackTime",blackTime);
			mData.put("YouRed", isYouRed);
			mData.put("History", ChessCommon.convertHistoryString(mHistory));
			mData.put("R_S_Time", red_Start_Time);
			mData.put("B_S_Time", black_Start_Time);
			mData.put("GameType", gameType);
			mData.put("Stop", stop);
			mData.put("GameMode", gameMode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mData;
	}
	public int getRedLevel() {
		if(redLevel <= 0) return 1;
		else return redLevel;
	}
	
	public String getRedName() {
		return redPlayer.getName();
	}
	
	public Player getRedPlayer() {
		return redPlayer;
	}
	public int getRedTime() {
		if(redTime <= 0) return 1;
		else return redTime;
	}
	public Player.PlayerType getRedType() {
		return redPlayer.getType();
	}
	public Player getRed_Player() {
		return redPlayer;
	}
	public long getRed_Start_Time() {
		return red_Start_Time;
	}
	/** Tuy vao ve tri chu quan ma tra ve mode, Mode_Comvshum, humvscom hoac humvshum */
	public int get_PlayFooter_Mode(){
		// One human against one computer gives 0, two humans give 1 and two computers give 4. Any
		// WIFI or BLUETOOTH player matches no branch and also gives 0.
		int mode = 0;
		if(blackPlayer.getType() == Player.PlayerType.COMPUTER && redPlayer.getType() ==  Player.PlayerType.HUMAN){//Man hinh choi Black Computer, Red Human
			mode = 0;
		}
		else if(blackPlayer.getType() == Player.PlayerType.HUMAN && redPlayer.getType() ==  Player.PlayerType.COMPUTER){//Man hinh choi Black Human, Red Computer
			mode = 0;
		}
		else if(blackPlayer.getType() == Player.PlayerType.HUMAN && redPlayer.getType() ==  Player.PlayerType.HUMAN){//Man hinh choi Black Human, Red Human
			mode = 1;
		}
		else if(blackPlayer.getType() == Player.PlayerType.COMPUTER && redPlayer.getType() ==  Player.PlayerType.COMPUTER){//Man hinh choi Black Computer, Red Computer
			mode = 4;
		}
		return mode;
	}
	
	/**Kiem tra xem co toi luot tren ban co cong hay khong*/
	public boolean isHumanTurn(){
		// Only HUMAN counts here; WIFI and BLUETOOTH sides are not human turns.
		if(isRedTurn() && redPlayer.getType() == Player.PlayerType.HUMAN) return true;
		if(!isRedTurn() && blackPlayer.getType() == Player.PlayerType.HUMAN) return true;
		return false;
	}
	
	/**Kiem tra xem co den Luot cua quan red hay khong*/
	public boolean isRedTurn(){
		// History turn is -1 when empty, and Java's -1 % 2 is -1, so red moves first. After one
		// move the turn is 0 (black), and after two it is 1 (red).
		if(mHistory.getTurn() % 2 != 0) return true;
		else return false;
	}
	
	/**Kiem tra xem ban choi la quan red hay black */
	public boolean isYouRed() {
		return isYouRed;
	}
	
	/**
	 * Replaces the History object instead of clearing it, so a reference taken earlier from
	 * getHistory keeps the old moves. Players, levels, times and mode are kept.
	 */
	public void reset(){
		mHistory = new History();
		black_Start_Time = red_Start_Time = 0;
	}
	
	public void setBlackLevel(int blackLevel) {
		this.blackLevel = blackLevel;
	}
	
	public void setBlackTime(int blackTime) {
		this.blackTime = blackTime;
	}
	public void setGameMode(int mode){
		gameMode = mode;
	}
	/**
	 * Stores the given object itself, so later changes through either reference are shared.
	 */
	public void setHistory(History history) {
		this.mHistory = history;
	}
	
	/**Ham chuan bi cho 1 man choi moi */
	public void setNewController(Player redPlayer, Player blackPlayer,
			int redLevel, int blackLevel, boolean isYouRed, int gameType, int mode) {
		// Does not touch history or start times; call reset for those.
		this.redPlayer = redPlayer;
		this.blackPlayer = blackPlayer;
		this.redLevel = redLevel;
		this.blackLevel = blackLevel;
		this.redTime = redLevel;
		this.blackTime = blackLevel;
		this.isYouRed = isYouRed;
		this.gameType = gameType;
		gameMode = mode;//Mode quy dinh luat chuyen di quan co, luat cua vuong co cung khong
	}
	
	public void setRedLevel(int redLevel) {
		this.redLevel = redLevel;
	}
	public void setRedTime(int redTime) {
		this.redTime = redTime;
	}
	
	public void setSaveTime(long red_Start_Time, long black_Start_Time){
		this.red_Start_Time = red_Start_Time;
		this.black_Start_Time = black_Start_Time;
	}
}
