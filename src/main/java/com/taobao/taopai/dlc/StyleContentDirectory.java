/*
 * Directory for one sticker category, built from either a PasterType or a MaterialType.
 * doLoadContent requests the category's items, choosing the request by templateId. The callback
 * wraps each PasterItemBean in a ContentItem linked back by index, replaces childNodes, starts
 * each child's loadUrl and reports through onLoadContentResult. Children report changes through
 * notifyChildChanged, which re-sets the element so list observers refresh that position.
 */
package com.taobao.taopai.dlc;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.taobao.taopai.business.request.paster.MaterialType;
import com.taobao.taopai.business.request.paster.PasterData;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.request.paster.PasterType;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class StyleContentDirectory extends AbstractContentNode {
    /**
     * Only one of style and materialType is assigned, depending on the constructor; the other
     * stays null.
     */
    private final PasterType style;
    private MaterialType materialType;
    private final Long templateId;
    private final String bizLine;
    private final int channelCode;
    private final ObservableArrayList<ContentNode> childNodes = new ObservableArrayList<>();

    public StyleContentDirectory(DownloadableContentCatalog catalog, @NonNull PasterType style, int channelCode, Long templateId, String bizLine) {
        super(catalog, STATE_DIRECTORY_INIT);
        this.style = style;
        this.channelCode = channelCode;
        this.templateId = templateId;
        this.bizLine = bizLine;
    }

    public StyleContentDirectory(DownloadableContentCatalog catalog, @NonNull MaterialType type, int channelCode, Long templateId, String bizLine) {
        super(catalog, STATE_DIRECTORY_INIT);
        this.materialType = type;
        this.channelCode = channelCode;
        this.templateId = templateId;
        this.bizLine = bizLine;
        style = null;
    }

    /**
     * Success only needs non-null pasterData. With null items, the children are left as they were,
     * but content is still marked present.
     */
    private void onContentListResult(PasterData pasterData, Throwable e) {
        if (null != pasterData && null != pasterData.items) {
            final ArrayList<ContentItem> nodes = new ArrayList<>();
            final int count = pasterData.items.size();
            for (int i = 0; i < count; i++) {
                final PasterItemBean spec = pasterData.items.get(i);
                final ContentItem node = new ContentItem(catalog, spec);
                node.setParentNode(this, i);
                nodes.add(node);
            }

            // Replaced with one clear and one addAll, so observers get a single insertion for the
            // new list.
            childNodes.clear();
            childNodes.addAll(nodes);
            // Each item starts its URL lookup once it is in childNodes, so already cached content is
            // marked present without an explicit load.
            for (ContentItem node : nodes) {
                node.loadUrl();
            }
        }

        onLoadContentResult(null != pasterData, e);
    }

    /**
     * Unlike onContentListResult, each child is added and starts loadUrl one at a time, giving one
     * insertion event per item.
     */
    private void onNewContentListResult(PasterData pasterData, Throwable e) {
        if (null != pasterData && null != pasterData.items) {
            childNodes.clear();
            final int count = pasterData.items.size();
            for (int i = 0; i < count; i++) {
                final PasterItemBean spec = pasterData.items.get(i);
                final ContentItem node = new ContentItem(catalog, spec);
                node.setParentNode(this, i);
                childNodes.add(node);
                node.loadUrl();

            }
        }

        onLoadContentResult(null != pasterData, e);
    }

    @Override
    public Disposable doLoadContent() {
        // The template branch reads materialType.categoryId, so it needs an instance built from a
        // MaterialType. The -1 branch passes style, which is null for such an instance.
        if(templateId==-1){
            return catalog.getDataService()
                    .getStickerList(channelCode, 1, 80, style)
                    .subscribe((pasterData, e) -> {
                        onContentListResult(pasterData, e);
                    });
        }else{
            return catalog.getDataService()
                    .getMaterialDatas(bizLine, 1, 80, 2,templateId,materialType.categoryId)
                    .subscribe((pasterData, e) -> {
                        onNewContentListResult(pasterData, e);
                    });
        }

    }

    @Override
    public String getName() {
        // Falls back to the MaterialType name when built without a PasterType.
        if(style==null){
            return materialType.name;
        }
        return style.name;
    }

    @Override
    public ObservableList<ContentNode> getChildNodes() {
        return childNodes;
    }

    @NonNull
    public PasterType getMetadata() {
        // Null for instances built from a MaterialType.
        return style;
    }

    @Override
    public long getRuntimeId() {
        // Every directory reports 0.
        return 0;
    }

    @Override
    public void notifyChildChanged(ContentNode child, int index) {
        childNodes.set(index, childNodes.get(index));
    }
}
