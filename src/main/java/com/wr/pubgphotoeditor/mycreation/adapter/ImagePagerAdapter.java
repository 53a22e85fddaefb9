/*
 * Supplies the preview pager with one ZoomImageView per item, loading each item's path through
 * Glide without animation. Each page object is the view itself, so isViewFromObject compares
 * identity and destroyItem removes that view from the container.
 */
package com.wr.pubgphotoeditor.mycreation.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.wr.pubgphotoeditor.mycreation.activity.CreationItem;
import com.wr.pubgphotoeditor.widget.ZoomImageView;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private Context context;

    private ArrayList<CreationItem> items;

    public ImagePagerAdapter(Context context, ArrayList<CreationItem> items) {
        this.context = context;
        inflater = (LayoutInflater) this.context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    // Number of pages
    @Override
    public int getCount() {
        return items.size();
    }

    // Position of a page's item, POSITION_NONE when it is no longer in the list
    @Override
    public int getItemPosition(Object object) {
        // Page objects are ZoomImageViews, not CreationItems, so indexOf finds no match and every
        // page reports POSITION_NONE; the pages are therefore rebuilt on each refresh.
        int index = this.items.indexOf(object);
        if (index == -1) {
            return POSITION_NONE;
        } else {
            return index;
        }
    }

    // Creates the page view for a position
    @Override
    public Object instantiateItem(ViewGroup container, int position) {


        ZoomImageView imageView = new ZoomImageView(context);

        Glide
                .with(context)
                .load(items.get(position).getPath())
                .dontAnimate()
                .into(imageView);

        // Adds the page at index 0 of the container.
        container.addView(imageView, 0);

        return imageView;
    }

    // Removes the page view
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // Whether the view belongs to the page object
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
