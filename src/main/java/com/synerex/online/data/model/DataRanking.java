package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DataRanking {

    /**
     * Gson builds an ArrayList of Ranking here. An absent key gives null rather than an empty
     * list, so size or iteration needs a null check first.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<Ranking> data;
    @SerializedName("errors")
    @Expose
    private Error errors;
    @SerializedName("status")
    @Expose
    private Integer status;

    /**
     * @return The data
     */
    public ArrayList<Ranking> getData() {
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
    public void setData(ArrayList<Ranking> data) {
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
