/*
 * Describes one online match: its ids, name, visibility, a state from the MATCH_STATE constants, a
 * mode, its players and teams, and a JSON metaData string. isNeedPass and getMatchType parse
 * metaData again on each call rather than caching it. findPlayer searches the match that ChessCore
 * returns for a given id.
 */
package com.synerex.data;

import com.synerex.core.ChessCore;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchInfo {

	private int matchId;
	private int gameId;
	private String matchName = "";
	private int visibility;
	public static final int MATCH_STATE_WAITING = 0;
	public static final int MATCH_STATE_PLAYING = 1;
	public static final int MATCH_STATE_FROOZEN = 2;
	public static final int MATCH_STATE_FINISHED = 3;
	private int matchState;
	private int bMode;



    private String metaData = "";


	private ArrayList<Player> alPlayer = new ArrayList<Player>();
	private ArrayList<Team> alTeam = new ArrayList<Team>();
	
	/**
	 * Returns null when ChessCore has no match for matchId or no player in it has userId; if
	 * several players share the id, the first in list order is returned.
	 */
	public static Player findPlayer(int userId, int matchId){
		MatchInfo matchInfo = ChessCore.GetMatchInfo(matchId);
		if(matchInfo != null){
			for(Player tempPlayer: matchInfo.getAlPlayer()){
				if(tempPlayer.getUserId() == userId)
					return tempPlayer;
			}
		}
		return null;
	}
	
	public void AddAPlayerToList(Player player) {
		alPlayer.add(player);
	}
	public void AddATeamToList(Team team) {
		alTeam.add(team);
	}
	// ------------------------GET, SET METHOD
	public ArrayList<Player> getAlPlayer() {
		return alPlayer;
	}

	public int getGameId() {
		return gameId;
	}

	public int getMatchId() {
		return matchId;
	}

	public String getMatchName() {
		return matchName;
	}

	public int getMatchState() {
		return matchState;
	}

	public int getVisibility() {
		return visibility;
	}

	public int getbMode() {
		return bMode;
	}
	public void setAlPlayer(ArrayList<Player> alPlayer) {
		this.alPlayer = alPlayer;
	}

	/**
	 * Xóa 1 player có id trong 1 match
	 * */
	public void removePlayer(Player player) {
		// Stepping i back after a removal keeps the element shifted into slot i from being
		// skipped, so every player with that userId is removed, not only the first.
		for (int i = 0; i < this.alPlayer.size(); i++) {
			if (this.alPlayer.get(i).getUserId() == player.getUserId()) {
				this.alPlayer.remove(i);
				i--;
			}
		}
    }

    public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setMatchId(int matchId) {
		this.matchId = matchId;
	}


    public void setMatchName(String matchName) {
		this.matchName = matchName;
	}

	public void setMatchState(int matchState) {
		this.matchState = matchState;
	}

	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}

	public void setbMode(int bMode) {
		this.bMode = bMode;
	}

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public String getMetaData() {
        return metaData;
    }

    /**
     * Returns the Match_Password flag; invalid JSON, a missing key or a non-boolean value is
     * logged and yields false.
     */
    public boolean isNeedPass() {
        if (metaData == "")
            return false;
        try {
            JSONObject obj = new JSONObject(metaData);
            return obj.getBoolean("Match_Password");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Tries MatchType as a number first, so {"MatchType":2} and {"MatchType":"2"} both give 2. If
     * that throws, the text is compared without case: "MatchPosture" gives 1 and any other text
     * gives 0, while a missing key or invalid JSON gives -1.
     */
    public int getMatchType() {
        if (metaData == "")
            return -1;
        try {
            JSONObject obj = new JSONObject(metaData);
            return obj.getInt("MatchType");
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                JSONObject obj = new JSONObject(metaData);
                return obj.getString("MatchType").equalsIgnoreCase("MatchPosture") ? 1 : 0;
            } catch (JSONException e1) {
                e1.printStackTrace();
                return -1;
            }
        }
    }


    /**
     * Copies every field except metaData, which keeps its own value. The player and team lists are
     * shared by reference, so later changes through either object show in both. A null argument
     * leaves this object unchanged.
     */
    public void setMatchInfo(MatchInfo matchInfo){
		if(matchInfo == null){
			return;
		} else {
			this.matchId = matchInfo.matchId;
			this.gameId = matchInfo.gameId;
			this.matchName = matchInfo.matchName;
			this.visibility = matchInfo.visibility;
			this.matchState = matchInfo.matchState;
			this.alPlayer = matchInfo.alPlayer;
			this.alTeam = matchInfo.alTeam;
			this.bMode = matchInfo.bMode;
		}
	}
}
