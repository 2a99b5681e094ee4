/*
 * Opens an offline page. onCreate installs a HybridWebViewClient, shows the hybrid view, then
 * passes the "URL" intent extra to loadAppUrl. loadAppUrl asks the current AppContainer for that
 * URL's local file path, or for its start URL and start path when the extra is empty.
 * loadLocalPage reads that file as UTF-8 HTML into the web view under the real URL, and a toast
 * reports failure when there is no container or no file.
 */
package android.taobao.windvane.activity;

import android.os.Build;
import android.os.Bundle;
import android.taobao.windvane.app.AppContainer;
import android.taobao.windvane.app.AppManager;
import android.taobao.windvane.file.LocalFileStore;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.HybridWebViewClient;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;

/**
 * 离线Activity，加载本地页面
 */
public class AppHybridActivity extends BaseHybridActivity {

    /**
     * Returns true only when a path was given and readBytes returned data; otherwise the web view
     * is left untouched.
     */
    private boolean loadLocalPage(String localresp, String realUrl) {
        boolean ret = false;

        byte[] datas = null;
        if (localresp != null){
            datas = LocalFileStore.readBytes(localresp);
            if (datas != null) {
                ret = true;
                if (TaoLog.isLogEnabled()) {
                    TaoLog.d("AppHybridActivity", "find local data. localUrl: " + localresp);
                }
                // If UTF-8 decoding throws, the empty default is loaded, so the method still
                // reports success with a blank page.
                String dataStr = "";
                try {
                    dataStr = new String(datas, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (TaoLog.isLogEnabled()) {
                    TaoLog.d("AppHybridActivity", "start loadDataWithBaseURL. url: " + realUrl);
                }
                String str = realUrl;
                // SDK 11以下使用本地文件路径作为baseUrl
                if (Build.VERSION.SDK_INT < 11) {
                    str = "file://" + localresp;
                }
                // The same string serves as base URL and history URL, so relative links resolve
                // against it.
                hybridView.getWebview().loadDataWithBaseURL(str, dataStr, "text/html", "utf-8", str);
            }
        }
        return ret;
    }
	
    /**
     * 查找当前的AppContainer并加载对应的本地页面，返回是否加载成功
     * @param url 要加载的URL，为空时使用AppContainer的默认页面
     * @return 是否加载了本地页面
     */
    protected boolean loadAppUrl(String url) {
        boolean ret = false;
        // Without an AppContainer nothing is looked up and false is returned.
        AppContainer con = AppManager.getInstance().getAppContainer();
        if (con != null) {
            if (TaoLog.isLogEnabled()) {
                TaoLog.d("AppHybridActivity", "start load url, find AppContainer.");
            }
            String realUrl = url;
            String localresp = null;
            if (TextUtils.isEmpty(url)) {
                realUrl = con.getStartUrl();
                localresp = con.getStartLocalPath();
            } else {
                localresp = con.getLocalPath(url);
            }
            ret = loadLocalPage(localresp, realUrl);
        }
        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hybridView.getWebview().setWebViewClient(new HybridWebViewClient(this));

        setContentView(hybridView);

        // 加载本地页面
		String url = getIntent().getStringExtra("URL");
        boolean isfound = loadAppUrl(url);
        if (!isfound) {
            // Shown when no container exists, or when no local file was found or read.
            Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
        }
    }
}
