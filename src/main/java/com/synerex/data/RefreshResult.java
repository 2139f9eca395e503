package com.synerex.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synerex.online.data.model.DataUser;
import com.synerex.online.data.model.Error;

/**
 * Response of user/refreshlogin: status 1 with data {api_secret, refresh_key, user} on success,
 * else errors. Any key missing from the JSON leaves its field null.
 */
public class RefreshResult {

    @SerializedName("data")
    @Expose
    private DataUser data;
    @SerializedName("errors")
    @Expose
    private Error errors;
    @SerializedName("status")
    @Expose
    private Integer status;

    /**
     * @return The data
     */
    public DataUser getData() {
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

}
