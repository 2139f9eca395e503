/*
 * A plain holder for one message-center row: a friend id, an avatar id, a full name, a short
 * message, a date string and a score.
 */
package com.synerex.data;

public class MessageCenterObject {

	private int friendId;
	/**
	 * The strings start empty, so the no-argument constructor gives empty strings rather than
	 * nulls.
	 */
	private String avatarId = "";
	private String fullName = "";
	private String shortMessage = "";
	private String date = "";
	private int score;

	public MessageCenterObject() {
	}

	public MessageCenterObject(int friendId, String avatarId, String fullName, String shortMessage, String date, int score) {
		this.friendId = friendId;
		this.avatarId = avatarId;
		this.fullName = fullName;
		this.shortMessage = shortMessage;
		this.date = date;
		this.score = score;
	}

	public String getAvatarId() {

		return avatarId;
	}

	public String getDate() {

		return date;
	}

	public int getFriendId() {

		return friendId;
	}

	public String getFullName() {

		return fullName;
	}

	/**
	 * score has no setter, so only the six-argument constructor gives it a value; otherwise it
	 * stays 0.
	 */
	public int getScore() {

		return score;
	}

	public String getShortMessage() {

		return shortMessage;
	}

	public void setAvatarId(String avatarId) {

		this.avatarId = avatarId;
	}

	public void setDate(String date) {

		this.date = date;
	}

	public void setFriendId(int friendId) {

		this.friendId = friendId;
	}

	public void setFullName(String fullName) {

		this.fullName = fullName;
	}

	public void setShortMessage(String shortMessage) {

		this.shortMessage = shortMessage;
	}

}
