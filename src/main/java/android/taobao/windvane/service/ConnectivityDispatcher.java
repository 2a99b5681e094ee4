package android.taobao.windvane.service;

public class ConnectivityDispatcher {
    public static Object getInstance() {
        return null;
    }
}
