package com.wr.pubgphotoeditor.utility;

import com.wr.pubgphotoeditor.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The fonts under assets/fonts/ and the sticker drawables that the editor offers.
 */
public class AssetCatalog {
    public static final String[] FONT_FILES = {"DejaVuSerif-Bold.ttf", "DejaVuSansMono.ttf", "DejaVuSerif-Italic.ttf"};

    public static ArrayList<Integer> getStickerIds() {
        return new ArrayList<Integer>(Arrays.asList(
                R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4));
    }
}
