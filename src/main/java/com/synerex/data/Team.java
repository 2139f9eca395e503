package com.synerex.data;

/**
 * A side of a match: 0 "Red", 1 "Black", 2 "Viewer".
 */
public class Team {
	private int teamId;
	private String teamName;

	public Team(int teamId, String teamName) {
		this.teamId = teamId;
		this.teamName = teamName;
	}
}
