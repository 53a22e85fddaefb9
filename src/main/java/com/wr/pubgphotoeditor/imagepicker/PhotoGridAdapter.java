/*
 * Binds each PhotoItem path to a thumbnail cell in the folder grid. Tapping a cell passes that
 * image path to EditorActivity and finishes ImageAlbumGridActivity, so pressing back from the
 * editor skips this grid.
 */
package com.wr.pubgphotoeditor.imagepicker;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.wr.pubgphotoeditor.EditorActivity;
import com.wr.pubgphotoeditor.R;

import java.util.ArrayList;

public class PhotoGridAdapter extends RecyclerView.Adapter {
    ArrayList<PhotoItem> photos;
    ImageAlbumGridActivity activity;

    public PhotoGridAdapter(ImageAlbumGridActivity activity, ArrayList<PhotoItem> photos) {
        this.activity = activity;
        this.photos = photos;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createPhotoViewHolder is the only source of holders here.
        bindPhoto((PhotoViewHolder) holder, position);
    }

    /**
     * Glide loads the file path with a placeholder and centre-crop into the recycled ImageView.
     * The click listener captures the bound position and reads the path when the cell is tapped.
     */
    public void bindPhoto(PhotoViewHolder holder, final int position) {
        Glide.with(activity).load(photos.get(position).getPath())
                .placeholder(R.drawable.loading).centerCrop().into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EditorActivity.class);
                // EditorActivity receives the image as a file path string under the "photo" key.
                intent.putExtra("photo", photos.get(position).getPath());
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    public PhotoViewHolder createPhotoViewHolder(final ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so RecyclerView can attach and recycle the cell itself.
        View v = activity.getLayoutInflater().inflate(R.layout.album_grid_photo_raw, parent, false);
        return new PhotoViewHolder(v);
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.ivAlbumGridPhotoRawThumb);
        }
    }
}
