/*
 * Extends LoadMoreListView to route clicks and long clicks from ItemAdapter rows to one
 * ItemClickListener, passing the clicked view and its id. setAdapter wires this list into the
 * adapter as its click, long-click and click-state listener, and gives it a DrawerItemCallback
 * built with this list. After notifyScrollCallback the list stops intercepting touches, and the
 * next ACTION_DOWN in dispatchTouchEvent clears that flag, so blocking lasts for one gesture.
 */
package com.alibaba.icbu.openatm.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.icbu.openatm.activity.seller.adapter.ItemAdapter;

public class DrawerListView extends LoadMoreListView implements View.OnClickListener,
                                                       View.OnLongClickListener,
                                                       ClickStateListener {
    private ItemClickListener    itemClickListener;
    private boolean         touchBlocked = false;
    ItemButtonsClickListener itemButtonsClickListener;

    public DrawerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void notifyScrollCallback() {
        // Stops the list intercepting touches for the rest of the current gesture.
        touchBlocked = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Cleared before the base dispatch, so the new gesture's own down can already be
            // intercepted.
            touchBlocked = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // The view's id is passed along, so one listener can tell row elements apart by id.
            itemClickListener.onItemClick(v, v.getId());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchBlocked ? false : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onLongClick(View v) {
        if (itemClickListener != null) {
            // Without a listener it returns false, so the long click is left unconsumed.
            return itemClickListener.onItemLongClick(v, v.getId());
        } else {
            return false;
        }
    }

    /**
     * This overload runs only when the argument's static type is ItemAdapter; any other adapter
     * goes to the base setAdapter without this wiring. The adapter must not be null, since it is
     * used after the base call.
     */
    public void setAdapter(ItemAdapter adapter) {
        super.setAdapter(adapter);
        adapter.setClickStateListener((ClickStateListener) this);
        adapter.setOnClickListener((OnClickListener) this);
        adapter.setOnLongClickListener((OnLongClickListener) this);
        adapter.setDrawerItemCallback(new DrawerItemCallback(this));
    }

    public void setItemBtnsClickListener(ItemButtonsClickListener itemButtonsClickListener) {
        this.itemButtonsClickListener = itemButtonsClickListener;
    }

    public void setItemOnClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
