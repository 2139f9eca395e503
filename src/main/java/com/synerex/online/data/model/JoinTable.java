/*
 * Holds one table record: id, room, black and red user ids, status, type, title, a free-form
 * description and filter, and who created and last modified it and when. Gson maps each field from
 * its annotated key, and the class does nothing beyond storing them.
 */
package com.synerex.online.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JoinTable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("room_id")
    @Expose
    private String roomId;
    @SerializedName("black_user")
    @Expose
    private String blackUser;
    @SerializedName("red_user")
    @Expose
    private String redUser;
    /**
     * status and type are Strings, so compare them with equals, because Gson creates a new String
     * for each value it reads.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * description and filter are Object, so Gson picks the type from the JSON: a String for text,
     * a Double for any number (7 becomes 7.0), a map for an object, a list for an array, or null.
     * Check the type with instanceof before casting.
     */
    @SerializedName("description")
    @Expose
    private Object description;
    @SerializedName("filter")
    @Expose
    private Object filter;
    /**
     * The creation and modification times are kept as Strings, so any date comparison has to parse
     * them first.
     */
    @SerializedName("create_by")
    @Expose
    private String createBy;
    @SerializedName("create_time")
    @Expose
    private String createTime;
    @SerializedName("modify_by")
    @Expose
    private String modifyBy;
    @SerializedName("modify_time")
    @Expose
    private String modifyTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getBlackUser() {
        return blackUser;
    }

    public void setBlackUser(String blackUser) {
        this.blackUser = blackUser;
    }

    public String getRedUser() {
        return redUser;
    }

    public void setRedUser(String redUser) {
        this.redUser = redUser;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getDescription() {
        return description;
    }

    public void setDescription(Object description) {
        this.description = description;
    }

    public Object getFilter() {
        return filter;
    }

    public void setFilter(Object filter) {
        this.filter = filter;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getModifyBy() {
        return modifyBy;
    }

    public void setModifyBy(String modifyBy) {
        this.modifyBy = modifyBy;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

}
