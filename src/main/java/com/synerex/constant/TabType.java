/*
 * Four tabs with fixed codes 0 to 3, read through getCode.
 */
package com.synerex.constant;

public enum TabType {
	HOME(0),
	NAP_TIEN(1),
	BAN_BE(2),
	CAI_DAT(3);
	
	private int code;

	TabType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
