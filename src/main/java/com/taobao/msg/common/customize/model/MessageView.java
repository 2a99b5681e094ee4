/*
 * Abstract base for a RecyclerView renderer of one kind of message. A subclass reports which
 * MessageVO it supports and which view type to use, and creates and binds its ViewHolder; the base
 * keeps the Host given to onCreate and a list of EventListener objects. onDestory clears both, so
 * getHost returns null afterwards and registered listeners are dropped.
 */
package com.taobao.msg.common.customize.model;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.msg.common.listener.EventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息对象基类
 *
 * @param <Content>
 * @param <VH>
 */
public abstract class MessageView<Content, VH extends RecyclerView.ViewHolder> {

    public interface Host {
        int allocateType();

        Context getViewContext();
    }

    private Host mHost;

    private List<EventListener> mListeners = new ArrayList<>();

    public Host getHost() {
        return mHost;
    }

    public void onCreate(Host host) {
        mHost = host;

    }

    /**
     * Returns the live list, not a copy, so changes through it affect this view's listeners.
     */
    public List<EventListener> getListenerList() {
        return mListeners;
    }

    public void removeListener(EventListener listener) {
        mListeners.remove(listener);
    }

    public void addListener(EventListener listener) {
        mListeners.add(listener);
    }

    public void removeAllListener() {
        mListeners.clear();
    }

    /**
     * 当前holder是否支持该消息
     */
    public abstract boolean isSupportType(MessageVO vo);

    public abstract int getType(MessageVO<Content> vo, int position);

    /**
     * 创建ViewHolder
     */
    public abstract VH onCreateViewHolder(ViewGroup viewGroup, int viewType);

    /**
     * 消息对象绑定
     */
    public abstract void onBindViewHolder(VH holder, MessageVO<Content> vo, int position);


    public void onDestory() {
        mHost = null;
        mListeners.clear();
    }

    public boolean isObserveAttachStateTrace(MessageVO vo) {
        return false;
    }
}
