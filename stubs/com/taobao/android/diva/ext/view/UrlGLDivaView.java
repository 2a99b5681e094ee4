// Stand-in for the outside library com.taobao.android.diva.ext.view (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.diva.ext.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class UrlGLDivaView extends View {
    private String dataSourceUrl;
    private Object loadListener;

    public UrlGLDivaView(Context arg0) { super(arg0); }
    public UrlGLDivaView(Context arg0, AttributeSet arg1) { super(arg0, arg1); }

    public void destroy() {}
    public void setDataSourceUrl(String arg0) { this.dataSourceUrl = arg0; }
    public void setLoadListener(Object arg0) { this.loadListener = arg0; }
}
