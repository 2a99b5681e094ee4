/*
 * Holds one reply-bar button: its id, label, image resource or URL, click listener, view, handler,
 * display order, hide flag and custom data. Items sort by itemOrder through compareTo, and the
 * setters in the first group return this so an item can be built in one chained expression.
 */
package com.alibaba.mobileim.aop.model;

import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.mobileim.kit.chat.replybar.YWReplyBarPluginItemHandler;

/**
 * 功能按钮项
 *
 */
public class ReplyBarItem implements Comparable<ReplyBarItem> {
    private int itemId;
    private String itemLabel;
    private int itemImageRes;
    private View.OnClickListener onClicklistener;
    /**
     * Stays -1 until setItemOrder is called, so an item without an order sorts ahead of every item
     * given a non-negative order.
     */
    private int itemOrder = -1;
    private View view;
    private YWReplyBarPluginItemHandler handler;

    public ReplyBarItem() {
    }

    /**
     * 数字越大排在越末尾
     */
    @Override
    public int compareTo(@NonNull ReplyBarItem item) {
        // Sorts ascending by itemOrder: orders 1 and 3 give 1 - 3 = -2, so the item with order 1
        // comes first; equal orders give 0.
        return this.getItemOrder() - item.getItemOrder();
    }

    public YWReplyBarPluginItemHandler getHandler() {
        return handler;
    }

    public int getItemId() {
        return itemId;
    }

    public int getItemImageRes() {
        return itemImageRes;
    }

    public String getItemLabel() {
        return itemLabel;
    }

    public int getItemOrder() {
        return itemOrder;
    }

    public View.OnClickListener getOnClicklistener() {
        return onClicklistener;
    }

    public View getView() {
        return view;
    }

    public ReplyBarItem setHandler(YWReplyBarPluginItemHandler handler) {
        this.handler = handler;
        return this;
    }

    public ReplyBarItem setItemId(int itemId) {
        this.itemId = itemId;
        return this;
    }

    public ReplyBarItem setItemImageRes(int itemImageRes) {
        this.itemImageRes = itemImageRes;
        return this;
    }

    public ReplyBarItem setItemLabel(String itemLabel) {
        this.itemLabel = itemLabel;
        return this;
    }

    public ReplyBarItem setItemOrder(int itemOrder) {
        this.itemOrder = itemOrder;
        return this;
    }

    public ReplyBarItem setOnClicklistener(View.OnClickListener onClicklistener) {
        this.onClicklistener = onClicklistener;
        return this;
    }

    public ReplyBarItem setView(View view) {
        this.view = view;
        return this;
    }

    /**
     * Unlike the fluent setters above, the setters for these fields return void and cannot be
     * chained.
     */
    private String mItemImageUrl;
    private boolean mNeedHide;
    private java.util.Map<String,String> mCustomDataMap;
    private int mIconFontResId;
    private int mItemImageNewRes;

    public String getItemImageUrl() {
        return mItemImageUrl;
    }

    public boolean isNeedHide() {
        return mNeedHide;
    }

    public void setCustomDataMap(java.util.Map<String,String> value) {
        mCustomDataMap = value;
    }

    /** The custom data map as JSON text, or null when there is none. */
    public String getCustomData() {
        // A new JSONObject is built from the map on each call, so a map holding k mapped to v
        // yields the text {"k":"v"}, and later changes to the map show up on the next call.
        return mCustomDataMap == null ? null : new org.json.JSONObject(mCustomDataMap).toString();
    }

    public void setIconFontResId(int value) {
        mIconFontResId = value;
    }

    public void setItemImageNewRes(int value) {
        mItemImageNewRes = value;
    }

    public void setItemImageUrl(String value) {
        mItemImageUrl = value;
    }

    public void setNeedHide(boolean value) {
        mNeedHide = value;
    }
}
