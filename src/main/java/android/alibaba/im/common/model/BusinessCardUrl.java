package android.alibaba.im.common.model;

/**
 * Server reply to generating a card message: the card message made from the given urls.
 */
public class BusinessCardUrl {
    public String result;
}
