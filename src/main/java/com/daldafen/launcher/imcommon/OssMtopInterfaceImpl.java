/*
 * Two cloud-disk file-sending calls are made as MTOP requests on behalf of the foreground account.
 * Each method builds a JSON envelope holding the API name, a param object and fixed ecode,
 * isHttps, isSec, post and version fields. It sends the envelope through
 * MtopWrapper.syncRequestMtop and maps the response's data object with fastjson into a model
 * class. Both methods return null when there is no foreground account, the API reports failure,
 * the data object is missing, or any exception is thrown. Stack traces are printed only in debug
 * builds, and the two methods share no state.
 */
package com.daldafen.launcher.imcommon;

import android.alibaba.im.common.api.oss.OssMtopInterface;
import android.alibaba.im.common.model.cloud.BaseCloudFile;
import android.alibaba.im.common.model.cloud.BasePrepareInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class OssMtopInterfaceImpl implements OssMtopInterface {

    static {
        ReportUtil.by(1955745947);
        ReportUtil.by(-1753711773);
    }

    @Override
    public BasePrepareInfo prepareSendFile(String fileName, String scene) {
        // Without a foreground account no request is built, and the caller gets null rather than
        // an exception.
        IAccount foreAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
        if (foreAccount == null) {
            return null;
        }
        try {
            JSONObject request = new JSONObject();
            request.put("api", "mtop.alibaba.interaction.clouddisk.prepareSendFile");

            JSONObject param = new JSONObject();
            param.put("appKey", "OneChat");
            param.put("fileName", fileName);
            param.put("scene", scene);

            request.put("param", param);
            request.put("ecode", "0");
            request.put("isHttps", "1");
            request.put("isSec", "0");
            request.put("post", "0");
            request.put("v", "2.0");
            // Both boolean flags are passed as true; what they control is decided inside
            // MtopWrapper.
            MtopResponse response = MtopWrapper.syncRequestMtop(foreAccount, request, true, true);
            // Any of the three conditions ends the call with null, so a missing response, a failed
            // API and an empty payload look the same to the caller.
            if (response == null || !response.isApiSuccess() || response.getDataJsonObject() == null) {
                return null;
            }
            // The data object is turned back into a JSON string and parsed again by fastjson into
            // the model class. Fields the class does not declare are dropped by fastjson's default
            // parsing.
            BasePrepareInfo basePrepareInfo = JSON.parseObject(response.getDataJsonObject().toString(), BasePrepareInfo.class);
            if (basePrepareInfo != null) {
                return basePrepareInfo;
            }
            return null;
        } catch (Exception e) {
            if (AppContext.getInstance().isDebug()) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    public BaseCloudFile buildSendFileRelation(String node, String scene, boolean needCardUrl) {
        IAccount foreAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
        if (foreAccount == null) {
            return null;
        }
        try {
            JSONObject request = new JSONObject();
            request.put("api", "mtop.alibaba.interaction.clouddisk.buildSendFileRelation");
            JSONObject param = new JSONObject();
            param.put("appKey", "OneChat");
            param.put("node", node);
            param.put("scene", scene);
            // The params value is a JSON text stored as a string, not as a nested object. For
            // example, needCardUrl true gives the string
            // {"needCardUrl":true,"source":"Android_Seller"}.
            param.put("params", "{\"needCardUrl\":" + needCardUrl + ",\"source\":\"Android_Seller\"}");
            request.put("param", param);
            request.put("ecode", "0");
            request.put("isHttps", "1");
            request.put("isSec", "0");
            request.put("post", "0");
            request.put("v", "2.0");
            MtopResponse response = MtopWrapper.syncRequestMtop(foreAccount, request, true, true);
            if (response == null || !response.isApiSuccess() || response.getDataJsonObject() == null) {
                return null;
            }
            BaseCloudFile baseCloudFile = JSON.parseObject(response.getDataJsonObject().toString(), BaseCloudFile.class);
            if (baseCloudFile != null) {
                return baseCloudFile;
            }
            return null;
        } catch (Exception e) {
            if (AppContext.getInstance().isDebug()) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
