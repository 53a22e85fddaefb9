/*
 * Holds one saved image's file path and whether it is selected; the grid, the preview pager and
 * both activities share these objects by reference.
 */
package com.wr.pubgphotoeditor.mycreation.activity;

public class CreationItem {

    String path;
    boolean selected;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
