package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for an add-coin result. Each field is filled from the JSON key named in its
 * SerializedName and stays null when that key is absent.
 */
public class AddCoin {

    /**
     * Boxed, so getCoin may return null. Unboxing that null into an int throws
     * NullPointerException.
     */
    @SerializedName("coin")
    @Expose
    private Integer coin;
    @SerializedName("fullname")
    @Expose
    private String fullname;
    @SerializedName("user_id")
    @Expose
    private String user_id;

    /**
     * @return The coin
     */
    public Integer getCoin() {
        return coin;
    }

    /**
     * @return The fullname
     */
    public String getFullname() {
        return fullname;
    }

    /**
     * @return The user_id
     */
    public String getUser_id() {
        return user_id;
    }

    /**
     * @param coin The coin
     */
    public void setCoin(Integer coin) {
        this.coin = coin;
    }

    /**
     * @param fullname The fullname
     */
    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    /**
     * @param user_id The user_id
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

}
