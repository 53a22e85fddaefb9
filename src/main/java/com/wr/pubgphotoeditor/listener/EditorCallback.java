package com.wr.pubgphotoeditor.listener;

import android.view.View;

/**
 * What the editor hears from its sticker list and from the touch listener on its texts and photo.
 */
public interface EditorCallback {
    void onEditingChanged(boolean editing);

    void onStickerSelected(int resourceId);

    void onRemoveHold(View view);

    void onTextFocusChanged(View view);

    void onTextHoldAndMove(View view);

    void onTextRemoved(View view);
}
