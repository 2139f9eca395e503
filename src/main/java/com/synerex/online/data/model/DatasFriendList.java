/*
 * Holds one page of FriendList entries read from "datas", plus a "next_page" flag for whether
 * another page exists.
 */
package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DatasFriendList {

    /**
     * The field is named data but maps to the key "datas", because Gson goes by the annotation.
     * The list stays null when that key is missing.
     */
    @SerializedName("datas")
    @Expose
    private ArrayList<FriendList> data = null;
    @SerializedName("next_page")
    @Expose
    private Boolean nextPage;

    public ArrayList<FriendList> getData() {
        return data;
    }

    public void setData(ArrayList<FriendList> data) {
        this.data = data;
    }

    public Boolean getNextPage() {
        return nextPage;
    }

    public void setNextPage(Boolean nextPage) {
        this.nextPage = nextPage;
    }

}
