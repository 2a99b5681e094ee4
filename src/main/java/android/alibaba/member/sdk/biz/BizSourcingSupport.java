/*
 * Marks pushed or one-touch messages as read for the signed-in user. Each method takes the access
 * token from BizMember's login account, calls ApiSourcingSupport, and turns the response into a
 * boolean. It returns false when no account is signed in, when the response is missing or not 200,
 * or when the success flag cannot be read. InvokeException and ServerStatusException from the
 * request reach the caller.
 */
package android.alibaba.member.sdk.biz;

import android.alibaba.member.sdk.api.ApiSourcingSupport;
import android.alibaba.member.sdk.api.ApiSourcingSupport_ApiWorker;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.util.JsonMapper;

public class BizSourcingSupport {
    private static BizSourcingSupport sSingltone;
    private ApiSourcingSupport mApiScSupport = new ApiSourcingSupport_ApiWorker();

    public static synchronized BizSourcingSupport getInstance() {
        if (sSingltone == null) {
            sSingltone = new BizSourcingSupport();
        }

        return sSingltone;
    }

    public boolean readPushedMessageTrace(String messageId, String messageGroup, String messageType) throws InvokeException, ServerStatusException {
        boolean isSuccess = false;
        // Without a signed-in account no request is sent and false is returned.
        AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
        if (accountInfo == null) {
            return false;
        }

        String accessToken = accountInfo.accessToken;
        // The app key is passed as the literal 74147, which the worker sends as "appkey".
        OceanServerResponse response = mApiScSupport.readPushedMessageTrace(accessToken, messageId, messageGroup, messageType, 74147);
        if (response != null && response.responseCode == 200) {
            try {
                // Reads the "isSuccess" field of the entity as a Boolean. Any parse error,
                // including a missing field that makes booleanValue fail, is swallowed and the
                // result stays false.
                isSuccess = JsonMapper.json2pojo(response.entity, Boolean.class,
                        "isSuccess").booleanValue();
            } catch (Exception ignore) {

            }
        }
        return isSuccess;
    }

    public boolean readOneTouchMessage(String messageId, String messageType, String messageGroup) throws ServerStatusException, InvokeException {
        boolean isSuccess = false;
        AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
        if (accountInfo == null) {
            return false;
        }

        String accessToken = accountInfo.accessToken;
        OceanServerResponse response = mApiScSupport.readOneTouchMessage(accessToken, messageId, messageType, messageGroup);
        if (response != null && response.responseCode == 200) {
            // Reads the "success" field; Boolean.TRUE.equals turns a null or missing value into
            // false, where unboxing would throw.
            isSuccess = Boolean.TRUE.equals(response.getBody(Boolean.class, "success"));
        }
        return isSuccess;
    }
}
