package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data of chess/newtable: the id of the table just created (the creator sits at it as red).
 */
public class NewTable {

    @SerializedName("id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }
}
