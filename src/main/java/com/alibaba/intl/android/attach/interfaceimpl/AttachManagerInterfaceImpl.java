/*
 * Attachments on disk are found by localFile, which tries newPath before path. openFile picks an
 * intent from the file type of a name through CloudFilePreviewUtils, and start launches it,
 * reporting false instead of throwing when nothing can handle it. openAttachment treats its
 * argument first as an existing file and otherwise as a URI with a scheme. Both open paths end in
 * start, so the rule about starting from a non-Activity context is kept in one place.
 */
package com.alibaba.intl.android.attach.interfaceimpl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.intl.android.attach.adapter.AdapterAttachmentInfoGridView;
import com.alibaba.intl.android.attach.base.AttachManagerInterface;
import com.alibaba.intl.android.attach.base.IAdapterAttachmentGridView;
import com.alibaba.intl.android.attach.callback.OpenAttachmentCallback;
import com.alibaba.intl.android.attach.cloud.activity.CloudFileListActivity;
import com.alibaba.intl.android.attach.pojo.AttachmentInfo;
import com.alibaba.intl.android.attach.util.CloudFilePreviewUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The attachment service registered for AttachManagerInterface: it gives the attachment grid, an
 * attachment that stands on disk opens in the viewer the system has for its file type; an address
 * opens in the browser.
 */
public class AttachManagerInterfaceImpl extends AttachManagerInterface {

    /**
     * A new adapter on each call, with no listeners set.
     */
    @Override
    public IAdapterAttachmentGridView<AttachmentInfo> getAdapterAttachmentGridView(Activity activity) {
        return new AdapterAttachmentInfoGridView(activity);
    }

    @Override
    public boolean downloadAttachmentIsExist(AttachmentInfo attachmentInfo) {
        // True only when newPath or path names a file that exists now.
        return localFile(attachmentInfo) != null;
    }

    @Override
    public void openAttachmentAction(Activity activity, AttachmentInfo attachmentInfo) {
        File file = localFile(attachmentInfo);
        // With no local copy, nothing happens and the caller is not told.
        if (file != null) {
            openAttachmentAction(activity, file, attachmentInfo);
        }
    }

    @Override
    public void openAttachmentAction(Activity activity, File file, AttachmentInfo attachmentInfo) {
        // The file passed in is checked again, since the caller may hand over one that was never
        // written.
        if (activity == null || file == null || !file.exists()) {
            return;
        }
        // The type comes from the original file name when there is one, else from the name on
        // disk.
        String name = attachmentInfo != null && !TextUtils.isEmpty(attachmentInfo.originalFileName)
                ? attachmentInfo.originalFileName : file.getName();
        openFile(activity, file, name);
    }

    @Override
    public void openAttachment(Context context, String attachmentPath, OpenAttachmentCallback callback) {
        // Stays false unless an activity was actually started; the callback gets that flag plus a
        // "url" entry holding the string passed in.
        boolean opened = false;
        if (context != null && !TextUtils.isEmpty(attachmentPath)) {
            File file = new File(attachmentPath);
            // An existing file wins over parsing. A missing local path such as "/sdcard/a.pdf" has
            // no scheme, so nothing opens and the result is false.
            if (file.exists()) {
                opened = openFile(context, file, file.getName());
            } else {
                Uri uri = Uri.parse(attachmentPath);
                if (uri.getScheme() != null) {
                    // An address like an http URL goes to whatever app handles ACTION_VIEW for it.
                    opened = start(context, new Intent(Intent.ACTION_VIEW, uri));
                }
            }
        }
        if (callback != null) {
            Map<String, Object> result = new HashMap<>();
            result.put("url", attachmentPath);
            callback.onResult(opened, result);
        }
    }

    @Override
    public void jumpToCloudFileListForResult(Activity activity, int mode, int maxSelectCount, int requestCode,
                                             String fileFormat) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, CloudFileListActivity.class);
        intent.putExtra(CloudFileListActivity.INTENT_EXTRA_MODE, mode);
        intent.putExtra(CloudFileListActivity.INTENT_EXTRA_MAX_SELECT_COUNT, maxSelectCount);
        // The format extra is left out when fileFormat is null.
        if (fileFormat != null) {
            intent.putExtra(CloudFileListActivity.INTENT_EXTRA_SUPPORT_FILE_FORMAT, fileFormat);
        }
        // The picked files return to the activity's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    private static File localFile(AttachmentInfo info) {
        if (info == null) {
            return null;
        }
        // newPath is checked first, so it wins whenever both files exist; empty entries are
        // skipped.
        String[] paths = {info.newPath, info.path};
        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    return file;
                }
            }
        }
        return null;
    }

    private static boolean openFile(Context context, File file, String name) {
        Intent intent = CloudFilePreviewUtils.getFileTypeIntent(context,
                CloudFilePreviewUtils.getFileType(context, name), file);
        // A null intent counts as not opened.
        return intent != null && start(context, intent);
    }

    private static boolean start(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
