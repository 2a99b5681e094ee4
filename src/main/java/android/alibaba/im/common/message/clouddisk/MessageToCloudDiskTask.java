/*
 * Chooses and runs a task that saves one chat message's file to the cloud disk. createTask picks a
 * subclass from the type of the message element and attaches the underlying paas message when
 * there is one. execute then tries three sources in a fixed order: the paas message's original
 * data, the subclass's content URL, and finally the subclass's own doSave.
 */
package android.alibaba.im.common.message.clouddisk;

import android.alibaba.im.common.cloud.ImCloudFileInterface;
import com.alibaba.im.common.message.utils.MessageOssUtils;
import android.alibaba.openatm.model.ImImageMessageElement;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.openim.model.AtmVideoMessageElement;
import android.alibaba.openatm.openim.model.PaasImMessage;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.Map;

public abstract class MessageToCloudDiskTask {

    /**
     * Set by createTask only for PaasImMessage instances. execute and the image subclass both
     * branch on whether it is null.
     */
    protected Message paasMessage;

    protected MessageToCloudDiskTask() {
    }

    /**
     * A null message or element gives no task, and the call does nothing.
     */
    public static void saveToCloud(Context context, ImMessage message, String myCompanyId) {
        MessageToCloudDiskTask task = createTask(message);
        if (task != null) {
            task.execute(context, myCompanyId);
        }
    }

    public static MessageToCloudDiskTask createTask(ImMessage message) {
        if (message == null) {
            return null;
        }

        ImMessageElement messageElement = message.getMessageElement();
        if (messageElement == null) {
            return null;
        }
        MessageToCloudDiskTask task;
        // Any element that is not an image or video falls through to the business-card task, which
        // itself checks whether the message is a card.
        if (messageElement instanceof ImImageMessageElement) {
            task = new ImageMessageToCloudDiskTask((ImImageMessageElement) messageElement);
        } else if (messageElement instanceof AtmVideoMessageElement) {
            task = new VideoMessageToCloudDiskTask((AtmVideoMessageElement) messageElement);
        } else {
            task = new BusinessCardMessageToCloudDiskTask(message);
        }

        if (message instanceof PaasImMessage) {
            task.paasMessage = ((PaasImMessage) message).getMessage();
        }
        return task;
    }

    /**
     * Declared final so that subclasses cannot change the order of sources. A null context or
     * empty cid ends the call with no save and no feedback.
     */
    public final void execute(Context context, String cid) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(cid)) {
            return;
        }

        // A cloud file id found in the original data wins, and the content URL is not tried.
        if (paasMessage != null) { //paas 消息先从原始数据取云盘文件地址
            String url = getUrlFromOriginalData(paasMessage.getOriginalData());
            Pair<Long, Long> fileAndResource = MessageOssUtils.parseCloudFileId(url);
            if (fileAndResource != null) {
                ImCloudFileInterface.getInstance().saveToCloud(context, fileAndResource.first, fileAndResource.second);
                return;
            }
        }

        //再尝试从消息内容地址解析，失败则由子类保存
        Pair<Long, Long>fileAndResource = MessageOssUtils.parseCloudFileId(getTargetContentUrl());
        if(fileAndResource!=null){
            ImCloudFileInterface.getInstance().saveToCloud(context, fileAndResource.first, fileAndResource.second);
        }else {
            doSave(context, cid);
        }
    }

    abstract String getTargetContentUrl();

    abstract void doSave(Context context, String cid);

    /**
     * A missing or empty "url" entry both give null, so an empty string is treated like an absent
     * one.
     */
    protected String getUrlFromOriginalData(Map<String, Object> originalData) {
        if (originalData == null) {
            return null;
        }
        String url = ValueUtil.getString(originalData, "url");
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return null;
    }

}
