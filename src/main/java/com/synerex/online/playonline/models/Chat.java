package com.synerex.online.playonline.models;

/**
 * One table-chat message under chat_rooms/<table id>/chat/<timestamp>. Firebase maps the public
 * fields by name and needs the no-argument constructor to read a message back.
 */
public class Chat {

    public String sender;
    public String receiver;
    public String senderUid;
    public String receiverUid;
    public String message;
    public long timestamp;

    public Chat() {
    }

    public Chat(String sender, String receiver, String senderUid, String receiverUid, String message, long timestamp) {
        this.sender = sender;
        this.receiver = receiver;
        this.senderUid = senderUid;
        this.receiverUid = receiverUid;
        this.message = message;
        this.timestamp = timestamp;
    }

}
