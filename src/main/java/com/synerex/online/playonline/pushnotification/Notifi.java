package com.synerex.online.playonline.pushnotification;

/**
 * The notification block of a push request. Gson serializes the fields, so the JSON keys are title
 * and body.
 */
public class Notifi {

    private String title;
    private String body;

    public Notifi(String title, String body) {
        this.title = title;
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public String getTitle() {
        return title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
