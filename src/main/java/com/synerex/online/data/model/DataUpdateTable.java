/*
 * Wraps a response that pairs an UpdateTable payload under "data" with "errors" and "status". Gson
 * maps each key to the field named in its annotation.
 */
package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataUpdateTable {

    @SerializedName("data")
    @Expose
    private UpdateTable data;
    @SerializedName("errors")
    @Expose
    private Error errors;
    /**
     * This is an Integer, not an int, so a missing "status" leaves null here, and unboxing that
     * value throws.
     */
    @SerializedName("status")
    @Expose
    private Integer status;

    public UpdateTable getData() {
        return data;
    }

    public void setData(UpdateTable data) {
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
