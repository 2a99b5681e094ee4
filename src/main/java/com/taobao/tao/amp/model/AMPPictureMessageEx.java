/*
 * Extends the picture message with a local image path. It also reports whether the inherited URL
 * is a network address.
 */
package com.taobao.tao.amp.model;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.model.AMPPictureMessage;

public class AMPPictureMessageEx extends AMPPictureMessage {
    private static final long serialVersionUID = 1L;
    private String _localPicPath;

    static {
        ReportUtil.by(2106380175);
    }

    public String getLocalPicPath() { //获取本地路径
        return _localPicPath;
    }
    public void setLocalPicPath(String path) { //设置本地路径
         _localPicPath=path;
    }

    /**
     * 消息是否有网络路径
     */
    public boolean isNetUrl(){

        if (!TextUtils.isEmpty(this.getUrl())
                && ((this.getUrl().startsWith("http")) || this.getUrl().startsWith("//") )) {
            return true;
        }
        return false;
    }
}
