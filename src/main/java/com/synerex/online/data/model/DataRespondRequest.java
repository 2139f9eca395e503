package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataRespondRequest {

    @SerializedName("status")
    @Expose
    private Integer status;
    /**
     * The explicit null is the default anyway. The field changes only when the JSON carries a data
     * key.
     */
    @SerializedName("data")
    @Expose
    private RespondRequest data = null;
    @SerializedName("errors")
    @Expose
    private Error errors;

    /**
     * @return The status
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * @return The data
     */
    public RespondRequest getData() {
        return data;
    }

    /**
     * @param data The data
     */
    public void setData(RespondRequest data) {
        this.data = data;
    }

    /**
     * @return The errors
     */
    public Error getErrors() {
        return errors;
    }

    /**
     * @param errors The errors
     */
    public void setErrors(Error errors) {
        this.errors = errors;
    }

}
