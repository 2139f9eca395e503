package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope whose data is a single Boolean. A missing data key leaves it null, and testing it
 * directly in an if statement would then throw NullPointerException.
 */
public class DataChess {

    @SerializedName("data")
    @Expose
    private Boolean data;
    @SerializedName("errors")
    @Expose
    private Error errors;
    @SerializedName("status")
    @Expose
    private Integer status;

    /**
     * @return The data
     */
    public Boolean getData() {
        return data;
    }

    /**
     * @return The errors
     */
    public Error getErrors() {
        return errors;
    }

    /**
     * @return The status
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * @param data The data
     */
    public void setData(Boolean data) {
        this.data = data;
    }

    /**
     * @param errors The errors
     */
    public void setErrors(Error errors) {
        this.errors = errors;
    }

    /**
     * @param status The status
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

}
