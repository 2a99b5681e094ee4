/*
 * Contract for one group of attachment views: init with the activity and items, buildViews into a
 * container, optionally setPreClickListener, and deInit when the screen goes away.
 */
package com.alibaba.icbu.app.seller.ui.attachment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface AttachmentLayout {
    void init(Activity activity, List<AttachmentItem> items);

    void deInit();

    void buildViews(ViewGroup root);

    interface AttachPreClickListener {
        void onClick(View v, ClickAction action);
    }

    interface ClickAction {
        int getType();

        void doAction();
    }

    void setPreClickListener(AttachPreClickListener listener);
}
