/*
 * Serializable holder of five optional strings that describe a rich push layout; every field
 * starts null, and the setters store values as given, with no parsing of the HTML, the image
 * reference or the colour text.
 */
package com.alibaba.intl.android.notification.pojo;

import java.io.Serializable;

/**
 * The parts of a styled push notification: title and text in HTML, an animated image, and a
 * button with its colour.
 */
public class StyleComponents implements Serializable {
    /**
     * Kept Serializable because PushMessageExts, itself Serializable, holds one; a
     * non-serializable field here would make serializing the whole push message fail.
     */
    private String htmlTitle;
    private String htmlText;
    private String gifImage;
    private String buttonText;
    private String buttonColor;

    public String getHtmlTitle() {
        return htmlTitle;
    }

    public void setHtmlTitle(String htmlTitle) {
        this.htmlTitle = htmlTitle;
    }

    public String getHtmlText() {
        return htmlText;
    }

    public void setHtmlText(String htmlText) {
        this.htmlText = htmlText;
    }

    public String getGifImage() {
        return gifImage;
    }

    public void setGifImage(String gifImage) {
        this.gifImage = gifImage;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }
}
