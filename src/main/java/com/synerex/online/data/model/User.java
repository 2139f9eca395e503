/*
 * Gson model of the logged-in user with ten server fields. Because it implements Serializable, the
 * same object can travel as an Intent extra as well as being written to and read from JSON. Every
 * field has a getter. Only avatar, coin, email, fullname, phone and point have setters, so id,
 * birthday, gender and address change only when a new object is parsed.
 */
package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The logged-in user as the server sends it (user/loginv2, user/refreshlogin, user/update). It is
 * stored as JSON in the session and passed to MainActivity as the Serializable extra DATA_USER.
 */
public class User implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("fullname")
    @Expose
    private String fullname;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("avatar")
    @Expose
    private String avatar;
    @SerializedName("birthday")
    @Expose
    private String birthday;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * coin and point are ints here, unlike the String coin and point of the list models; when a
     * key is absent from the JSON, the field keeps 0.
     */
    @SerializedName("coin")
    @Expose
    private int coin;
    @SerializedName("point")
    @Expose
    private int point;

    public String getAddress() {
        return address;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getCoin() {
        return coin;
    }

    public String getEmail() {
        return email;
    }

    public String getFullname() {
        return fullname;
    }

    public String getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public int getPoint() {
        return point;
    }

    /**
     * The setters change only this object; whatever copy sits in the session or in an Intent extra
     * is a separate value until it is written again.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
