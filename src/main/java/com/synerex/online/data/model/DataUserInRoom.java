/*
 * Wraps a response whose "data" key holds a DatasUserInRoom page. Callers reach the user list
 * through getData().getData() and must check each step for null.
 */
package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataUserInRoom {

    /**
     * The explicit null matches Java's default. Gson leaves it that way when "data" is absent or
     * is JSON null.
     */
    @SerializedName("data")
    @Expose
    private DatasUserInRoom data = null;
    @SerializedName("errors")
    @Expose
    private Error errors;
    @SerializedName("status")
    @Expose
    private Integer status;

    public DatasUserInRoom getData() {
        return data;
    }

    public void setData(DatasUserInRoom data) {
        this.data = data;
    }

    public Error getErrors() {
        return errors;
    }

    public void setErrors(Error errors) {
        this.errors = errors;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
