/*
 * Adds item taps to a RecyclerView without changing its adapter. A child-attach listener gives
 * every attached item view the same click listener, which looks up the view's adapter position
 * when it is clicked. The item listener can be set or replaced at any time after attach; taps made
 * before it is set are dropped.
 */
package com.wr.pubgphotoeditor.utility;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives a RecyclerView item clicks: each item view that the list attaches reports its adapter
 * position to the listener when tapped.
 */
public class RecyclerHelper {

    public interface RecyclerItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View view);
    }

    private final RecyclerView recyclerView;
    private RecyclerItemClickListener listener;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = recyclerView.getChildAdapterPosition(view);
            // NO_POSITION comes back for an item that was removed, or whose data changed with no
            // layout pass since; such taps are ignored.
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(recyclerView, position, view);
            }
        }
    };

    private RecyclerHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Replaces any click listener the view already had. A recycled view gets it again
                // on each later attach.
                view.setOnClickListener(clickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static RecyclerHelper attach(RecyclerView recyclerView) {
        return new RecyclerHelper(recyclerView);
    }

    public void setOnItemClickListener(RecyclerItemClickListener listener) {
        this.listener = listener;
    }
}
