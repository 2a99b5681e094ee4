package com.alibaba.hermes.im.conversationlist.model;

/**
 * Product info attached to a conversation list item. Every field is a String and may be null.
 */
public class CLProductInfoModel implements Cloneable {

    private String aliId;

    private String loginId;

    private String productCategoryId;

    private String productCategoryName;

    private String productFrom;

    private String productId;

    private String productPicUrl;

    /**
     * This is a shallow copy. The fields are immutable Strings, so the copy is independent. The
     * null branch cannot run, because this class implements Cloneable.
     */
    @Override
    public CLProductInfoModel clone() {
        try {
            return (CLProductInfoModel) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String getAliId() {
        return aliId;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getProductCategoryId() {
        return productCategoryId;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public String getProductFrom() {
        return productFrom;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductPicUrl() {
        return productPicUrl;
    }

    public void setAliId(String aliId) {
        this.aliId = aliId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setProductCategoryId(String productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public void setProductFrom(String productFrom) {
        this.productFrom = productFrom;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductPicUrl(String productPicUrl) {
        this.productPicUrl = productPicUrl;
    }
}
