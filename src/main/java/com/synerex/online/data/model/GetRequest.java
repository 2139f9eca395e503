package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A friend request received (user/getrequest). id is the request id sent back to
 * user/respondrequest.
 */
public class GetRequest {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("avatar")
    @Expose
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }
}
