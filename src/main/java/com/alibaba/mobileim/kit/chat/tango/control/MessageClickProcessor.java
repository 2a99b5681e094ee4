/*
 * Opens the multi-image viewer activity when an image or short video message is tapped. Each kind
 * has an overload taking an ImMessage, which converts it to a YWMessage and delegates to the
 * YWMessage overload. The YWMessage overloads ask for read storage permission and start the viewer
 * only once it is granted, passing the tapped message, the conversation id, the user context and a
 * flag that marks messages from the user's own computer. The video path also records two click
 * events before asking for permission, whether or not it is later granted.
 */
package com.alibaba.mobileim.kit.chat.tango.control;

import android.alibaba.openatm.model.ImMessage;
import android.app.Activity;
import android.content.Intent;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.chat.tango.utils.MessageConverter;
import com.alibaba.mobileim.kit.imageviewer.ShowImageActivity;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.util.CommitManager;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.RequestPermissionUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;

public class MessageClickProcessor {

    private static final String TAG = "tango_MessageClickProcessor";

    /**
     * Converts the message and opens the viewer through the YWMessage overload below.
     */
    public static void onShortVideoMessageClick(ImMessage message,
                                                final Activity activity,
                                                final boolean isMyComputer,
                                                final UserContext userContext) {
        onShortVideoMessageClick(MessageConverter.imMessageToYwMessage(message), activity, isMyComputer, userContext);
    }

    /**
     * Starts the same viewer with the same extras as the image path; the viewer receives the
     * message itself as the current item.
     */
    public static void onShortVideoMessageClick(final YWMessage clickedMessage,
                                                final Activity activity,
                                                final boolean isMyComputer,
                                                final UserContext userContext) {
        // Both click events are recorded before the permission request, so they are counted even
        // when permission is denied.
        CommitManager.commitClick(CommitManager.getActivityPageName(activity), "Video_Play");
        UTWrapper.controlClick(CommitManager.getActivityPageName(activity), "Button_点击短视频");


        RequestPermissionUtil.requestReadSdCardPermission(activity, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                Intent intent = new Intent(activity, ShowImageActivity.class);
                intent.putExtra("fragmentType", "multiImageViewer");
                intent.putExtra("extraMyComputer", isMyComputer);
                intent.putExtra("extraLongUserId", userContext.getLongUserId());
                intent.putExtra("user_context", userContext);
                intent.putExtra("conversation_id", clickedMessage.getConversationId());
                intent.putExtra("need_device_img", false);
                intent.putExtra("current_message", clickedMessage);
                // With single top, an already visible viewer instance is reused instead of a new
                // one being stacked on it.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            }

            // A denied permission is ignored: no viewer opens and no message is shown.
            @Override
            public void onError(int code, String info) {
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }


    /**
     * Converts the message and opens the viewer through the YWMessage overload below.
     */
    public static void onImageMessageClick(ImMessage message,
                                           final Activity activity,
                                           final boolean isMyComputer,
                                           final UserContext userContext) {
        onImageMessageClick(MessageConverter.imMessageToYwMessage(message), activity, isMyComputer, userContext);
    }

    /**
     * Opens the viewer at the tapped image once read storage permission is granted; nothing
     * happens on denial.
     */
    public static void onImageMessageClick(final YWMessage clickedMessage,
                                           final Activity activity,
                                           final boolean isMyComputer,
                                           final UserContext userContext) {
        // 请求读文件权限
        RequestPermissionUtil.requestReadSdCardPermission(activity, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                Intent intent = new Intent(activity, ShowImageActivity.class);
                intent.putExtra("fragmentType", "multiImageViewer");
                intent.putExtra("extraMyComputer", isMyComputer); // 通过extraMyComputer来区分是否消息数据来源是自己的电脑。
                intent.putExtra("extraLongUserId", userContext.getLongUserId());
                intent.putExtra("user_context", userContext);
                intent.putExtra("conversation_id", clickedMessage.getConversationId());
                intent.putExtra("need_device_img", false);
                intent.putExtra("current_message", clickedMessage);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                activity.startActivity(intent);
            }

            @Override
            public void onError(int code, String info) {
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

}
