package android.taobao.windvane.webview;

/**
 * Told about the web core's life; override the events of interest.
 */
public class CoreEventCallback {

    /** The UC web core is ready to use. */
    public void onUCCorePrepared() {
    }
}
