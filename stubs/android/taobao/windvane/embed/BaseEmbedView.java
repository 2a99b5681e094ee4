/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.embed): a plain replacement that lets the
 * program's code run; written from what its callers use. It keeps what it was set up with.
 */
package android.taobao.windvane.embed;

import com.uc.webview.export.extension.IEmbedView;

public class BaseEmbedView implements IEmbedView {
    protected String id;
    protected String type;
    protected Object webView;
    protected Object params;

    public void init(String id, String type, Object webView, Object params) {
        this.id = id;
        this.type = type;
        this.webView = webView;
        this.params = params;
    }
}
