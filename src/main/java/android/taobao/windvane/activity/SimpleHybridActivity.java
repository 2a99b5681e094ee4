/*
 * Shows the hybrid view as the content view and loads the url and baseUrl fields inherited from
 * BaseHybridActivity into it; on destroy its child views are removed before the base teardown.
 */
package android.taobao.windvane.activity;

import android.os.Bundle;
import android.taobao.windvane.filter.UrlFilter;
import android.view.ViewGroup;

/**
 * 用来加载URL的实现
 */
public class SimpleHybridActivity extends BaseHybridActivity {
    
    protected ViewGroup container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        container = hybridView;
        
        setContentView(container);
        hybridView.loadUrl(url, baseUrl);
    }
    
    @Override
    protected void onDestroy() {
        container.removeAllViews();
        super.onDestroy();
    }

    @Override
    protected UrlFilter createUrlFilter() {
        // This activity supplies no URL filter.
        return null;
    }
}
