package com.synerex.online.data.model;

/**
 * One difficulty level of the level picker: its id (1 to 7), title and the entry name of its icon
 * drawable.
 */
public class Level {

    private int id;
    private String title;
    private String icon;

    public Level(int id, String title, String icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
