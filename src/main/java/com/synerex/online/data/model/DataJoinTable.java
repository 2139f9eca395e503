package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope around JoinTable. Fields stay null for any key absent from the JSON, and unboxing a
 * null status would throw NullPointerException.
 */
public class DataJoinTable {

    @SerializedName("data")
    @Expose
    private JoinTable data;
    @SerializedName("errors")
    @Expose
    private Error errors;
    @SerializedName("status")
    @Expose
    private Integer status;

    /**
     * @return The data
     */
    public JoinTable getData() {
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
    public void setData(JoinTable data) {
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
