package android.alibaba.hermes.im.sdk.pojo;

/**
 * The product a conversation is about, keyed by the contact's login id.
 */
public class ProductRelation {
    public String loginId;
    public String productPicUrl;
}
