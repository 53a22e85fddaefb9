/*
 * Backs the creations grid: each cell shows the image at an item's path through Glide, with a
 * loading drawable as thumbnail, and a check icon with an accent background when the item is
 * selected. It reads the list it was given directly, so changes MyCreationActivity makes to that
 * list show after notifyDataSetChanged. Cells are recycled through a ViewHolder kept in each
 * view's tag.
 */
package com.wr.pubgphotoeditor.mycreation.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.wr.pubgphotoeditor.R;
import com.wr.pubgphotoeditor.mycreation.activity.CreationItem;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

    private Activity activity;

    private ArrayList<CreationItem> items = new ArrayList<CreationItem>();

    @Override
    public int getCount() {
        return items.size();
    }

    public GalleryAdapter(Activity act, ArrayList<CreationItem> items) {
        this.activity = act;
        // The caller's list itself is kept, so its changes reach this adapter.
        this.items = items;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the CreationItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        ImageView icon;
        ImageView selectIcon;
        RelativeLayout background;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A cell is inflated only when there is no recycled view to reuse.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.raw_list_gallary, parent, false);
            holder = new ViewHolder();

            holder.icon = (ImageView) view.findViewById(R.id.imgIcon);
            holder.background = (RelativeLayout) view.findViewById(R.id.rlBack);
            holder.selectIcon = (ImageView) view.findViewById(R.id.imgBtnSelect);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Load the image, showing the loading drawable as its thumbnail
        Glide.with(activity).load(this.items.get(position).getPath())
                .thumbnail(Glide.with(activity)
                        .load(Integer.valueOf(R.drawable.loading)))
                .into(holder.icon);
        // Both branches set the icon and background, since a recycled cell may still show the
        // state of another item.
        if (items.get(position).isSelected()) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.background.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            holder.background.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        }
        System.gc();
        return view;
    }
}
