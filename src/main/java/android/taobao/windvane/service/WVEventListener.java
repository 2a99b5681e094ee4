package android.taobao.windvane.service;

public interface WVEventListener {
}
