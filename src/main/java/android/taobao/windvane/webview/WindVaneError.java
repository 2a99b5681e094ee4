/*
 * An unchecked error that carries only a message, passed on to RuntimeException.
 */
package android.taobao.windvane.webview;

public class WindVaneError extends java.lang.RuntimeException {
    public WindVaneError(String p0) {
        super(p0);
    }
}
