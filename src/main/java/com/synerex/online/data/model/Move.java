/*
 * Holds one move record with only its game id and "lastmovetime". Gson skips any other keys in a
 * move object, so a new move field must be added here to be read.
 */
package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Move {

    /**
     * The game id is a String, so match it against Game.getId() with equals rather than ==.
     */
    @SerializedName("game_id")
    @Expose
    private String gameId;
    @SerializedName("lastmovetime")
    @Expose
    private String lastmovetime;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getLastmovetime() {
        return lastmovetime;
    }

    public void setLastmovetime(String lastmovetime) {
        this.lastmovetime = lastmovetime;
    }
}
