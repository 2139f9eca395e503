/*
 * A plain holder for one tournament match record: each private field has one getter and one
 * setter, and the only logic is the defaults set in the constructor.
 */
package com.synerex.tournament.match;

public class TournamentMatchInfo {

	private int MatchId;
	/**
	 * The result is kept as text and starts as "0-0".
	 */
	private String Result;
	private int TournamentId;
	private String MatchName;
	private int MatchMode;
	private int GameId;
	private int PlayerCount;
	private int TeamCount;
	private int Visibility;
	/**
	 * Start and end times are stored as strings, both starting as "0".
	 */
	private String timeStart;
	private String timeEnd;
	private int State;
	/**
	 * The constructor does not touch tournamentMatchId, redUserId or blackUserId, so they start at
	 * Java's default of 0.
	 */
	private int tournamentMatchId;
	private int round;
	private int redUserId;
	private int blackUserId;
	/**
	 * Not set in the constructor, so it stays null until setMatchData is called.
	 */
	private String matchData;

	/**
	 * Gives a new record fixed defaults: zero ids and counts, the name "Test", the result "0-0"
	 * and both times "0".
	 */
	public TournamentMatchInfo() {
		MatchId = 0;
		Result = "0-0";
		TournamentId = 0;
		MatchName = "Test";
		MatchMode = 0;
		GameId = 0;
		PlayerCount = 0;
		TeamCount = 0;
		State = 0;
		Visibility = 0;
		timeStart = "0";
		timeEnd = "0";
		round = 0;
	}

	public int getBlackUserId() {
		return blackUserId;
	}

	public int getGameId() {
		return GameId;
	}

	/**
	 * Returns null until setMatchData has been called.
	 */
	public String getMatchData() {
		return matchData;
	}

	public int getMatchId() {
		return MatchId;
	}

	public int getMatchMode() {
		return MatchMode;
	}

	public String getMatchName() {
		return MatchName;
	}

	public int getPlayerCount() {
		return PlayerCount;
	}

	public int getRedUserId() {
		return redUserId;
	}

	public String getResult() {
		return Result;
	}

	public int getRound() {
		return round;
	}

	public int getState() {
		return State;
	}

	public int getTeamCount() {
		return TeamCount;
	}

	public String getTimeEnd() {
		return timeEnd;
	}

	public String getTimeStart() {
		return timeStart;
	}

	public int getTournamentId() {
		return TournamentId;
	}

	public int getTournamentMatchId() {
		return tournamentMatchId;
	}

	public int getVisibility() {
		return Visibility;
	}

	public void setBlackUserId(int blackUserId) {
		this.blackUserId = blackUserId;
	}

	public void setGameId(int gameId) {
		GameId = gameId;
	}

	public void setMatchData(String matchData) {
		this.matchData = matchData;
	}

	public void setMatchId(int matchId) {
		MatchId = matchId;
	}

	public void setMatchMode(int matchMode) {
		MatchMode = matchMode;
	}

	public void setMatchName(String matchName) {
		MatchName = matchName;
	}

	public void setPlayerCount(int playerCount) {
		PlayerCount = playerCount;
	}

	public void setRedUserId(int redUserId) {
		this.redUserId = redUserId;
	}

	public void setResult(String result) {
		Result = result;
	}

	public void setRound(int round) {
		this.round = round;
	}

	public void setState(int state) {
		State = state;
	}

	public void setTeamCount(int teamCount) {
		TeamCount = teamCount;
	}

	public void setTimeEnd(String timeEnd) {
		this.timeEnd = timeEnd;
	}

	public void setTimeStart(String timeStart) {
		this.timeStart = timeStart;
	}

	public void setTournamentId(int tournamentId) {
		TournamentId = tournamentId;
	}

	public void setTournamentMatchId(int tournamentMatchId) {
		this.tournamentMatchId = tournamentMatchId;
	}

	public void setVisibility(int visibility) {
		Visibility = visibility;
	}

}
