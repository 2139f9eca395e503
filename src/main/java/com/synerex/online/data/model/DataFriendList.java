package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataFriendList  {

    @SerializedName("status")
    @Expose
    private Integer status;
    /**
     * The explicit null matches the default. Gson replaces it only when the JSON carries a data
     * key.
     */
    @SerializedName("data")
    @Expose
    private DatasFriendList data = null;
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
    public DatasFriendList getData() {
        return data;
    }

    /**
     * @param data The data
     */
    public void setData(DatasFriendList data) {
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
