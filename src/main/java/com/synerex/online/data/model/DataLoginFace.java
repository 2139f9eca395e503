package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope around DataUser. Each of data, errors and status is null when its key is missing from
 * the response.
 */
public class DataLoginFace {

    @SerializedName("data")
    @Expose
    private DataUser data;
    @SerializedName("errors")
    @Expose
    private Error errors;
    @SerializedName("status")
    @Expose
    private Integer status;

    /**
     * @return The data
     */
    public DataUser getData() {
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
    public void setData(DataUser data) {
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
