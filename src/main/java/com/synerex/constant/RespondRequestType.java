/*
 * Refuse and Agree with codes 0 and 1, the same values as FriendType but a distinct type.
 */
package com.synerex.constant;

public enum RespondRequestType {
	Refuse(0),
	Agree(1);
	
	private int code;

	RespondRequestType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

}
