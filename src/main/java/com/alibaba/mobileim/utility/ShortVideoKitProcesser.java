/*
 * Runs the short-video flow of a chat screen. It adds a short-video entry to the reply bar and,
 * when that entry is clicked, checks storage and schedules the recorder launch. It also validates
 * the Intent the recorder returns and sends a short-video message through the presenter. Tapping
 * an existing video message opens the image viewer once storage read permission is granted.
 * showRecordShortVideo builds the recorder launch on its own, and startReUploadVideo hands a
 * stored upload back through a broadcast.
 */
package com.alibaba.mobileim.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.kit.chat.view.IChattingDetailView;
import com.alibaba.mobileim.kit.imageviewer.ShowImageActivity;
import com.alibaba.util.CommitManager;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.RequestPermissionUtil;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.io.File;
import java.util.List;

public class ShortVideoKitProcesser extends ShortVideoCoreProcesser {
   private static final String TAG = ShortVideoKitProcesser.class.getSimpleName();

    public static boolean mHasClickedIMVideo = false;

    /**
     * 正对短视频发布而生的配置
     */
    public static final int S_FOR_PUBLISH_MAX_DURATION = 3*60*1000;// 视频最大时长
    /**
     * Publish limits are in milliseconds: 3*60*1000 = 180000 (180 s) maximum and 10*1000 = 10000
     * (10 s) minimum. showRecordShortVideo always applies them when situationType is 102.
     */
    public static final int S_FOR_PUBLISH_MIN_DURATION = 10*1000;// 视频最小时长
    public static final String S_FOR_PUBLISH_QUALITY = "high";//视频分辨率

    /**
     * 正对给某个人发短视频而生的配置
     */
    public static final int S_FOR_S_FOR_SEND_VIDEO_MAX_DURATION = 15*1000;// 视频最大时长
    /**
     * Send-to-person limits are also in milliseconds: 15000 maximum and 3000 minimum. They are
     * fallbacks used only when the caller passes a non-positive duration.
     */
    public static final int S_FOR_S_FOR_SEND_VIDEO_MIN_DURATION = 3*1000;// 视频最小时长
    public static final String S_FOR_S_FOR_SEND_VIDEO_QUALITY = "high";//视频分辨率

    /**
     * Records click events, marks the preference and checks free space, then schedules the
     * recorder start. presenter.onPrepareMsg(3) runs as soon as the launch is scheduled, so it
     * always happens before the recorder activity opens.
     */
    public static void onShortVideoReplyBarItemClick(final NormalChattingDetailPresenter presenter, final Activity context, final Fragment mFragment,
                                                     final Handler handler,  final YWConversation ywConversation) {
        QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808","plugin_short_video");
        // Types are compared by their int value. P2P and SHOP share one click event and Tribe has
        // its own; any other type records no click here.
        if((ywConversation.getConversationType().getValue() == YWConversationType.P2P.getValue()) || (ywConversation.getConversationType().getValue() == YWConversationType.SHOP.getValue())){
            CommitManager.commitClick(CommitManager.getActivityPageName(context),"Button_Shortvideo");
        }else if(ywConversation.getConversationType().getValue() == YWConversationType.Tribe.getValue()){
            CommitManager.commitClick(CommitManager.getActivityPageName(context),"Button_Shortvideo_Tribe");
        }

        // 标记短视频使用老方案
        boolean isOldVersion = IMPrefsTools.getBooleanPrefs(context, "ShortVideoIsOldPref");
        // The preference is written only while it is still false, so after the first click it
        // stays true.
        if (!isOldVersion){IMPrefsTools.setBooleanPrefs(context, "ShortVideoIsOldPref", true);}


        //判断sdcard是否真的有效
        final long availaleSizePhone = IMUtil.getSDFreeSize();
        // Only a non-negative result below 2 aborts. A negative result means the size could not be
        // computed and is let through: -1 continues to the recorder, while 1 shows the toast and
        // returns.
        if (availaleSizePhone>=0 && availaleSizePhone < 2) { // 区分是计算到错误，还是真的没空间了
            IMNotificationUtils.getInstance().showToast(R.string.aliwx_no_enough_sdcard_size,context);
            return;
        }
        // The pool thread does no work itself and only posts back to the handler. The activity
        // start therefore runs on the handler's thread, not on the pool thread.
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        IMMediaTools.startShortVideoActivity(ywConversation.getConversationType().getValue(), context, mFragment,
                                18, 101, null, 0, 0);
                    }
                });
            }
        });
        presenter.onPrepareMsg(3);
    }



    /**
     * The entry is always added to the caller's list, but it is flagged hidden in Tribe
     * conversations. The same instance is returned so the caller can adjust it further.
     */
    public static ReplyBarItem addShortVideoItemToReplyBar(final NormalChattingDetailPresenter presenter, final Activity activity,
                                                           final AspectChattingFragment fragment, final List<ReplyBarItem> items) {
        ReplyBarItem item = getShorVideoReplayBarItem(activity);
        if (presenter.getConversation().getConversationType() == YWConversationType.Tribe) {
            item.setNeedHide(true);
        }
        items.add(item);
        return item;
    }

    private static ReplyBarItem getShorVideoReplayBarItem(Activity activity) {
        ReplyBarItem rbItem = new ReplyBarItem();

        rbItem.setItemImageRes(R.drawable.aliwx_reply_bar_shortvideo);
        rbItem.setItemImageNewRes(R.drawable.aliwx_reply_bar_shortvideo_new);

        rbItem.setItemLabel(activity.getString(R.string.aliyw_chat_short_video));
        rbItem.setItemId(6003);

        return rbItem;
    }


    /**
     * Does nothing when data is null. Each value is read from a primary key and then a fallback
     * key, and any missing essential value shows a read-error toast instead of sending.
     */
    public static void dealWithShortVideoRecordResult(final Intent data, Activity mActivity, final NormalChattingDetailPresenter presenter,
                                                      boolean isSelectNormal) {
        if (data != null) {
            String videoPath = data.getStringExtra("videoPath");
            if (TextUtils.isEmpty(videoPath)) videoPath = data.getStringExtra("videoURL");
            // isFile() also rejects paths that are missing or that name a directory.
            if (TextUtils.isEmpty(videoPath) || !new File(videoPath).isFile()) {
                IMNotificationUtils.getInstance().showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                return;
            }

            String previewImgPath = data.getStringExtra("framePicPath");
            if(TextUtils.isEmpty(previewImgPath)) previewImgPath = data.getStringExtra("coverImage");
            // The preview falls back from framePicPath to coverImage and finally to the video path
            // itself.
            if(StringUtils.isEmpty(previewImgPath)) previewImgPath = videoPath;
            int videoDuration = data.getIntExtra("videoDuration", 0);
            if (videoDuration == 0) videoDuration = data.getIntExtra("duration", 0);
            if (videoDuration == 0) {
                IMNotificationUtils.getInstance().showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                return;
            }

            int videoSize = data.getIntExtra("videoSize", 0);
            if (videoSize == 0) {
                File file = new File(videoPath);
                if (file.exists()&&file.isFile()) {
                    // The cast keeps only the low 32 bits, so a file of 2 GiB or more can produce
                    // a negative or zero size.
                    videoSize = (int) file.length();
                }
            }

            if (videoSize == 0) {
                IMNotificationUtils.getInstance().showToast(R.string.aliwx_file_read_err, YWChannel.getApplication());
                return;
            }
            // situationType defaults to 101. The message is built with a fixed 200x200 size, and
            // any value other than 101 or 102 sends nothing.
            int situationType = data.getExtras().getInt("situationType", 101);
            if (situationType == 101) {
                presenter.sendMessage(YWMessageChannel.createShortVideoMessage(videoPath, previewImgPath, videoDuration, videoSize, 200, 200, isSelectNormal));
            } else if (situationType == 102) {
                presenter.sendMessage(YWMessageChannel.createShortVideoMessage(videoPath, previewImgPath, videoDuration, videoSize, 200, 200, isSelectNormal));
            }
        }
    }


    /**
     * 点击了，小视频的条目，会调用到这里。
     */
    public static void onClickShortVideoItem(final YWMessage msg, IChattingDetailView chattingDetailView,final Fragment fragment,
                                             final boolean mIsMyComputerConv, final String selfLongId, final UserContext userContext,
                                             final YWConversation conversation, final String conversationId
    ) {

        CommitManager.commitClick(CommitManager.getActivityPageName(fragment.getActivity()),"Video_Play");
        UTWrapper.controlClick(CommitManager.getActivityPageName(fragment.getActivity()), "Button_点击短视频");
        chattingDetailView.hidKeyBoard();
        // Click tracking and hiding the keyboard happen for every message, but only subtype 3 goes
        // on to open the viewer.
        boolean isVedioMessage = msg.getSubType() == 3;
        if (!isVedioMessage) {
            return;
        }


        // The viewer opens only from onSuccess; an error or progress callback does nothing.
        RequestPermissionUtil.requestReadSdCardPermission(fragment, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                Intent intent = new Intent(fragment.getContext(), ShowImageActivity.class);
                intent.putExtra("fragmentType", "multiImageViewer");
                intent.putExtra("extraMyComputer", mIsMyComputerConv);
                intent.putExtra("extraLongUserId", selfLongId);
                intent.putExtra("user_context", userContext);
                // The id from the conversation object wins, then the passed conversationId; if
                // both are empty the viewer starts without one and an error is logged.
                if (conversation != null && !TextUtils.isEmpty(conversation.getConversationId())) {
                    intent.putExtra("conversation_id", conversation.getConversationId());
                } else if (!TextUtils.isEmpty(conversationId)) {
                    intent.putExtra("conversation_id", conversationId);
                } else {
                    WxLog.e(TAG, "onItemClick: conversationId == null ");
                }
                intent.putExtra("need_device_img", false);

                intent.putExtra("current_message", msg);

                // SINGLE_TOP reuses a ShowImageActivity instance that is already at the top of the
                // task instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                fragment.startActivity(intent);
            }

            @Override
            public void onError(int errCode, String desc) {

            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }


    /**
     * When the app id is 1, the recorder opens from the fragment with a fixed capture URI and
     * result code 18, and the remaining arguments play no part. Otherwise an ACTION_VIEW intent
     * carries the quality and duration limits.
     */
    public static void showRecordShortVideo(int from, Activity context, Fragment fragment, int requestCode, int situationType, String quality, int maxDuration, int mixDuration) {
        if (IMChannel.getAppId() == 1) {
            com.taobao.android.nav.Nav.from(fragment).forResult(18).toUri("http://h5.m.taobao.com/taopai/capture.html?preset_record_aspect=1&shot_ratio=0100&bizcode=wantu_icbu&biztype=daldafen&requestCode=2&speed_change_off=1&record_music_entry_off=1&beautify_hidden=1&editor_finish_title=%e5%8f%91%e9%80%81&record_decals_off=1&return_page=edit&theme_style=im_blue&record_timer_off=1&preview_editor_off=1&special_effect_off=1&back_camera=1&max_duration=15&show_video_pick=0&forbid_music_entry=1&record_template_off=1&icbu_subtitle_off=1&icbu_scene=2&record_filter_off=1");

            QnTrackUtil.ctrlClick("Page_onesession", "a277i.10727640", "IM_Start_Taopai", new TrackMap("icbuScene","2"));
        } else {


            Uri uri = Uri.parse(
                    "http://svideo.m.taobao.com/av/imrecorder.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            Bundle bundle = new Bundle();
            // Publishing (102) ignores the caller's quality and durations and always uses the
            // publish constants.
            if (situationType == 102) {

                // 发布视频：10 到180s 分辨率是high
                intent.putExtra("quality", S_FOR_PUBLISH_QUALITY);
                intent.putExtra("maxDuration", S_FOR_PUBLISH_MAX_DURATION);
                intent.putExtra("minDuration", S_FOR_PUBLISH_MIN_DURATION);
            } else {
                if (quality != null) {//quality 的默认值是 high，
                    intent.putExtra("quality", quality);
                } else {
                    intent.putExtra("quality", S_FOR_S_FOR_SEND_VIDEO_QUALITY);
                }

                // Non-positive values fall back to the defaults; for example maxDuration 0 becomes
                // 15000 and mixDuration -1 becomes 3000.
                if (maxDuration > 0) {
                    intent.putExtra("maxDuration", maxDuration);
                } else {
                    intent.putExtra("maxDuration", S_FOR_S_FOR_SEND_VIDEO_MAX_DURATION);
                }


                if (mixDuration > 0) {
                    intent.putExtra("minDuration", mixDuration);
                } else {
                    intent.putExtra("minDuration", S_FOR_S_FOR_SEND_VIDEO_MIN_DURATION);
                }
            }
            // terminalType 2 is added only for app ids that are not in the group checked by
            // isAliGroupAppId.
            if (!AccountUtils.isAliGroupAppId(IMChannel.getAppId())) {
                intent.putExtra("terminalType", 2);
            }
            // 每次一定会传， requestCode 和 situationType。
            intent.putExtra("situationType", situationType);
            intent.putExtras(bundle);
            // The fragment is used only while it is attached to an activity; otherwise the
            // activity context starts the recorder. context must be non-null on both paths because
            // its package manager is read.
            if (fragment != null && fragment.getActivity() != null) {
                Nav.startActivityWithUri(fragment, context.getPackageManager(), intent, requestCode);
            } else {
                Nav.startActivityWithUri(context, context.getPackageManager(), intent, requestCode);
            }
        }
    }

    /**
     * Sends an explicit broadcast restricted to one target package. The upload id goes as a
     * string, so 42 becomes "42".
     */
    public static void startReUploadVideo(long uploadId, String framePicPath, String videoPath) {
        final Intent intent = new Intent("com.alibaba.mobileim.uploadvideo");
        intent.putExtra("uploadID", "" + uploadId);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("framePicPath", framePicPath);
        intent.setPackage("com.taobao.taobao");
        SysUtil.getApplication().sendBroadcast(intent);
    }
}
