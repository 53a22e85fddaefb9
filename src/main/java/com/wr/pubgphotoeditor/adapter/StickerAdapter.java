/*
 * Turns a list of drawable ids into ImageView cells made in code, and passes each tap straight to
 * the editor callback with that cell's id. The adapter keeps no selection state and only reads the
 * id list it was given.
 */
package com.wr.pubgphotoeditor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wr.pubgphotoeditor.listener.EditorCallback;

import java.util.ArrayList;

/**
 * The sticker grid: one picture per drawable id; a tap hands the id to the editor.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    private final EditorCallback callback;
    private final ArrayList<Integer> stickerIds;

    public StickerAdapter(EditorCallback callback, ArrayList<Integer> stickerIds) {
        this.callback = callback;
        this.stickerIds = stickerIds;
    }

    @Override
    public int getItemCount() {
        return stickerIds.size();
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Cells are 80 dp tall and as wide as their column; the padding is an eighth of the
        // height, e.g. 160 px high with 20 px padding at density 2.
        int size = (int) (80 * parent.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        imageView.setPadding(size / 8, size / 8, size / 8, size / 8);
        return new StickerViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        // Captured as a final local so the click reports the id bound now, even if the holder is
        // later rebound to another position.
        final int stickerId = stickerIds.get(position);
        holder.imageView.setImageResource(stickerId);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onStickerSelected(stickerId);
            }
        });
    }

    static class StickerViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        StickerViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
