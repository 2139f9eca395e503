/*
 * Wraps a response whose "data" key holds a single User, with "errors" and "status" beside it. It
 * stores only what Gson reads.
 */
package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataUserAcount {

    /**
     * This stays null when the response has no "data" object, so callers reading user fields must
     * check it first.
     */
    @SerializedName("data")
    @Expose
    private User data;
    @SerializedName("errors")
    @Expose
    private Error errors;
    @SerializedName("status")
    @Expose
    private Integer status;

    public User getData() {
        return data;
    }

    public void setData(User data) {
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
