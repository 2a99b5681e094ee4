/*
 * Replaces the -1 default max width with a dimension resource, which ContactChattingType applies
 * on tablets.
 */
package android.alibaba.hermes.im.model.impl;

import android.content.Context;

import com.alibaba.icbu.app.seller.R;

/**
 * Card 类型的消息卡片默认的最大宽度，在平板模式下生效。
 */
public abstract class CardChattingType extends ContactChattingType {
    @Override
    public int getMaxWidth(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.chat_card_max_width);
    }
}
