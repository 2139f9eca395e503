package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One room of chess/roomlist. Only the id is read; the row texts come from the list position.
 */
public class RoomList {

    @SerializedName("id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }
}
