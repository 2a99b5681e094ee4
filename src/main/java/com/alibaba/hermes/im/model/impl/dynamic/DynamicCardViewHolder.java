package com.alibaba.hermes.im.model.impl.dynamic;

import android.widget.ImageView;

import com.alibaba.hermes.im.view.FreeCornerLinearLayout;
import com.alibaba.im.common.view.FreeBlockCardView;

/**
 * The views of a dynamic card row: the rounded frame of the card, the view that renders the card
 * and, in the rows that have it, the mark of a legal notice.
 */
public class DynamicCardViewHolder {

    public FreeCornerLinearLayout mCardCorner;

    public FreeBlockCardView mFreeBlockCardView;

    public ImageView mIvLegal;
}
