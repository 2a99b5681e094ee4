/*
 * Holds the fields of one RFQ card as a serializable bean, with a getter and setter per field and
 * no logic.
 */
package com.taobao.daldafen.icbu.domain;

import java.io.Serializable;

/**
 * The RFQ card of the home page's RFQ widget: the latest buying request the supplier received. Like the other standalone RFQ cards, its flags start false.
 */
public class SupplierRfqCard implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * display and recommend are independent flags. Nothing here ties one to the other.
     */
    private boolean display;
    private boolean recommend;
    private String subject;
    /**
     * Quantity is boxed, so it can be null when absent. datePost, by contrast, is primitive and
     * reads 0 when unset.
     */
    private Long quantity;
    /**
     * The unit is separate text, so quantity and unit must both be set for a full reading.
     */
    private String quantityUnit;
    private String countrySimple;
    /**
     * Its unit is not fixed by this class; callers must agree on how the long is read.
     */
    private long datePost;
    private String link;

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Long getQuantity() {
        return quantity;
    }

    public void setQuantity(Long quantity) {
        this.quantity = quantity;
    }

    public String getQuantityUnit() {
        return quantityUnit;
    }

    public void setQuantityUnit(String quantityUnit) {
        this.quantityUnit = quantityUnit;
    }

    public String getCountrySimple() {
        return countrySimple;
    }

    public void setCountrySimple(String countrySimple) {
        this.countrySimple = countrySimple;
    }

    public long getDatePost() {
        return datePost;
    }

    public void setDatePost(long datePost) {
        this.datePost = datePost;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
