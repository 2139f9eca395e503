package com.synerex.data;

/**
 * A friend (or any user whose profile was queried) from the online-core library, which creates
 * it and sets the fields by name. accountType 1 is a Facebook account (facebookId holds the
 * Facebook id); bStatus 1 online, 3 busy, 0 and 2 offline; gameId 1 Cyber Chess, 2 Chinese Chess,
 * 3 Caro.
 */
public class Friend {
	private int userId;
	private String email = "";
	private String nickname = "";
	private String fullname = "";
	private String facebookId = "";
	private String szAvatar = "";
	private String szStatus = "";
	private String gender = "";
	private int accountType;
	private int score;
	private int bStatus;
	private int gameId;

	public Friend() {
	}

	/**
	 * Copies every field of the given friend into this one, so lists holding this object see the
	 * new state.
	 */
	public void update(Friend friend) {
		if (friend == null)
			return;
		this.userId = friend.userId;
		this.email = friend.email;
		this.nickname = friend.nickname;
		this.fullname = friend.fullname;
		this.facebookId = friend.facebookId;
		this.szAvatar = friend.szAvatar;
		this.szStatus = friend.szStatus;
		this.gender = friend.gender;
		this.accountType = friend.accountType;
		this.score = friend.score;
		this.bStatus = friend.bStatus;
		this.gameId = friend.gameId;
	}

	public int getAccountType() {
		return accountType;
	}

	public int getbStatus() {
		return bStatus;
	}

	public String getEmail() {
		return email;
	}

	public String getFacebookId() {
		return facebookId;
	}

	public String getFullname() {
		return fullname;
	}

	public int getGameId() {
		return gameId;
	}

	public String getGender() {
		return gender;
	}

	public String getNickname() {
		return nickname;
	}

	public int getScore() {
		return score;
	}

	public String getSzAvatar() {
		return szAvatar;
	}

	public String getSzStatus() {
		return szStatus;
	}

	public int getUserId() {
		return userId;
	}
}
