package android.alibaba.track.base.callback.business;

/**
 * 业务方注册的 Firebase 事件回调
 */
public interface IFirebaseLogEventCallback {
}
