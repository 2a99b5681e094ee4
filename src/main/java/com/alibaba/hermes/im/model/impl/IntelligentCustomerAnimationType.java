/*
 * Supplies the row for the intelligent customer service's waiting animation. newItemView inflates
 * the row and listens for its detach. convertDataToItemView creates the item and remembers it in
 * mItem. When any view of this kind detaches, the remembered item's pending refresh is cancelled.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.openatm.model.ImMessage;

/**
 * Row type for the intelligent customer service's waiting animation.
 */
public class IntelligentCustomerAnimationType extends AbstractChattingType {

    /**
     * Holds only the most recently created item; each convertDataToItemView call replaces it. A
     * detach therefore clears that item's callback, whichever message the detached view showed.
     */
    private IntelligentCustomerAnimationItem mItem;

    @Override
    public View newItemView(Context context, ViewGroup viewGroup) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_hermes_intellij_customer, viewGroup, false);
        // Clearing on detach stops the delayed refresh from firing after the row has left the
        // window.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (mItem != null) {
                    mItem.clear();
                }
            }
        });
        return view;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage imMessage, PresenterChat presenterChat, boolean selfMsgType, PageTrackInfo viewTrackInfo) {
        // Overwrites mItem, so earlier items are no longer reached by the detach listener.
        mItem = new IntelligentCustomerAnimationItem(context, imMessage, type, presenterChat, viewTrackInfo);
        return mItem;
    }

    @Override
    public String getSchema() {
        return "_intellij_customer";
    }
}
