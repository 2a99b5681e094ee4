package com.alibaba.icbu.openatm.activity;

import com.alibaba.icbu.openatm.activity.ui.ChoicePopup;

import java.util.List;
import java.util.Map;

/**
 * What ImagePreviewActivity shows around its images: the right title button (a menu icon or a
 * text button), the menu and how images load. A builder named in the intent is made by
 * reflection, so it needs a public no-argument constructor.
 */
public abstract class ImageBuilder {
    protected ImageBuilderCallback callback;

    public void setCallback(ImageBuilderCallback callback) {
        this.callback = callback;
        if (callback != null) {
            callback.builder = this;
        }
    }

    /**
     * Extra data handed to the image loader with each image, or null.
     */
    public Map<String, Object> getImageOptions() {
        return null;
    }

    /**
     * True for the menu icon, false for the text button.
     */
    public abstract boolean hasRightIcon();

    public abstract List<String> getMenuItems();

    public abstract ChoicePopup.Listener getMenuListener();

    /**
     * Called by the text button.
     */
    public abstract void onRightTextButton();

    public void release() {
        callback = null;
    }
}
