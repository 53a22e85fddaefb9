/*
 * Holds one image file path and a scale value; ImageAlbumGridActivity passes 8 for the scale.
 */
package com.wr.pubgphotoeditor.imagepicker;

public class PhotoItem {
    String path;

    public PhotoItem(String path, int scale) {
        this.path = path;
        this.scale = scale;
    }

    int scale;

    public String getPath() {
        return path;
    }
}
