/*
 * Holds a flat record of one game: the red and black user ids, a settings string, time, status,
 * winner, win type, and the last move with its time. Every field is a String mapped from its
 * annotated key, so coded or numeric values reach callers as text, and their meaning is left to
 * the code that reads them.
 */
package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Game {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * These hold user ids only, as Strings, while DetailGame carries the full UserRed and
     * UserBlack objects beside a Game.
     */
    @SerializedName("red_user")
    @Expose
    private String redUser;
    @SerializedName("black_user")
    @Expose
    private String blackUser;
    @SerializedName("gamesetting")
    @Expose
    private String gamesetting;
    /**
     * time and status are Strings, so compare them with equals, because each Gson read produces a
     * new String instance.
     */
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * The JSON key is spelled "winer" and must keep that spelling to match the payload, while the
     * Java field name can change freely.
     */
    @SerializedName("winer")
    @Expose
    private String winer;
    @SerializedName("wintype")
    @Expose
    private String wintype;
    /**
     * Move also carries its own "lastmovetime" key, so a game's last move time and each move's
     * time are read separately.
     */
    @SerializedName("lastmove")
    @Expose
    private String lastmove;
    @SerializedName("lastmovetime")
    @Expose
    private String lastmovetime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRedUser() {
        return redUser;
    }

    public void setRedUser(String redUser) {
        this.redUser = redUser;
    }

    public String getBlackUser() {
        return blackUser;
    }

    public void setBlackUser(String blackUser) {
        this.blackUser = blackUser;
    }

    public String getGamesetting() {
        return gamesetting;
    }

    public void setGamesetting(String gamesetting) {
        this.gamesetting = gamesetting;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWiner() {
        return winer;
    }

    public void setWiner(String winer) {
        this.winer = winer;
    }

    public String getWintype() {
        return wintype;
    }

    public void setWintype(String wintype) {
        this.wintype = wintype;
    }

    public String getLastmove() {
        return lastmove;
    }

    public void setLastmove(String lastmove) {
        this.lastmove = lastmove;
    }

    public String getLastmovetime() {
        return lastmovetime;
    }

    public void setLastmovetime(String lastmovetime) {
        this.lastmovetime = lastmovetime;
    }

}
