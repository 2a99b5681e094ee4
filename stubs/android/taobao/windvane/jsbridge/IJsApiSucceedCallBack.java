/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.jsbridge): receives the
 * result string of a JS-bridge call that succeeded.
 */
package android.taobao.windvane.jsbridge;

public interface IJsApiSucceedCallBack {
    void succeed(String result);
}
