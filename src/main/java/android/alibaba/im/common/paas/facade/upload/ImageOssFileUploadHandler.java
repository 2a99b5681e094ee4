/*
 * Chooses the upload path by message type: a video message (type 105) goes through the base
 * class's compress-then-upload path, while any other message, or a null one, uses the base execute
 * to upload the target file directly.
 */
package android.alibaba.im.common.paas.facade.upload;

import android.content.Context;

import com.taobao.message.kit.provider.listener.FileUpdateListener;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

public class ImageOssFileUploadHandler extends BasicOssFileUploadHandler{
    public ImageOssFileUploadHandler(Context context, String trackType, String targetFilePath, Message message,
                                     FileUpdateListener listener) {
        super(context, trackType, targetFilePath, message, listener);
        needCallListenersProgress = true;
    }

    @Override
    public void execute() {
        // 105: video message
        if (mMessage != null && mMessage.getMsgType() == 105) {
            uploadVideoToOss();

            return;
        }
        super.execute();
    }
}
