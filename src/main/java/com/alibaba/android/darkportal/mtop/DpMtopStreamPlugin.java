/*
 * Runs streaming network requests for Dart over the "mtopStream" string message channel. Each
 * incoming message is a JSON request with a msgId. It is built as a stream-mode request whose
 * listener pushes JSON events back over the same channel, each tagged with that msgId. Received
 * chunks carry the extracted "result" data and the selected headers. Errors report the return code
 * and the count of chunks received, and completion sends an "end" action with its codes. Results
 * reach Dart only through channel.send, never through the message reply.
 */
package com.alibaba.android.darkportal.mtop;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.darkportal.mtop.pojo.DpMtopRequestPojo;
import com.alibaba.android.darkportal.mtop.pojo.DpMtopResponsePojo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.taobao.tao.stream.IMtopStreamListener;
import com.taobao.tao.stream.MtopStreamErrorEvent;
import com.taobao.tao.stream.MtopStreamFinishEvent;
import com.taobao.tao.stream.MtopStreamResponse;

import io.flutter.Log;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StringCodec;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

import org.json.JSONException;

public class DpMtopStreamPlugin implements FlutterPlugin, BasicMessageChannel.MessageHandler<String> {

    /**
     * Created on engine attach, and used both to receive requests and to push stream events back.
     */
    BasicMessageChannel<String> channel;

    /**
     * Decodes a chunk's bytes as UTF-8 and asks JsonMapper.getPartJson for the "data" member, then
     * for "result" inside it. Returns null for a null event or bytes, an empty data part, or a
     * parse error.
     */
    public static String getDataResult(MtopStreamResponse event) {
        if (event != null && event.bytedata != null) {
            try {
                String s = new String(event.bytedata, StandardCharsets.UTF_8);
                String data = JsonMapper.getPartJson(s, "data");
                if (!TextUtils.isEmpty(data)) {
                    return JsonMapper.getPartJson(data, "result");
                }
            } catch (JSONException | IOException e) {
            }
        }
        return null;
    }

    /**
     * Same selection as in DpMtopPlugin: "*" keeps the first value of every header, otherwise
     * exact comma-separated names. Returns null when nothing is selected or anything throws.
     */
    private static String getResponseHeaderJson(Map<String, List<String>> headerFields,String targetHeaderKeys){
        String responseHeaders = null;
        try{
            if(headerFields != null && headerFields.size() > 0) {
                if (!TextUtils.isEmpty(targetHeaderKeys)) {
                    HashMap<String, String> map = new HashMap<>();
                    if(targetHeaderKeys.equals("*")){
                        List<String> tempheaders;
                        String headerKey;
                        for(Map.Entry<String,List<String>> entry : headerFields.entrySet()){
                            headerKey = entry.getKey();
                            tempheaders = headerFields.get(headerKey);
                            if(tempheaders != null && tempheaders.size() > 0)
                                map.put(headerKey,tempheaders.get(0));
                        }
                    }else {
                        String[] targetHeaders = targetHeaderKeys.split(",");
                        if (targetHeaders != null && targetHeaders.length > 0) {
                            List<String> tempheaders;
                            for (String key : targetHeaders) {
                                tempheaders = headerFields.get(key);
                                if (tempheaders != null && tempheaders.size() > 0)
                                    map.put(key, tempheaders.get(0));
                            }
                        }
                    }

                    if (map.size() > 0)
                        responseHeaders = JsonMapper.getJsonString(map);
                }
            }
        }catch (Throwable throwable){

        }
        return responseHeaders;
    }

    private void request(final String contentStr) {
        try {
            
            final DpMtopRequestPojo requestPojo = JsonMapper.json2pojo(contentStr, DpMtopRequestPojo.class);

            // Copied into every event so Dart can match events from concurrent streams to their
            // requests. If the JSON yields no pojo, this dereference throws and lands in the catch
            // below.
            final String msgId = requestPojo.msgId;

            MtopRequestWrapper request = MtopRequestWrapper.build(requestPojo.apiName, requestPojo.version, requestPojo.method);
            request.setNeedLogin(requestPojo.isNeedLogin);
            request.setAppendDefaultParams(requestPojo.appendDefaultParams);
            request.setUseWua(false);

            request.enableDisplayRequestParameters(true,true);

            // Stream mode: results arrive through the listener below, not as a returned response.
            request.setStreamMode(true);

            request.setStreamListener(new IMtopStreamListener() {
                @Override
                public void onError(MtopStreamErrorEvent event, int i, Object o) {
                    // An error event carries the return code and message, the number of chunks
                    // received before the failure, and action "error".
                    DpMtopResponsePojo responsePojo = new DpMtopResponsePojo();
                    responsePojo.retCode = event.retCode;
                    responsePojo.retMsg = event.retMsg;
                    responsePojo.msgId = msgId;
                    responsePojo.receivedDataCounts = event.receivedDataCounts;
                    responsePojo.action = "error";

                    responsePojo.responseHeaders = getResponseHeaderJson(event.headerFields,requestPojo.targetHeaderKeys);

                    sendMessage(JSON.toJSONString(responsePojo));
                }

                @Override
                public void onFinish(MtopStreamFinishEvent event, int i, Object o) {
                    // The finish event is built as a plain JSONObject and carries only msgId,
                    // action "end", mappingCode and responseCode.
                    JSONObject resultData = new JSONObject();
                    resultData.put("msgId", msgId);
                    resultData.put("action", "end");
                    resultData.put("mappingCode", event.mappingCode);
                    resultData.put("responseCode", event.responseCode);
                    sendMessage(resultData.toJSONString());
                }

                @Override
                public void onReceiveData(MtopStreamResponse event, BaseOutDo baseOutDo, int i, Object o) {
                    // One event per chunk. data may be null when getDataResult finds no result,
                    // and currentId comes from the chunk.
                    String result = getDataResult(event);
                    DpMtopResponsePojo responsePojo = new DpMtopResponsePojo();
                    responsePojo.data = result;
                    responsePojo.retCode = event.retCode;
                    responsePojo.retMsg = event.retMsg;
                    responsePojo.currentId = event.currentId;
                    responsePojo.msgId = msgId;

                    responsePojo.responseHeaders = getResponseHeaderJson(event.headerFields,requestPojo.targetHeaderKeys);

                    sendMessage(JSON.toJSONString(responsePojo));
                }
            });

            String pageName = requestPojo.pageSchema;
            if(pageName != null && pageName.trim().length() >0){
                request.setPageName(requestPojo.pageSchema);
            }
            pageName = requestPojo.currentRoute;
            if(pageName != null && pageName.trim().length() >0){
                request.setCurRouteSchema(requestPojo.currentRoute);
            }
            pageName = requestPojo.utPageName;
            if (pageName != null && !"page_flutter".equals(pageName)) {
                request.setUtPageName(requestPojo.utPageName);
            }

            Map<String, Object> params = requestPojo.params;
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    request.addRequestParameters(entry.getKey(), entry.getValue());
                }
            }



            // Returns without waiting. Events follow asynchronously through the listener.
            MtopClient.startRequest(request);
        } catch (Throwable e) {
            // A failure while building the request is only printed, so no event is ever sent for
            // that msgId.
            e.printStackTrace();
        }

    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        channel = new BasicMessageChannel<>(
                flutterPluginBinding.getBinaryMessenger(),
                "mtopStream",
                StringCodec.INSTANCE);
        channel.setMessageHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        if (channel != null) {
            channel.setMessageHandler(null);
        }
    }

    public void sendMessage(String message) {

        // Events produced before attach, or with no channel, are dropped.
        if (channel == null) {
            return;
        }
        channel.send(message);
    }

    @Override
    public void onMessage(@Nullable String s, @NonNull BasicMessageChannel.Reply<String> reply) {
        // The raw JSON string is logged, then handed to request, which parses it into the request
        // pojo.
        Log.d("DpMtopStreamPlugin", "onMessage: " + s);
        JSON.parseObject(s).getString("msgId");
        request(s);
    }
}
