/*
 * Carries a change to one message as fastjson binds it: ids, boxed status codes, extension maps,
 * and content plus sender and receiver status models reused from DtMessageModel. It uses the JSON
 * key cId and adds progress fields for downloads and uploads. DownloadStatus lists the int codes
 * that downloadStatus stores.
 */
package com.alibaba.icbu.tango.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Map;

public class DtMessageChangeModel {
    @JSONField(name = "messageId")
    public String messageId;
    @JSONField(name = "cId")
    public String cId;
    @JSONField(name = "sendStatus")
    public Integer sendStatus;
    @JSONField(name = "viewStatus")
    public Integer viewStatus;
    @JSONField(name = "recallStatus")
    public Integer recallStatus;
    @JSONField(name = "decryptStatus")
    public Integer decryptStatus;
    @JSONField(name = "shieldStatus")
    public Integer shieldStatus;
    @JSONField(name = "atMsgStatusList")
    public List<DtMessageModel.DtAtMsgStatusModel> atMsgStatusList;
    @JSONField(name = "uuid")
    public String uuid;
    @JSONField(name = "privateTag")
    public String privateTag;
    @JSONField(name = "createdAt")
    public String createdAt;
    /**
     * Typed Object, so any JSON value shape is accepted; check the runtime type before casting.
     */
    @JSONField(name = "extension")
    public Object extension;
    @JSONField(name = "privateExtension")
    public Map<String, String> privateExtension; //消息私有的扩展字段
    @JSONField(name = "localExtension")
    public Map<String, String> localExtension; //消息本地存储的扩展字段，不同步到服务端
    @JSONField(name = "deleted")
    public Boolean deleted; //消息是否被删除

    @JSONField(name = "content")
    public DtMessageModel.DtContentModel content;
    @JSONField(name = "senderMessageStatus")
    public DtMessageModel.DtSenderMessageStatusModel senderMessageStatus; //发送消息者视角下的消息状态
    @JSONField(name = "receiverMessageStatus")
    public DtMessageModel.DtReceiverMessageStatusModel receiverMessageStatus; //接收消息者视角下的消息状态
    /**
     * Primitive int: an absent key reads as 0, the same code as DownloadStatus.NO_TASK.
     */
    @JSONField(name = "downloadStatus")
    public int downloadStatus;      //0为无下载任务，1为downloading

    /**
     * Primitive float, so a missing key reads 0.0.
     */
    @JSONField(name = "downloadProgress")
    public float downloadProgress;      //下载百分比

    /**
     * A Double here but an Integer in DtBaseMessageModel.uploadProgress, so copying between the
     * two needs a conversion.
     */
    @JSONField(name = "uploadProgress")
    public Double uploadProgress; //上传进度(上传才有)
    public enum DownloadStatus {
        NO_TASK(0),
        IN_PROGRESS(1);

        private int type;

        DownloadStatus(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
