/*
 * Drives the title button of the image preview: when readOnly is set, the menu icon shows one
 * "save" entry that caches the shown image as jpg and toasts the outcome; otherwise the text
 * button closes the screen with the shown index through the callback.
 */
package com.alibaba.icbu.openatm.activity;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.openatm.activity.ui.ChoicePopup;

import java.util.Collections;
import java.util.List;

/**
 * The builder ImagePreviewActivity uses when the intent names none. Read-only: a menu icon whose
 * one choice saves the image shown. Otherwise: a text button that picks the image shown.
 */
public class DefaultImageBuilder extends ImageBuilder {
    private final boolean readOnly;
    private final Context context;

    public DefaultImageBuilder(boolean readOnly, Context context) {
        this.readOnly = readOnly;
        this.context = context;
    }

    @Override
    public boolean hasRightIcon() {
        // readOnly alone picks the menu icon (true) or the text button (false).
        return readOnly;
    }

    @Override
    public List<String> getMenuItems() {
        // The list always has one entry, whatever readOnly is.
        return Collections.singletonList(context.getString(R.string.save));
    }

    @Override
    public ChoicePopup.Listener getMenuListener() {
        return new ChoicePopup.Listener() {
            @Override
            public void onChoice(int index) {
                // The field is read once into a local, because release() sets it to null; a tap
                // after release does nothing.
                ImageBuilderCallback cb = callback;
                if (cb == null) {
                    return;
                }
                // The returned flag picks which of the two toast strings shows.
                boolean saved = ImagePreviewActivity.cacheImage(cb.getCurrentUrl(), "jpg");
                Toast.makeText(context, saved ? R.string.app_image_saved_success : R.string.app_image_saved_fail,
                        Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    public void onRightTextButton() {
        ImageBuilderCallback cb = callback;
        if (cb != null) {
            // Closes with RESULT_OK and "extra_image_index" set to the current page.
            cb.finishWithSelection();
        }
    }
}
