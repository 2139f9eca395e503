/*
 * Gson envelope for one page of play invitations. status and errors sit beside data, and data's
 * datas array fills a list of ChessGetRequest rows. next_page is read into nextPage, but nothing
 * here returns it.
 */
package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope of chess/getrequest: a page of invitations to play under data.datas.
 */
public class ResultChessGetRequest {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("data")
    @Expose
    private Data data;
    @SerializedName("errors")
    @Expose
    private Error errors;

    public Data getData() {
        return data;
    }

    public Error getErrors() {
        return errors;
    }

    public Integer getStatus() {
        return status;
    }

    public static class Data {

        @SerializedName("datas")
        @Expose
        private List<ChessGetRequest> dataList = null;
        @SerializedName("next_page")
        @Expose
        private Boolean nextPage;

        public List<ChessGetRequest> getDataList() {
            return dataList;
        }
    }
}
