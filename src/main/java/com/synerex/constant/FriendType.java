/*
 * Pairs Refuse and Agree with fixed int codes 0 and 1.
 */
package com.synerex.constant;

public enum FriendType {
	Refuse(0),
	Agree(1);
	
	private int code;

	FriendType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

}
