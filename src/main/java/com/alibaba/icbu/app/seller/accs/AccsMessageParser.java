/*
 * Converts raw push payloads into app objects: fastjson parses the body into a PushMessage, and
 * translate maps that into the mail-center PushMsg. translate copies display fields and extension
 * fields and derives a notify mode and, for chat, a tag. notify picks ticker text and configures a
 * HintNotification from a PushMessage.
 */
package com.alibaba.icbu.app.seller.accs;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.api.hint.HintNotification;
import com.alibaba.icbu.alisupplier.bizbase.base.notification.NotificationIconCompat;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.sound.SoundPlaySetting;
import com.alibaba.icbu.alisupplier.mc.domain.PushMsg;
import com.alibaba.icbu.app.seller.accs.message.AgooExtInfoWrapper;
import com.alibaba.icbu.app.seller.accs.message.PushMessage;
import com.alibaba.icbu.app.seller.accs.message.PushMessageExts;
import com.alibaba.openatm.util.ImLog;

public class AccsMessageParser {
    /**
     * A null message is ignored; the ticker falls back to the body text when the message's own
     * ticker is empty, e.g. ticker "" and text "New order" gives "New order".
     */
    public static void notify(Context context, PushMessage pushMessage) {
        if(pushMessage == null) {
            return;
        }
        String title = pushMessage.getTitle();
        String text = pushMessage.getTicker();
        String tickerText;
        if (TextUtils.isEmpty(text)) {
            tickerText = pushMessage.getText();
        } else {
            tickerText = text;
        }

        HintNotification hintNotification =  new HintNotification();
        // The notification uses the system-message ring sound, no vibration and is not ongoing,
        // with the badge count taken from the message.
        hintNotification.setSmallIcon(NotificationIconCompat.getSmallIconResId(NotificationIconCompat.Type.DALDAFEN))
                .setBadgerCount(pushMessage.getBadge())
                .setTitle(title)
                .setTicker(tickerText)
                .setStyle(1)
                .setRingSoundType(SoundPlaySetting.BizType.SYSTEM_MSG.getValue())
                .setNeedRing(true)
                .setNeedVibrate(false)
                .setNeedOngoing(false);



    }

    /**
     * Parses the message body; the type comes first, as the push channel hands both over. Returns
     * null for malformed JSON after logging the error, so callers must handle null.
     */
    public static PushMessage parseMessageAsPushMessage(String type, String result) {
        try {
            return JSON.parseObject(result, PushMessage.class);
        } catch (Exception e) {
            ImLog.eMsg("AccsMessageParser", "error="+e.getMessage());
        }

        return null;
    }


    /**
     * Returns null when the message or its exts is null, so every non-null result has passed
     * through the extension mapping below.
     */
    @Nullable
    public static PushMsg translate(PushMessage pushMessage) {
        // push content can not be empty
        if(pushMessage == null || pushMessage.exts == null) {
            return null;
        }

        PushMsg msg = new PushMsg();
        msg.setUnreadNum(pushMessage.getBadge());
        msg.setNotifyContent(pushMessage.getText());
        msg.setTitle(pushMessage.getTitle());

        PushMessageExts exts = pushMessage.getExts();
        if(exts != null){
            msg.setUserId(exts.getLongUserId());
            msg.setTopic(exts.getTopic());
            msg.setEventName(exts.getEventName());
            msg.setTimestamp(exts.getTimestamp());
            msg.setBizType(exts.getBizType());
            msg.setMsgType(exts.getMsgType());
            msg.setFrom(exts.getFrom());
            msg.setImageInfo(exts.getImageInfo());
            msg.setTag(exts.getTag());
            msg.setBizData(exts.getOpenPluginJsonData());
            msg.setBizId(exts.getBizId());

            // 有业务数据和来源时设置通知模式
            if (!TextUtils.isEmpty(msg.getBizData()) && !TextUtils.isEmpty(msg.getFrom())){
                msg.setNotifyMode(1);
            }
        }

        // When the agoo ext wrapper or its tag is null, the tag copied from exts above is kept.
        if("Chat".equals(pushMessage.exts.getTopic())) {
            // Chat消息使用agoo扩展信息中的tag
            AgooExtInfoWrapper agooExtInfoWrapper = pushMessage.exts.agooExtinfo;
            if(agooExtInfoWrapper != null) {
                String tag = agooExtInfoWrapper.tag;
                if(tag != null) {
                    msg.setTag(tag);
                }
            }
        }

        return msg;
    }
}
