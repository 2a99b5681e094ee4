package com.alibaba.mobileim.tribeinfo.ui.adapter;

/**
 * A list adapter that refreshes its rows at once and loads their slow parts (avatars, names) in a
 * task afterwards: notifyDataSetChangedWithAsyncLoad does both.
 */
public abstract class WwAsyncBaseAdapter extends android.widget.BaseAdapter implements com.alibaba.mobileim.kit.common.IWwAsyncBaseAdapter {

    @Override
    public void loadAsyncTask() {}

    @Override
    public void notifyDataSetChangedWithAsyncLoad() {
        notifyDataSetChanged();
        loadAsyncTask();
    }
}
