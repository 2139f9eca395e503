/*
 * Holds one page of UserInRoom entries under "datas" and a "next_page" flag. DataUserInRoom
 * carries this page as its "data".
 */
package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DatasUserInRoom {

    @SerializedName("datas")
    @Expose
    private ArrayList<UserInRoom> data = null;
    /**
     * This is a Boolean, not a boolean, so it is null when the key is absent, and unboxing it in a
     * condition throws.
     */
    @SerializedName("next_page")
    @Expose
    private Boolean nextPage;

    public ArrayList<UserInRoom> getData() {
        return data;
    }

    public void setData(ArrayList<UserInRoom> data) {
        this.data = data;
    }

    public Boolean getNextPage() {
        return nextPage;
    }

    public void setNextPage(Boolean nextPage) {
        this.nextPage = nextPage;
    }

}
