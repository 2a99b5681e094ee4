package android.alibaba.im.common.model.card;

/**
 * A card's preview as the server renders it: the plain text to quote or list it with, and the card
 * parsed from the message.
 */
public class DynamicBizCardPreview {

    public String message;
    public FbBizCard parsedMessage;
}
