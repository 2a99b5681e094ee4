package android.alibaba.hermes.im.sdk.api;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * Server calls of the chat: sending a rich text message and parsing card messages.
 */
public interface ImApi {

    MtopResponseWrapper sendRichText(String receiverLoginId, int messageType, String content, String encode, String isHttps,
                                     String isSec, String post) throws InvokeException, ServerStatusException;

    MtopResponseWrapper parseCardMessages(String messages, String versionCode) throws MtopException;
}
