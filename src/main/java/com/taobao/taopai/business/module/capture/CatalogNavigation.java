/*
 * Pairs a content catalog with the directory that browsing starts from; both are fixed at
 * construction. Also tracks the selected item, which clearCurrent or setCurrentMetadata(null)
 * resets. PasterPagerAdapter reads the root's child nodes as its pages.
 */
package com.taobao.taopai.business.module.capture;

import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.dlc.CategoryDirectory;
import com.taobao.taopai.dlc.ContentNode;
import com.taobao.taopai.dlc.DownloadableContentCatalog;

/** Where the user is in a content catalog: its root directory and the item picked, if any. */
public class CatalogNavigation {
    private final DownloadableContentCatalog catalog;
    private final CategoryDirectory rootNode;
    /**
     * Null until an item is picked, and again after clearCurrent.
     */
    private PasterItemBean currentMetadata;

    public CatalogNavigation(DownloadableContentCatalog catalog, CategoryDirectory rootNode) {
        this.catalog = catalog;
        this.rootNode = rootNode;
    }

    public DownloadableContentCatalog getCatalog() {
        return catalog;
    }

    public PasterItemBean getCurrentMetadata() {
        return currentMetadata;
    }

    public void setCurrentMetadata(PasterItemBean metadata) {
        this.currentMetadata = metadata;
    }

    public CategoryDirectory getRootNode() {
        return rootNode;
    }

    public void clearCurrent() {
        currentMetadata = null;
    }
}
