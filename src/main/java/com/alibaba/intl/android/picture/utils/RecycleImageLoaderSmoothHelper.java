/*
 * Pauses image loading in LoadableImageView descendants of a RecyclerView while it settles after a
 * fling, and resumes it in every other scroll state. InnerScrollListener reacts to scroll-state
 * changes and walks the whole view tree with the recursive pause and resume helpers. SmoothAdapter
 * wraps another adapter and forwards view-holder work, item data and observer registration to it.
 * builAdapter creates that wrapper without nesting one wrapper inside another.
 */
package com.alibaba.intl.android.picture.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

@Deprecated
public class RecycleImageLoaderSmoothHelper
{
    /**
     * Works depth-first over the tree. A view that is a ViewGroup is only recursed into, never
     * resumed itself, and any other view is resumed only if it is a LoadableImageView.
     */
    private static void resume(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i ++) {
                View childView = vg.getChildAt(i);
                resume(childView); 
            }
        } else if (v instanceof LoadableImageView) {
            LoadableImageView villImageView = (LoadableImageView)v;
            if (villImageView != null) {
                villImageView.resume();
            }
        }
    }

    /**
     * Mirrors resume, calling pause on the same set of views.
     */
    private static void pause(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i ++) {
                View childView = vg.getChildAt(i);
                pause(childView); 
            }
        } else if (v instanceof LoadableImageView) {
            LoadableImageView villImageView = (LoadableImageView)v;
            if (villImageView != null) {
                villImageView.pause();
            }
        }
    }
    
    private static void resumeActivity(View view) {
    }
    
    private static void pauseActivity(View view) {
    }
    public static void wrapperActivity(RecyclerView vw){
        vw.addOnScrollListener(new ActivityScrollListener());
    }
    
    /**
     * Unwraps ContextWrapper chains recursively until an Activity is found. It returns null for a
     * null context or for a chain that ends in a context that is neither a wrapper nor an
     * Activity.
     */
    private static Activity getBaseContext(Context context) {
        if (context == null) { 
            return null;
        }
        if (context instanceof Activity) { 
            return (Activity)context;
        }
        if (context instanceof ContextWrapper) {
            return getBaseContext(((ContextWrapper) context).getBaseContext()); 
        }
        return null;
    }
    public static void wrapper(RecyclerView vw, RecyclerView.Adapter adapter){
        vw.addOnScrollListener(new InnerScrollListener());
    }
    public static void addScrollListener(RecyclerView vw){
        vw.addOnScrollListener(new InnerScrollListener());
    }
    
    public static class InnerScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // SCROLL_STATE_SETTLING is the fling phase. Idle and dragging both resume, so images
            // keep loading while the finger is on the list and pause only during the fling.
            if (newState != RecyclerView.SCROLL_STATE_SETTLING) {
                resume(recyclerView);
            } else {
                pause(recyclerView);
            }
        }
    }
    public static class ActivityScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState != RecyclerView.SCROLL_STATE_SETTLING) {
                resumeActivity(recyclerView);
            } else {
                pauseActivity(recyclerView);
            }
        }
    }
    
    public static RecyclerView.Adapter builAdapter(RecyclerView vw, RecyclerView.Adapter adapter){
        // Returns null and already-wrapped adapters unchanged, so repeated calls never stack
        // wrappers around one adapter.
        if(adapter==null || adapter instanceof SmoothAdapter){
            return adapter;
        }
        return new SmoothAdapter(adapter,vw);
        
    }

    public static class SmoothAdapter extends RecyclerView.Adapter {
        private RecyclerView.Adapter mDelegateAdapter;
        private RecyclerView mRecyclerView;

        protected SmoothAdapter(RecyclerView.Adapter delegate, RecyclerView recyclerView) {
            mDelegateAdapter = delegate;
            mRecyclerView = recyclerView;
            // Copies the delegate's stable-id setting into the wrapper, so RecyclerView, which
            // queries the wrapper, sees the same value the delegate uses.
            super.setHasStableIds(delegate.hasStableIds());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                int viewType) {
            
            return mDelegateAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,   final int position) { 
            mDelegateAdapter.onBindViewHolder(holder, position);
        }

        @Override
        public int getItemViewType(final int position) {
            return mDelegateAdapter.getItemViewType(position);
        }

        @Override
        public void setHasStableIds(boolean hasStableIds) {
            mDelegateAdapter.setHasStableIds(hasStableIds);
            // The delegate is updated first and then the wrapper, so both report the same
            // hasStableIds value.
            super.setHasStableIds(hasStableIds);
        }

        @Override
        public long getItemId(int position) {
            return mDelegateAdapter.getItemId(position);
        }

        @Override
        public int getItemCount() {
            return mDelegateAdapter.getItemCount();
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            mDelegateAdapter.onViewRecycled(holder);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            mDelegateAdapter.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            mDelegateAdapter.onViewDetachedFromWindow(holder);
        }

        @Override
        public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            // RecyclerView's observer is registered on the delegate, not on the wrapper. Change
            // notifications must therefore be sent through the delegate's notify methods, because
            // notify calls made on the wrapper reach no observer.
            mDelegateAdapter.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            mDelegateAdapter.unregisterAdapterDataObserver(observer);
        }

    }

}
