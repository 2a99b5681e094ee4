package android.taobao.windvane.service;

public class WVEventService {
    public static Object getInstance() {
        return null;
    }
}
