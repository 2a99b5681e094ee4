package android.taobao.windvane.activity;

import android.app.Activity;
import android.os.Bundle;
import android.taobao.windvane.filter.UrlFilter;
import android.taobao.windvane.view.HybridView;
import android.taobao.windvane.webview.HybridWebViewClient;

/**
 * The activity of a hybrid page: it makes the page's container view and reads the page's url from the
 * intent ("URL"); a subclass loads it. The web view's client gets the subclass's url filter.
 */
public class BaseHybridActivity extends Activity {
    protected String baseUrl;
    protected HybridView hybridView;
    protected String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("URL");
        hybridView = new HybridView(this);
        HybridWebViewClient client = new HybridWebViewClient(this);
        client.setUrlFilter(createUrlFilter());
        hybridView.getWebview().setWebViewClient(client);
    }

    protected UrlFilter createUrlFilter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        if (hybridView != null) {
            hybridView.getWebview().destroy();
        }
        super.onDestroy();
    }
}
