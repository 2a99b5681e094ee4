/*
 * Image upload handler that reroutes type 9 messages to the inherited video upload path and
 * otherwise runs the inherited single-file execute. Progress broadcasting stays on.
 */
package com.alibaba.im.common.paas.facade.upload;

import android.content.Context;

import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.im.common.message.FileUpdateListener;
import android.alibaba.openatm.openim.factory.PaasMessageUtils;

public class DTImageUploadHandler extends DTBasicOssFileUploadHandler {

    @Override
    public void execute() {
        //如果是小视频消息，调用专门的上传接口
        if (PaasMessageUtils.getMsgType(mMessage) == 9) {
            // The video path compresses first and uploads the compressed file instead of the given
            // path.
            uploadVideoToOss();
        } else {
            super.execute();
        }
    }

    public DTImageUploadHandler(Context context,
                                        String trackType,
                                        String targetFilePath,
                                        AIMMessage message,
                                        FileUpdateListener listener) {
        super(context, trackType, targetFilePath, message, listener);
    }

    /**
     * Keeps progress broadcasts on, as in the base class.
     */
    @Override
    public boolean needSendProgressChangeBroadcast() {
        return true;
    }

}
