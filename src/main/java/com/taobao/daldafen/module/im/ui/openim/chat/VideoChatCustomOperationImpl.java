/*
 * Answers the video chat plugin's customization hooks with mostly fixed values and routes a few
 * actions to host-app services. Item links open in a webview under the foreground account, and
 * permission requests go through PermissionUtil and report back through the IWxCallback. The small
 * window is turned off for one device model, and foreground state is read from OnLineMonitor.
 * Custom sending, receiving and notifications are declined by returning false or doing nothing.
 * The class keeps no state, so its methods can be called in any order.
 */
package com.taobao.daldafen.module.im.ui.openim.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreplugin.utils.PluginUtils;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomOperation;
import com.taobao.artc.api.AConstants;
import com.taobao.onlinemonitor.OnLineMonitor;
import com.taobao.runtimepermission.PermissionUtil;

/**
 * 视频插件定制
 */
@Deprecated
public class VideoChatCustomOperationImpl implements VideoChatCustomOperation {

    /**
     * 视频插件使用的AppKey
     */
    @Override
    public String getAppKey() {
        return "YOUR_APP_KEY";
    }

    /**
     * 环境
     */
    @Override
    public int getEnvironment() {
        return 0;
    }

    /**
     * 是否支持ACCS通道
     */
    @Override
    public boolean supportAccs() {
        return true;
    }

    public AConstants.ArtcVideoResolutionType getVideoResolution() {
        return null;
    }

    /**
     * 是否支持美颜
     */
    @Override
    public boolean supportBeauty() {
        return false;
    }

    /**
     * 启用自己的消息接收
     */
    @Override
    public boolean enableCustomRecevicing() {
        return false;
    }

    /**
     * 启用自己的消息发送
     */
    @Override
    public boolean sendMessage(final YWMessage message, final String nick) {
        return false;
    }

    @Override
    public boolean disableDefaultVideo() {
        return false;
    }

    /**
     * 设置接收方的昵称
     */
    @Override
    public void setChatNick(String nick) {
    }

    /**
     * 识别Tabao Item的链接
     */
    @Override
    public boolean clickTaobaoItemUrl(String url) {
        // The URL is opened in a webview under the foreground account's user id, and true is
        // returned for every URL.
        PluginUtils.openWithWebview(url, UniformCallerOrigin.QN, CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId());
        return true;
    }

    /**
     * 设备后台权限申请的回调方法
     */
    @Override
    public void requestCustomPermission(Context context, String[] permissions, String rationalStr, final IWxCallback callback) {
        // The plugin's rationale text is passed to the permission task. A grant calls onSuccess,
        // and a denial calls onError with code 0 and a null message; in both paths a null callback
        // is skipped.
        PermissionUtil.buildPermissionTask(context, permissions)
                .setRationalStr(rationalStr)
                .setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                })
                .setTaskOnPermissionDenied(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(0, null);
                        }
                    }
                })
                .execute();
    }

    /**
     * 显示自定义的通知
     */
    @Override
    public void showCustomNotification(int notifyId, Intent contentIntent, String title, String content) {
    }

    /**
     * 启用自定义通知
     */
    @Override
    public boolean enableCustomNotification() {
        return false;
    }

    /**
     * App图标
     */
    @Override
    public int getAppIconResId() {
        return R.drawable.logo_114;
    }

    /**
     * 是否启用小窗口
     */
    @Override
    public boolean enableVideoWindowModel() {
        String model = Build.MODEL;
        // Build.MODEL is matched exactly: one model string turns the small video window off, and
        // every other device gets true.
        if ("OPPO R9s".equals(model)) {
            return false;
        }
        return true;
    }


    /**
     * 应用是否前台
     */
    @Override
    public boolean isForeground() {
        // True whenever OnLineMonitor does not flag the app as being in the background.
        return !OnLineMonitor.getOnLineStat().isInBackGround;
    }
}
