/*
 * Holds one page of TableList rows from "datas" and a "next_page" flag telling whether more rows
 * follow.
 */
package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataTable2List {

    @SerializedName("datas")
    @Expose
    private List<TableList> datas = null;
    /**
     * This is null when "next_page" is absent, so check for null before using it as a loop or if
     * condition.
     */
    @SerializedName("next_page")
    @Expose
    private Boolean nextPage;

    public List<TableList> getDatas() {
        return datas;
    }

    public void setDatas(List<TableList> datas) {
        this.datas = datas;
    }

    public Boolean getNextPage() {
        return nextPage;
    }

    public void setNextPage(Boolean nextPage) {
        this.nextPage = nextPage;
    }
}
