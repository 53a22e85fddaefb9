/*
 * Binds a list of font file names to plain TextViews built in code. Each row shows its name
 * without the extension, in its own typeface, with an accent background when it is the selected
 * row. The caller moves the selection through setSelectedPosition, which rebinds every row. The
 * list is kept by reference, so changes the caller makes to it show up after refresh.
 */
package com.wr.pubgphotoeditor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wr.pubgphotoeditor.R;

import java.util.ArrayList;

/**
 * The font list: entry 0 is the default typeface, every other entry a file under assets/fonts/,
 * each shown in its own typeface, with the selected entry marked by the accent colour.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
    private final Context context;
    private final ArrayList<String> fontNames;
    /**
     * Starts at 0, so the default-typeface entry is marked until a selection is set. There is no
     * range check: a position outside the list simply marks no row.
     */
    private int selectedPosition;

    public FontAdapter(Context context, ArrayList<String> fontNames) {
        this.context = context;
        this.fontNames = fontNames;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        refresh();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return fontNames.size();
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        // Converts 12 dp of side padding to pixels, e.g. 24 px at density 2.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, 0, padding, 0);
        textView.setTextSize(18);
        return new FontViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        String name = fontNames.get(position);
        // Removes only the last extension: "DejaVuSerif-Bold.ttf" shows as "DejaVuSerif-Bold",
        // "a.b.ttf" as "a.b", and a name with no dot is shown unchanged.
        holder.textView.setText(name.replaceFirst("\\.[^.]*$", ""));
        // Position 0 never touches the assets, so its name needs no matching file. Every other
        // name must exist under fonts/, and its typeface is loaded again on each bind.
        holder.textView.setTypeface(position == 0 ? Typeface.DEFAULT
                : Typeface.createFromAsset(context.getAssets(), "fonts/" + name));
        holder.textView.setBackgroundColor(position == selectedPosition
                ? ContextCompat.getColor(context, R.color.colorAccent) : Color.TRANSPARENT);
    }

    static class FontViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        FontViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
