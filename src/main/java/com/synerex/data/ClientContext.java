package com.synerex.data;

/**
 * Profile of the logged-in online user, built by the online-core library (ChessCore.getClientContext),
 * which sets the fields by name. accountType 1 is Facebook (szId is then the Facebook id, else the
 * e-mail); bStatus is the index into the profile's state list; szGender is "Male" or "Female".
 */
public class ClientContext {
	private int accountType;
	private int iScore;
	private int bStatus;
	private String szId = "";
	private String szNickname = "";
	private String szFullname = "";
	private String szGender = "";
	private String szStatus = "";
	private String szAvatar = "";

	public ClientContext() {
	}

	public int getAccountType() {
		return accountType;
	}

	public int getbStatus() {
		return bStatus;
	}

	public int getiScore() {
		return iScore;
	}

	public String getSzAvatar() {
		return szAvatar;
	}

	public String getSzFullname() {
		return szFullname;
	}

	public String getSzGender() {
		return szGender;
	}

	public String getSzId() {
		return szId;
	}

	public String getSzNickname() {
		return szNickname;
	}

	public String getSzStatus() {
		return szStatus;
	}
}
