package com.alibaba.mobileim.kit.common;

/**
 * An adapter that refreshes its rows at once and loads their slow parts (avatars, names) in a
 * task afterwards.
 */
public interface IWwAsyncBaseAdapter {
    void notifyDataSetChanged();

    void notifyDataSetChangedWithAsyncLoad();

    void loadAsyncTask();
}
