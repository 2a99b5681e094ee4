package android.taobao.windvane.webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/** The chrome client of a hybrid page; a page that picks files handles the file chooser. */
public class WVWebChromeClient extends WebChromeClient {
    /** Asked for a file by a page; with no handler the request is answered with none. */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (uploadMsg != null) {
            uploadMsg.onReceiveValue(null);
        }
    }
}
