/*
 * Immutable data for one grid cell: a title, an icon resource id and an index, all fixed in the
 * constructor.
 */
package com.ralrirex.mobile.model;

public class CustomerGridBean {

    private final String title;
    private final int iconResId;
    /**
     * CustomerGridAdapter reads only the title and icon, not this index.
     */
    private final int index;

    public CustomerGridBean(String title, int iconResId, int index) {
        this.title = title;
        this.iconResId = iconResId;
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getIndex() {
        return index;
    }
}
