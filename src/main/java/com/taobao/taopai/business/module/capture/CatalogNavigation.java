package com.taobao.taopai.business.module.capture;

import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.dlc.ContentNode;
import com.taobao.taopai.dlc.DownloadableContentCatalog;

public class CatalogNavigation {
    public CatalogNavigation(DownloadableContentCatalog p0, ContentNode p1) {
    }

    public PasterItemBean getCurrentMetadata() {
        return null;
    }

    public Object getRootNode() {
        return null;
    }

    public void clearCurrent() {
    }
}
