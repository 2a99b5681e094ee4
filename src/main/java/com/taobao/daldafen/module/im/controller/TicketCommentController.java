/*
 * Runs the network work behind ticket comments on background jobs. submitComment compresses and
 * uploads each attached image to OSS through uploadImageToOss, turns each upload response into a
 * JSON descriptor, then posts the comment with those descriptors and reports the outcome as a
 * TicketCommentEvent on MsgBus. updateTicketHandler separately reassigns a ticket's handler group
 * on behalf of the current employee and reports nothing back.
 */
package com.taobao.daldafen.module.im.controller;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.oss.ImageCompressUtils;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.oss.UploadToOssManager;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Employee;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.EmployeeManager;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TicketCommentController extends BaseController{

    private static final String sTag = "TicketCommentController";
    NetProviderProxy mNetProviderProxy = NetProviderProxy.getInstance();
    private EmployeeManager mEmployeeManager = EmployeeManager.getInstance();
    private static final String FILE_URL_FORMAT = "file://%s";

    /**
     * Limits passed to ImageCompressUtils.scaleImg: images are scaled to fit 1024 by 1024 at
     * quality 75 before upload.
     */
    private static final int MAX_WIDTH = 1024, MAX_HEIGHT = 1024, MAX_QUALITY = 75;

    static {
        ReportUtil.by(1255846481);
    }

    /**
     * Sends the ticket update with the employee behind the account's open-account long nick as
     * both "behalf" and handler user; the API result is discarded and no event is posted.
     */
    public void updateTicketHandler(final Account account, final long handlerGroupId, final long ticketId){
        submitJob(new Runnable() {
            @Override
            public void run() {

                HashMap<String,String> params = new HashMap<>();
                Employee behalfEmployee = mEmployeeManager.getEmployee(account.getOpenAccountLongNick());
                params.put("behalf",String.valueOf(behalfEmployee.getEmployeeId()));
                params.put("id",String.valueOf(ticketId));
                params.put("handlerUser","1#"+behalfEmployee.getEmployeeId());
                params.put("handlerGroup",String.valueOf(handlerGroupId));
                mNetProviderProxy.requestWGApi(account, JDY_API.WORKLINK_TICKET_UPDATE, params, null);
            }
        });
    }

    /**
     * Result of submitComment; success stays unset unless the comment API returns a body
     * containing the comment-add method's object.
     */
    public static class TicketCommentEvent extends MsgRoot{
        public boolean success;
        public boolean reply;//关闭，还是回复

        static {
            ReportUtil.by(-2022661638);
        }
    }

    /**
     * Fire-and-forget variant: the URL returned by uploadImageToOss is dropped, so callers get no
     * result from it.
     */
    public void asyncUploadImageToOss(final String userId, final String imageFile){
        submitJob("asyncUploadImageToOss", new Runnable() {
            @Override
            public void run() {
                uploadImageToOss(userId, imageFile);
            }
        });
    }

    /**
     * Blocking upload that returns the OSS response string, or null when the upload throws. The
     * compressed temporary file is deleted whether or not the upload succeeded, and the original
     * imageFile is never touched.
     */
    public String uploadImageToOss(final String userId, String imageFile){
        //1、压缩
        String compressedFilePath = ImageCompressUtils.scaleImg(imageFile, MAX_WIDTH, MAX_HEIGHT, MAX_QUALITY).path;

        String url = null;
        //2、上传oss
        try {
            url = UploadToOssManager.getInstance().uploadFileToOss(userId, compressedFilePath, "pic");
        } catch (Exception e) {
            WxLog.d(sTag,"图片上传异常 " + e.getMessage());
        }

        //删除临时文件
        if (StringUtils.isNotEmpty(compressedFilePath)){
            File tempFile = new File(compressedFilePath);
            tempFile.delete();
        }
        return url;
    }

    /**
     * On a background job, uploads every image in imgUrls one after another, then posts the
     * comment with the collected descriptors. With null or empty imgUrls, the comment goes out
     * with "[]" as imgUrls; if images were given but none produced a descriptor, the comment is
     * not sent and a failure event is posted.
     */
    public void submitComment(final String userId, final String ticketId, final String assignee, final Collection<String> collection, final String content, final List<String> imgUrls){
        submitJob("submitComment", new Runnable() {
            @Override
            public void run() {
                final TicketCommentEvent submitEvent = new TicketCommentEvent();
                JSONArray imgUrlJSONArray = new JSONArray();
                // 1、上传所有的图片
                try {
                    if (imgUrls != null && !imgUrls.isEmpty()) {
                        for (String imgUrl : imgUrls) {
                            String ossUploadResult = uploadImageToOss(userId, imgUrl);
                            // A failed upload, or a response that cannot be read, is skipped; the
                            // images that did upload still go with the comment.
                            if (StringUtils.isNotEmpty(ossUploadResult)) {
                                try {
                                    // The upload response is expected to be JSON with a "node"
                                    // object; its fields are renamed into the descriptor shape the
                                    // comment API takes.
                                    JSONObject resultObj = new JSONObject(ossUploadResult);
                                    JSONObject valueObj = resultObj.optJSONObject("node");

                                    JSONObject imgUrlJSONObject = new JSONObject();
                                    imgUrlJSONObject.put("id", valueObj.optLong("id"))
                                            .put("name", valueObj.optString("node_name"))
                                            .put("parentId", valueObj.optLong("parent_id"))
                                            .put("ossKey", valueObj.optString("oss_key"))
                                            .put("extend", valueObj.optLong("oss_key"))
                                            .put("size", valueObj.optLong("node_size"))
                                            .put("nodeType", valueObj.optString("node_Type"));

                                    imgUrlJSONArray.put(imgUrlJSONObject);
                                } catch (Exception e) {
                                    WxLog.d(sTag,"图片上传结果解析异常 " + e.getMessage());
                                }
                            }
                        }
                        // Example: three images where two uploads return null and one response
                        // fails to parse leaves the array empty, so the event is posted
                        // unsuccessful and the comment is abandoned.
                        if (imgUrlJSONArray.length() == 0){
                            WxLog.d(sTag,"发表评论失败。图片上传失败 " + userId);
                            MsgBus.postMsg(submitEvent);
                            return;
                        }
                    }
                }catch (Exception e){
                    WxLog.d(sTag,"发表评论失败。图片上传异常 " + e.getMessage());
                    MsgBus.postMsg(submitEvent);
                    return;
                }

                WxLog.d(sTag,"上传的图片urls: " + imgUrlJSONArray);
                // 2、调用接口，添加评论
                HashMap<String, String> params = new HashMap<>();
                params.put("ticketId",ticketId);
                params.put("replyId",assignee);
                params.put("content",content);
                params.put("imgUrls",imgUrlJSONArray.toString());
                IAccount account = accountManager.getAccount(userId);
                APIResult result = mNetProviderProxy.requestWGApi(account, JDY_API.POST_TICKETSYSTEM_COMMENT_ADD, params, null);

                // Both a non-null successful result and a JSON object keyed by the API method name
                // are needed before success is set.
                if (result != null && result.isSuccess()){
                    if (result.getJsonResult().optJSONObject(JDY_API.POST_TICKETSYSTEM_COMMENT_ADD.method) != null){
                        submitEvent.success = true;
                    }
                }
                // Posted on every path that reaches this point, so a subscriber always gets
                // exactly one event per submitComment call.
                MsgBus.postMsg(submitEvent);
            }
        });

    }
}
