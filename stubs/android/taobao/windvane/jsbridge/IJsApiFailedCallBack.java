/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.jsbridge): receives the
 * result string of a JS-bridge call that failed.
 */
package android.taobao.windvane.jsbridge;

public interface IJsApiFailedCallBack {
    void fail(String result);
}
