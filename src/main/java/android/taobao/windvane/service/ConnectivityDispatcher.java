/*
 * Hands out one shared dispatcher, made on the first getInstance call; dispatchEvent takes an
 * event number and has an empty body.
 */
package android.taobao.windvane.service;

public class ConnectivityDispatcher {
    private static ConnectivityDispatcher sInstance;
    public static ConnectivityDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new ConnectivityDispatcher();
        }
        return sInstance;
    }

    public void dispatchEvent(int p0) {
    }
}
