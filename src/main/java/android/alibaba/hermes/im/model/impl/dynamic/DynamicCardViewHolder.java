package android.alibaba.hermes.im.model.impl.dynamic;

import android.alibaba.im.common.view.FreeBlockCardView;

/**
 * The views of a dynamic card row: the view that renders the card.
 */
public class DynamicCardViewHolder {

    public FreeBlockCardView mFreeBlockCardView;
}
