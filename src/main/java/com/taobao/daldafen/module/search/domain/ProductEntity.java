/*
 * A plain Serializable holder in which each field has a getter and a setter and nothing is
 * checked. Only AbsButton.getAction derives a value, turning the stored action string into a Uri
 * on each call. The three buttons are separate fields rather than a list, and any of them can be
 * null when never set.
 */
package com.taobao.daldafen.module.search.domain;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * A product found by the global search: item, title, price, icon, an optional tag and up to three
 * action buttons.
 */
public class ProductEntity implements Serializable {

    /**
     * Kept fixed so that serialized objects can still be read after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String itemId;
    private String title;
    private String price;
    private String desc;
    private String icon;
    /**
     * tagTitle and tagStyle together describe the optional tag; both are stored as given.
     */
    private String tagTitle;
    private String tagStyle;
    /**
     * Buttons 0 to 2 hold the up to three action buttons in order; each is null until set.
     */
    private AbsButton absButton0;
    private AbsButton absButton1;
    private AbsButton absButton2;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTagTitle() {
        return tagTitle;
    }

    public void setTagTitle(String tagTitle) {
        this.tagTitle = tagTitle;
    }

    public String getTagStyle() {
        return tagStyle;
    }

    public void setTagStyle(String tagStyle) {
        this.tagStyle = tagStyle;
    }

    public AbsButton getAbsButton0() {
        return absButton0;
    }

    public void setAbsButton0(AbsButton absButton0) {
        this.absButton0 = absButton0;
    }

    public AbsButton getAbsButton1() {
        return absButton1;
    }

    public void setAbsButton1(AbsButton absButton1) {
        this.absButton1 = absButton1;
    }

    public AbsButton getAbsButton2() {
        return absButton2;
    }

    public void setAbsButton2(AbsButton absButton2) {
        this.absButton2 = absButton2;
    }

    /**
     * A button of a product row: its title and the action uri it opens.
     */
    public static class AbsButton implements Serializable {

        private static final long serialVersionUID = 1L;

        private String title;
        private String action;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * The action as a uri; null when no action was given.
         */
        public Uri getAction() {
            // A null or empty action gives null, so callers must check for null before opening it.
            // Any other string is parsed again on every call, and Uri.parse does not validate, so
            // a malformed string still gives a Uri.
            return TextUtils.isEmpty(action) ? null : Uri.parse(action);
        }

        public void setAction(String action) {
            this.action = action;
        }
    }
}
