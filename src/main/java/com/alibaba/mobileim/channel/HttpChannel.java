package com.alibaba.mobileim.channel;

public class HttpChannel {
    private Object mCommuType;

    public Object asyncGetRequest(String arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) { return null; }
    public Object asyncNewRedirectChildAccount(String arg0, String arg1, java.util.Map<String,String> arg2, com.alibaba.mobileim.channel.event.IWxCallback arg3) { return null; }
    /** Posts the form to the IM server's HTTP API; the IM server is not linked here, so it fails at once. */
    public void asyncPostRequest(String url, java.util.Map<String,String> params, com.alibaba.mobileim.channel.event.IWxCallback callback) {
        if (callback != null) callback.onError(-1, "IM server not connected");
    }
    public Object asyncRedirectChildAccountForLongUserId(String arg0, String arg1, java.util.Map<String,String> arg2, com.alibaba.mobileim.channel.event.IWxCallback arg3) { return null; }
    public byte[] downloadFile(com.alibaba.mobileim.channel.EgoAccount arg0, String arg1, Object arg2) { return null; }
    /** Fetches the file at the url; its bytes, or null when it can't be fetched. */
    public byte[] downloadFileForISV(Object arg0, String url, String tag, com.alibaba.mobileim.kit.common.IMAsyncLoadFileTask<?> task) {
        if (url == null) return null;
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).get().build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) return null;
            return response.body().bytes();
        } catch (java.io.IOException | IllegalArgumentException e) {
            return null;
        }
    }
    public void generateMyQRCode(com.alibaba.mobileim.channel.EgoAccount arg0, String arg1, String arg2, com.taobao.qianniu.module.im.biz.WWSyncCallback arg3) {}
    public static String getAnnoyDomain() { return null; }
    public com.alibaba.mobileim.channel.constant.WXType.WXCommuType getCommuType() { return null; }
    public static com.alibaba.mobileim.channel.HttpChannel getInstance() { return HttpChannelHolder.INSTANCE; }
    public static byte[] getWxConfigURL() { return null; }
    public static void initDomain(com.alibaba.mobileim.channel.constant.WXType.WXEnvType arg0) {}
    public static void initStatic(String arg0, com.alibaba.mobileim.channel.constant.WXType.WXEnvType arg1, int arg2) {}
    /** Sets the avatar of the account to the local file; the IM server is not linked here, so it fails at once. */
    public void setProfileAvatar(com.alibaba.mobileim.channel.EgoAccount account, String filePath, com.taobao.qianniu.module.im.biz.WWSyncCallback callback) {
        notConnected(callback);
    }
    /** Sets the signature of the account; the IM server is not linked here, so it fails at once. */
    public void setSignatures(com.alibaba.mobileim.channel.EgoAccount account, String signature, com.taobao.qianniu.module.im.biz.WWSyncCallback callback) {
        notConnected(callback);
    }
    private static void notConnected(com.taobao.qianniu.module.im.biz.WWSyncCallback callback) {
        if (callback != null) callback.onError(null, "IM server not connected");
    }
    public void setCommuType(com.alibaba.mobileim.channel.constant.WXType.WXCommuType commuType) { mCommuType = commuType; }
    public byte[] syncRequestResource(Object arg0) { return null; }

    private static final class HttpChannelHolder {
        static final HttpChannel INSTANCE = new HttpChannel();
    }
}
