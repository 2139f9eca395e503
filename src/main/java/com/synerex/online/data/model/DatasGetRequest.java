/*
 * Holds one page of GetRequest entries from "datas", together with the "next_page" flag that Gson
 * reads beside them.
 */
package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DatasGetRequest {

    /**
     * Because the declared type is ArrayList, Gson builds an ArrayList directly. An empty JSON
     * array gives an empty list, while a missing key gives null.
     */
    @SerializedName("datas")
    @Expose
    private ArrayList<GetRequest> data = null;
    @SerializedName("next_page")
    @Expose
    private Boolean nextPage;

    public ArrayList<GetRequest> getData() {
        return data;
    }

    public void setData(ArrayList<GetRequest> data) {
        this.data = data;
    }

    public Boolean getNextPage() {
        return nextPage;
    }

    public void setNextPage(Boolean nextPage) {
        this.nextPage = nextPage;
    }

}
