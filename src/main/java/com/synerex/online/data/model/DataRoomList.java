/*
 * Gson model of a room-list response that holds a status code, an error object and the list of
 * rooms.
 */
package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataRoomList {

    /**
     * Read from the singular key "error", so a response that uses "errors" leaves this field null.
     */
    @SerializedName("error")
    @Expose
    private Error error;
    @SerializedName("status")
    @Expose
    private Integer status;
    /**
     * Stays null when the response has no data key, so callers must check it before iterating.
     */
    @SerializedName("data")
    @Expose
    private List<RoomList> data = null;

    /**
     *
     * @return
     * The error
     */
    public Error getError() {
        return error;
    }

    /**
     *
     * @param error
     * The error
     */
    public void setError(Error error) {
        this.error = error;
    }

    /**
     *
     * @return
     * The status
     */
    public Integer getStatus() {
        return status;
    }

    /**
     *
     * @param status
     * The status
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     *
     * @return
     * The data
     */
    public List<RoomList> getData() {
        return data;
    }

    /**
     *
     * @param data
     * The data
     */
    public void setData(List<RoomList> data) {
        this.data = data;
    }

}
