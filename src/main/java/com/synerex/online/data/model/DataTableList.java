/*
 * Wraps a response whose "data" key holds a DataTable2List page, beside "errors" and a numeric
 * "status". A key that is absent leaves its field null.
 */
package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataTableList {

    /**
     * The explicit null equals Java's default. It stays null when the JSON has no "data" object,
     * so check it before reaching the page inside.
     */
    @SerializedName("data")
    @Expose
    private DataTable2List data = null;
    @SerializedName("errors")
    @Expose
    private Error errors;
    @SerializedName("status")
    @Expose
    private Integer status;

    public DataTable2List getData() {
        return data;
    }

    public void setData(DataTable2List data) {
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
