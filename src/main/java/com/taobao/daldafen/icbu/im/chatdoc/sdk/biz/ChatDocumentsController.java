/*
 * Runs cloud-disk requests for chat files as background jobs and reports each outcome by posting
 * an event on MsgBus instead of returning it. Each request method builds a JSON request holding
 * the API name, a param object whose inner objects are added as JSON strings, and a few fixed
 * flags. It then sends the request synchronously for the current account and turns the response
 * into a NO_DATA, UPDATE_DATA or RESPONSE_ERROR event. Successful results are parsed with fastjson
 * into ChatFileList or ChatFile objects. The list requests copy the caller's index into their
 * event, and the single forward copies the file id, so listeners can match a reply to its request.
 * getChatFileList returns a locally built list straight away and makes no request.
 */
package com.taobao.daldafen.icbu.im.chatdoc.sdk.biz;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.ui.common.ChatSave2MyCloudEvt;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.mobileim.kit.chat.oss.ChatFile;
import com.taobao.daldafen.icbu.im.chatdoc.sdk.event.ChatBatchForwardFileEvt;
import com.taobao.daldafen.icbu.im.chatdoc.sdk.event.ChatDocEvtConst;
import com.taobao.daldafen.icbu.im.chatdoc.sdk.event.ChatDocGetFileListEvt;
import com.taobao.daldafen.icbu.im.chatdoc.sdk.event.ChatForwardFileEvt;
import com.taobao.daldafen.icbu.im.chatdoc.sdk.pojo.ChatFileList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatDocumentsController extends BaseController {
    /**
     * The field is volatile so the double-checked lock in getInstance cannot hand another thread a
     * reference to a half-built instance.
     */
    private static volatile ChatDocumentsController mChatDocumentsController;
    /**
     * The default page size is 20, and only doRequestFileList uses it, when the caller passes a
     * pageSize of zero or less.
     */
    private final int mDefaultFileReqPageSize;

    public ChatDocumentsController() {
        this.mDefaultFileReqPageSize = 20;
    }

    /**
     * The first null check skips the lock once the instance exists, and the second, inside the
     * lock, stops two threads that both passed the first check from each creating one. The public
     * constructor can still make separate instances.
     */
    public static ChatDocumentsController getInstance() {
        if (mChatDocumentsController == null) {
            synchronized (ChatDocumentsController.class) {
                if (mChatDocumentsController == null) {
                    mChatDocumentsController = new ChatDocumentsController();
                }
            }
        }
        return mChatDocumentsController;
    }

    /**
     * Runs on the caller's thread and returns at once with the list from mockData; no event is
     * posted.
     */
    public ChatFileList getChatFileList(int pageSize, int index) throws Exception {
        return mockData(pageSize);
    }

    /**
     * The list always holds 180 entries. Entry i is stamped i days before now, so entry 2 is
     * 172,800,000 ms earlier than the current time.
     */
    private ChatFileList mockData(int pageSize) {
        ChatFileList chatFileList = new ChatFileList();
        ArrayList<ChatFile> chatFiles = new ArrayList<>();
        //模拟180天的数据
        for (int i = 0; i < 180; i++) {
            // The cast to long comes before the multiplication because 179 * 86,400,000 =
            // 15,465,600,000, which is past the int maximum of 2,147,483,647 and would wrap to a
            // wrong timestamp.
            chatFiles.add(buildChatFile(System.currentTimeMillis() - (long) i * 24 * 60 * 60 * 1000));
        }
        chatFileList.list = chatFiles;
        return chatFileList;
    }

    /**
     * The one timestamp serves as id, parentId and creation time, so each entry of a day-spaced
     * list gets a distinct id. Every other field is the same constant for all entries.
     */
    private ChatFile buildChatFile(long id) {
        ChatFile chatFile = new ChatFile();
        chatFile.id = id;
        chatFile.parentId = id;
        chatFile.gmtCreateLong = id;
        chatFile.senderAliId = 32132113L;
        chatFile.senderNickName = "测试用户";
        chatFile.nodeName = "国家绝密档案.doc";
        chatFile.nodeType = "dir/file";
        chatFile.nodeSize = 10234L;
        chatFile.materialType = "";
        chatFile.bucket = "hz";
        chatFile.md5 = "fs";
        chatFile.ossKey = "sss";
        chatFile.extend = "";
        chatFile.thumbnailUrl = "https://avatar.example/thumbnail.jpg";
        return chatFile;
    }

    /**
     * The request runs through submitJob because syncRequestMtop blocks. Every outcome arrives as
     * a ChatDocGetFileListEvt that carries the caller's index.
     */
    public void doRequestFileList(final String from, final String to, final int index, final int pageSize, final long startTime) {
        submitJob("doRequestFileList", new Runnable() {
            public void run() {
                try {
                    JSONObject jsonRequest = new JSONObject();
                    jsonRequest.put("api", "mtop.alibaba.interaction.clouddisk.queryChatFileListNew");
                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put("appkey", "OneChat");
                    JSONObject jsonScene = new JSONObject();
                    jsonScene.put("sceneType", 1);
                    jsonScene.put("idType", 1);
                    jsonScene.put("from", from);
                    jsonScene.put("to", to);
                    // scene and pageQuery are stored as serialized strings inside param, not as
                    // nested objects.
                    jsonParam.put("scene", jsonScene.toString());
                    JSONObject jsonPageQuery = new JSONObject();
                    // A pageSize of zero or less falls back to the default, so 0 or -5 is sent as
                    // 20, while 50 is sent as 50.
                    jsonPageQuery.put("pageSize", pageSize > 0 ? pageSize : mDefaultFileReqPageSize);
                    jsonPageQuery.put("index", 1);
                    jsonPageQuery.put("startTime", startTime);
                    jsonPageQuery.put("endTime", -1L);
                    jsonParam.put("pageQuery", jsonPageQuery.toString());
                    jsonRequest.put("param", jsonParam);
                    jsonRequest.put("ecode", "0");
                    jsonRequest.put("isHttps", "1");
                    jsonRequest.put("isSec", "0");
                    jsonRequest.put("post", "0");
                    jsonRequest.put("v", "2.0");
                    MtopResponse response = MtopWrapper.syncRequestMtop(CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount(), jsonRequest, true, true);
                    ChatFileList chatFileList;
                    // A null response, a failed API call or missing data all post NO_DATA.
                    // Android's org.json getJSONObject throws when "result" is absent or is not an
                    // object, and that case reaches the catch as RESPONSE_ERROR.
                    if (response == null || !response.isApiSuccess() || response.getDataJsonObject() == null || response.getDataJsonObject().getJSONObject("result") == null) {
                        MsgBus.postMsg(new ChatDocGetFileListEvt(null, ChatDocEvtConst.NO_DATA, index));
                    } else {
                        TimeZone tz = TimeZone.getTimeZone("GMT+8");
                        // This sets the process-wide default time zone for the parse below, and
                        // the previous default is put back once the parse ends.
                        TimeZone previousTz = TimeZone.getDefault();
                        TimeZone.setDefault(tz);
                        try {
                            chatFileList = JSON.parseObject(response.getDataJsonObject().getJSONObject("result").toString(), ChatFileList.class);
                        } finally {
                            TimeZone.setDefault(previousTz);
                        }
                        // If the parse returns null, no event is posted, and listeners hear
                        // nothing for this index.
                        if (chatFileList != null) {
                            // The parsed list goes with the event even when it is empty; only a
                            // non-null, non-empty list gives UPDATE_DATA.
                            MsgBus.postMsg(new ChatDocGetFileListEvt(chatFileList, chatFileList.list != null && chatFileList.list.size() > 0 ? ChatDocEvtConst.UPDATE_DATA : ChatDocEvtConst.NO_DATA, index));
                        }
                    }
                } catch (JSONException | com.alibaba.fastjson.JSONException e) {
                    // org.json's JSONException and fastjson's unchecked parse failure both post 4.
                    e.printStackTrace();
                    MsgBus.postMsg(new ChatDocGetFileListEvt(null, ChatDocEvtConst.RESPONSE_ERROR, index));
                }
            }
        });
    }

    //分页专属获取个人云盘文件
    public void doRequestPersonalCloudFileList(final int pageSize, final long startTime, final int index) {
        // Builds the same kind of paged request as doRequestFileList but with no scene and version
        // 1.0, and it posts the same event types with the caller's index.
        submitJob("doRequestPersonalCloudFileList", new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonRequest = new JSONObject();
                    jsonRequest.put("api", "mtop.alibaba.interaction.clouddisk.queryPersonCloudFileList");
                    JSONObject jsonParam = new JSONObject();

                    JSONObject jsonPageQuery = new JSONObject();
                    // Unlike doRequestFileList, pageSize goes out unchanged, so zero or a negative
                    // value reaches the server as it is.
                    jsonPageQuery.put("pageSize", pageSize);
                    jsonPageQuery.put("index", 1);
                    jsonPageQuery.put("startTime", startTime);
                    jsonPageQuery.put("endTime", -1L);
                    jsonParam.put("pageQuery", jsonPageQuery.toString());

                    jsonParam.put("appkey", "OneChat");
                    jsonRequest.put("param", jsonParam);
                    jsonRequest.put("ecode", "0");
                    jsonRequest.put("isHttps", "1");
                    jsonRequest.put("isSec", "0");
                    //使用get请求
                    jsonRequest.put("post", "0");
                    jsonRequest.put("v", "1.0");
                    MtopResponse response = MtopWrapper.syncRequestMtop(CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount(), jsonRequest, true, true);
                    ChatFileList chatFileList;
                    if (response == null || !response.isApiSuccess() || response.getDataJsonObject() == null || response.getDataJsonObject().getJSONObject("result") == null) {
                        MsgBus.postMsg(new ChatDocGetFileListEvt(null, ChatDocEvtConst.NO_DATA, index));
                    } else {
                        // The parse runs under whatever default time zone the process has, because
                        // this method leaves the default as it is.
                        chatFileList = JSON.parseObject(response.getDataJsonObject().getJSONObject("result").toString(), ChatFileList.class);
                        if (chatFileList != null) {
                            MsgBus.postMsg(new ChatDocGetFileListEvt(chatFileList, chatFileList.list != null && chatFileList.list.size() > 0 ? ChatDocEvtConst.UPDATE_DATA : ChatDocEvtConst.NO_DATA, index));
                        }
                    }
                } catch (JSONException | com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                    MsgBus.postMsg(new ChatDocGetFileListEvt(null, ChatDocEvtConst.RESPONSE_ERROR, index));
                }
            }
        });
    }

    //存储聊天文件到我的云盘
    public void saveToPersonCloudDisk(final long id, final long parentId) {
        // This log line runs on the calling thread when the job is queued, before any request is
        // sent.
        Log.d("doc_local", "saveToPersonCloudDisk----evtChatSave2MyCloudEvt--Update");
        submitJob("saveToPersonCloudDisk", new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonRequest = new JSONObject();
                    jsonRequest.put("api", "mtop.alibaba.interaction.clouddisk.saveToPersonCloudDisk");
                    JSONObject jsonParam = new JSONObject();
                    JSONObject jsonNodeinfo = new JSONObject();
                    jsonNodeinfo.put("parentId", parentId);
                    jsonNodeinfo.put("id", id);
                    // The saved node is named by its id and parentId, sent as one serialized
                    // nodeInfo string.
                    jsonParam.put("nodeInfo", jsonNodeinfo.toString());

                    jsonParam.put("appkey", "OneChat");
                    jsonRequest.put("param", jsonParam);
                    jsonRequest.put("ecode", "0");
                    jsonRequest.put("isHttps", "1");
                    jsonRequest.put("isSec", "0");
                    //使用get请求
                    jsonRequest.put("post", "0");
                    jsonRequest.put("v", "1.0");
                    MtopResponse response = MtopWrapper.syncRequestMtop(CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount(), jsonRequest, true, true);
                    ChatSave2MyCloudEvt evtChatSave2MyCloudEvt;
                    // Android's getString turns a boolean result into "true" or "false"; a missing
                    // key throws, and the catch posts RESPONSE_ERROR.
                    if (response == null || !response.isApiSuccess() || response.getDataJsonObject() == null || response.getDataJsonObject().getString("result") == null) {
                        Log.d("doc_local", "responseErroe doc_logcat----evtChatSave2MyCloudEvt--Update");
                        // Every failure path in this method posts RESPONSE_ERROR, never NO_DATA.
                        MsgBus.postMsg(new ChatSave2MyCloudEvt(ChatDocEvtConst.RESPONSE_ERROR));
                    } else {
                        evtChatSave2MyCloudEvt = new ChatSave2MyCloudEvt(ChatDocEvtConst.RESPONSE_ERROR);
                        // The type stays RESPONSE_ERROR unless result reads as true; optBoolean also
                        // accepts the string "true".
                        if (response.getDataJsonObject().optBoolean("result")) {
                            evtChatSave2MyCloudEvt.setType(ChatDocEvtConst.UPDATE_DATA);
                            // If "code" is missing or not a number, getInt throws and the catch
                            // posts RESPONSE_ERROR even though the save reported success.
                            evtChatSave2MyCloudEvt.setCode(response.getDataJsonObject().getInt("code"));
                        }
                        Log.d("doc_local", "response.getDataJsonObject() doc_logcat----evtChatSave2MyCloudEvt--Update");
                        // The same event object is posted whether or not result was true; only its
                        // type and code differ.
                        MsgBus.postMsg(evtChatSave2MyCloudEvt);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ChatSave2MyCloudEvt evtChatSave2MyCloudEvt = new ChatSave2MyCloudEvt(ChatDocEvtConst.RESPONSE_ERROR);
                    Log.d("doc_local", "JSONException doc_logcat----evtChatSave2MyCloudEvt--Update");
                    MsgBus.postMsg(evtChatSave2MyCloudEvt);
                }
            }
        });

    }

    //单个转发文件
    public void doRequestForwardFile(final String from, final String to, final long id, final long parentId) {
        // Forwards one file from the from side to the to side, and the event carries the requested
        // id so listeners can tell which file it answers.
        submitJob("doRequestForwardFile", new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonRequest = new JSONObject();
                    jsonRequest.put("api", "mtop.alibaba.interaction.clouddisk.forwardFile");
                    JSONObject jsonParam = new JSONObject();
                    JSONObject jsonNodeInfo = new JSONObject();
                    jsonNodeInfo.put("parentId", parentId);
                    jsonNodeInfo.put("id", id);
                    jsonParam.put("nodeInfo", jsonNodeInfo.toString());
                    JSONObject jsonScene = new JSONObject();
                    jsonScene.put("sceneType", 1);
                    jsonScene.put("idType", 1);
                    jsonScene.put("from", from);
                    jsonScene.put("to", to);
                    jsonParam.put("scene", jsonScene.toString());
                    // This request and the batch forward send "appKey" with a capital K, while the
                    // list and save requests send "appkey".
                    jsonParam.put("appKey", "OneChat");
                    jsonRequest.put("param", jsonParam);
                    jsonRequest.put("ecode", "0");
                    jsonRequest.put("isHttps", "1");
                    jsonRequest.put("isSec", "0");
                    jsonRequest.put("post", "0");
                    jsonRequest.put("v", "1.0");
                    MtopResponse response = MtopWrapper.syncRequestMtop(CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount(), jsonRequest, true, true);
                    if (response == null || !response.isApiSuccess() || response.getDataJsonObject() == null || response.getDataJsonObject().getJSONObject("result") == null) {
                        MsgBus.postMsg(new ChatForwardFileEvt(null, ChatDocEvtConst.NO_DATA, id));
                    } else {
                        // The result object is parsed as the forwarded ChatFile. Only org.json's
                        // JSONException is caught here, so a fastjson parse failure leaves run
                        // without posting an event.
                        ChatFile chatFile = JSON.parseObject(response.getDataJsonObject().getJSONObject("result").toString(), ChatFile.class);
                        if (chatFile != null) {
                            MsgBus.postMsg(new ChatForwardFileEvt(chatFile, ChatDocEvtConst.UPDATE_DATA, id));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MsgBus.postMsg(new ChatForwardFileEvt(null, ChatDocEvtConst.RESPONSE_ERROR, id));
                }
            }
        });
    }


    //批量转发文件
    public void doRequestBatchForwardFile(final String from, final String to, final HashMap<String, String> nodeMap) {
        submitJob("doRequestBatchForwardFile", new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonRequest = new JSONObject();
                    jsonRequest.put("api", "mtop.alibaba.interaction.clouddisk.batchForwardFileNew");
                    JSONObject jsonParam = new JSONObject();
                    JSONArray jsonNodes = new JSONArray();
                    // Each map entry becomes one node, with the key as id and the value as
                    // parentId, both sent as strings. For example, {"12":"3"} becomes
                    // [{"parentId":"3","id":"12"}]. HashMap order decides the node order, and an
                    // empty map sends "[]".
                    Iterator iter = nodeMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        JSONObject jsonNode = new JSONObject();
                        jsonNode.put("parentId", entry.getValue());
                        jsonNode.put("id", entry.getKey());
                        jsonNodes.put(jsonNode);
                    }
                    jsonParam.put("nodeInfos", jsonNodes.toString());
                    JSONObject jsonScene = new JSONObject();
                    jsonScene.put("sceneType", 1);
                    jsonScene.put("idType", 1);
                    jsonScene.put("from", from);
                    jsonScene.put("to", to);
                    jsonParam.put("scene", jsonScene.toString());
                    jsonParam.put("appKey", "OneChat");
                    jsonRequest.put("param", jsonParam);
                    jsonRequest.put("ecode", "0");
                    jsonRequest.put("isHttps", "1");
                    jsonRequest.put("isSec", "0");
                    jsonRequest.put("post", "0");
                    jsonRequest.put("v", "2.0");
                    MtopResponse response = MtopWrapper.syncRequestMtop(CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount(), jsonRequest, true, true);
                    // Here result must be an array. getJSONArray throws when it is absent or of
                    // another type, so that case goes to the catch below.
                    if (response == null || !response.isApiSuccess() || response.getDataJsonObject() == null || response.getDataJsonObject().getJSONArray("result") == null) {
                        MsgBus.postMsg(new ChatBatchForwardFileEvt(null, ChatDocEvtConst.NO_DATA));
                    } else {
                        List<ChatFile> chatFile = JSON.parseArray(response.getDataJsonObject().getJSONArray("result").toString(), ChatFile.class);
                        if (chatFile != null) {
                            // A non-empty list posts UPDATE_DATA and an empty list posts NO_DATA,
                            // each with the parsed list attached.
                            MsgBus.postMsg(new ChatBatchForwardFileEvt(chatFile, chatFile != null && chatFile.size() > 0 ? ChatDocEvtConst.UPDATE_DATA : ChatDocEvtConst.NO_DATA));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON failure here posts NO_DATA, the same type as an empty result, not the
                    // RESPONSE_ERROR the other methods use.
                    MsgBus.postMsg(new ChatBatchForwardFileEvt(null, ChatDocEvtConst.NO_DATA));
                }
            }
        });
    }


    /**
     * A listener shape for a forward's outcome: success hands over the forwarded ChatFile, and
     * failure carries no detail.
     */
    public interface ForwardCallback {
        void onForwardSuccess(ChatFile chatFile);

        void onForwardFail();
    }
}
