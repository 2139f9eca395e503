package com.synerex.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synerex.online.data.model.DataUser;
import com.synerex.online.data.model.Error;

/**
 * Envelope of user/refreshlogin, the same shape as a login answer: data holds the new api_secret,
 * refresh_key and the user.
 */
public class RefreshResult {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("data")
    @Expose
    private DataUser data;
    @SerializedName("errors")
    @Expose
    private Error errors;

    public DataUser getData() {
        return data;
    }

    public Error getErrors() {
        return errors;
    }

    public Integer getStatus() {
        return status;
    }
}
