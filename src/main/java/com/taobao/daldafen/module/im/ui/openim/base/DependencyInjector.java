/*
 * Supplies the IM SDK with host-app behaviour through its dependency-injection advice interfaces.
 * Two methods route image URLs to DaldaFenImageDownload: one tests whether a URL belongs to it and
 * the other opens an HttpURLConnection for it. A third method turns certain device messages into
 * preview text for notifications and the conversation content line.
 */
package com.taobao.daldafen.module.im.ui.openim.base;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.DaldaFenImageDownload;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.di.custom.IMQianniuDICoreAdvice;
import com.alibaba.mobileim.utility.custommsg.DeviceMsg;
import com.alibaba.mobileim.utility.custommsg.DeviceMsgPProcesser;
import com.alibaba.wxlib.di.BaseDependency;
import com.alibaba.wxlib.di.custom.IMQianniuDIWxlibAdvice;

import java.net.HttpURLConnection;

/**
 * IM的依赖注入
 */
public class DependencyInjector extends BaseDependency implements IMQianniuDICoreAdvice,IMQianniuDIWxlibAdvice {


    /**
     * 传入一个图片的Uri，判断是不是千牛的淘盘引用图片的Uri
     *
     * @param fetchUrl 图片的Uri
     * @return true 代表是千牛淘盘Uri
     */
    @Override
    public boolean isDaldafenTaoPanImgUrl(String fetchUrl) {
        return DaldaFenImageDownload.isDaldafenUri(fetchUrl);
    }

    /**
     * 传入一个图片的Uri，利用QianNiuImageDownload构造出HttpURLConnection
     */
    @Override
    public HttpURLConnection getHttpUrlConnectionFromDaldafenTaoPanImgUrl(String fetchUrl) {
        // A new DaldaFenImageDownload is built on each call; no downloader is kept between calls.
        return new DaldaFenImageDownload().getDaldafenConnection(fetchUrl);
    }

    @Override
    public String getShortVideoNotificationAndConversationContentString(YWMessage message, String extra, YWConversationType cType) {
        // Only P2P and SHOP conversations whose message subtype is 66 are unpacked; any other
        // conversation type or subtype falls through to null.
        if ((cType == YWConversationType.P2P || cType == YWConversationType.SHOP) && message.getSubType() == 66) {
            try {
                DeviceMsg deviceMsg = DeviceMsgPProcesser.unpackDeviceMessage(message);
                int type = deviceMsg.getType();
                // Example: a device message of type 3 yields the file-transfer string and type
                // 9999 yields the audio string. Type 1 passes all three checks and returns the
                // device message's own content text.
                if (type == 2) {
                    return AppContext.getInstance().getContext().getString(R.string.ww_pic_msg);
                }
                if (type == 3) {
                    return AppContext.getInstance().getContext().getString(R.string.ww_filetransfer_msg);
                }
                if (type == 9999) {
                    return AppContext.getInstance().getContext().getString(R.string.ww_audio_msg);
                }
                return deviceMsg.getContent();
            } catch (Exception exception) {
                // A failed unpack or string lookup is logged with the raw message content, and the
                // method then returns null.
                LogUtil.e("SessionHelper", "Can not create conversation,msg content: " + message.getContent(), exception);
            }
        }

        return null;
    }
}
