package android.alibaba.track.base.callback.business;

/**
 * 由业务方把页面埋点 id 转成 spm id
 */
public interface ISPMIdCallback {

    String getSPMId(String trackId);
}
