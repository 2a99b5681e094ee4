/*
 * Caps card-style contact items at the chat_card_max_width dimension, which ContactChattingType
 * applies on tablets.
 */
package com.alibaba.hermes.im.model.impl;

import android.content.Context;

import com.alibaba.icbu.app.seller.R;

public abstract class CardChattingType extends ContactChattingType {

    @Override
    public int getMaxWidth(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.chat_card_max_width);
    }
}
