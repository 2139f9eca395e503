package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of room/statisticpoint or room/statisticcoin. The point list leaves coin out and the
 * coin list leaves point out, so the one that is absent stays null.
 */
public class Ranking {

    @SerializedName("fullname")
    @Expose
    private String fullname;
    @SerializedName("avatar")
    @Expose
    private String avatar;
    @SerializedName("point")
    @Expose
    private String point;
    @SerializedName("coin")
    @Expose
    private String coin;

    public String getAvatar() {
        return avatar;
    }

    public String getCoin() {
        return coin;
    }

    public String getFullname() {
        return fullname;
    }

    public String getPoint() {
        return point;
    }
}
