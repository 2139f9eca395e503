/*
 * Carries the same game, moves and two players as DetailGame, plus the TableList row found under
 * "table". The two classes share no supertype, so a field added to one is not added to the other.
 */
package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DetailTable {

    @SerializedName("game")
    @Expose
    private Game game;
    @SerializedName("moves")
    @Expose
    private List<Move> moves = null;
    @SerializedName("user_red")
    @Expose
    private UserRed userRed;
    @SerializedName("user_black")
    @Expose
    private UserBlack userBlack;
    /**
     * This reuses TableList, the element type of DataTable2List pages, so a table read here and
     * one read in a listing map the same JSON keys.
     */
    @SerializedName("table")
    @Expose
    private TableList table;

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

    public UserRed getUserRed() {
        return userRed;
    }

    public void setUserRed(UserRed userRed) {
        this.userRed = userRed;
    }

    public UserBlack getUserBlack() {
        return userBlack;
    }

    public void setUserBlack(UserBlack userBlack) {
        this.userBlack = userBlack;
    }

    public TableList getTable() {
        return table;
    }

    public void setTable(TableList table) {
        this.table = table;
    }

}
