package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One table of chess/tablelist: its id, the bet (filter), how many players sit at it, and the
 * points of the red and black players.
 */
public class TableList {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("filter")
    @Expose
    private String filter;
    @SerializedName("total_user")
    @Expose
    private int total_user;
    @SerializedName("red_point")
    @Expose
    private int red_point;
    @SerializedName("black_point")
    @Expose
    private int black_point;

    public String getId() {
        return id;
    }

    public int getBlack_point() {
        return black_point;
    }

    public String getFilter() {
        return filter;
    }

    public int getRed_point() {
        return red_point;
    }

    public int getTotal_user() {
        return total_user;
    }
}
