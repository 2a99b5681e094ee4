/*
 * Root directory that lists sticker categories. doLoadContent picks one of two data service
 * requests by templateId. Its callback turns each returned entry into a StyleContentDirectory
 * linked back to this node by index, replaces childNodes and reports through onLoadContentResult.
 * When a child changes, notifyChildChanged re-sets that element so list observers see an update at
 * its position.
 */
package com.taobao.taopai.dlc;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.taobao.taopai.business.request.paster.MaterialType;
import com.taobao.taopai.business.request.paster.PasterType;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CategoryDirectory extends AbstractContentNode {
    private final Long templateId;
    private final String bizLine;
    private final int channelCode;
    private final int version;
    private final ObservableArrayList<StyleContentDirectory> childNodes = new ObservableArrayList<>();

    public CategoryDirectory(DownloadableContentCatalog catalog, int channelCode, Long templateId, String bizLine, int version) {
        super(catalog, STATE_DIRECTORY_INIT);
        this.channelCode = channelCode;
        this.version = version;
        this.templateId = templateId;
        this.bizLine = bizLine;
    }

    /**
     * On a null list the existing children stay as they are and the load is reported as failed
     * with e. A non-null empty list clears all children and counts as success.
     */
    private void onNewStickerCategoryList(List<MaterialType> items, Throwable e) {
        if (null != items) {
            childNodes.clear();
            final int count = items.size();
            final ArrayList<StyleContentDirectory> nodes = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                final MaterialType m = items.get(i);
                final StyleContentDirectory node = new StyleContentDirectory(catalog, m,channelCode,templateId,bizLine);
                // The index equals the child's position because childNodes was cleared first;
                // notifyChildChanged relies on this.
                node.setParentNode(this, i);
                nodes.add(node);
            }
            childNodes.addAll(nodes);
        }

        onLoadContentResult(null != items, e);
    }

    private void onStickerCategoryList(List<PasterType> items, Throwable e) {
        if (null != items) {
            childNodes.clear();

            final int count = items.size();
            final ArrayList<StyleContentDirectory> nodes = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                final PasterType m = items.get(i);
                final StyleContentDirectory node = new StyleContentDirectory(catalog,m,channelCode,templateId,bizLine);
                node.setParentNode(this, i);
                nodes.add(node);
            }
            childNodes.addAll(nodes);
        }

        onLoadContentResult(null != items, e);
    }


    @Override
    public Disposable doLoadContent() {
        // The comparison unboxes templateId, so a null templateId throws here. -1 selects the
        // request keyed by channelCode; the other branch uses bizLine and templateId.
        if (templateId==-1) {
            return catalog.getDataService()
                    .getMaterialTypes(channelCode, "9", version)
                    .subscribe((items, e) -> { onStickerCategoryList(items, e); });
        }else{
            return catalog.getDataService()
                    .getMaterialTypes(2,bizLine,templateId, version)
                    .subscribe((items, e) -> { onNewStickerCategoryList(items, e); });
        }

    }

    @Override
    public ObservableList<? extends ContentNode> getChildNodes() {
        return childNodes;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public long getRuntimeId() {
        return 0;
    }

    @Override
    public void notifyChildChanged(ContentNode child, int index) {
        childNodes.set(index, childNodes.get(index));
    }
}
