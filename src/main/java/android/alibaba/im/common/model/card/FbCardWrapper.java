package android.alibaba.im.common.model.card;

import com.alibaba.intl.android.freeblock.model.FreeBlockTemplate;

/**
 * A dynamic card ready to be drawn: the engine's template, the card data as JSON, the card it was
 * made from, and how the chat row shows it (card type, width rules, whether it is the user's own
 * message, debug or hook mode).
 */
public class FbCardWrapper {

    public FreeBlockTemplate template;
    public String data;
    public FbBizCard bizCard;
    public int cardType;
    public boolean sendMsg;
    public boolean debugOrHook;
    public boolean useDefaultWidthHeightSpec;
    /** Margin (px) taken off the width the card is measured with; 0 for none. */
    public int useWidthSpecWithMargin;

    public FbCardWrapper(FreeBlockTemplate template, String data, FbBizCard bizCard) {
        this.template = template;
        this.data = data;
        this.bizCard = bizCard;
    }

    public FbBizCard getBizCard() {
        return bizCard;
    }
}
