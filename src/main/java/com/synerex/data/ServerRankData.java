package com.synerex.data;

/**
 * One row of the top-players list ("UserId", "Score", "Nickname").
 */
public class ServerRankData {
	private int iUserId;
	private int score;
	private String nickName;

	public ServerRankData(int iUserId, int score, String nickName) {
		this.iUserId = iUserId;
		this.score = score;
		this.nickName = nickName;
	}

	public int getiUserId() {
		return iUserId;
	}

	public String getNickName() {
		return nickName;
	}

	public int getScore() {
		return score;
	}
}
