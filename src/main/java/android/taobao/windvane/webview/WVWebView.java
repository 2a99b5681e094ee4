package android.taobao.windvane.webview;

import androidx.fragment.app.FragmentActivity;

public class WVWebView {
    public WVWebView(FragmentActivity p0, Object p1) {
    }

    public void loadUrl(String p0) {
    }

    public void getSettings() {
    }

    public void destroy() {
    }

    public void scrollTo(int p0, int p1) {
    }

    public int getHeight() {
        return 0;
    }

    public int getWidth() {
        return 0;
    }
}
