/*
 * Plain holder for a menu row's integer type, title and subtitle; MenuAdapter reads the title and
 * subtitle to fill its two text lines.
 */
package com.norrolin.ppclinkads.sample.android.data;

public class ObjectMenu {
    private String name = "", subName = "";
    private int type = 0;

    /**
     * Assigns every field through its setter, so the empty-string defaults are always replaced by
     * the arguments.
     */
    public ObjectMenu(int type, String name, String subName) {
        super();
        setType(type);
        setName(name);
        setSubName(subName);
    }

    public String getName() {
        return name;
    }
    public String getSubName() {
        return subName;
    }


    public int getType() {return type;}

    public void setName(String name) {
        this.name = name;
    }
    public void setSubName(String subName) {
        this.subName = subName;
    }
    public void setType(int type) {
        this.type = type;
    }
}
