/*
 * Adapts the IM SDK's log upload to the app's ImCallback interface. uploadImLog passes the
 * callback id to the core debug tool service and translates the IWxCallback it gets back: success
 * reports the caller's own callbackId, and failure wraps the SDK error code and description in an
 * ImException. The one-argument overload passes a null callback, so that upload runs with no
 * result delivered.
 */
package android.alibaba.openatm.openim.service;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.openim.OpenImContext;
import android.alibaba.openatm.service.DebugToolService;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class DebugToolServiceImpl extends AbstractBaseImService implements DebugToolService {

    static {
        ReportUtil.by(-1253846189);
        ReportUtil.by(533348086);
    }

    public DebugToolServiceImpl(OpenImContext openImContext) {
        super(openImContext);
    }

    @Override
    public void uploadImLog(String callbackId) {
        uploadImLog(callbackId, null);
    }

    @Override
    public void uploadImLog(final String callbackId, final ImCallback<String> callback) {
        getOpenImContext().getImCore().getDebugToolService().uploadIMLog(callbackId, new IWxCallback() {
            
            @Override
            public void onSuccess(Object... result) {
                // The SDK's result values are discarded, and the caller only gets back the
                // callbackId it passed in.
                if (callback != null) {
                    callback.onSuccess(callbackId);
                }
            }
            
            // Progress reports from the upload are dropped.
            @Override
            public void onProgress(int progress) {
            }
            
            @Override
            public void onError(int errCode, String description) {
                if (callback != null) {
                    callback.onError(new ImException(errCode, description), "upload im log failed");
                }
            }
            
        });
    }

}
