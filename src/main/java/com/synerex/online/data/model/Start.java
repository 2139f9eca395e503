package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data of chess/start: the id of the game just started at the table.
 */
public class Start {

    @SerializedName("game_id")
    @Expose
    private String gameId;

    public String getGameId() {
        return gameId;
    }
}
