/*
 * Groups one Game with its list of Move records and the two players, read from the "game",
 * "moves", "user_black" and "user_red" keys. It only stores these values.
 */
package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DetailGame {

    @SerializedName("game")
    @Expose
    private Game game;
    /**
     * This is null when "moves" is absent and empty when the JSON array is empty, so callers that
     * iterate must handle both cases.
     */
    @SerializedName("moves")
    @Expose
    private List<Move> moves = null;
    /**
     * Each side has its own type, UserBlack or UserRed, so the two players cannot be put in each
     * other's field by mistake.
     */
    @SerializedName("user_black")
    @Expose
    private UserBlack userBlack;
    @SerializedName("user_red")
    @Expose
    private UserRed userRed;

    public Game getGame() {
        return game;
    }

    public void setGame(Game game) {
        this.game = game;
    }

    public List<Move> getMoves() {
        return moves;
    }

    public void setMoves(List<Move> moves) {
        this.moves = moves;
    }

    public UserBlack getUserBlack() {
        return userBlack;
    }

    public void setUserBlack(UserBlack userBlack) {
        this.userBlack = userBlack;
    }

    public UserRed getUserRed() {
        return userRed;
    }

    public void setUserRed(UserRed userRed) {
        this.userRed = userRed;
    }

}
