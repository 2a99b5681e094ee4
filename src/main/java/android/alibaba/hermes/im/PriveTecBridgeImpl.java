/*
 * Supplies host-app services to the privetec module through IPriveTecBridge. It runs the module's
 * MTOP calls in a background job and routes page jumps and the chat page through the app Router.
 * It answers name and avatar queries with stored values and clears the video-talk notification on
 * event 1. The single instance is built from the Application, so every router jump starts from the
 * application context.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.im.util.PriveTecUtils;
import android.app.Application;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.bus.route.Router;
import android.util.Pair;

import com.alibaba.icbu.privetec.interfaces.IPriveTecBridge;
import com.alibaba.icbu.privetec.interfaces.IMtopBridgeResult;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.HttpException;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.util.MtopConvert;

/**
 * Process-wide single instance. getPriveTecBridge returns null until init has run, and init
 * only takes effect on its first call.
 */
public class PriveTecBridgeImpl implements IPriveTecBridge {

    /**
     * Set only through the setter; getTargetNameAndAvatar returns it for any chat.
     */
    private String mTargetUserAvatarUrl;

    private String mTargetNickName;

    private static PriveTecBridgeImpl sPriveTecBridge;

    /**
     * The Application passed to init; router jumps start from it.
     */
    private Context mContext;

    public String getTargetUserAvatarUrl() {
        return mTargetUserAvatarUrl;
    }

    public void setTargetUserAvatarUrl(String targetUserAvatarUrl) {
        this.mTargetUserAvatarUrl = targetUserAvatarUrl;
    }

    public String getTargetNickName() {
        return mTargetNickName;
    }

    public void setTargetNickName(String targetNickName) {
        this.mTargetNickName = targetNickName;
    }

    public static PriveTecBridgeImpl getPriveTecBridge() {
        return sPriveTecBridge;
    }

    public static void init(Application context) {
        if (sPriveTecBridge == null) {
            sPriveTecBridge = new PriveTecBridgeImpl(context);
        }
    }

    private PriveTecBridgeImpl(Context context) {
        this.mContext = context;
    }

    @Override
    public void doAsyncMtopRequest(final String api, final IMTOPDataObject params, final IMtopBridgeResult resultCallback) {
        Async.on(new Job<String>() {
            @Override
            public String doJob() throws Exception {
                MtopRequest mtopRequest = MtopConvert.inputDoToMtopRequest(params);
                MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build(mtopRequest.getApiName(), mtopRequest.getVersion(), "POST");
                if (mtopRequest.dataParams != null) {
                    for (Map.Entry<String, String> entry : mtopRequest.dataParams.entrySet()) {
                        mtopRequestWrapper.addRequestParameters(entry.getKey(), entry.getValue());
                    }
                }
                MtopResponseWrapper mtopResponseWrapper = MtopClient.syncRequest(mtopRequestWrapper);
                if (!mtopResponseWrapper.isApiSuccess()) {
                    throw new HttpException("NETWORK_ERROR");
                }
                return mtopResponseWrapper.getDataAsJsonString();
            }
        }).success(new Success<String>() {
            @Override
            public void result(String s) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(s);
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (resultCallback != null) {
                    resultCallback.onFailed(e.toString());
                }
            }
        }).fireNetworkAsync();
    }

    @Override
    public void toChatPage(String cntAliId, String chnId) {
        String url = "enalibaba://atmTalking?_member_id=" + chnId;
        Router.getInstance().getRouteApi().jumpPage(mContext, url);
    }

    @Override
    public Pair<String, String> getTargetNameAndAvatar(String chnId, String cntAliId) {
        // Ignores its arguments; the pair holds the values last set, and either may be null.
        return new Pair<>(mTargetNickName, mTargetUserAvatarUrl);
    }

    @Override
    public boolean enableAnswerWaitingCardClick() {
        // Like the seller bridge, the answer page's waiting card gets no click action here.
        return false;
    }

    @Override
    public void onEvent(int i, String s) {
        // Only event type 1 has an effect; the string argument is unused.
        if (i == 1) {
            PriveTecUtils.clearVideoTalkNotify();
        }
    }

    @Override
    public long getServerTimestampMills() {
        // Returns the device clock, not a time from a server.
        return System.currentTimeMillis();
    }

    @Override
    public String getVersionCode() {
        return null;
    }

    @Override
    public boolean isBuyerApp() {
        return true;
    }

    @Override
    public void jump(String uri) {
        // Passes the URI to the Router as is.
        Router.getInstance().getRouteApi().jumpPage(mContext, uri);
    }

    @Override
    public String getLanguage() {
        return null;
    }
}
