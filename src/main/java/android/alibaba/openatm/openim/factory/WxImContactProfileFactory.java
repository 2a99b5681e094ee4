/*
 * Builds WxImContactProfile and WxImTribeProfile objects from OpenIM SDK inputs: an SDK contact, a
 * conversation, a message with its conversation, a bare id pair, or a tribe. Each builder starts
 * from an empty profile and fills only the fields its input yields, so missing data leaves fields
 * unset rather than failing. Errors while reading a conversation's ext are caught, printed, sent
 * as an ImCoreErrorMonitor custom event, and logged when ImLog.debug() is true. A login id becomes
 * both the profile id and its full name, and ali ids come from message senders or conversation
 * targets. WxImUserFactory wraps these profiles into contacts.
 */
package android.alibaba.openatm.openim.factory;

import android.alibaba.openatm.model.ImUserProfile;
import android.alibaba.openatm.openim.model.WxImContactProfile;
import android.alibaba.openatm.openim.model.WxImTribeProfile;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 封装OpenIM SDK(TribeProfile/ContactProfile)
 */
public class WxImContactProfileFactory {

    /**
     * Returns a non-null profile even for a null contact. Avatar, id and full name are set only
     * when they are non-empty, and remark and extra info are set only for Contact instances.
     */
    public static ImUserProfile createContactProfile(IYWContact iwxContact) {

        WxImContactProfile imContactProfile = new WxImContactProfile();

        if (iwxContact != null) {
            if (!TextUtils.isEmpty(iwxContact.getAvatarPath())) {
                imContactProfile.setAvatar(iwxContact.getAvatarPath());
            }

            String id = iwxContact.getUserId();
            if (!TextUtils.isEmpty(id)) {
                imContactProfile.setId(id);
                imContactProfile.setFullName(id);
            }

            String extra = null;
            // 为设置remark提供数据源
            String remark = null;
            // The remark prefers the profile name, then the user name, and skips either one if it
            // equals the id. For example, id "buyer01" with profile name "buyer01" and user name
            // "Tom" gives remark "Tom". If both are null or match the id, the id itself is used,
            // and it may be null.
            if (iwxContact instanceof Contact) {
                extra = ((Contact) iwxContact).getRawExtraValue();
                String nick = ((Contact) iwxContact).getUserName();
                // 如果有备注，就实用备注
                String mark = ((Contact) iwxContact).getUserProfileName();
                if (mark != null && !mark.equals(id)) {
                    remark = mark;
                } else if(nick != null && !nick.equals(id)){// 否则，使用nick
                    remark = nick;
                } else {
                    // 最后，上面都没拿到，那就是唯一id
                    remark = id;
                }
                imContactProfile.setRemark(remark);
            }

            // The raw extra is parsed as a JSON object and copied into a string map, dropping
            // pairs whose key or value is empty; for example, {"a":"1","b":""} yields {a=1}.
            if (!TextUtils.isEmpty(extra)) {
                Map<String, String> extras = new HashMap<String, String>();
                try {
                    JSONObject json = new JSONObject(extra);
                    Iterator<String> keys = json.keys();
                    while (keys != null && keys.hasNext()) {
                        String key = keys.next();
                        String value = json.optString(key);

                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            extras.put(key, value);
                        }
                    }
                    // Extra info is set only after the loop finishes, so malformed JSON, which
                    // throws in the constructor, leaves it unset rather than partly filled.
                    imContactProfile.setExtraInfo(extras);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return imContactProfile;
    }

    /**
     * 提供尽可能多地创建contactProfile的方法
     */
    public static ImUserProfile createContactProfile(Conversation iConversation) {

        WxImContactProfile imContactProfile = new WxImContactProfile();

        String iwxContact = null;

        // The login id is read from the "custom" entry of the ext, under targetLoginId. A missing
        // or non-fastjson custom entry throws here and lands in the catch, which leaves id and
        // full name unset.
        Map<String, Object> iConversationExt = iConversation.getExt();
        if (iConversationExt != null) {
            try {
                com.alibaba.fastjson.JSONObject customExt = (com.alibaba.fastjson.JSONObject) iConversationExt.get("custom");
                iwxContact = customExt.getString("targetLoginId");
            } catch (Exception e) {
                e.printStackTrace();
                // The event carries the exception message, the conversation code and the raw ext;
                // afterwards the method still goes on to fill the ali id.
                MonitorTrackInterface.getInstance().sendCustomEvent(
                        "ImCoreErrorMonitor", new
                                TrackMap("case", "getCustomByConversation")
                                .addMap("error", e.getMessage())
                                .addMap("cId", iConversation.getConversationCode())
                                .addMap("ext", iConversationExt != null ? iConversationExt.toString() : null)

                );
                if (ImLog.debug()) {
                    ImLog.eConv("PaasConversation", "conversation ext " + e.getMessage() + " ,ext=" + iConversationExt);
                }
            }
        }
        if (!TextUtils.isEmpty(iwxContact)) {
            imContactProfile.setId(iwxContact);
            imContactProfile.setFullName(iwxContact);
        }

        // The ali id is the conversation target's id and is set whether or not a login id was
        // found.
        if (iConversation.getConversationIdentifier() != null
                && iConversation.getConversationIdentifier().getTarget() != null) {
            imContactProfile.setAliId(iConversation.getConversationIdentifier().getTarget().getTargetId());
        }
        return imContactProfile;
    }

    /**
     * 提供尽可能多地创建contactProfile的方法
     */
    static ImUserProfile createContactProfile(Message message, Conversation conversation) {
        WxImContactProfile wxImContactProfile = new WxImContactProfile();
        String id;
        String aliId;

        // aliId is the sender's target id, or null when the message has no sender.
        Target target = message.getSender();
        if (target!=null)
            aliId = message.getSender().getTargetId();
        else
            aliId = null;

        id = null;

        if(conversation != null){
            // 先从会话的ext里面提取
            TextUtils.isEmpty(id);
            Map<String, Object> iConversationExt = conversation.getExt();
            if (iConversationExt != null) {
                try {
                    com.alibaba.fastjson.JSONObject customExt = (com.alibaba.fastjson.JSONObject) iConversationExt.get("custom");
                    // Which login id is taken depends on whether the sender matches the
                    // conversation target. With target "A" and sender "B" the flag is true and
                    // selfLoginId is read; with sender "A", or no sender, targetLoginId is read.
                    String targetId = conversation.getConversationIdentifier().getTarget().getTargetId();

                    boolean flag = false;
                    if(aliId != null){
                        flag = true;
                        if(aliId.equals(targetId)){
                            flag = false;
                        }
                    }

                    // 此时是我发出的消息也就是对方是id
                    if (flag){
                        // 此时aliId != targetId
                        id = (String) customExt.get("selfLoginId");
                    }else{
                        // 此时是我收到的消息
                        id = (String) customExt.get("targetLoginId");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Same report as for a conversation alone, plus the message id, which is an
                    // empty string when the message has no code.
                    MonitorTrackInterface.getInstance().sendCustomEvent(
                            "ImCoreErrorMonitor", new
                                    TrackMap("case", "getCustomByConversation2")
                                    .addMap("error", e.getMessage())
                                    .addMap("cId", conversation.getConversationCode())
                                    .addMap("msgId", message.getCode()!=null ? message.getCode().getMessageId() : "")
                                    .addMap("ext",  iConversationExt != null ? iConversationExt.toString() : null)
                    );
                    if (ImLog.debug()) {
                        ImLog.eConv("PaasConversation", "conversation ext " + e.getMessage() + " ,ext=" + iConversationExt);
                    }
                }
            }
        }



        // Fallback when the conversation gave no login id: the message ext's sender_nick, if it is
        // a String that ImUtils.isEnAliIntAccount accepts, is turned into a login id with
        // getLoginIdByLongId. Otherwise id stays empty.
        if (TextUtils.isEmpty(id)) {
            Map<String, Object> ext = message.getExt();
            if (ext != null) {
                Object obj = ext.get("sender_nick");
                // 如果是阿里内网号
                if (obj instanceof String) {
                    String longId = (String) obj;
                    if (ImUtils.isEnAliIntAccount(longId)) {
                        id = ImUtils.getLoginIdByLongId(longId);
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(id)) {
            wxImContactProfile.setId(id);
            wxImContactProfile.setFullName(id);
        }
        // The ali id is set even when null, unlike the id, which is set only when non-empty.
        wxImContactProfile.setAliId(aliId);
        return wxImContactProfile;
    }

    /**
     * 提供尽可能多地创建contactProfile的方法
     */
    static ImUserProfile createContactProfile(String id, String aliId) {

        // Each value is set only when non-empty, so createContactProfile("", null) returns a
        // profile with no fields set.
        WxImContactProfile wxImContactProfile = new WxImContactProfile();

        if (!TextUtils.isEmpty(id)) {
            wxImContactProfile.setId(id);
            wxImContactProfile.setFullName(id);
        }
        if (!TextUtils.isEmpty(aliId)) {
            wxImContactProfile.setAliId(aliId);
        }

        return wxImContactProfile;
    }

    /**
     * Returns null only for a null tribe. Otherwise it copies icon, name, notice and member count
     * as given, and uses the numeric tribe id in string form as the profile id.
     */
    public static ImUserProfile createTribeProfile(YWTribe ywTribe) {
        if (ywTribe == null) {
            return null;
        }

        WxImTribeProfile im = new WxImTribeProfile();

        im.setAvatar(ywTribe.getTribeIcon());
        im.setFullName(ywTribe.getTribeName());
        im.setAnnouncement(ywTribe.getTribeNotice());
        im.setMemberCount(ywTribe.getMemberCount());

        im.setId(String.valueOf(ywTribe.getTribeId()));
        return im;
    }
}
