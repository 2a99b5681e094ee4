/*
 * Adds redirect handling on top of another Phenix HttpLoader. load resolves the URL and starts a
 * request through the inner loader with a ProxyFinishCallback. When that callback gets a 3xx
 * ResponseFailureException with a Location header, it resolves the target against the current URL
 * and issues the next request itself. One callback object therefore carries the current URL and
 * redirect count across the whole chain. Success and other errors go straight to the caller's
 * callback, and timeout settings are forwarded to the inner loader.
 */
package com.alibaba.intl.android.picture.connection.phenix;

import android.text.TextUtils;

import com.alibaba.intl.android.picture.exception.ResponseFailureException;
import com.alibaba.intl.android.picture.utils.ImageUtil;
import com.alibaba.intl.android.picture.utils.LogUtil;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.loader.network.HttpLoader;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class RetryPhenixConnection implements HttpLoader {
    private boolean isKeepActive = false;

    private HttpLoader mPInnerHttpLoader;
    /**
     * The maximum number of redirects.
     */
    public static final int MAXIMUM_REDIRECTS = 5;

    public RetryPhenixConnection(HttpLoader httpLoader) {
        mPInnerHttpLoader = httpLoader;
    }

    private void loadDataWithRedirects(final URL url,final int redirects,final URL lastUrl,
                                       final ProxyFinishCallback callback) {

        /*
         * 图片重定向逻辑
         * 如果没有尝试到最大次数，则继续处理
         * 如果前一个地址和本次发起请求的地址是一致，则不发起请求，返回失败
         * 然后调用内部加载器的请求
         */
        if(LogUtil.debug()){LogUtil.eMsg("HttpLoader","loadDataWithRedirects redirects="+redirects+",currentUrl="+url+",lastUrl="+lastUrl);}
        // Trace: the first request is sent with 1 while the callback's counter starts at 0.
        // Followed redirects then arrive as 1, 2, 3, 4 and 5, all allowed; a sixth makes 6, which
        // exceeds the limit.
        if (redirects > MAXIMUM_REDIRECTS) {
            callback.onError(new IOException("Too many (> " + MAXIMUM_REDIRECTS + ") redirects!"));
        } else {
            try {
                // Compares only with the immediately previous URL, so an A to B to A loop is not
                // caught here and ends at the redirect limit instead.
                if (lastUrl != null && url.toURI().equals(lastUrl.toURI())) {
                    callback.onError(new IOException("In re-direct loop"));
                    return;
                }
            } catch (URISyntaxException ignored) {
            }

            // 记录当前地址，用于解析相对的 Location 和检测重定向循环
            callback.setCurrentUrl(url);
            // Comes after setCurrentUrl because a relative Location in the reply is resolved
            // against that URL. The same callback instance is reused, so its paramMap and counter
            // carry over to every hop.
            mPInnerHttpLoader.load(url.toString(), callback.paramMap,callback);
            return;
        }
    }

    @Override
    public Future<?> load(String path, Map<String, String> paramMap, FinishCallback f) {

        try {
            String pathString = ImageUtil.completeUrl(path);
            loadDataWithRedirects(new URL(pathString),
                    1, null,new ProxyFinishCallback(f,paramMap));
        }catch(MalformedURLException e){

            // A malformed URL is reported to the caller's callback rather than thrown.
            f.onError(e);
        }
        // Returns null; the inner loader's Future is not passed on.
        return null;
    }

    @Override
    public void connectTimeout(int timeout) {

        mPInnerHttpLoader.connectTimeout(timeout);
    }

    @Override
    public void readTimeout(int timeout) {

        mPInnerHttpLoader.readTimeout(timeout);
    }


    /**
     * Non-static, so it can call loadDataWithRedirects on the enclosing loader.
     */
    public class ProxyFinishCallback implements FinishCallback {
        private FinishCallback mInnerCallback;
        private URL currentUrl;
        /**
         * Starts at 0 and grows by one for each followed redirect.
         */
        private int redirects;
        private Map<String, String> paramMap;

        public ProxyFinishCallback(FinishCallback callback,Map<String, String> paramMap) {
            mInnerCallback = callback;
            this.paramMap = paramMap;
        }

        /**
         * Returns the first value for an exact key match, or null when the map is null or the
         * entry is missing or empty.
         */
        public String getHeaderField(Map<String, List<String>> feilds, String name) {
            if (feilds == null) {
                return null;
            }
            List<String> values = feilds.get(name);
            if (values == null || values.isEmpty()) {
                return null;
            }

            return values.get(0);
        }

        @Override
        public void onError(Exception e) {

            if (e instanceof ResponseFailureException) {
                ResponseFailureException failure = (ResponseFailureException) e;
                if(LogUtil.debug()){LogUtil.eMsg("HttpLoader","onError redirects="+redirects+",code="+failure.getHttpCode()+",currentUrl="+currentUrl);}
                // Any 300 to 399 status qualifies. A 3xx without a Location header falls through
                // and is reported as the original error.
                if (failure.getHttpCode() / 100 == 3) {
                    String location = getHeaderField(failure.getHeaderFieds(), "Location");
                    if (!TextUtils.isEmpty(location)) {
                        try {
                            // A relative Location such as "/img/a.jpg" is resolved against the
                            // scheme and host of the current URL.
                            URL target = new URL(currentUrl, location);
                            redirects++;
                            if (paramMap != null) {
                                // Stores the raw Location in the request's parameter map; each hop
                                // overwrites the previous value.
                                paramMap.put("locationUrl", location);
                            }
                            loadDataWithRedirects(target,redirects,currentUrl,this);
                        } catch (Exception e2) {
                            mInnerCallback.onError(e2);
                        }
                        return;
                    }
                }
            }
            if(LogUtil.debug()){LogUtil.eMsg("HttpLoader","onError redirects="+redirects+",currentUrl="+currentUrl, e);}
            mInnerCallback.onError(e);
        }

        @Override
        public void onFinished(ResponseData data) {
            mInnerCallback.onFinished(data);
        }

        @Override
        public void onFinished(ResponseData data, boolean isCache, boolean isFinal) {
            // The cache and final flags are dropped, and the caller's single-argument onFinished
            // is used.
            mInnerCallback.onFinished(data);
        }

        public int getRedirects() {
            return redirects;
        }

        public void setCurrentUrl(URL currentUrl) {
            this.currentUrl = currentUrl;
        }
    }
}
