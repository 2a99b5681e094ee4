/*
 * Sets up a chat file send through two mtop cloud-disk requests and returns the parsed data object
 * of each. prepareSendFile sends a file name and scene and gets back a BasePrepareInfo.
 * buildSendFileRelation sends a node key, a scene and a card flag and gets back a BaseCloudFile.
 * Both methods choose the account the same way and share the same request flags. Both return null
 * when no account is found, when the response is missing, failed or has no data, or when any
 * exception is thrown.
 */
package com.taobao.daldafen.launcher.imcommon;

import android.alibaba.im.common.api.oss.OssMtopInterface;
import android.alibaba.im.common.model.cloud.BaseCloudFile;
import android.alibaba.im.common.model.cloud.BasePrepareInfo;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.openatm.util.ImUtils;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class OssMtopInterfaceImpl implements OssMtopInterface {
    private static final String TAG = "OssMtopInterfaceImpl";

    @Override
    public BasePrepareInfo prepareSendFile(String longNick, String prepareFileName, String scene) {
        IAccount account = null;
        // TextUtils.isEmpty is true for both null and "", so either one falls back to the
        // foreground account instead of a lookup by long nick.
        if (TextUtils.isEmpty(longNick)) {
            account = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
        } else {
            account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(ImUtils.loginId2EnAliIntLongId(longNick));
        }
        // With no account, no request is made, and callers get the same null as for a failed
        // request.
        if (account == null) {
            return null;
        }
        // The account nick is logged at error level, but only when ImLog debugging is on.
        if (ImLog.debug())
            ImLog.e(TAG, "prepareSendFile account=" + account.getNick());
        try {
            JSONObject json = new JSONObject();
            json.put("api", "mtop.alibaba.interaction.clouddisk.newPrepareSendFile");

            JSONObject jsonParam = new JSONObject();
            jsonParam.put("appKey", "OneChat");
            jsonParam.put("fileName", prepareFileName);
            jsonParam.put("scene", scene);

            json.put("param", jsonParam);
            json.put("ecode", "0");
            json.put("isHttps", "1");
            json.put("isSec", "0");
            json.put("post", "0");
            // This API is requested at version "3.0", while buildSendFileRelation uses "2.0".
            json.put("v", "3.0");
            MtopResponse response = MtopWrapper.syncRequestMtop(account, json, true, true);
            // All three checks must pass before parsing, so a successful response with no data
            // object still ends in null.
            if (response != null && response.isApiSuccess() && response.getDataJsonObject() != null) {
                // The data object is turned back into a string so fastjson can map its fields onto
                // BasePrepareInfo.
                BasePrepareInfo ret = JSON.parseObject(response.getDataJsonObject().toString(), BasePrepareInfo.class);
                if (ret != null) {
                    return ret;
                }
            }
        } catch (Exception e) {
            if (AppContext.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public BaseCloudFile buildSendFileRelation(String longNick, String key, String type, boolean needCard) {
        IAccount account = null;
        if (TextUtils.isEmpty(longNick)) {
            account = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
        } else {
            account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(ImUtils.loginId2EnAliIntLongId(longNick));
        }
        if (account == null) {
            return null;
        }
        if (ImLog.debug())
            ImLog.e(TAG, "buildSendFileRelation account=" + account.getNick());
        try {
            JSONObject json = new JSONObject();
            json.put("api", "mtop.alibaba.interaction.clouddisk.buildSendFileRelation");

            JSONObject jsonParam = new JSONObject();
            jsonParam.put("appKey", "OneChat");
            jsonParam.put("node", key);
            // The caller's type argument is sent under the key "scene".
            jsonParam.put("scene", type);
            // params is sent as one JSON string, not a nested object; for example, needCard true
            // gives {"needCardUrl":true,"source":"Android_Seller"}.
            jsonParam.put("params", "{\"needCardUrl\":" + needCard + ",\"source\":\"Android_Seller\"}");

            json.put("param", jsonParam);
            json.put("ecode", "0");
            json.put("isHttps", "1");
            json.put("isSec", "0");
            json.put("post", "0");
            json.put("v", "2.0");
            MtopResponse response = MtopWrapper.syncRequestMtop(account, json, true, true);
            if (response != null && response.isApiSuccess() && response.getDataJsonObject() != null) {
                BaseCloudFile ret = JSON.parseObject(response.getDataJsonObject().toString(), BaseCloudFile.class);
                if (ret != null) {
                    return ret;
                }
            }
        } catch (Exception e) {
            if (AppContext.getInstance().isDebug()) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
