package com.wr.pubgphotoeditor.utility;

import android.widget.TextView;

/**
 * One text added to the editor: its view, the text it was made from, its entry in the font list and
 * its colour.
 */
public class TextSticker {
    private final TextView textView;
    private final String text;
    private int fontIndex;
    private int color;

    public TextSticker(TextView textView, String text, int fontIndex, int color) {
        this.textView = textView;
        this.text = text;
        this.fontIndex = fontIndex;
        this.color = color;
    }

    public TextView getTextView() {
        return textView;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getFontIndex() {
        return fontIndex;
    }

    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }
}
