/*
 * Holds a player profile: id, name, win, lose and "tide" counts, win rate, point, coin, avatar and
 * email, plus game_id, room_id and table_id. Gson can build it from JSON, or code can build it
 * through the ten-argument constructor, which fills every field except those three ids. Every
 * value is a String, so counts and rates need parsing before any arithmetic.
 */
package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Info {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("fullname")
    private String fullname;
    @Expose
    @SerializedName("win")
    private String win;
    @Expose
    @SerializedName("lose")
    private String lose;
    @Expose
    @SerializedName("tide")
    private String tide;
    /**
     * The Java names keep the JSON underscores, so the accessors follow that form too, for example
     * getWin_rate.
     */
    @Expose
    @SerializedName("win_rate")
    private String win_rate;
    @Expose
    @SerializedName("point")
    private String point;
    @Expose
    @SerializedName("coin")
    private String coin;
    @Expose
    @SerializedName("avatar")
    private String avatar;

    @SerializedName("game_id")
    private String game_id;

    @SerializedName("room_id")
    private String room_id;

    @SerializedName("table_id")
    private String table_id;

    @Expose
    @SerializedName("email")
    private String email;

    /**
     * Declaring the other constructor removes Java's implicit no-argument one. This empty
     * constructor lets code create a blank Info and fill it through setters.
     */
    public Info() {
    }

    /**
     * Takes ten String parameters in a fixed order. Because they share a type, swapping two, such
     * as win and lose, compiles and silently stores each count in the other's field. game_id,
     * room_id and table_id stay null until set.
     */
    public Info(String id, String fullname, String win, String lose, String tide, String win_rate, String point, String coin, String avatar, String email) {
        this.id = id;
        this.fullname = fullname;
        this.win = win;
        this.lose = lose;
        this.tide = tide;
        this.win_rate = win_rate;
        this.point = point;
        this.coin = coin;
        this.avatar = avatar;
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCoin() {
        return coin;
    }

    public String getEmail() {
        return email;
    }

    public String getFullname() {
        return fullname;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getId() {
        return id;
    }

    public String getLose() {
        return lose;
    }

    public String getPoint() {
        return point;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getTable_id() {
        return table_id;
    }

    public String getTide() {
        return tide;
    }

    public String getWin() {
        return win;
    }

    public String getWin_rate() {
        return win_rate;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLose(String lose) {
        this.lose = lose;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public void setTable_id(String table_id) {
        this.table_id = table_id;
    }

    public void setTide(String tide) {
        this.tide = tide;
    }

    public void setWin(String win) {
        this.win = win;
    }

    public void setWin_rate(String win_rate) {
        this.win_rate = win_rate;
    }
}
