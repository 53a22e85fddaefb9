/*
 * Binds each AlbumItem to a list row showing a cover thumbnail, the folder name and the image
 * count. Tapping a row opens ImageAlbumGridActivity for that folder. The adapter reads the list it
 * is given and does not copy it, so the activity must finish filling it before handing it over.
 */
package com.wr.pubgphotoeditor.imagepicker;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.wr.pubgphotoeditor.R;

import java.util.ArrayList;

public class AlbumListAdapter extends RecyclerView.Adapter {
    ArrayList<AlbumItem> albums;
    ImageAlbumListActivity activity;

    public AlbumListAdapter(ImageAlbumListActivity activity, ArrayList<AlbumItem> albums) {
        this.activity = activity;
        this.albums = albums;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAlbumViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds because onCreateViewHolder only ever returns AlbumViewHolder.
        bindAlbum((AlbumViewHolder) holder, position);
    }

    /**
     * Glide loads the cover path asynchronously into the reused ImageView and shows the loading
     * drawable until it arrives. The click listener captures position when the row is bound and
     * reads the album again when the row is tapped.
     */
    public void bindAlbum(AlbumViewHolder holder, final int position) {
        Glide.with(activity).load(albums.get(position).getThumbnail())
                .centerCrop().placeholder(R.drawable.loading).into(holder.thumbnailView);
        holder.folderNameView.setText(albums.get(position).getName());
        // count is already a string, so a folder with 12 matching files shows "12 image(s)".
        holder.countView.setText(albums.get(position).getCount() + " image(s)");
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the list activity's albumMode flag before leaving for the grid screen.
                activity.albumMode = false;
                Intent intent = new Intent(activity, ImageAlbumGridActivity.class);
                // The key must match the one ImageAlbumGridActivity.onResume reads with
                // getString("parent_folder").
                intent.putExtra("parent_folder", albums.get(position).getPath());
                activity.startActivity(intent);
            }
        });
    }

    public AlbumViewHolder createAlbumViewHolder(final ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the row's layout params without adding
        // it; RecyclerView attaches the row itself.
        View v = activity.getLayoutInflater().inflate(R.layout.album_list_activity_raw, parent, false);
        return new AlbumViewHolder(v);
    }

    /**
     * Looks up the row's four views once per holder, so binding a recycled row does not search the
     * view tree again.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        TextView folderNameView;
        TextView countView;
        ImageView thumbnailView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rlAlbumsRaw);
            folderNameView = (TextView) itemView.findViewById(R.id.tvAlbumsRawFolderName);
            countView = (TextView) itemView.findViewById(R.id.tvAlbumsRawCount);
            thumbnailView = (ImageView) itemView.findViewById(R.id.ivAlbumsRawThumb);
        }
    }
}
