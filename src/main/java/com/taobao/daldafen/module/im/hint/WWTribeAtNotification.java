/*
 * Builds the system notification for a group chat message that mentions the current account, and
 * decides when it is shown or taken away. getHintAction turns the event subtype into show, cancel
 * or ignore. getNotification reads the tribe id, sender nick and text from the event's param
 * bundle, builds the title, the ticker and a pending intent that opens the tribe chat through a
 * forwarding page, and then checkUserNotifyMode narrows ring and vibrate by the account's notice
 * mode. getNotifyId derives the id from the tribe id alone, so every @ event of one tribe maps to
 * the same id.
 */
package com.taobao.daldafen.module.im.hint;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.api.hint.HintConstants;
import com.alibaba.icbu.alisupplier.api.hint.HintEvent;
import com.alibaba.icbu.alisupplier.api.hint.HintNotification;
import com.alibaba.icbu.alisupplier.api.hint.IHint;
import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.bizbase.base.domain.WWSettings;
import com.alibaba.icbu.alisupplier.bizbase.base.notification.NotificationIconCompat;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.taobao.qianniu.module.im.biz.WWSettingsManager;
import com.taobao.daldafen.module.im.ui.openim.chat.ChatActivity;

/**
 * 群聊中 @ 自己的消息通知
 */
public class WWTribeAtNotification extends IHint.NotificationHint {

    /**
     * Reads the per-account IM settings whose notice mode decides ring and vibrate in
     * checkUserNotifyMode.
     */
    private WWSettingsManager settingsManager = new WWSettingsManager();
    /**
     * Looked up once when the hint is built; it supplies the notification title and wraps the
     * pending intent.
     */
    private IHintService hintService = ServiceManager.getInstance().getService(IHintService.class);

    @Override
    public HintAction getHintAction(HintEvent hintEvent) {
        // Only SUB_TYPE_WW_TRIBE_AT and SUB_TYPE_WW_CLEAN_TRIBE_AT act; any other subtype, including
        // the 96 this hint reports from getHintSubType, is ignored.
        switch (hintEvent.getSubType()) {
            case HintConstants.SUB_TYPE_WW_TRIBE_AT:
                // 来了消息需要显示通知
                return HintAction.SHOW;
            case HintConstants.SUB_TYPE_WW_CLEAN_TRIBE_AT:
                // 已读了当前人给自己的at消息，则取消相应的通知
                return HintAction.CANCEL;
            default:
                return HintAction.IGNORE;
        }

    }

    @Override
    public HintNotification getNotification(HintEvent hintEvent) {
        // Without a param bundle there is no tribe or text to show, so no notification is made.
        if (hintEvent.param == null) {
            return null;
        }
        String userId = hintEvent.accountId;
        String tribeId = hintEvent.param.getString("tid");
        String senderNick = hintEvent.param.getString("sn");
        String atMessage = hintEvent.param.getString("content");
        String mei = hintEvent.param.getString("mei");

        String longLoginUserId = userId;
        String senderId = senderNick;

        // The short ids serve only the visible title and ticker; the chat intent below keeps the
        // full userId.
        senderId = AccountUtils.getShortUserID(senderId);
        longLoginUserId = AccountUtils.getShortUserID(longLoginUserId);

        String title = hintService.buildNfTitle(R.string.notification_title_im_tribeat, longLoginUserId);

        int smallIconResId = NotificationIconCompat.getSmallIconResId(NotificationIconCompat.Type.WW_TRIBE);
        String tickerTips = AppContext.getInstance().getContext().getString(R.string.tribe_at_me_tip, senderId, atMessage);

        //generate pendingintent
        Intent chatIntent = ChatActivity.getIntent(AppContext.getInstance().getContext(), userId,
                tribeId, YWConversationType.Tribe.getValue());
        // 通过转发页打开聊天页
        Bundle bundle = new Bundle();
        // The real chat intent travels as a parcelable under "ki", so the forwarding page is what
        // the notification opens.
        bundle.putParcelable("ki", chatIntent);
        // The last argument is the current time in milliseconds, so it differs from one
        // notification to the next.
        Intent realIntent = UIPageRouter.createIntentByClass(AppContext.getInstance().getContext(),
                "com.alibaba.icbu.app.seller.hint.NotificationForwardActivity", bundle,
                String.valueOf(System.currentTimeMillis()));
        PendingIntent pendingIntent = hintService.buildNfPendingIntent(realIntent, 0);
        Bitmap le = NotificationIconCompat.getLargeIcon();
        HintNotification hintNotification = (new HintNotification());
        hintNotification.setSmallIcon(smallIconResId).setLargeIcon(le).setTitle(title)
                .setContent(tickerTips).setTicker(tickerTips).setPendingIntent(pendingIntent)
                .setRingSoundType(SoundPlaySetting.BizType.IM_P2P.getValue());
        //user mode
        checkUserNotifyMode(hintEvent, hintNotification);
        return hintNotification;
    }

    /**
     * Can only turn ring or vibrate off, never on, since each flag is combined with &=. Mode 0
     * keeps both, 1 keeps ring only, 2 keeps vibrate only and 3 clears both; missing settings or
     * any other mode leave the flags as they were. For example, with both flags true and mode 2,
     * needRing becomes true & false = false and needVibrate stays true.
     */
    private void checkUserNotifyMode(HintEvent hintEvent, HintNotification hintNotification) {
        WWSettings wwSettings = settingsManager.getUserWWSettings(hintEvent.accountId);
        if (wwSettings == null) {
            hintNotification.needRing &= true;
            hintNotification.needVibrate &= true;
        } else {
            switch (wwSettings.getNoticeMode()) {
                case 0:
                    hintNotification.needRing &= true;
                    hintNotification.needVibrate &= true;
                    break;
                case 3:
                    hintNotification.needRing &= false;
                    hintNotification.needVibrate &= false;
                    break;
                case 1:
                    hintNotification.needRing &= true;
                    hintNotification.needVibrate &= false;
                    break;
                case 2:
                    hintNotification.needRing &= false;
                    hintNotification.needVibrate &= true;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getNotifyId(HintEvent hintEvent) {
        String tribeId = hintEvent.param.getString("tid");
        // For a tribe id "123" the key is "123_at"; its hashCode joined with the hint type gives
        // the id, so the show and cancel events of that tribe reach the same notification.
        String id = tribeId + "_at";
        int tmpId = genNotifyId(getHintType(), id.hashCode());
        return tmpId;
    }

    @Override
    public int getHintType() {
        return HintConstants.TYPE_QNSESSION;
    }

    @Override
    public int getHintSubType() {
        return 96;
    }
}
