/*
 * Holds one album folder for the picker list: its name, folder path, cover image path, and image
 * count as text.
 */
package com.wr.pubgphotoeditor.imagepicker;

public class AlbumItem {
    public String path;
    public String name;
    public String parentPath;
    public String thumbnailPath;
    public String count;

    /**
     * Parameter order differs from field order (path comes third). The album loader passes the
     * same folder for both path and parentPath.
     */
    public AlbumItem(String name, String parentPath, String path, String thumbnailPath, String count) {
        this.name = name;
        this.parentPath = parentPath;
        this.thumbnailPath = thumbnailPath;
        this.count = count;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnailPath;
    }

    public String getCount() {
        return count;
    }
}
