/*
 * Holds one game message: sender and receiver, the room, table and game, a move, a side flag,
 * finish details, coin, timestamp, type and API version, all as Strings. It can be filled by Gson,
 * built in one call through the fourteen-argument constructor, or created empty and set field by
 * field.
 */
package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageGame {
    @Expose
    @SerializedName("api_version")
    private String api_version;

    @Expose
    @SerializedName("coin")
    private String coin;

    @Expose
    @SerializedName("finish_type")
    private String finish_type;

    @Expose
    @SerializedName("game_id")
    private String game_id;

    /**
     * is_red is a String, not a boolean, so checks must compare the text the sender wrote.
     * Boolean.parseBoolean returns true only for "true", ignoring case.
     */
    @Expose
    @SerializedName("is_red")
    private String is_red;

    @Expose
    @SerializedName("move")
    private String move;

    @Expose
    @SerializedName("receiver_id")
    private String receiver_id;

    @Expose
    @SerializedName("room_id")
    private String room_id;

    @Expose
    @SerializedName("sender_id")
    private String sender_id;

    @Expose
    @SerializedName("sender_name")
    private String sender_name;

    @Expose
    @SerializedName("table_id")
    private String table_id;

    /**
     * The timestamp is text, so ordering messages by it needs parsing unless every value has the
     * same width and format.
     */
    @Expose
    @SerializedName("timestamp")
    private String timestamp;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("win_user_id")
    private String win_user_id;

    /**
     * Declaring the full constructor removes Java's default one, so without this constructor new
     * MessageGame() would not compile.
     */
    public MessageGame(){

    }

    /**
     * Parameters follow the fields in alphabetical order of their JSON keys, from api_version to
     * win_user_id. All fourteen are Strings, so passing sender_id and receiver_id in swapped
     * places compiles and stores each id in the other's field. Pass null for keys that a message
     * does not use, because Gson by default leaves null fields out of the JSON it writes.
     */
    public MessageGame(String api_version, String coin, String finish_type, String game_id, String is_red, String move, String receiver_id, String room_id, String sender_id, String sender_name, String table_id, String timestamp, String type, String win_user_id) {
        this.api_version = api_version;
        this.coin = coin;
        this.finish_type = finish_type;
        this.game_id = game_id;
        this.is_red = is_red;
        this.move = move;
        this.receiver_id = receiver_id;
        this.room_id = room_id;
        this.sender_id = sender_id;
        this.sender_name = sender_name;
        this.table_id = table_id;
        this.timestamp = timestamp;
        this.type = type;
        this.win_user_id = win_user_id;
    }

    public String getApi_version() {
        return api_version;
    }

    public String getCoin() {
        return coin;
    }

    public String getFinish_type() {
        return finish_type;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getIs_red() {
        return is_red;
    }

    public String getMove() {
        return move;
    }

    public String getReceiver_id() {
        return receiver_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getSender_id() {
        return sender_id;
    }

    public String getSender_name() {
        return sender_name;
    }

    public String getTable_id() {
        return table_id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public String getWin_user_id() {
        return win_user_id;
    }

    public void setApi_version(String api_version) {
        this.api_version = api_version;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setFinish_type(String finish_type) {
        this.finish_type = finish_type;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setIs_red(String is_red) {
        this.is_red = is_red;
    }

    public void setMove(String move) {
        this.move = move;
    }

    public void setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public void setTable_id(String table_id) {
        this.table_id = table_id;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWin_user_id(String win_user_id) {
        this.win_user_id = win_user_id;
    }
}
