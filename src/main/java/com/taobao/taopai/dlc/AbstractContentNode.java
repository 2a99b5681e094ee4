/*
 * Tracks a content node through two asynchronous loads, a URL lookup and then the content itself,
 * and records progress as bits in state. loadUrl and loadContent check the pending handle and the
 * bits, clear lastError and call the doLoadUrl or doLoadContent hook. A subclass overrides the
 * hook to start work and return a Disposable. The subclass reports back through onLoadUrlResult or
 * onLoadContentResult, which set the bit on success, drop the handle, store the error and notify
 * observers and the parent.
 */
package com.taobao.taopai.dlc;

import androidx.annotation.Nullable;
import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableList;

import io.reactivex.disposables.Disposable;

abstract class AbstractContentNode extends BaseObservable implements ContentNode {
    /**
     * contains data entirely represented in model objects,
     * such like {@link com.taobao.taopai.business.request.paster.MaterialContent}
     */
    static final int STATE_BIT_HAS_METADATA = 1 << 0;

    /**
     * contains URL which will be used for retrieve content
     */
    static final int STATE_BIT_HAS_URL = 1 << 1;

    /**
     * contains content which is stored in disk cache,
     * this state does not mean metadata is available
     */
    static final int STATE_BIT_HAS_CONTENT = 1 << 2;

    /**
     * Items start with metadata only, so loadContent does nothing until a successful loadUrl sets
     * STATE_BIT_HAS_URL.
     */
    static final int STATE_ITEM_INIT
            = STATE_BIT_HAS_METADATA;

    /**
     * Directories start with the URL bit already set, so loadContent can fetch their listing at
     * once.
     */
    static final int STATE_DIRECTORY_INIT
            = STATE_BIT_HAS_METADATA | STATE_BIT_HAS_URL;

    protected final DownloadableContentCatalog catalog;
    private AbstractContentNode parentNode;
    private int index;
    /**
     * Non-null while the matching load is in flight; the load methods return early when it is set,
     * so repeated calls start only one request.
     */
    private Disposable pendingUrl;
    private Disposable pendingContent;
    private Throwable lastError;
    /**
     * state defined by combination of {@code STATE_BIT_XX}
     */
    private int state;

    public AbstractContentNode(DownloadableContentCatalog catalog, int state) {
        this.catalog = catalog;
        this.state = state;
    }

    /**
     * The parent is told first, by this node's index, so its child list can fire a change event;
     * then this node's own observers are notified.
     */
    private void doNotifyChanged() {
        final AbstractContentNode p = parentNode;
        if (null != p) {
            p.notifyChildChanged(this, index);
        }
        notifyChange();
    }

    @Nullable
    public Disposable doLoadContent() {
        return null;
    }

    @Nullable
    public Disposable doLoadUrl() {
        return null;
    }

    @Override
    public ObservableList<? extends ContentNode> getChildNodes() {
        return null;
    }

    @Override
    public boolean hasContent() {
        return (state & STATE_BIT_HAS_CONTENT) != 0;
    }

    @Override
    public boolean hasError() {
        return null != lastError;
    }

    public boolean isLoading() {
        return null != pendingUrl || null != pendingContent;
    }

    @Override
    public void loadContent() {
        if (null != pendingContent) {
            return;
        }

        final int bits = state;

        if ((bits & STATE_BIT_HAS_CONTENT) != 0) {
            return;
        }

        if ((bits & STATE_BIT_HAS_URL) == 0) {
            return;
        }

        lastError = null;
        pendingContent = doLoadContent();
        doNotifyChanged();
    }

    /**
     * Unlike loadContent, this does not notify observers when it starts; the change becomes
     * visible only through onLoadUrlResult.
     */
    public final void loadUrl() {
        if (null != pendingUrl) {
            return;
        }

        if ((state & STATE_BIT_HAS_URL) != 0) {
            return;
        }

        lastError = null;
        pendingUrl = doLoadUrl();
    }

    public void notifyChildChanged(ContentNode child, int index) {
    }

    /**
     * Bits are only ever set, never cleared, so a later failure does not remove content already
     * marked present.
     */
    public void onLoadContentResult(boolean ok, Throwable e) {
        if (ok) {
            state |= STATE_BIT_HAS_CONTENT;
        }

        pendingContent = null;
        lastError = e;

        doNotifyChanged();
    }

    public void onLoadUrlResult(boolean ok, Throwable e) {
        if (ok) {
            state |= STATE_BIT_HAS_URL;
        }

        pendingUrl = null;
        lastError = e;

        doNotifyChanged();
    }

    public void setParentNode(AbstractContentNode parent, int index) {
        this.parentNode = parent;
        this.index = index;
    }
}
