package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One player in the friend and add-friend lists. point is a String that callers parse; inviting is
 * "1" once a friend request has been sent to this player and "0" otherwise.
 */
public class UserInRoom {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("fullname")
    @Expose
    private String fullname;
    @SerializedName("avatar")
    @Expose
    private String avatar;
    @SerializedName("coin")
    @Expose
    private String coin;
    @SerializedName("point")
    @Expose
    private String point;
    @SerializedName("inviting")
    @Expose
    private String inviting;
    @SerializedName("is_online")
    @Expose
    private boolean is_online;

    public String getAvatar() {
        return avatar;
    }

    public String getCoin() {
        return coin;
    }

    public String getFullname() {
        return fullname;
    }

    public String getId() {
        return id;
    }

    public String getInviting() {
        return inviting;
    }

    public boolean getIs_online() {
        return is_online;
    }

    public String getPoint() {
        return point;
    }

    public void setInviting(String inviting) {
        this.inviting = inviting;
    }
}
