package com.synerex.data;

/**
 * One member of an online match (not the offline chess_engine.Player). Filled either by the
 * online-core library, which sets the fields by name, or from the match JSON in AfterLoginLayout.
 * teamId: 0 red, 1 black, 2 viewer. matchRole: 0 host, 1 player, 2 viewer.
 */
public class Player {
	private int userId;
	private int teamId;
	private int matchRole;
	private int score;
	private int playerState;
	private String nickname = "";
	/**
	 * Profile of this player when the friend info has been loaded, else null.
	 */
	private Friend friend;

	public Player() {
	}

	public Friend getFriend() {
		return friend;
	}

	public int getMatchRole() {
		return matchRole;
	}

	public String getNickname() {
		return nickname;
	}

	/**
	 * The name to show: the nickname from the loaded profile when there is one, else the
	 * nickname the match carries.
	 */
	public String getRealNickName() {
		if (friend != null && friend.getNickname() != null && friend.getNickname().length() > 0)
			return friend.getNickname();
		return nickname;
	}

	public int getScore() {
		return score;
	}

	public int getTeamId() {
		return teamId;
	}

	public int getUserId() {
		return userId;
	}

	public void setFriend(Friend friend) {
		this.friend = friend;
	}

	public void setMatchRole(int matchRole) {
		this.matchRole = matchRole;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPlayerState(int playerState) {
		this.playerState = playerState;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
