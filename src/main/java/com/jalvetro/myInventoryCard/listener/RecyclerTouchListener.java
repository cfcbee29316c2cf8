/*
 * Turns touches on a RecyclerView's rows into tap and long-press callbacks on a ClickListener.
 * onInterceptTouchEvent passes touches to a GestureDetector, whose listener marks tap-ups and
 * detects long presses itself.
 */
package com.jalvetro.myInventoryCard.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps and long presses on the rows of a RecyclerView to a ClickListener.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;
    private final ClickListener clickListener;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector return true for the up event ending a tap,
                // which is what triggers onClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A long press over empty space below the rows reports nothing, and onLongClick
                // gets no position.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null)
                    clickListener.onLongClick();
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // Because of short-circuiting, the detector only sees events that land on a row while a
        // listener is set.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // A tap on a row is reported with the row's adapter position.
        if (child != null && clickListener != null && gestureDetector.onTouchEvent(e))
            clickListener.onClick(recyclerView.getChildAdapterPosition(child));
        // Returning false leaves scrolling and the rows' own views their events.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface ClickListener {

        void onClick(int position);

        void onLongClick();
    }
}
