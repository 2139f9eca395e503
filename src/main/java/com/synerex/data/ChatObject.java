package com.synerex.data;

/**
 * One chat message with sender id and nickname, stored unchecked; package-private fields let
 * com.synerex.data classes skip the setters.
 */
public class ChatObject {
    int iUserId;
    String nickName;
    String message;

    public ChatObject(int iUserId, String nickName, String message) {
        this.iUserId = iUserId;
        this.nickName = nickName;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getNickName() {
        return nickName;
    }

    public int getiUserId() {
        return iUserId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setiUserId(int iUserId) {
        this.iUserId = iUserId;
    }
}
