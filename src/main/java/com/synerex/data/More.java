/*
 * A Serializable holder for an entry with an icon id, a name and a link, plus optional id and
 * notificationId values; because it is Serializable, it can be stored with Java serialization, for
 * example in a Bundle.
 */
package com.synerex.data;

import java.io.Serializable;

public class More implements Serializable{
    private int id;
    private int idIcon;
    /**
     * Set only through setNotificationId; no constructor assigns it.
     */
    private int notificationId;
    private String name;
    private String linkMoreApp;

    public More() {
    }

    /**
     * Leaves id and notificationId at 0; use the four-argument form or setId when an id is needed.
     */
    public More(int idIcon, String name, String linkMoreApp) {
        this.idIcon = idIcon;
        this.name = name;
        this.linkMoreApp = linkMoreApp;
    }

    public More(int id, int idIcon, String name, String linkMoreApp) {
        this.id = id;
        this.idIcon = idIcon;
        this.name = name;
        this.linkMoreApp = linkMoreApp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getIdIcon() {
        return idIcon;
    }

    public void setIdIcon(int idIcon) {
        this.idIcon = idIcon;
    }

    public String getLinkMoreApp() {
        return linkMoreApp;
    }

    public void setLinkMoreApp(String linkMoreApp) {
        this.linkMoreApp = linkMoreApp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
