/*
 * Pairs a Player with a request text, an int request type and an int bet score. The one-argument
 * constructor fills these with "", 0 and 0. The four-argument constructor takes them as given.
 */
package com.synerex.online.posture;

import com.synerex.data.Player;

public class PosturePlayer {
	private Player player;
	private String requestText;
	private int requestType, betScore;

	/**
	 * Defaults give an empty request text, so getRequestText returns "" rather than null.
	 */
	public PosturePlayer(Player player) {
		betScore = 0;
		this.player = player;
		requestText = "";
		requestType = 0;
	}

	/**
	 * Stores all four values as passed, with no checks, so requestText may be null here.
	 */
	public PosturePlayer(Player player, String requestText, int requestType,int betScore) {
		this.player = player;
		this.requestText = requestText;
		this.requestType = requestType;
		this.betScore = betScore;
	}

	public int getBetScore() {
		return betScore;
	}

	public Player getPlayer() {
		return player;
	}

	public String getRequestText() {
		return requestText;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setBetScore(int betScore) {
		this.betScore = betScore;
	}

	public void setPlayer(Player player) {
		this.player = player;
	}

	public void setRequestText(String requestText) {
		this.requestText = requestText;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

}
