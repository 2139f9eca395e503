/*
 * Wraps a response holding "data", "errors" and "status" keys. Gson fills each field from the key
 * named in its annotation, and the accessors only read or replace them.
 */
package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataStart {

    @SerializedName("data")
    @Expose
    private Start data;
    /**
     * Declared as Object, so Gson picks the type from the JSON: a map for an object, a list for an
     * array, a String, a Double for any number, or null.
     */
    @SerializedName("errors")
    @Expose
    private Object errors;
    /**
     * Boxed, so this stays null when "status" is missing, and unboxing it to int then throws
     * NullPointerException.
     */
    @SerializedName("status")
    @Expose
    private Integer status;

    public Start getData() {
        return data;
    }

    public void setData(Start data) {
        this.data = data;
    }

    public Object getErrors() {
        return errors;
    }

    public void setErrors(Object errors) {
        this.errors = errors;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
