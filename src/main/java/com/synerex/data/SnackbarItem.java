package com.synerex.data;

/**
 * An in-app invitation shown by BaseAppActivity.snackBarShow: type is a SnackbarType id;
 * requestId is the server's request to answer. A play invitation carries name and tienCuoc (the
 * bet); a friend request carries senderName and description.
 */
public class SnackbarItem {
	private int type;
	private long requestId;
	private String name;
	private String tienCuoc;
	private String avatar;
	private String senderName;
	private String description;

	public SnackbarItem() {
	}

	public String getAvatar() {
		return avatar;
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public long getRequestId() {
		return requestId;
	}

	public String getSenderName() {
		return senderName;
	}

	public int getType() {
		return type;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public void setTienCuoc(String tienCuoc) {
		this.tienCuoc = tienCuoc;
	}

	public void setType(int type) {
		this.type = type;
	}
}
