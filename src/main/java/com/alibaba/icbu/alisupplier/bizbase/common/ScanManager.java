/*
 * Checks a scanned QR code text with the server for the given user's account and turns the JSON
 * reply into a ScanResult. The result is wrapped in a BizResult that is marked successful only
 * when the call succeeds and returns a JSON body. Any other outcome, including an exception,
 * returns an unsuccessful BizResult with no result, and the exception is only logged.
 */
package com.alibaba.icbu.alisupplier.bizbase.common;

import com.alibaba.icbu.alisupplier.bizbase.base.BaseManager;
import com.alibaba.icbu.alisupplier.bizbase.domain.ScanResult;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ScanManager extends BaseManager {
    private static final String TAG = "ScanManager";

    /**
     * These helpers are fetched once, when each manager is created.
     */
    NetProviderProxy mNetProviderProxy = NetProviderProxy.getInstance();
    private IAccountBehalf mAccountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
    private UniformUriExecutor uniformUriExecutor = UniformUriExecutor.create();

    public BizResult<ScanResult> requestVerifyQrcode(long userId, String qrcodeCode) {
        BizResult<ScanResult> bizResult = new BizResult<>();
        HashMap<String, String> param = new HashMap<>();
        param.put("text", qrcodeCode);
        try {
            APIResult apiResult = mNetProviderProxy.requestJdyApi(mAccountManager.getAccount(userId), JDY_API.GET_QRCODE, param, null);
            if (apiResult != null && apiResult.isSuccess()) {
                JSONObject result = apiResult.getJsonResult();
                if (result != null) {
                    String action = result.optString("action");
                    String text = result.optString("text");
                    // optBoolean returns false when the key is missing, so the boxed value is
                    // never null.
                    Boolean immediately = result.optBoolean("immediately");
                    String elseOp = result.optString("else");

                    ScanResult scanResult = new ScanResult();
                    scanResult.setAction(action);
                    scanResult.setContent(text);
                    // The op model is "immediately" only when the flag is true; otherwise it is an
                    // empty string.
                    scanResult.setOpModel(immediately != null && immediately ? "immediately" : "");
                    scanResult.setAppElseOp(elseOp);
                    // A non-blank action gives type 0; a reply such as {"text":"abc"} with no
                    // action gives type 1.
                    if (StringUtils.isNotBlank(action)) {
                        scanResult.setType(0);
                    } else {
                        scanResult.setType(1);
                    }

                    bizResult.setSuccess(true);
                    bizResult.setResult(scanResult);
                }
            }
        } catch (Exception e) {
            // Exceptions of every kind are swallowed here, so callers see only the unsuccessful
            // BizResult.
            LogUtil.e(TAG, e.getMessage());
        }
        return bizResult;
    }
}
