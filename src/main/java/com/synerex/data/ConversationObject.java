package com.synerex.data;

/**
 * One message of a conversation between two users: senderId wrote it to friendId. time is the
 * server's date string ("user_id", "friend_id", "time", "text", "delivered" in the message feed).
 */
public class ConversationObject {
	private int senderId;
	private int friendId;
	private String time = "";
	private String text = "";
	private int delivered;

	public ConversationObject() {
	}

	public int getSenderId() {
		return senderId;
	}

	public String getText() {
		return text;
	}

	public String getTime() {
		return time;
	}

	public void setDelivered(int delivered) {
		this.delivered = delivered;
	}

	public void setFriendId(int friendId) {
		this.friendId = friendId;
	}

	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
