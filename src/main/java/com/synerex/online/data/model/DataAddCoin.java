package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response envelope with data, errors and status. Any key missing from the JSON leaves its field
 * null, so check status and data before use.
 */
public class DataAddCoin {

    @SerializedName("data")
    @Expose
    private AddCoin data;
    @SerializedName("errors")
    @Expose
    private Error errors;
    /**
     * Integer rather than int, so a missing status reads as null instead of 0.
     */
    @SerializedName("status")
    @Expose
    private Integer status;

    /**
     * @return The data
     */
    public AddCoin getData() {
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
    public void setData(AddCoin data) {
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
