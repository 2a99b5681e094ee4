/*
 * Static helpers for the messaging SDK. They convert wire models (AMPMessage, AMPPushNotify) to
 * and from their database rows (ImMessage, AmpNotifyDBModel), build and parse underscore-separated
 * conversation codes (ccodes) and message codes, and wrap preferences, remote requests, encryption
 * and RPC result parsing. Ccodes from createPrivateCcode and createGroupCcode have four segments,
 * bizCode_type_from_to, which parseContactId, parseOwnerId, getMessageTypeCode and isGroupCcode
 * read back by index. The random generator, the two comparators and the stat-registration flag are
 * lazily set static state shared by every caller. Remote calls are built by
 * buildRemoteBusinessWithLogin, which syncMtopRequest uses before decoding the response.
 */
package com.taobao.tao.amp.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.db.model.AmpNotifyDBModel;
import com.taobao.tao.amp.db.model.ImMessage;
import com.taobao.tao.amp.emu.MessageStatusEx;
import com.taobao.tao.amp.emu.PicMessageType;
import com.taobao.tao.amp.model.AMPAudioMessageEx;
import com.taobao.tao.amp.model.AMPPictureMessageEx;
import com.taobao.tao.amp.model.AMPVideoMessageEx;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;
import com.taobao.tao.amp.utils.pinyin.Pinyin;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.enu.MessageDirection;
import com.taobao.wireless.amp.im.api.enu.MessageStatus;
import com.taobao.wireless.amp.im.api.enu.MessageType;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.model.AMPPictureMessage;
import com.taobao.wireless.amp.im.api.model.AMPPushNotify;
import com.taobao.wireless.amp.im.api.model.AMPShareMessage;
import com.taobao.wireless.amp.im.api.model.AMPStringMessage;
import com.taobao.wireless.amp.im.api.model.AMPSystemMessage;
import com.taobao.wireless.amp.im.api.model.AMPVideoMessage;
import com.taobao.wireless.amp.im.api.model.AMPVoiceMessage;
import com.taobao.wireless.amp.im.api.model.RpcResult;
import com.taobao.wireless.amp.im.api.util.AMPMessageUtil;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.PatternSyntaxException;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopConvert;

public class AmpSdkUtil {

	private static final String TAG = "amp_sdk:AmpSdkUtil";
    /**
     * Every ccode and message code is joined and split on this one character; split treats it as a
     * regular expression, and an underscore has no special meaning there.
     */
    private static final String SEPARATOR = "_";
	
    public static final String EMPTY_VALUE = "";
    public static final String EMPTY_STRING = "";

	/**
	 * Created on the first call to getRandom and then reused for every random suffix.
	 */
	private static Random mRandom = null;

	static {
		ReportUtil.by(-538755167);
	}
	
	public static Random getRandom() {
		if (mRandom == null) {
			mRandom = new Random();
		}
		
		return mRandom;
	}
	
	/**
	 * nextInt(900) yields 0 to 899, so the suffix is always three digits from 100 to 999; for
	 * example 0 gives 100 and 899 gives 999.
	 */
	public static long nextRandomSuffix() {
		return 100 + getRandom().nextInt(900);
	}
	
	@SuppressLint("NewApi")
	public static void saveLongPreference(String key, long value) {
		// An empty or null key writes nothing.
		if (TextUtils.isEmpty(key)) {
			return;
		}
		
		// Writes into the SharedPreferences held by AmpPreferenceManager, the same store that
		// getLongPreference and removePreference use.
		SharedPreferences.Editor editor = AmpPreferenceManager.getInstance().getSharedPreferences().edit();
		editor.putLong(key, value);
        if (Build.VERSION.SDK_INT >= 9) {  
            //gingerbread  
            editor.apply();  
        }else{  
           editor.apply();  
        }  
	}

	public static long getLongPreference(String key) {
		// A missing key reads as 0, so callers cannot tell an absent value from a stored 0.
		return AmpPreferenceManager.getInstance().getSharedPreferences().getLong(key, 0);
	}
		
	public static void removePreference(String key) {
		AmpPreferenceManager.getInstance().getSharedPreferences().edit().remove(key).apply();
	}	
		
	/**
	 * Parses the text after the last underscore, so "a_b_1000_345" gives 345. Empty or null input,
	 * a non-numeric last part such as "abc", or a string of only underscores (split returns an
	 * empty array and the index throws) all give 0, because every exception is caught.
	 */
	public static long parseLastSegmentAsLong(String messageId) {
	    if (TextUtils.isEmpty(messageId)) {
	        return 0;
	    }
	    
	    String[] segments = messageId.split(SEPARATOR);
	    long lastSeg = 0L;
	    try {
	        lastSeg = Long.parseLong(segments[segments.length - 1]);
        } catch (Exception e) {
            lastSeg = 0L;
        }	    
        return lastSeg;
	}
	
	public static ImMessage toImMessage(AMPMessage message) {
        // Same conversion with setAsParam false, so asParam is never called on the row.
        return toImMessageWithParam(message, false);
    }
	
	/**
	 * 转成数据库可以缓存的对象
	 * @param message AMPMessage
	 * @param setAsParam 是否作为参数
	 * @return ImMessage
	 */
    public static ImMessage toImMessageWithParam(AMPMessage message, boolean setAsParam) {
        // A row needs an owner: a null message or a null owner id yields the empty string, and the
        // method returns null before any row is built.
        String ownerId = (message != null && message.getOwnerUserId() != null) ? 
                String.valueOf(message.getOwnerUserId()) : EMPTY_STRING;
        if (TextUtils.isEmpty(ownerId)) {
            return null;
        }
        
        ImMessage imMessage = null;
        if (message != null) {
        	imMessage = new ImMessage();
        	if (setAsParam) {
                imMessage.asParam();
            }
        	imMessage.setCode(message.getCode());
        	// Col1 carries the message ext and is the only spare column read back by toAmpMessage;
        	// col2 to col4 are always written as empty strings.
        	imMessage.setCol1(message.getExt());
        	imMessage.setCol2(EMPTY_STRING);
        	imMessage.setCol3(EMPTY_STRING);
        	imMessage.setCol4(EMPTY_STRING);
        	imMessage.setCcode(message.getCcode());
            imMessage.setSenderId(message.getSenderId());
            imMessage.setRemindType(message.getRemindType());
            // toThisString is the serialized message body; a null or empty body is stored as the
            // empty string, so the content column is never null.
            if (TextUtils.isEmpty(message.toThisString())) {
                imMessage.setContent(EMPTY_STRING);
            } else {
                imMessage.setContent(message.toThisString());
            }
            imMessage.setContentType(message.getContentType());
            imMessage.setDirection(message.getDirection());
            imMessage.setOwnerId(ownerId);
            imMessage.setSendTime(message.getSendTime());
            // A blank status is stored as the read code, and toAmpMessage applies the same default
            // on the way back.
            imMessage.setStatus(TextUtils.isEmpty(message.getStatus()) ? MessageStatusEx.read.code() : message.getStatus());
            // Null sync id and message id are stored as 0.
            imMessage.setSyncId((message.getSyncId() == null) ? 0L : message.getSyncId());
            imMessage.setMessageId((message.getId() != null) ? message.getId() : 0L);
            imMessage.setType(message.getType());
            imMessage.setSenderName(message.getSenderName());
            imMessage.setSenderHeadUrl(message.getSenderHeadUrl());
            imMessage.setSenderGroupUserIdentity(message.getSenderGroupUserIdentity());
            
            // Type-specific columns. Picture messages record emoticon or normal as subContentType,
            // and the Ex subclass also stores its local picture path in avatarPath. Audio uses
            // audioPath and duration. Video reuses avatarPath for the local picture and audioPath
            // for the local video, and toAmpMessage reads those two columns back the same way.
            if (message instanceof AMPPictureMessage) {
                if (((AMPPictureMessage) message).getIsEmoticon()) {
                    imMessage.setSubContentType(PicMessageType.emotion.code());
                } else {
                    imMessage.setSubContentType(PicMessageType.normal.code());
                }
                
                if (message instanceof AMPPictureMessageEx) {
                    imMessage.setAvatarPath(((AMPPictureMessageEx) message).getLocalPicPath());
                }
            } else if (message instanceof AMPAudioMessageEx) {
                AMPAudioMessageEx audioMessage = (AMPAudioMessageEx) message;
                imMessage.setAudioPath(audioMessage.getLocalAudioPath());
                imMessage.setDuration(audioMessage.getDuration());
            } else if (message instanceof AMPStringMessage) {
                imMessage.setCallUserList(((AMPStringMessage) message).getCallUserIds());
            } else if (message instanceof AMPShareMessage) {
                // The share type becomes subContentType; countUnreadMessages counts unread shares
                // whose subtype is "0".
                imMessage.setSubContentType(((AMPShareMessage) message).getShareType());
            } else if (message instanceof AMPVideoMessageEx) {
                AMPVideoMessageEx videoMessage = (AMPVideoMessageEx) message;
                imMessage.setAvatarPath(videoMessage.getLocalPicPath());
                imMessage.setAudioPath(videoMessage.getLocalVideoPath());
            }
        }
        
        return imMessage;
    }
    
    /**
     * Reverse of toImMessageWithParam. A null row, or one without an owner id, gives null.
     */
    public static AMPMessage toAmpMessage(ImMessage imMessage) {
        if (imMessage == null || TextUtils.isEmpty(imMessage.getOwnerId())) {
            return null;
        }

        AMPMessage ampMessage = null;
        if (imMessage != null) {
            // Content type "LS" always yields an AMPSystemMessage whose content is copied
            // verbatim; every other type is created by AMPMessageUtil.createByContentType and
            // filled with parseThisString.
            if (imMessage.getContentType().equals("LS")) {
                ampMessage = new AMPSystemMessage();
            } else {
                /*新增消息类型，需要在AmpSdkUtil和AMPMessageUtil给与扩展*/
                ampMessage = AMPMessageUtil.createByContentType(imMessage.getContentType());
            }

            // Picture, voice and video instances from the factory are replaced by their Ex
            // subclasses, which can carry local file paths. The swap must happen here, before any
            // common field is set, or those fields would be lost with the discarded instance.
            if (ampMessage instanceof AMPPictureMessage) {
                ampMessage = new AMPPictureMessageEx();
                ((AMPPictureMessageEx) ampMessage).setLocalPicPath(imMessage.getAvatarPath());
            } else if (ampMessage instanceof AMPVoiceMessage) {
                ampMessage = new AMPAudioMessageEx();
                ((AMPAudioMessageEx) ampMessage).setLocalAudioPath(imMessage.getAudioPath());
                ((AMPAudioMessageEx) ampMessage).setDuration(imMessage.getDuration());
            } else if (ampMessage instanceof AMPStringMessage) {
                ((AMPStringMessage) ampMessage).setCallUserIds(imMessage.getCallUserList());
            } else if (ampMessage instanceof AMPVideoMessage) {               
                ampMessage = new AMPVideoMessageEx();
                ((AMPVideoMessageEx)ampMessage).setLocalVideoPath(imMessage.getAudioPath());
                ((AMPVideoMessageEx)ampMessage).setLocalPicPath(imMessage.getAvatarPath());
            }

            ampMessage.setCcode(imMessage.getCcode());
            // The cast is valid because only the "LS" branch above creates an AMPSystemMessage.
            if (imMessage.getContentType().equals("LS")) {
                ((AMPSystemMessage) ampMessage).setContent(imMessage.getContent());
            } else {
                ampMessage.parseThisString(imMessage.getContent());
            }
            ampMessage.setCode(imMessage.getCode());
            ampMessage.setSenderId(imMessage.getSenderId());

            // A receiver id is set only for user messages. A sent message takes the peer from the
            // ccode's fourth segment, so "x_y_11_22" gives 22. A received message is addressed to
            // the owner.
            if (MessageType.user.code().equals(imMessage.getType())) {
                if (MessageDirection.send.code().equals(imMessage.getDirection())) {
                    ampMessage.setReceiverId(AmpSdkUtil.parseContactId(imMessage.getCcode()));
                } else {
                    // Long.parseLong throws NumberFormatException on a non-numeric owner id, and
                    // this method does not catch it.
                    ampMessage.setReceiverId(Long.parseLong(imMessage.getOwnerId()));
                }
            }

            ampMessage.setContentType(imMessage.getContentType());
            ampMessage.setDirection(imMessage.getDirection());
            ampMessage.setRemindType(imMessage.getRemindType());
            // The owner id, already checked non-empty, must also be numeric here.
            ampMessage.setOwnerUserId(Long.parseLong(imMessage.getOwnerId()));
            ampMessage.setSendTime(imMessage.getSendTime());
            ampMessage.setStatus(TextUtils.isEmpty(imMessage.getStatus()) ? MessageStatusEx.read.code() : imMessage.getStatus());
            ampMessage.setSyncId(imMessage.getSyncId());
			ampMessage.setId(imMessage.getMessageId());

            ampMessage.setType(imMessage.getType());
            ampMessage.setSenderName(imMessage.getSenderName());
            ampMessage.setSenderHeadUrl(imMessage.getSenderHeadUrl());
            ampMessage.setSenderGroupUserIdentity(imMessage.getSenderGroupUserIdentity());
            // Col1 goes back into ext, matching what toImMessageWithParam wrote.
            ampMessage.setExt(imMessage.getCol1());

        }
        return ampMessage;
    }
	
    /**
     * Builds a notify row. The offline flag defaults to false, and priority, send time and expiry
     * default to 0 when absent. The display fields are packed into an AmpPushNotifyModel and
     * marked with class type AmpPushNotify, which toAmpPushNotify checks before unpacking.
     */
    public static AmpNotifyDBModel toNotifyDBModel(AMPPushNotify ampNotify) {
        if (ampNotify == null) {
            return null;
        }

        // The owner id is the decimal text of the Long; an empty result returns null.
        String ownerId = ampNotify.getOwnerUserId().toString();
        if (TextUtils.isEmpty(ownerId)) {
            return null;
        }
        
        AmpNotifyDBModel ampNotifyDBModel = new AmpNotifyDBModel();
        ampNotifyDBModel.setOwnerId(ownerId);
        ampNotifyDBModel.setCode(ampNotify.getCode());
        ampNotifyDBModel.setBizId(ampNotify.getBizId());
        ampNotifyDBModel.setBizSubType(ampNotify.getBizSubType());
        ampNotifyDBModel.setOffline((ampNotify.getIsOffline() == null) ? false : ampNotify.getIsOffline());
        ampNotifyDBModel.setPriority((ampNotify.getPriority() != null) ? ampNotify.getPriority() : 0);
        ampNotifyDBModel.setSendTime((ampNotify.getSendTime() == null) ? 0 : ampNotify.getSendTime());
        ampNotifyDBModel.setExpTime((ampNotify.getExpTime() != null) ? ampNotify.getExpTime() : 0);
        ampNotifyDBModel.setClassType(AmpNotifyDBModel.NotifyClassType.AmpPushNotify);
        
        AmpNotifyDBModel.AmpPushNotifyModel ampPushNotifyModel = new AmpNotifyDBModel.AmpPushNotifyModel();
        ampPushNotifyModel.title = ampNotify.getTitle();
        ampPushNotifyModel.content = ampNotify.getContent();
        ampPushNotifyModel.picUrl = ampNotify.getPicUrl();
        ampPushNotifyModel.actionUrl = ampNotify.getActionUrl();
        ampPushNotifyModel.actionText = ampNotify.getActionText();
        ampPushNotifyModel.tag = ampNotify.getTag();
        
        ampNotifyDBModel.setAdditionalInfo(ampPushNotifyModel);
        
        return ampNotifyDBModel;
    }
    
    public static AMPPushNotify toAmpPushNotify(AmpNotifyDBModel notifyDBModel) {
        if (notifyDBModel == null) {
            return null;
        }
        
        AMPPushNotify ampNotify = new AMPPushNotify();
        // The owner id serves as both receiver and owner. If it does not parse, the stack trace is
        // printed, both ids stay unset, and the remaining fields are still copied.
        try {
            long ownerUserId = Long.parseLong(notifyDBModel.getOwnerId());
            ampNotify.setReceiverId(ownerUserId);
            ampNotify.setOwnerUserId(ownerUserId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        ampNotify.setCode(notifyDBModel.getCode());
        ampNotify.setBizId(notifyDBModel.getBizId());
        ampNotify.setBizSubType(notifyDBModel.getBizSubType());
        ampNotify.setIsOffline(notifyDBModel.isOffline());
        ampNotify.setPriority(notifyDBModel.getPriority());
        ampNotify.setSendTime(notifyDBModel.getSendTime());
        ampNotify.setExpTime(notifyDBModel.getExpTime());
        
        // Title, content, picture, action and tag are restored only when the class type is
        // AmpPushNotify and the payload has the expected class; otherwise they stay unset.
        if (AmpNotifyDBModel.NotifyClassType.AmpPushNotify.equals(notifyDBModel.getClassType()) &&
                (notifyDBModel.getAdditionalInfo() instanceof AmpNotifyDBModel.AmpPushNotifyModel)) {
            AmpNotifyDBModel.AmpPushNotifyModel ampPushNotifyModel = notifyDBModel.getAdditionalInfo();
            ampNotify.setTitle(ampPushNotifyModel.title);
            ampNotify.setContent(ampPushNotifyModel.content);
            ampNotify.setPicUrl(ampPushNotifyModel.picUrl);
            ampNotify.setActionUrl(ampPushNotifyModel.actionUrl);
            ampNotify.setActionText(ampPushNotifyModel.actionText);
            ampNotify.setTag(ampPushNotifyModel.tag);
        }
        
        return ampNotify;
    }
    
    /**
     * Whether the JSON object in content holds, for every pair, the key (first) with a value whose
     * text contains the pair's second. No pairs match any content; content that is no JSON object
     * matches none.
     */
    public static boolean contentMatches(String content, List<android.util.Pair<String, String>> keyPairs) {
        // An empty or null pair list matches any content, even null.
        if (keyPairs == null || keyPairs.isEmpty()) {
            return true;
        }
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        com.alibaba.fastjson.JSONObject json;
        try {
            // Text that does not parse as a JSON object throws here and counts as no match; a null
            // result is rejected below.
            json = com.alibaba.fastjson.JSON.parseObject(content);
        } catch (Exception e) {
            return false;
        }
        if (json == null) {
            return false;
        }
        for (android.util.Pair<String, String> pair : keyPairs) {
            // Null pairs and pairs with a null key add no condition and are skipped.
            if (pair == null || pair.first == null) {
                continue;
            }
            // A missing key, or a key whose value is JSON null, fails the whole match.
            Object value = json.get(pair.first);
            if (value == null) {
                return false;
            }
            // A null second only requires the key to be present. Otherwise the value's text must
            // contain it: for {"a":12345}, ("a","234") matches and ("a","9") does not.
            if (pair.second != null && !String.valueOf(value).contains(pair.second)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same as {@link #toAmpPushNotify(AmpNotifyDBModel)}.
     */
    public static AMPPushNotify toPushNotify(AmpNotifyDBModel notifyDBModel) {
        return toAmpPushNotify(notifyDBModel);
    }

    /**
     * The random suffix that ends a generated message code.
     */
    public static long getCodeSuffix() {
        return nextRandomSuffix();
    }

    /**
     * The peer's user id of a private ccode (its "to" segment), as {@link #parseContactId(String)}
     * reads it.
     */
    public static long getUserIdByCcode(String ccode) {
        // Gives 0 when the ccode has fewer than four segments or the fourth does not parse.
        return parseContactId(ccode);
    }

    /**
     * Code of a system message made from a notify: ccode_userId_time_S. The same notify gives the
     * same code, so a repeated notify is stored once.
     */
    public static String createSystemMessageCode(String ccode, long userId, Long time) {
        StringBuilder sb = new StringBuilder();
        sb.append(ccode).append(SEPARATOR)
            .append(userId).append(SEPARATOR)
            .append(time == null ? 0L : time.longValue()).append(SEPARATOR)
            .append("S");
        return sb.toString();
    }

    /**
     * Any zero argument throws a checked Exception. The code is
     * bizCode_userType_from_to_cts_suffix: its first four segments equal createPrivateCcode(from,
     * to), so a private message code begins with its ccode. Example: from 11, to 22, cts 1000 and
     * suffix 345 give "<biz>_<user>_11_22_1000_345". The last segment is the random suffix, so
     * parseLastSegmentAsLong returns 345, not cts.
     */
    public static String createPrivateMessageCode(long from, long to, long cts) throws Exception {
        if (from == 0 || to == 0 || cts == 0) {
            throw new Exception("createPrivateMessageCode error:param is null");
        }
        
        StringBuffer sb = new StringBuffer();
        sb.append(AmpManager.getParamsProvider().getBizCode() + SEPARATOR)
            .append(MessageType.user.code() + SEPARATOR)
            .append(from)
            .append(SEPARATOR).append(to)
            .append(SEPARATOR).append(cts)
            .append(SEPARATOR).append(nextRandomSuffix());
        
        return sb.toString();
    }

	/**
	 * An empty ccode, zero sender or zero time throws. The result is ccode_from_cts_suffix; two
	 * codes from the same sender in the same millisecond share all but the three-digit suffix.
	 */
	public static String createGroupMessageCode(String ccode, long fromId, long cts) throws Exception {
	    if (TextUtils.isEmpty(ccode) || fromId == 0 || cts == 0) {
        	throw new Exception("createGroupMessageCode error:param is null");
        }

        StringBuffer sb = new StringBuffer();
		sb.append(ccode).append(SEPARATOR)
			.append(fromId)
			.append(SEPARATOR).append(cts)
			.append(SEPARATOR).append(nextRandomSuffix());

		return sb.toString();
	}

	/**
	 * The segment order is bizCode, user type, from, to. parseOwnerId reads from and
	 * parseContactId reads to, so swapping from and to gives a different ccode.
	 */
	public static String createPrivateCcode(long from, long to) throws Exception {
        if (from == 0 || to == 0) {
            throw new Exception("createPrivateCcode error:param is null");
        }
        
        StringBuffer sb = new StringBuffer();
		sb.append(AmpManager.getParamsProvider().getBizCode())
            .append(SEPARATOR).append(MessageType.user.code())
            .append(SEPARATOR).append(from)
            .append(SEPARATOR).append(to);
		return sb.toString();
	}

	/**
	 * Unlike the private ccode, to must be positive, not just non-zero; the second segment is the
	 * group type code.
	 */
	public final static String createGroupCcode(long from, long to) throws Exception {
	    if (from == 0 || to <= 0) {
            throw new Exception("createGroupCcode error:param is null");
        }
	    
        StringBuffer sb = new StringBuffer();
		sb.append(AmpManager.getParamsProvider().getBizCode())
            .append(SEPARATOR).append(MessageType.group.code())
            .append(SEPARATOR).append(from)
            .append(SEPARATOR).append(to);
		return sb.toString();
	}
	
	/**
	 * Reads the fourth segment. Fewer than four segments gives 0, and a parse error is logged and
	 * gives 0. For "x_y_11_22" the result is 22.
	 */
	public final static long parseContactId(String ccode) {
        if (TextUtils.isEmpty(ccode)) {
            return 0L;
        }
        String[] values = ccode.split(SEPARATOR);
        long contactId = 0;
        if (values.length >= 4) {
            try {
                contactId = Long.parseLong(values[3]);
            } catch (Exception e) {
                AmpLog.e(TAG, "parse contactId from private ccode error, ccode= ", ccode);
            }
        }
        return contactId;
    }
	
	/**
	 * Reads the third segment, so "x_y_11_22" gives 11. The rules are the same as parseContactId,
	 * and the local named contactId holds the owner id.
	 */
	public final static long parseOwnerId(String ccode) {
        if (TextUtils.isEmpty(ccode)) {
            return 0L;
        }
        String[] values = ccode.split(SEPARATOR);
        long contactId = 0;
        if (values.length >= 4) {
            try {
                contactId = Long.parseLong(values[2]);
            } catch (Exception e) {
                AmpLog.e(TAG, "parse ownerId from private ccode error, ccode= ", ccode);
            }
        }
        return contactId;
    }
	
	/**
	 * The second segment is used only when there are at least four segments; otherwise the result
	 * is the empty string. An exact "V" is reported as the group type code.
	 */
	public static String getMessageTypeCode(String ccode) {
        if (TextUtils.isEmpty(ccode)) {
            return EMPTY_STRING;
        }
        
        String[] values = ccode.split(SEPARATOR);
        String typeCode = EMPTY_STRING;
        if (values.length >= 4) {
            typeCode = values[1];
        }
        
        return ("V".equals(typeCode)) ? MessageType.group.code() : typeCode;
    }
	
	/**
	 * 根据会话的code，判断是否是群聊的会话，不包括chatroom 
	 */
	public static boolean isGroupCcode(String ccode) {
	    if (TextUtils.isEmpty(ccode)) {
            return false;
        }
        
        String[] values = ccode.split(SEPARATOR);
        String typeCode = EMPTY_STRING;
        if (values.length >= 4) {
            typeCode = values[1];
        }
        
        return (TextUtils.isEmpty(typeCode) ? false : typeCode.toUpperCase().equals("V"));
	}
	
	/**
	 * Group is checked first, then user, then chatroom; any other code, including the empty string
	 * for a short ccode, gives null.
	 */
	public static MessageType parseMessageType(String ccode) {
	    if (TextUtils.isEmpty(ccode)) {
	        return null;
	    }
	    
        MessageType type = null;
        if (getMessageTypeCode(ccode).equals(MessageType.group.code())) { 
            type = MessageType.group;
        } else if (getMessageTypeCode(ccode).equals(MessageType.user.code())) {
            type = MessageType.user;
        } else if (getMessageTypeCode(ccode).equals(MessageType.chatroom.code())) {
            type = MessageType.chatroom;
        }
        
        return type;
    }

    public static long getTimestamp(Long timestamp) {
        // A null timestamp is replaced by AmpTimeStampManager's current time stamp; the Date round
        // trip returns the same millisecond value.
        Long tempDate = timestamp == null ? AmpTimeStampManager.getInstance().getCurrentTimeStamp() : timestamp;
        Date cacheDate = new Date(tempDate);
        
        return cacheDate.getTime();
    }
    
	public static int getInfoCacheTimeout(int timeout) {
        try {
            // The value is in milliseconds. The caller's timeout is used when the config is absent
            // or not an integer.
            String result = ConfigCenterManager.getConfig("android_messagebox", "infoCacheTimeout", String.valueOf(timeout));
            return Integer.parseInt(result);
        } catch (Exception e) {
            return timeout;
        }
    }

	 
	/**
	 * Returns the name of the running process whose pid equals this process's pid. It gives null
	 * for a null context, a missing ActivityManager or no match. A NullPointerException, for
	 * example from a null process list, is caught and also gives null.
	 */
	public static String getCurProcessName(Context context) {
	    if (context == null) {
            return null;
        }
	    
	    try {
	        int pid = android.os.Process.myPid();
	        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	        if (null != mActivityManager) {
	            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
	                if (appProcess.pid == pid) {
	                    return appProcess.processName;
	                }
	            }
        }
        } catch (NullPointerException e) {
        }
	        
        return null;
	}


	/**
	 * Groups messages by peer: the receiver for sent messages and the sender for all others.
	 * LinkedHashMap keeps peers in first-seen order and each list in input order. Example with
	 * owner "1": [sent to 2, from 3, from 2] gives {2:[m1,m3], 3:[m2]}. The input list must not be
	 * null.
	 */
	public static Map<Long, List<AMPMessage>> groupMessagesByPeer(List<AMPMessage> messageList, String ownerUserId) {
	    Map<Long, List<AMPMessage>> sessions = new LinkedHashMap<Long, List<AMPMessage>>();
	    for (AMPMessage message : messageList) {
	        // 跳过对端是自己的消息
            if (isOwnMessage(message, ownerUserId)) {
               continue; 
            }
            
            if (message != null) {
	            if (MessageDirection.send.code().equals(message.getDirection())) {
	                if (sessions.containsKey(message.getReceiverId())) {
	                    sessions.get(message.getReceiverId()).add(message);
	                } else {
	                    List<AMPMessage> contactMessages = new ArrayList<AMPMessage>();
	                    contactMessages.add(message);
	                    sessions.put(message.getReceiverId(), contactMessages);
	                }
	            } else {
	                if (sessions.containsKey(message.getSenderId())) {
	                    sessions.get(message.getSenderId()).add(message);
	                } else {
	                    List<AMPMessage> contactMessages = new ArrayList<AMPMessage>();
	                    contactMessages.add(message);
	                    sessions.put(message.getSenderId(), contactMessages);
	                }
	            }
	        }
	    }
	    
	    return sessions;
	}
	
	/**
	 * Compares the peer id's decimal text with ownerUserId, so an owner string such as "007" never
	 * equals id 7. A null message is not treated as the owner's.
	 */
	private static boolean isOwnMessage(AMPMessage message, String ownerUserId) {
	    if (message == null) {
	        return false;
	    }
	    
        if (MessageDirection.send.code().equals(message.getDirection())) {
            if (message.getReceiverId().toString().equals(ownerUserId)) {
                AmpLog.d(TAG, "isOwnMesaage receiverid is own");
                return true;
            } 
        } else {
            if (message.getSenderId().toString().equals(ownerUserId)) {
                AmpLog.d(TAG, "isOwnMesaage senderid is own");
                return true;
            } 
        }
        
        return false;
	}
	
	/**
	 * Exact, case-sensitive equality; a null array or an empty type gives false.
	 */
	public static boolean containsString(String[] types, String type) {
	    if (types == null || TextUtils.isEmpty(type)) {
	        return false;
	    }
	    
	    for (String t : types) {
	        if (t.equals(type)) {
	            return true;
	        }
	    }
	    
	    return false;
	}

	/**
	 * Returns {unread count, unread share count}. Unread system messages are not counted at all,
	 * and an unread share with subtype "0" counts in both slots. Example: unread system, share "0"
	 * and text give {2, 1}.
	 */
	public static int[] countUnreadMessages(List<ImMessage> messages) {
	    int[] result = new int[2];
	    int unreadCount = 0;
	    int unreadShareCount = 0;
	    
        for (ImMessage message : messages) {
            if (message.getStatus().equals(MessageStatus.unread.code())) {
                if (MessageContentType.system.code().equals(message.getContentType())) {
                    continue;
                }
                
                unreadCount++;
                if (MessageContentType.share.code().equals(message.getContentType())) {
                    if ("0".equals(message.getSubContentType())) {
                        unreadShareCount++;
                    }
                }
            }
        }
        
        result[0] = unreadCount;
        result[1] = unreadShareCount;
        
        return result;
    }
	
	/**
	 * Built on the first getSendTimeComparator call and reused afterwards.
	 */
	private static Comparator<AMPMessage> sendTimeComparator;
	
    public static Comparator<AMPMessage> getSendTimeComparator() {
        if (sendTimeComparator == null) {
            sendTimeComparator = new Comparator<AMPMessage>() {
                @Override
                public int compare(AMPMessage msg1, AMPMessage msg2) {
                    long time1 = msg1.getSendTime();
                    long time2 = msg2.getSendTime();
                    // Comparing instead of subtracting keeps the order correct for any pair of
                    // long values; the order is ascending by send time.
                    if (time1 < time2) {
                        return -1;
                    } else if (time1 > time2) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            };
        }
        
        return sendTimeComparator;
    }
    
    private static Comparator<AMPMessage> syncIdComparator;
    public static Comparator<AMPMessage> getSyncIdComparator() {
        if (syncIdComparator == null) {
            syncIdComparator = new Comparator<AMPMessage>() {
                @Override
                public int compare(AMPMessage msg1, AMPMessage msg2) {
                    // A null sync id sorts as 0, ahead of every positive id.
                    long id1 = msg1.getSyncId() == null ? 0 : msg1.getSyncId();
                    long id2 = msg2.getSyncId() == null ? 0 : msg2.getSyncId();
                    
                    if (id1 < id2) {
                        return -1;
                    } else if (id1 > id2) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            };
        }
        
        return syncIdComparator;
    }
	
	/**
	 * Joins the non-null values in order, so [1,2,3] with "," gives "1,2,3". A null or empty list
	 * logs an error and returns the empty string.
	 */
	public static String joinLongList(List<Long> array, String separator) {
	    if (array == null || array.size() <= 0) {
	        AmpLog.e(TAG, "convertLongArrayToStringWithSep array is empty");
	        return EMPTY_STRING;
	    }
	    
	    String arrayString = EMPTY_STRING;
	    for (int i = 0; i < array.size(); i++) {
	        Long value = array.get(i);
	        if (value != null) {
	            arrayString += value.toString();
	            if (i < array.size() - 1) {
	                arrayString += separator;
	            }
	        }
	    }
        
	    return arrayString;
	}
	
	/**
	 * The separator is a regular expression: an invalid pattern logs and returns null. Pieces that
	 * are not numbers are logged and skipped, so "1,x,3" with "," gives [1,3]. Empty input gives
	 * null, not an empty list.
	 */
	public static ArrayList<Long> splitToLongList(String arrayString, String separator) {
        if (TextUtils.isEmpty(arrayString)) {
            AmpLog.e(TAG, "convertStringToLongArrayWithSep arrayString is empty");
            return null;
        }
        
        ArrayList<Long> result = new ArrayList<Long>();
        String[] temp = null;
        try {
            temp = arrayString.split(separator);
        } catch (PatternSyntaxException e) {
            AmpLog.e(TAG, "convertStringToLongArrayWithSep PatternSyntaxException separator=", separator, ", arrayString=", arrayString);
            return null;
        }
        
        if (temp == null) {
           return null;
        } else {
            for (int i = 0; i < temp.length; i++) {
                try {
                    Long value = Long.valueOf(temp[i]);
                    result.add(value.longValue());
                } catch (NumberFormatException e) {
                    AmpLog.e(TAG, "convertStringToLongArrayWithSep Long format error");
                }
            }
        }
        
        return result;
	}

    public static <N extends BaseOutDo, M extends Object> M syncMtopRequest(IMTOPDataObject req, String postfix, Class<N> slimClass, Class<M> returnClass, boolean needShowLoginUI, List<String> errorMessage) {
	    M result = null;
	    
        // Builds the request with the caller's login-UI choice and sends it as a POST.
        RemoteBusiness business = AmpSdkUtil.buildRemoteBusinessWithLogin(postfix, req, needShowLoginUI);
        business.reqMethod(MethodEnum.POST);
        MtopResponse mtopResponse = business.syncRequest();
        // On API success, the bytes are decoded as slimClass and its data is returned as M. On
        // failure with a response, retMsg is appended to errorMessage when a list was given. Every
        // failure returns null.
        if (mtopResponse != null && mtopResponse.isApiSuccess()) {
            N outputDO = (N)MtopConvert.jsonToOutputDO(mtopResponse.getBytedata(), slimClass);
            if (outputDO != null && outputDO.getData() != null) {
                try {
                    result = (M) outputDO.getData();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (mtopResponse != null && errorMessage != null) {
                errorMessage.add(mtopResponse.getRetMsg());
            }
        }
        
        return result;
	}
	
	public static List<String> extractLinks(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        
        List<String> links = new ArrayList<String>();

        // Patterns.WEB_URL finds links left to right, so the list keeps their order of appearance;
        // empty input gives null, not an empty list.
        Matcher m = Patterns.WEB_URL.matcher(text);
        while (m.find()) {
            String url = m.group();
            if (!TextUtils.isEmpty(url)) {
                links.add(url);
            }
        }

        AmpLog.d(TAG, "parseLinksFromString: ", TextUtils.join(",", links));
        
        return links;
    }
	
	
	/**
	 * Set after the first registration, so later calls to registerSendDurationStat register
	 * nothing.
	 */
	public static boolean sendStatRegistered = false;
    public static void registerSendDurationStat() {
        if (!sendStatRegistered) {
            List<String> dimensions = new ArrayList<String>();
            /**
             * 添加一个消息发送渠道的维度
             */
            dimensions.add("send_channel");
            List<String> metrices = new ArrayList<String>();
            /**
             * 添加一个消息发送总时间的指标
             */
            metrices.add("totalTime");
            // Registers the totalTime measure with the send_channel dimension under the given
            // module and point names.
            AmpTracker.registerStat("messageBox", "SendDuration", metrices, dimensions, false);
            sendStatRegistered = true;
        }     
    }
	
	/**
     * 解析Rpc结果
     */
    public static List<AMPMessage> parseRpcResult(RpcResult<?> rpcResult) {
        // A null or unsuccessful result gives null. A list value is converted through parseRpcList
        // and a map value becomes a one-element list; any other value type gives null.
        if (rpcResult == null) {
            return null;
        }
        
        List<AMPMessage> resultList = null;
        if (!rpcResult.getSuccess()) {
            AmpLog.e(TAG, "parseAmpMessageListFromRpcResult rpcResult parse error. " + rpcResult.getMessage());
            return null;
        } else {
            resultList = new ArrayList<AMPMessage>();
            try {
                if (rpcResult.getValue() instanceof List<?>) {
                    resultList = parseRpcList((List<?>)rpcResult.getValue());
                } else if (rpcResult.getValue() instanceof Map<?, ?>) {
                    AMPMessage ampMessage = AMPMessageUtil.fromMap((Map<String, Object>)rpcResult.getValue());
                    if (ampMessage != null) {
                        resultList.add(ampMessage);
                    }
                } else {
                    return null;
                }
            } catch (Exception e) {
                AmpLog.e(TAG, "parseAmpMessageListFromRpcResult error");
                e.printStackTrace();
            }
        }
        
        return resultList;
    }
    
    /**
     * Only map elements are converted, others are ignored, and null conversions are dropped. An
     * exception stops the loop, and the messages converted before it are returned.
     */
    public static <T> List<AMPMessage> parseRpcList(List<T> msgList) {
        if (msgList == null) {
            return null;
        }
        
        List<AMPMessage> resultList = new ArrayList<AMPMessage>();
        try {
            for (Object obj : msgList) {
                if (obj instanceof Map<?, ?>) {
                    AMPMessage ampMessage = AMPMessageUtil.fromMap((Map<String, Object>)obj);
                    if (ampMessage != null) {
                        resultList.add(ampMessage);
                    }
                    
                }
            }
        } catch (Exception e) {
            AmpLog.e(TAG, "parseAmpMessageListFromRpcList error");
            e.printStackTrace();
        }
        
        return resultList;
    }
    
	/**
	 * With desc true the rows are walked from last to first, reversing their order. Rows that
	 * toAmpMessage cannot convert are skipped. Null or empty input gives null.
	 */
	public static List<AMPMessage> toAmpMessages(List<ImMessage> imMessages, boolean desc) {
        if (imMessages != null && imMessages.size() > 0) {
            List<AMPMessage> msgList = new ArrayList<AMPMessage>();
           
            if (desc) {
                for (int i = imMessages.size() - 1; i >= 0; i--) {
                    AMPMessage msg = AmpSdkUtil.toAmpMessage(imMessages.get(i));
                    if (msg != null) {
                        msgList.add(msg);
                    }
                }
            } else {
                for (int i =  0; i <=  imMessages.size() - 1; i++) {
                    AMPMessage msg = AmpSdkUtil.toAmpMessage(imMessages.get(i));
                    if (msg != null) {
                        msgList.add(msg);
                    }
                }
            }
            
            return msgList;
        }
        
        return null;
    }
	
	//使用安全组件的静态数据加密
    public static String encryptWithSecurityGuard(Context context, final String plainStr){
        // Every failure path returns the input unchanged: a missing manager, a missing component
        // or a null result. Callers therefore cannot tell plain text from cipher text by the
        // return value alone.
        if (TextUtils.isEmpty(plainStr)) {
            return plainStr;
        }
        
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
        if (securityGuardManager == null) {
            return plainStr;
        }
        
        IStaticDataEncryptComponent staticDataEncryptImpl = securityGuardManager.getStaticDataEncryptComp();
        if (staticDataEncryptImpl != null) {
            String outStr = staticDataEncryptImpl.staticSafeEncrypt(16, securityKeyName, plainStr);
            if (outStr == null) {
                AmpLog.e(TAG, "encryptBySecurityGuard error, result is null");
                return plainStr;
            } else {
                return outStr;
            }
        }
        
        return plainStr;
    }
    
    //使用安全组件的静态数据解密
    public static String decryptWithSecurityGuard(Context context, final String encryptStr) {
        // Mirrors encryptWithSecurityGuard: the same key name and argument, and the input returned
        // unchanged on every failure.
        if (TextUtils.isEmpty(encryptStr)) {
            return encryptStr;
        }
        
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
        if (securityGuardManager == null) {
            return encryptStr;
        }
        
        IStaticDataEncryptComponent staticDataEncryptImpl = securityGuardManager.getStaticDataEncryptComp();
        if (staticDataEncryptImpl != null) {
            String outStr = staticDataEncryptImpl.staticSafeDecrypt(16, securityKeyName, encryptStr);
            if (outStr == null) {
                AmpLog.e(TAG, "decryptBySecurityGuard error, result is null");
                return encryptStr;
            } else {
                return outStr;
            }
        }
        
        return encryptStr;
    }
    
    
    /**
     * Encryption and decryption must use the same key name; changing it leaves previously
     * encrypted values unreadable by decryptWithSecurityGuard.
     */
    private static String securityKeyName = "tbwangwang_security1";


    //转成拼音
    @Nullable
    public static String toPinyin(@Nullable String input) {
        // Empty or null input gives null; anything else is converted by Pinyin.getSimplePinyin.
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        return Pinyin.getSimplePinyin(input);
    }
    
    /**
     * Stamps the provider's biz code on the request and returns the same object for chaining; null
     * passes through untouched.
     */
    public static IAmpMtopRequest withBizId(IAmpMtopRequest req) {
        if (req != null) {
            req.setBizId(AmpManager.getParamsProvider().getBizCode());
        }
        return req;
    }

    public static RemoteBusiness buildRemoteBusiness(String postfix, IMTOPDataObject request) {
        // Same as buildRemoteBusinessWithLogin with the login UI shown.
        return buildRemoteBusinessWithLogin(postfix, request, true);
    }
    
    public static RemoteBusiness buildRemoteBusinessWithLogin(String postfix, IMTOPDataObject request, boolean needShowLogin) {
        
		// Uses the provider's TTID and sets the biz id to Constants.CACHE_TIMEOUT_HOURS. The
		// postfix becomes user info only when it is non-empty.
		RemoteBusiness mBusiness = RemoteBusiness.build(request, AmpManager.getParamsProvider().getTTID()).showLoginUI(needShowLogin).setBizId(Constants.CACHE_TIMEOUT_HOURS);
		if(!TextUtils.isEmpty(postfix)) {
			mBusiness.setUserInfo(postfix);
		}else{
			AmpLog.w("fuck","userInfo is null");
		}
		
		return mBusiness;
    }
    
    /**
     * A null ContentValues is replaced by a new one, so callers must use the return value. Each
     * supported boxed type goes to its matching put overload. Other types, including a null value,
     * are logged, and the key is not written.
     */
    public static ContentValues putContentValue(ContentValues values, String key, Object value) {
        if (values == null) {
            values = new ContentValues();
        }

        try {
            if (value instanceof String) {
                values.put(key, (String)value);
            } else if (value instanceof Byte) {
                values.put(key, (Byte)value);
            } else if (value instanceof Short) {
                values.put(key, (Short)value);
            } else if (value instanceof Integer) {
                values.put(key, (Integer)value);
            } else if (value instanceof Long) {
                values.put(key, (Long)value);
            } else if (value instanceof Float) {
                values.put(key, (Float)value);
            } else if (value instanceof Double) {
                values.put(key, (Double)value);
            } else if (value instanceof Boolean) {
                values.put(key, (Boolean)value);
            } else if (value instanceof byte[]) {
                values.put(key, (byte[])value);
            } else {
                AmpLog.e(TAG, "putContentValues, class type not supported!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return values;
    }
    
    public static String toHttpUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("//")) {
            return "http:" + url;
        }
        
        return url;
    }

}
