/*
 * Provides the chat list item views for several card and tip message kinds, using the adapter
 * convertView pattern. Each method reuses the holder stored in the recycled view's tag when it
 * accepts that tag, or else inflates the kind's layout, builds a new holder and tags the new root
 * with it. In both cases the holder then binds the given message, and the root view is returned
 * for the adapter to show. The methods differ in how strictly they check the tag.
 */
package com.taobao.daldafen.icbu.im.chat.card.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.conversation.YWMessage;

public class BusinessCardViewMgr {

    /**
     * A recycled view must come from this same method. Its tag is cast without a type check, and a
     * view with a null tag is returned without binding the message.
     */
    public static View getBusinessCardView(Fragment fragment, YWMessage ywMessage, View convertView) {
        BusinessCardViewHolder cardViewHolder;
        if (convertView == null) {
            // A temporary LinearLayout is passed as the parent with attachToRoot false. The
            // layout's root params are then resolved, but the view is not added to any parent.
            View view = LayoutInflater.from(fragment.getActivity()).
                    inflate(R.layout.view_business_card, new LinearLayout(fragment.getContext()), false);
            cardViewHolder = new BusinessCardViewHolder(fragment, view);
            convertView = cardViewHolder.getView();
            convertView.setTag(cardViewHolder);
        } else {
            cardViewHolder = (BusinessCardViewHolder) convertView.getTag();
        }
        if (cardViewHolder != null) {
            cardViewHolder.onBindView(ywMessage);
        }
        return convertView;
    }

    public static View getNewDocumentCard(Fragment fragment, YWMessage ywMessage, View convertView) {
        DocumentCardViewHolder viewHolder;
        // A non-null tag is assumed to be a DocumentCardViewHolder. Only a missing view or a
        // missing tag leads to a fresh inflate.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (DocumentCardViewHolder) convertView.getTag();
        } else {
            View view = LayoutInflater.from(fragment.getActivity())
                    .inflate(R.layout.view_business_newdoc, new LinearLayout(fragment.getContext()), false);
            viewHolder = new DocumentCardViewHolder(fragment, view);
            convertView = viewHolder.getView();
            convertView.setTag(viewHolder);
        }
        viewHolder.onBindView(ywMessage);
        return convertView;
    }

    public static View getFocusCard(Fragment fragment, YWMessage message, View convertView) {
        FocusCardViewHolder holder;
        // Uses the same reuse rule as the document card: any non-null tag is cast to
        // FocusCardViewHolder.
        if (convertView != null && convertView.getTag() != null) {
            holder = (FocusCardViewHolder) convertView.getTag();
        } else {
            View view = LayoutInflater.from(fragment.getActivity())
                    .inflate(R.layout.view_focus_business_card, new LinearLayout(fragment.getContext()), false);
            holder = new FocusCardViewHolder(fragment, view);
            convertView = holder.getView();
            convertView.setTag(holder);
        }
        holder.onBindView(message);

        return convertView;
    }

    public static View getDynamicCardMiddleView(Fragment fragment, YWMessage ywMessage, View convertView) {
        DynamicCardMiddleViewHolder holder;
        // The instanceof check makes a recycled view of another kind get replaced by a fresh one,
        // not cast.
        if (convertView != null && convertView.getTag() instanceof DynamicCardMiddleViewHolder) {
            holder = (DynamicCardMiddleViewHolder) convertView.getTag();
        } else {
            View view = LayoutInflater.from(fragment.getActivity())
                    .inflate(R.layout.item_hermes_biz_card_freeblcok_middle_icbu, new LinearLayout(fragment.getActivity()), false);
            holder = new DynamicCardMiddleViewHolder(fragment, view);
            convertView = holder.getView();
            convertView.setTag(holder);
        }
        holder.onBindView(ywMessage);
        return convertView;
    }

    public static View getTransferReceptionTipView(Fragment fragment, YWMessage ywMessage, View convertView) {
        // A null convertView gives a null tag, which fails the instanceof test and leads to a
        // fresh inflate.
        final Object tag = convertView != null ? convertView.getTag() : null;
        final TransferReceptionSysTipViewHolder viewHolder;
        if (tag instanceof TransferReceptionSysTipViewHolder) {
            viewHolder = (TransferReceptionSysTipViewHolder) tag;
        } else {
            // Inflated with a null parent, so unlike the other kinds, no parent-based layout
            // params are built for the root.
            final View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_chat_history_sys_tip, null, false);
            viewHolder = new TransferReceptionSysTipViewHolder(fragment, view);
            convertView = viewHolder.getView();
            convertView.setTag(viewHolder);
        }
        viewHolder.onBindView(ywMessage);
        return convertView;
    }

    public static View getDynamicCardDefaultView(Fragment fragment, YWMessage ywMessage, View convertView) {
        DynamicCardDefaultViewHolder viewHolder;
        // Shares its layout with the URL card, but the instanceof check keeps the two holder types
        // from reusing each other's views.
        if (convertView != null && convertView.getTag() instanceof DynamicCardDefaultViewHolder) {
            viewHolder = (DynamicCardDefaultViewHolder) convertView.getTag();
        } else {
            View view = LayoutInflater.from(fragment.getActivity())
                    .inflate(R.layout.item_hermes_biz_card_freeblcok_chat, new LinearLayout(fragment.getActivity()), false);
            viewHolder = new DynamicCardDefaultViewHolder(fragment, view);
            convertView = viewHolder .getView();
            convertView.setTag(viewHolder);
        }
        viewHolder.onBindView(ywMessage);
        return convertView;
    }


    /**
     * Uses the same layout as the default dynamic card but binds it through a
     * DynamicUrlCardViewHolder. Reuse happens only when the tag already holds that holder type.
     */
    public static View getDynamicUrlCardView(Fragment fragment, YWMessage ywMessage, View convertView) {
        DynamicUrlCardViewHolder viewHolder;
        if (convertView != null && convertView.getTag() instanceof DynamicUrlCardViewHolder) {
            viewHolder = (DynamicUrlCardViewHolder) convertView.getTag();
        } else {
            View view = LayoutInflater.from(fragment.getActivity())
                    .inflate(R.layout.item_hermes_biz_card_freeblcok_chat, new LinearLayout(fragment.getActivity()), false);
            viewHolder = new DynamicUrlCardViewHolder(fragment, view);
            convertView = viewHolder.getView();
            convertView.setTag(viewHolder);
        }
        viewHolder.onBindView(ywMessage);
        return convertView;
    }
}
