/*
 * Sends two login-required IM requests: a rich-text message to a receiver and a batch of card
 * messages to be parsed. Each method builds a new MtopRequestWrapper with a fixed API name,
 * version 1.0 and POST, adds its arguments under fixed keys, turns off default parameters, and
 * calls the inherited executeMtopRequest. The two differ only in how a failure reaches the caller.
 */
package android.alibaba.hermes.im.sdk.api;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

public class ImApi_ApiWorker extends BaseApiWorker implements ImApi {

    @Override
    public MtopResponseWrapper sendRichText(String receiverLoginId, int messageType, String content, String encode, String isHttps
            , String isSec, String post) throws InvokeException, ServerStatusException {
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.msg.send", "1.0", "POST");
        mtopRequestWrapper.addRequestParameters("receiverLoginId", receiverLoginId);
        mtopRequestWrapper.addRequestParameters("messageType", messageType);
        mtopRequestWrapper.addRequestParameters("content", content);
        mtopRequestWrapper.addRequestParameters("encode", encode);
        mtopRequestWrapper.addRequestParameters("isHttps", isHttps);
        mtopRequestWrapper.addRequestParameters("isSec", isSec);
        mtopRequestWrapper.addRequestParameters("post", post);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;

        // An MtopException from the request is not thrown as it is: convertInvokeException turns
        // it into the exception thrown here, in line with this method's throws clause of
        // InvokeException and ServerStatusException.
        try {
            return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
        } catch (MtopException e) {
            throw MtopException.convertInvokeException(e);
        }
    }

    @Override
    public MtopResponseWrapper parseCardMessages(String messages, String versionCode) throws MtopException {
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.interaction.parseCardMessages", "1.0", "POST");
        mtopRequestWrapper.addRequestParameters("messages", messages);
        mtopRequestWrapper.addRequestParameters("versionCode", versionCode);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;

        // Here an MtopException reaches the caller unchanged, as the throws clause states.
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }
}
