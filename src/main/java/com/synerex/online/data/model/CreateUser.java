package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a created user. The keys api_secret, refresh_key and user_id map to these fields.
 * Changing a SerializedName value leaves that field null on parse.
 */
public class CreateUser {

    @SerializedName("api_secret")
    @Expose
    private String apiSecret;
    @SerializedName("refresh_key")
    @Expose
    private String refreshKey;
    @SerializedName("user_id")
    @Expose
    private String userId;

    /**
     * @return The apiSecret
     */
    public String getApiSecret() {
        return apiSecret;
    }

    /**
     * @return The refreshKey
     */
    public String getRefreshKey() {
        return refreshKey;
    }

    /**
     * @return The userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @param apiSecret The api_secret
     */
    public void setApiSecret(String apiSecret) {
        this.apiSecret = apiSecret;
    }

    /**
     * @param refreshKey The refresh_key
     */
    public void setRefreshKey(String refreshKey) {
        this.refreshKey = refreshKey;
    }

    /**
     * @param userId The user_id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

}
