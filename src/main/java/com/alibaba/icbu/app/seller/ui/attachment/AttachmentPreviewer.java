/*
 * Sorts attachments by file extension into images, audio or video, and other files. It then
 * creates, initialises and attaches one layout per non-empty group into the same container,
 * keeping each so deinit can release it. Layouts are appended in the order images, multimedia,
 * files, which is the order their views appear.
 */
package com.alibaba.icbu.app.seller.ui.attachment;

import android.app.Activity;
import android.view.ViewGroup;

import com.alibaba.icbu.app.seller.util.FileHelper;

import java.util.ArrayList;
import java.util.List;

public class AttachmentPreviewer {
    public static int TYPE_FILE = 1;
    public static int TYPE_IMAGE = 2;
    public static int TYPE_AUDIO = 3;
    public static int TYPE_VIDEO = 4;

    private List<AttachmentLayout> layouts = new ArrayList<AttachmentLayout>();

    public void init(Activity activity, ViewGroup layoutContainer, List<AttachmentItem> items, 
    		AttachmentLayout.AttachPreClickListener listener) {
        // Forgets layouts from an earlier init so deinit only releases the current ones.
        layouts.clear();

        List<AttachmentItem> imageItems = new ArrayList<AttachmentItem>();
        List<AttachmentItem> fileItems = new ArrayList<AttachmentItem>();
        List<AttachmentItem> multimediaItems = new ArrayList<AttachmentItem>();

        for (AttachmentItem item : items) {
            String extension = FileHelper.getExtension(item.filename);
            // Audio and video are checked before images, so an extension matching both lists
            // counts as multimedia.
            if (FileHelper.isAudioFile(extension) || FileHelper.isVideoFile(extension)) {
                multimediaItems.add(item);

            } else if (FileHelper.isImageFile(extension)) {
                imageItems.add(item);

            } else {
                fileItems.add(item);
            }
        }

        AttachmentLayout layout;
        if (imageItems.size() > 0) {
            // The image layout gets no pre-click listener, and its setPreClickListener ignores one
            // anyway, so image taps open the viewer directly.
            layout = new ImageAttachmentLayout();
            layout.init(activity, imageItems);
            layout.buildViews(layoutContainer);
            layouts.add(layout);
        }

        if (multimediaItems.size() > 0) {
            layout = new MultiMediaAttachmentLayout();
            layout.init(activity, multimediaItems);
            layout.buildViews(layoutContainer);
            layout.setPreClickListener(listener);
            layouts.add(layout);
        }

        if (fileItems.size() > 0) {
            layout = new FileAttachmentLayout();
            layout.init(activity, fileItems);
            layout.buildViews(layoutContainer);
            layout.setPreClickListener(listener);
            layouts.add(layout);
        }
    }

    public void deinit() {
    	for (AttachmentLayout layout : layouts) {
    		layout.deInit();
    	}
    }
}
