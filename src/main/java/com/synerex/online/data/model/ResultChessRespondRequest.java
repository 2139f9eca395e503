package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of chess/respondrequest. On an accepted invitation data is the table the player has
 * joined (its id and room_id are needed to open the game).
 */
public class ResultChessRespondRequest {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("data")
    @Expose
    private JoinTable data;
    @SerializedName("errors")
    @Expose
    private Error errors;

    public JoinTable getData() {
        return data;
    }

    public Error getErrors() {
        return errors;
    }

    public Integer getStatus() {
        return status;
    }
}
