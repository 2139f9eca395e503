/*
 * Holds the "api_secret" and "refresh_key" strings together with a User object, each read by Gson
 * from the JSON key named in its annotation.
 */
package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataUser {

    /**
     * The annotation string, not the camelCase field name, sets the JSON key. Renaming the field
     * is harmless, but editing the string breaks the mapping.
     */
    @SerializedName("api_secret")
    @Expose
    private String apiSecret;
    @SerializedName("refresh_key")
    @Expose
    private String refreshKey;
    @SerializedName("user")
    @Expose
    private User user;

    public String getApiSecret() {
        return apiSecret;
    }

    public void setApiSecret(String apiSecret) {
        this.apiSecret = apiSecret;
    }

    public String getRefreshKey() {
        return refreshKey;
    }

    public void setRefreshKey(String refreshKey) {
        this.refreshKey = refreshKey;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
