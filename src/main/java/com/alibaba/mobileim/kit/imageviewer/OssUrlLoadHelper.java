/*
 * Resolves a card message string into card info by calling an MTOP API synchronously on a worker
 * thread, using the foreground account. The first entry of the response's result array is parsed
 * into a BusinessCardInfo and passed to onParseSuccess. Any other outcome, including a caught
 * exception, ends in onParseFailed.
 */
package com.alibaba.mobileim.kit.imageviewer;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.mobileim.kit.card.pojo.BusinessCardInfo;
import com.taobao.android.qthread.ThreadManager;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class OssUrlLoadHelper {


    public static void parseOssFileUrl(final String url, final OssParseCallback callback) {
        final IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
        // With no foreground account the failure callback runs immediately on the calling thread,
        // and no task is submitted.
        if (account == null) {
            callback.onParseFailed();
            return;
        }
        // Both callbacks are invoked from inside this Runnable, on whatever thread ThreadManager
        // runs it, not on the caller's thread.
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    //需要请求的api
                    String api = "mtop.alibaba.intl.mobile.interaction.parseCardMessages";
                    // 初始化jsonobject
                    JSONObject jsObj = new JSONObject();
                    jsObj.put("api", api);

                    // 加入请求参数
                    JSONObject paramObj = new JSONObject();
                    paramObj.put("versionCode", "10");
                    // The raw url string is sent as the messages parameter.
                    paramObj.put("messages", url);

                    jsObj.put("param", paramObj);

                    BusinessCardInfo businessCardInfo = null;
                    // 开始请求
                    MtopResponse response = MtopWrapper.syncRequestMtopWithParam(
                            account,
                            jsObj,
                            true, true);

                    // Success needs an API-level success, a data object, and a result array with
                    // at least one element; only the first element is reported.
                    if (response != null && response.isApiSuccess()) {
                        if (response.getDataJsonObject() != null
                                && response.getDataJsonObject().getJSONArray("result") != null) {
                            List<BusinessCardInfo> cardInfos = JSON.parseArray(response.getDataJsonObject().getJSONArray(
                                    "result").toString(), BusinessCardInfo.class);
                            if (cardInfos != null && cardInfos.size() > 0) {
                                List<BusinessCardInfo> images = cardInfos;
                                businessCardInfo = images.get(0);
                                callback.onParseSuccess(businessCardInfo);
                                // Returning here keeps the failure callback below from also
                                // running.
                                return;
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached on a failed response, on a missing or empty result, or after a caught
                // exception.
                callback.onParseFailed();
            }
        }, "OssParse", true);

    }
}
