/*
 * Forwards a batch of message file nodes to another conversation through a synchronous mtop
 * request run on a worker thread, and turns the response into ChatFile objects. The request is a
 * JSON object holding the api name, a param object and transport flags, and it is sent for the
 * current account. The callback then gets either the parsed list or a bare failure.
 */
package com.alibaba.mobileim.kit.chat.oss;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.taobao.android.qthread.ThreadManager;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OssFileHelper {
    /**
     * Both methods are called on the worker thread that ran the request, not on the main thread,
     * so any UI work must be posted by the implementer.
     */
    public interface ForwardCallback {
        void onForwardSuccess(List<ChatFile> fileList);
        void onForwardFail();
    }

    public static void batchForwardOssFile(final String shortFromId, final String shortToId, final List<OssMsgFileNode> nodeList, final ForwardCallback callback) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject forwardMtop = new JSONObject();
                    forwardMtop.put("api", "mtop.alibaba.interaction.clouddisk.batchForwardFileNew");
                    JSONObject param = new JSONObject();
                    JSONArray nodeArray = new JSONArray();
                    // Only parentId and id of each node are sent. An empty list still produces a
                    // request, with an empty array.
                    for (OssMsgFileNode node : nodeList) {
                        JSONObject msgNode = new JSONObject();
                        msgNode.put("parentId", node.parentId);
                        msgNode.put("id", node.id);
                        nodeArray.put(msgNode);
                    }
                    // nodeInfos and scene go in as JSON text, not nested objects, while param
                    // itself is nested as an object.
                    param.put("nodeInfos", nodeArray.toString());
                    JSONObject scene = new JSONObject();
                    scene.put("sceneType", 1);
                    scene.put("idType", 1);
                    scene.put("from", shortFromId);
                    scene.put("to", shortToId);
                    param.put("scene", scene.toString());
                    param.put("appKey", "OneChat");
                    forwardMtop.put("param", param);
                    forwardMtop.put("ecode", "0");
                    forwardMtop.put("isHttps", "1");
                    forwardMtop.put("isSec", "0");
                    forwardMtop.put("post", "0");
                    forwardMtop.put("v", "2.0");

                    // Blocks until the server answers, which is why the whole body runs inside the
                    // submitted Runnable.
                    MtopResponse response = MtopWrapper.syncRequestMtop(CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount(), forwardMtop, true, true);
                    // 检查错误码
                    if (response != null && response.isApiSuccess() && response.getDataJsonObject() != null && response.getDataJsonObject().getJSONArray("result") != null) {
                        JSONArray resultsArray = response.getDataJsonObject().getJSONArray("result");
                        // Each element of result is mapped onto a ChatFile by name, so a renamed
                        // ChatFile field would stop being filled.
                        List<ChatFile> fileList = JSON.parseArray(resultsArray.toString(), ChatFile.class);
                        if (fileList != null) {
                            callback.onForwardSuccess(fileList);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached when any response check fails, when parsing yields null, or when
                // building the request threw JSONException. The early return above keeps a success
                // from also reporting failure.
                callback.onForwardFail();
            }
        }, "OssFileForward", true);
    }
}
