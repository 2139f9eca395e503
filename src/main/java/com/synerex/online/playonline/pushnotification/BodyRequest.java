/*
 * Request body for a push send call. Gson serializes the field names to, notification and data, so
 * those names set the JSON keys whatever the accessor names say.
 */
package com.synerex.online.playonline.pushnotification;

import com.synerex.online.playonline.models.DataPush;

public class BodyRequest {

    private String to;
    private Notifi notification;
    private DataPush data;

    public BodyRequest(String to, Notifi notification, DataPush data) {
        this.to = to;
        this.notification = notification;
        this.data = data;
    }



    public DataPush getDataPush() {
        return data;
    }

    public Notifi getNotification() {
        return notification;
    }

    public String getTo() {
        return to;
    }

    /**
     * Writes the field named data, which is serialized under that key and not as dataPush.
     */
    public void setDataPush(DataPush data) {
        this.data = data;
    }

    public void setNotification(Notifi notification) {
        this.notification = notification;
    }

    public void setTo(String to) {
        this.to = to;
    }

}
