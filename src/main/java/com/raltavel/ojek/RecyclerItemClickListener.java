/*
 * Feeds each touch the RecyclerView offers into a GestureDetector. A completed tap or a long press
 * is reported together with the child under the finger and its adapter position.
 */
package com.raltavel.ojek;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps and long presses on RecyclerView children through OnItemClickListener.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private OnItemClickListener mListener;
    Context c;
    GestureDetector mGestureDetector;
    View childView;
    RecyclerView vv;
    public RecyclerItemClickListener(Context c, final RecyclerView recyclerView, OnItemClickListener listener){
        mListener = listener;
        this.c = c;
        mGestureDetector = new GestureDetector(c, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true on the lifting touch of a tap makes mGestureDetector.onTouchEvent
                // return true for that ACTION_UP, which is the signal onInterceptTouchEvent uses
                // for a click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The child is looked up at the long press's own coordinates, not taken from
                // childView.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mListener != null) {
                    mListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
    @Override
    public boolean onInterceptTouchEvent(RecyclerView v, MotionEvent e) {
        vv = v;
        childView = vv.findChildViewUnder(e.getX(),e.getY());
        // The detector is called only after a child is found under the touch, so touches on empty
        // space never reach it; a tap inside a row yields a single onItemClick on its UP.
        if(childView != null && mListener != null && mGestureDetector.onTouchEvent(e))
        {
            // The position can be RecyclerView.NO_POSITION if the child is being removed.
            mListener.onItemClick(childView, vv.getChildAdapterPosition(childView));
        }
        // Never intercepts, so scrolling and child views still receive the touch.
        return false;
    }

    /**
     * RecyclerView does not call this, because onInterceptTouchEvent always returns false.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
