/*
 * Mutable holder for a push payload: a name, a long table id and an int tien_cuoc. BodyRequest
 * carries it as its data field.
 */
package com.synerex.online.playonline.models;

public class DataPush {

    private String name;
    private long table_id;
    private int tien_cuoc;

    public String getName() {
        return name;
    }

    public long getTable_id() {
        return table_id;
    }

    public int getTien_cuoc() {
        return tien_cuoc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTable_id(long table_id) {
        this.table_id = table_id;
    }

    public void setTien_cuoc(int tien_cuoc) {
        this.tien_cuoc = tien_cuoc;
    }
}
