/*
 * Holds one friend entry with avatar, coin, full name, id and point. Every value is kept as the
 * String Gson reads.
 */
package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FriendList {

    @SerializedName("avatar")
    @Expose
    private String avatar;
    /**
     * coin and point are Strings, so sorting or adding needs parsing first. Compared as text,
     * "100" sorts before "90".
     */
    @SerializedName("coin")
    @Expose
    private String coin;
    @SerializedName("fullname")
    @Expose
    private String fullname;
    /**
     * The id is a String, so match ids with equals rather than ==, because Gson creates a new
     * String on each read.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("point")
    @Expose
    private String point;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

}
