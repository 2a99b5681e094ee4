package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.List;

/**
 * The templates an engine holds. This engine has no template store and no download service: no
 * template exists locally, and a download brings none (the callback is never called).
 */
public class DXTemplateManager {

    /** Called once for each template that a download brings. */
    public interface DownloadCallback {
        void onDownloaded(DXTemplateItem item);
    }

    public boolean isTemplateExist(DXTemplateItem item) {
        return false;
    }

    public void downloadTemplates(List<DXTemplateItem> items, String bizType, DownloadCallback callback, boolean highPriority) {
    }
}
