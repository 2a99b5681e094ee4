/*
 * Presents one message extra-info object that can serve two protocol shapes. With the new-protocol
 * flag set, the overridden getters return the base class values. With it cleared, they first try
 * the base value, then fall back to a flat String map and to an IcbuExtData parsed from that map's
 * "icbuData" JSON entry. setExtraInfoMap stores the map and the parsed data, and the lazily built
 * QuoteMessage, DisplayInfo, BasicInfo and EventInfo objects get the same references and flag
 * through setExtra and setNew. toMap runs the other direction for the old shape, reading those
 * nested getters and writing flat keys back out. Nested objects keep the map they were given, so a
 * later setExtraInfoMap does not reach already cached ones.
 */
package com.alibaba.im.common.model.im;

import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.alibaba.openatm.util.MapUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import android.alibaba.im.common.model.im.IcbuExtData;

/**
 * 为了兼容新老协议，这里新建一个类
 * 这里会根据不通的协议解析不同的内容
 */
public class IcbuMessageExtraInfoWrapper extends IcbuMessageExtraInfo {

    private static final String TAG = "IcbuMessageExtraInfoWra";
    /**
     * Fixed at construction; decides, for this wrapper and every nested object it hands the flag
     * to, whether getters use base values only or the map fallbacks.
     */
    private final boolean useNewProtocol;
    /**
     * Kept out of JSON binding; the same map instance is shared by reference with every nested
     * info object created or attached afterwards.
     */
    @JSONField(deserialize = false, serialize = false)
    private Map<String, String> extraInfo;
    /**
     * Null after setExtraInfoMap when "icbuData" is missing, empty or unparsable, but the boolean
     * constructor starts it as an empty object, so readers must handle both.
     */
    @JSONField(deserialize = false, serialize = false)
    private IcbuExtData icbuExtData;

    public IcbuMessageExtraInfoWrapper() {
        this(true);
    }

    /**
     * Never throws: a null map, a missing or empty "icbuData" entry, or a JSON parse failure all
     * give null, and a failure is only logged with its message.
     */
    @Nullable
    private IcbuExtData parseIcbuData(@Nullable Map<String, String> extraInfo) {
        if (extraInfo == null) {
            return null;
        }
        String icbuData = extraInfo.get("icbuData");
        if (TextUtils.isEmpty(icbuData)) {
            return null;
        }
        try {
            return JsonMapper.json2pojo(icbuData, IcbuExtData.class);
        } catch (Exception e) {
            ImLog.eMsg(TAG, "parseIcbuData error=" + e.getMessage());
            return null;
        }
    }

    /**
     * Builds the quote object once from the flag and the current map and data; later calls return
     * the cached instance even if setExtraInfoMap has since replaced the map.
     */
    @Override
    @JSONField(deserialize = false, serialize = false)
    @NonNull
    public IcbuMessageExtraInfo.QuoteMessage getQuoteMessage() {
        // quoteMessage is the superclass field, so a value set through the base class or
        // setQuoteMessage is returned as is.
        if (quoteMessage == null) {
            QuoteMessage message = new QuoteMessage();
            message.setNew(isNew());
            message.setExtra(extraInfo, icbuExtData);
            quoteMessage = message;
        }
        return quoteMessage;
    }

    /**
     * Only acts when a quote is cached: it swaps in a fresh one derived from the current map,
     * dropping values set on the old instance. With nothing cached, it leaves the field null so
     * the next getQuoteMessage builds one.
     */
    @Override
    @NonNull
    public void clearQuoteMessage() {
        if (quoteMessage != null) {
            QuoteMessage message = new QuoteMessage();
            message.setNew(isNew());
            message.setExtra(extraInfo, icbuExtData);
            quoteMessage = message;
        }
    }

    /**
     * Same lazy, build-once pattern as getQuoteMessage, using the inherited messageDisplayInfo
     * field.
     */
    @Override
    @JSONField(deserialize = false, serialize = false)
    @NonNull
    public IcbuMessageExtraInfo.DisplayInfo getMessageDisplayInfo() {
        if (messageDisplayInfo == null) {
            DisplayInfo info = new DisplayInfo();
            info.setNew(isNew());
            info.setExtra(extraInfo, icbuExtData);
            messageDisplayInfo = info;
        }
        return messageDisplayInfo;
    }

    /**
     * toMap calls this many times; all of those calls see the single cached BasicInfo, so its
     * fallback parsing runs against the map captured at first use.
     */
    @Override
    @JSONField(deserialize = false, serialize = false)
    @NonNull
    public IcbuMessageExtraInfo.BasicInfoGetter getBasicMessageInfo() {
        if (basicMessageInfo == null) {
            BasicInfo info = new BasicInfo();
            info.setNew(isNew());
            info.setExtra(extraInfo, icbuExtData);
            basicMessageInfo = info;
        }
        return basicMessageInfo;
    }

    /**
     * EventInfo carries no protocol flag, so only the map and data are passed.
     */
    @Override
    @JSONField(deserialize = false, serialize = false)
    @NonNull
    public IcbuMessageExtraInfo.EventInfoGetter getMessageEventInfo() {
        if (messageEventInfo == null) {
            EventInfo info = new EventInfo();
            info.setExtra(extraInfo, icbuExtData);
            messageEventInfo = info;
        }
        return messageEventInfo;
    }

    /**
     * Mutates the passed object so that an externally built or deserialized instance resolves its
     * fallbacks from this wrapper's flag, map and data; null simply clears the field.
     */
    public void setBasicMessageInfo(@Nullable BasicInfo basicMessageInfo) {
        this.basicMessageInfo = basicMessageInfo;
        if (basicMessageInfo != null) {
            basicMessageInfo.setNew(isNew());
            basicMessageInfo.setExtra(extraInfo, icbuExtData);
        }
    }

    /**
     * The map is first run through MapUtils.convertDtExt, and both the stored map and the
     * "icbuData" parse use the converted result. Cached nested objects are not updated here.
     */
    public void setExtraInfoMap(Map<String, String> extraInfo) {
        extraInfo = MapUtils.convertDtExt(extraInfo);
        this.extraInfo = extraInfo;
        this.icbuExtData = parseIcbuData(extraInfo);
    }

    public void setMessageDisplayInfo(@Nullable DisplayInfo messageDisplayInfo) {
        this.messageDisplayInfo = messageDisplayInfo;
        if (messageDisplayInfo != null) {
            messageDisplayInfo.setNew(isNew());
            messageDisplayInfo.setExtra(extraInfo, icbuExtData);
        }
    }

    public void setMessageEventInfo(@Nullable EventInfo messageEventInfo) {
        this.messageEventInfo = messageEventInfo;
        if (messageEventInfo != null) {
            messageEventInfo.setExtra(extraInfo, icbuExtData);
        }
    }

    public void setQuoteMessage(@Nullable QuoteMessage quoteMessage) {
        this.quoteMessage = quoteMessage;
        if (quoteMessage != null) {
            quoteMessage.setNew(isNew());
            quoteMessage.setExtra(extraInfo, icbuExtData);
        }
    }

    /**
     * Starts with an empty map and an empty IcbuExtData instead of nulls, so old-protocol lookups
     * such as isShowDelay have a map to read.
     */
    public IcbuMessageExtraInfoWrapper(boolean useNewProtocol) {
        this.useNewProtocol = useNewProtocol;
        this.extraInfo = new HashMap<>();
        this.icbuExtData = new IcbuExtData();
    }

    public IcbuMessageExtraInfoWrapper(Map<String, String> extraInfo) {
        this(extraInfo, true);
    }

    /**
     * The flag must be assigned before setExtraInfoMap, since the field is final and the nested
     * objects read it through isNew later.
     */
    public IcbuMessageExtraInfoWrapper(Map<String, String> extraInfo, boolean useNewProtocol) {
        this.useNewProtocol = useNewProtocol;
        setExtraInfoMap(extraInfo);
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isNew() {
        return useNewProtocol;
    }

    /**
     * The old path returns the parsed object itself, which may be null when the map had no usable
     * "icbuData".
     */
    @Override
    public IcbuExtData toIcbuExtData() {
        if (isNew()) {
            return super.toIcbuExtData();
        }
        return this.icbuExtData;
    }

    /**
     * Old-protocol serialization: rebuilds flat keys from the nested getters so that values
     * resolved through fallbacks are written back in the map layout they were read from.
     */
    @Override
    public HashMap<String, String> toMap() {
        if (isNew()) {
            return super.toMap();
        }

        HashMap<String, String> resultMap = new HashMap<>();

        IcbuExtData extData = toIcbuExtData();

        // Each value comes from a BasicInfo getter, and several of those getters themselves read
        // the "scene" JSON, so bizId, bizType, entrance and verType survive a read-write round
        // trip.
        Map<String, Object> sceneMap = new HashMap<>();
        sceneMap.put("bizType", getBasicMessageInfo().getExtParams().getExtBizType());
        sceneMap.put("bizId", getBasicMessageInfo().getExtParams().getExtBizId());
        sceneMap.put("entrance", getBasicMessageInfo().getEntranceSource());
        sceneMap.put("chatToken", getBasicMessageInfo().getChatToken());
        sceneMap.put("verType", getBasicMessageInfo().getClientInfo());

        // System status takes priority: a system message gives "2" even when delay is also set.
        // Otherwise a delayed one gives "1", and anything else gives "0". Example: a map with
        // show_type "1" makes isSystemMessage false (unless the compat "showType" check says "2")
        // and isShowDelay true, so "1" is written.
        boolean isSystemMessage = getBasicMessageInfo().isSystemMessage();
        boolean isActiveMessage = getMessageDisplayInfo().isShowDelay();

        resultMap.put("show_type", isSystemMessage ? "2" : (isActiveMessage ? "1" : "0"));

        // Copies the resolved quote fields; uuid gets the same message id as msgId, and loginId is
        // left unset. getSenderAliId may start an asynchronous lookup as a side effect.
        ReferMessage referMessage = new ReferMessage();
        referMessage.senderAliId = getQuoteMessage().getSenderAliId();
        referMessage.senderName = getQuoteMessage().getSenderName();
        referMessage.msgId = getQuoteMessage().getMessageId();
        referMessage.receiverAliId = getQuoteMessage().getReceiverAliId();
        referMessage.msgType = getQuoteMessage().getMsgType();
        referMessage.targetId = getQuoteMessage().getTargetId();
        referMessage.targetType = getQuoteMessage().getTargetType();
        referMessage.originalData = getQuoteMessage().getOriginalData();
        referMessage.contentAbstract = getQuoteMessage().getContent();
        referMessage.uuid = getQuoteMessage().getMessageId();

        // Written only when data exists; a serialization failure prints the stack trace and leaves
        // the key out rather than failing the whole map.
        if (extData != null) {
            try {
                resultMap.put("icbuData", JsonMapper.getJsonString(extData));
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }

        try {
            resultMap.put("scene", JsonMapper.getJsonString(sceneMap));
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        // The key is emitted only when a quoted message id was resolved, so messages without a
        // quote get no "referMessage" entry.
        if (!TextUtils.isEmpty(referMessage.msgId)) {
            try {
                resultMap.put("referMessage", JsonMapper.getJsonString(referMessage));
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }

        // Copied only when non-null; an empty string is still written.
        String inputTranslateInfo = getBasicMessageInfo().getExtParams().getInputTranslateInfo();
        if (inputTranslateInfo != null) {
            resultMap.put("inputTranslateInfo", inputTranslateInfo);
        }

        return resultMap;
    }

    /**
     * JSON shape of the "referMessage" map entry, bound through its public fields. msgType
     * defaults to 0 when absent, which QuoteMessage treats as no value.
     */
    public static class ReferMessage {
        public String loginId;
        public String senderAliId;
        public String senderName;
        public String contentAbstract;
        public String msgId;
        public String receiverAliId;
        public long msgType;
        public String targetId;
        public String targetType;
        public Map<String, Object> originalData;
        public String uuid;
    }

    /**
     * In the old protocol, each getter resolves in this order: non-empty base value, then the
     * parsed referMessage, and for id and sender, flat "asc_" keys in the map.
     */
    public static class QuoteMessage extends IcbuMessageExtraInfo.QuoteMessage {
        @JSONField(serialize = false, deserialize = false)
        private Map<String, String> extraInfo;
        @JSONField(serialize = false, deserialize = false)
        private IcbuExtData icbuExtData;
        @JSONField(serialize = false, deserialize = false)
        private ReferMessage referMessage = null;
        private boolean isNew;

        /**
         * The old path needs a parsed referMessage plus one of msgId, uuid or an
         * "asc_replyMsgType" key. A map holding only "asc_replyMsgType" with no "referMessage"
         * entry therefore gives false.
         */
        @Override
        public boolean checkExists() {
            if (isNew) {
                return super.checkExists();
            }

            return referMessage != null && (!TextUtils.isEmpty(referMessage.msgId) ||
                !TextUtils.isEmpty(referMessage.uuid) ||
                extraInfo.containsKey("asc_replyMsgType")
            );
        }

        @Override
        public String getContent() {
            if (isNew) {
                return super.getContent();
            }

            if (!TextUtils.isEmpty(super.getContent())) {
                return super.getContent();
            }

            if (referMessage != null) {
                return this.referMessage.contentAbstract;
            }

            return null;
        }

        /**
         * Only a positive base value counts; 0 or negative falls through, and -1 means neither
         * source had one.
         */
        @Override
        public long getMsgType() {
            if (isNew) {
                return super.getMsgType();
            }

            if (super.getMsgType() > 0) {
                return super.getMsgType();
            }

            if (referMessage != null) {
                return referMessage.msgType;
            }

            return -1;
        }

        @Override
        public String getTargetId() {
            if (isNew) {
                return super.getTargetId();
            }

            if (!TextUtils.isEmpty(super.getTargetId())) {
                return super.getTargetId();
            }

            if (referMessage != null) {
                return referMessage.targetId;
            } else {
                return null;
            }
        }

        @Override
        public String getTargetType() {
            if (isNew) {
                return super.getTargetType();
            }

            if (!TextUtils.isEmpty(super.getTargetType())) {
                return super.getTargetType();
            }

            if (referMessage != null) {
                return referMessage.targetType;
            } else {
                return null;
            }
        }

        @Override
        public Map<String, Object> getOriginalData() {
            if (isNew) {
                return super.getOriginalData();
            }

            if (super.getOriginalData() != null) {
                return super.getOriginalData();
            }

            if (referMessage != null) {
                return this.referMessage.originalData;
            }

            return null;
        }

        /**
         * Resolution order is base id, referMessage.msgId, referMessage.uuid, then the flat
         * "asc_replyMsgID" key. Example: msgId "" and uuid "u1" give "u1"; with no referMessage at
         * all, the map key is used.
         */
        @Override
        public String getMessageId() {
            if (isNew) {
                return super.getMessageId();
            }

            if (!TextUtils.isEmpty(super.getMessageId())) {
                return super.getMessageId();
            }


            String messageId = null;
            if (referMessage != null) {
                messageId = referMessage.msgId;
                if (TextUtils.isEmpty(messageId)) {
                    messageId = referMessage.uuid;
                }
            }

            if (TextUtils.isEmpty(messageId)) {
                messageId = extraInfo.get("asc_replyMsgID");
            }


            return messageId;
        }

        /**
         * If neither the base value nor referMessage.senderAliId is set, it looks up the ali id by
         * login id, taken from "asc_replyPersonID" or else referMessage.loginId.
         */
        @Override
        public String getSenderAliId() {
            if (isNew) {
                return super.getSenderAliId();
            }

            if (!TextUtils.isEmpty(super.getSenderAliId())) {
                return super.getSenderAliId();
            }

            // A one-element array lets the callback lambda assign the result, since captured
            // locals must be effectively final.
            final String[] result = {null};

            // Without a parsed referMessage it returns null and starts no lookup, even when
            // "asc_replyPersonID" is present.
            if (referMessage == null) {
                return result[0];
            }

            result[0] = referMessage.senderAliId;

            if (TextUtils.isEmpty(result[0])) {
                String loginId = extraInfo.get("asc_replyPersonID");
                if (TextUtils.isEmpty(loginId)) {
                    loginId = referMessage != null ? referMessage.loginId : null;
                }

                // Tags the lookup request with a TrackFrom of "replyPersonID" for tracking.
                ApiTokenParam apiTokenParam = new ApiTokenParam().trackFrom(new TrackFrom("replyPersonID"));

                // the ali id arrives asynchronously; the value returned here may still be empty
                ImIdHelper.getInstance().asyncFetchAliIdByLoginId(loginId, apiTokenParam, output -> result[0] = output);
            }

            return result[0];
        }

        @Override
        public String getReceiverAliId() {
            if (isNew) {
                return super.getReceiverAliId();
            }

            if (!TextUtils.isEmpty(super.getReceiverAliId())) {
                return super.getReceiverAliId();
            }

            if (referMessage != null) {
                return this.referMessage.receiverAliId;
            }

            return null;
        }

        /**
         * Send time and ext params ignore the flag and always come from the base class.
         */
        @Override
        public String getExtParams() {
            return super.getExtParams();
        }

        @Override
        public long getSendTime() {
            return super.getSendTime();
        }

        @Override
        public String getSenderName() {
            if (isNew) {
                return super.getSenderName();
            }

            if (!TextUtils.isEmpty(super.getSenderName())) {
                return super.getSenderName();
            }

            if (referMessage != null) {
                return this.referMessage.senderName;
            }

            return null;
        }

        /**
         * Stores the references, then parses "referMessage" if present. Any exception, including
         * one from a null map, is printed and leaves referMessage unchanged, so on a first call it
         * stays null.
         */
        @JSONField(serialize = false, deserialize = false)
        public void setExtra(Map<String, String> extraInfo, IcbuExtData icbuExtData) {
            this.extraInfo = extraInfo;
            this.icbuExtData = icbuExtData;
            try {
                if (extraInfo.containsKey("referMessage")) {
                    referMessage = JsonMapper.json2pojo(extraInfo.get("referMessage"), ReferMessage.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setNew(boolean aNew) {
            isNew = aNew;
        }
    }

    /**
     * Keeps the map and data like its siblings, but every getter returns the base value, so
     * nothing here depends on the protocol flag.
     */
    public static class EventInfo extends IcbuMessageExtraInfo.EventInfo {
        @JSONField(serialize = false, deserialize = false)
        private Map<String, String> extraInfo;
        @JSONField(serialize = false, deserialize = false)
        private IcbuExtData icbuExtData;

        @Override
        public String getRelatedType() {
            return super.getRelatedType();
        }

        @Override
        public String getRelatedName() {
            return super.getRelatedName();
        }

        @Override
        public boolean isClearRedPoint() {
            return super.isClearRedPoint();
        }

        @Override
        public boolean isSafeFilter() {
            return super.isSafeFilter();
        }

        @Override
        public long getDelayMs() {
            return super.getDelayMs();
        }


        @JSONField(serialize = false, deserialize = false)
        public void setExtra(Map<String, String> extraInfo, IcbuExtData icbuExtData) {
            this.extraInfo = extraInfo;
            this.icbuExtData = icbuExtData;
        }
    }

    /**
     * Old-protocol display fields fall back to top-level members of the parsed IcbuExtData.
     */
    public static class DisplayInfo extends IcbuMessageExtraInfo.DisplayInfo {
        @JSONField(serialize = false, deserialize = false)
        private Map<String, String> extraInfo;
        @JSONField(serialize = false, deserialize = false)
        private IcbuExtData icbuExtData;
        private boolean isNew;

        @Override
        public String getDefaultContent() {
            return super.getDefaultContent();
        }



        /**
         * Prefers a non-empty base list, then a non-empty data list, then the single action
         * wrapped in an immutable one-element list. An empty base or data list counts as absent.
         */
        @Override
        public List<IcbuExtData.Action> getActions() {
            if (isNew) {
                return super.getActions();
            }

            if (super.getActions() != null && super.getActions().size() > 0) {
                return super.getActions();
            }

            if (this.icbuExtData == null) {
                return null;
            }
            List<IcbuExtData.Action> actionList = this.icbuExtData.actions;
            if (actionList != null && actionList.size() > 0) {
                return this.icbuExtData.actions;
            }

            IcbuExtData.Action singleAction = this.icbuExtData.action;
            if (singleAction != null) {
                // Writes "ALL" into the shared IcbuExtData itself, so every holder of that data
                // sees the defaulted type from then on.
                if (TextUtils.isEmpty(singleAction.type)) {
                    this.icbuExtData.action.type = "ALL";
                }
                return Collections.singletonList(singleAction);
            }

            return null;
        }

        /**
         * When data exists, its canClosed wins even over the base value; the base is consulted
         * only when data is null.
         */
        @Override
        public boolean isCanClosed() {
            if (isNew) {
                return super.isCanClosed();
            }

            if (this.icbuExtData == null) {
                return super.isCanClosed();
            }
            return this.icbuExtData.canClosed;
        }

        @Override
        public String getContentMcmsKey() {
            if (isNew) {
                return super.getContentMcmsKey();
            }

            if (!TextUtils.isEmpty(super.getContentMcmsKey())) {
                return super.getContentMcmsKey();
            }

            if (this.icbuExtData == null) {
                return null;
            }
            return this.icbuExtData.contentMcmsKey;
        }

        /**
         * Returns a newly built map. List items are keyed by their index, then
         * imStandardMcmsParams entries are added on top and replace index keys they collide with.
         * Example: list ["a","b"] and map {"1":"x","name":"y"} give {"0":"a","1":"x","name":"y"}.
         * If data exists but both sources are empty, the result is an empty map, not null.
         */
        @Override
        public Map<String, String> getContentMcmsParams() {
            if (isNew) {
                return super.getContentMcmsParams();
            }

            if (super.getContentMcmsParams() != null && super.getContentMcmsParams().size() > 0) {
                return super.getContentMcmsParams();
            }

            if (this.icbuExtData == null) {
                return null;
            }
            Map<String, String> paramsMap = new HashMap<>();
            List<String> list = this.icbuExtData.contentMcmsParams;
            if (list != null && !list.isEmpty()) {
                // positional params are keyed by their index
                for (int i = 0; i < this.icbuExtData.contentMcmsParams.size(); i++) {
                    paramsMap.put(String.valueOf(i), this.icbuExtData.contentMcmsParams.get(i));
                }
            }
            // Only a Map value is merged; any other type is ignored.
            Object imStandardMcmsParams = this.icbuExtData.imStandardMcmsParams;
            if (imStandardMcmsParams instanceof Map) {
                Map<?, ?> standardMap = (Map<?, ?>) imStandardMcmsParams;
                Set<?> set = standardMap.keySet();
                for (Object key : set) {
                    // Keys and values are stringified, so a null value becomes the text "null".
                    String stringKey = String.valueOf(key);
                    Object value = standardMap.get(stringKey);
                    paramsMap.put(stringKey, String.valueOf(value));
                }
            }
            return paramsMap;
        }

        @Override
        public String getIconUrl() {
            if (isNew) {
                return super.getIconUrl();
            }

            if (!TextUtils.isEmpty(super.getIconUrl())) {
                return super.getIconUrl();
            }

            if (this.icbuExtData == null) {
                return null;
            }
            return this.icbuExtData.iconUrl;
        }

        @Override
        public IcbuExtData.Title getTitle() {
            if (isNew) {
                return super.getTitle();
            }

            if (super.getTitle() != null) {
                return super.getTitle();
            }

            if (this.icbuExtData == null) {
                return null;
            }
            return this.icbuExtData.title;
        }

        /**
         * Exactly "1" in "show_type" means delay, matching the encoding toMap writes.
         */
        @Override
        public boolean isShowDelay() {
            if (isNew) {
                return super.isShowDelay();
            }

            String show_type = extraInfo.get("show_type");
            return "1".equals(show_type);
        }

        @Override
        public Map<String, String> getEvaluateInfo() {
            return super.getEvaluateInfo();
        }

        @Override
        public int getMsgLevel() {
            return super.getMsgLevel();
        }

        @JSONField(serialize = false, deserialize = false)
        public void setExtra(Map<String, String> extraInfo, IcbuExtData icbuExtData) {
            this.extraInfo = extraInfo;
            this.icbuExtData = icbuExtData;
        }

        public void setNew(boolean aNew) {
            isNew = aNew;
        }
    }

    /**
     * Old-protocol basic fields come mainly from the parsed data's chatEvent and from the "scene"
     * JSON string in the map.
     */
    public static class BasicInfo extends IcbuMessageExtraInfo.BasicInfo {
        @JSONField(serialize = false, deserialize = false)
        private Map<String, String> extraInfo;
        @JSONField(serialize = false, deserialize = false)
        private IcbuExtData icbuExtData;
        private boolean isNew;

        @Override
        public String getChatToken() {
            return super.getChatToken();
        }

        /**
         * Gives "" rather than null when there is no chatEvent, and the bizId is converted with
         * String.valueOf.
         */
        @Override
        public String getBizId() {
            if (isNew) {
                return super.getBizId();
            }

            if (!TextUtils.isEmpty(super.getBizId())) {
                return super.getBizId();
            }

            if (this.icbuExtData != null && this.icbuExtData.chatEvent != null) {
                return String.valueOf(this.icbuExtData.chatEvent.bizId);
            }

            return "";
        }

        @Override
        public String getIp() {
            return super.getIp();
        }

        @Override
        public String getDomain() {
            return super.getDomain();
        }

        @Override
        public boolean isIcbuCard() {
            return super.isIcbuCard();
        }

        @Override
        public String getMessageId() {
            return super.getMessageId();
        }

        /**
         * Unlike most getters here, the old path skips the base value. It gives "" without
         * chatEvent data, or when extParam cannot be turned into a string map, and null when that
         * map lacks "messageScene".
         */
        @Override
        public String getMessageScene() {
            if (isNew) {
                return super.getMessageScene();
            }

            if (this.icbuExtData != null && this.icbuExtData.chatEvent != null) {
                Map<String, String> extParam = MapUtils.convertToStringMap(this.icbuExtData.chatEvent.extParam);
                if (extParam != null) {
                    return extParam.get("messageScene");
                }
            }

            return "";
        }

        @Override
        public String getOperateLoginId() {
            return super.getOperateLoginId();
        }

        /**
         * Falls back to chatEvent.bizType only when the base value is not positive, and gives -1
         * when there is no chatEvent.
         */
        @Override
        public long getBizType() {
            if (isNew) {
                return super.getBizType();
            }

            if (super.getBizType() > 0) {
                return super.getBizType();
            }

            if (this.icbuExtData != null && this.icbuExtData.chatEvent != null) {
                return this.icbuExtData.chatEvent.bizType;
            }

            return -1;
        }

        @Override
        public List<String> getCardUrls() {
            if (isNew) {
                return super.getCardUrls();
            }

            if (super.getCardUrls() != null && super.getCardUrls().size() > 0) {
                return super.getCardUrls();
            }

            if (this.icbuExtData == null) {
                return null;
            }
            return this.icbuExtData.cardUrls;
        }

        /**
         * Checks "show_type" first. Only when ImAbUtils.isCompatSystemMessageShowType() returns
         * true is the alternative "showType" key also accepted with value "2".
         */
        @Override
        public boolean isSystemMessage() {
            if (isNew) {
                return super.isSystemMessage();
            }

            String show_type = extraInfo.get("show_type");
            boolean result = "2".equals(show_type);
            if (result) {
                return true;
            } else {
                if (ImAbUtils.isCompatSystemMessageShowType()) {
                    String showType = extraInfo.get("showType");
                    return "2".equals(showType);
                } else {
                    return false;
                }
            }
        }

        @Override
        public boolean isAutoReply() {
            return super.isAutoReply();
        }

        /**
         * Creates ExtParams once in the inherited field, then on every call rewrites it from the
         * map and data. Edits made through the editor are overwritten for any key the sources
         * supply again.
         */
        @Override
        public ExtParamsGetter getExtParams() {
            if (isNew) {
                return super.getExtParams();
            }

            if (extParams == null) {
                extParams = new ExtParams();
            }

            if (extraInfo.containsKey("inputTranslateInfo")) {
                try {
                    String inputTranslateInfo = extraInfo.get("inputTranslateInfo");
                    extParams.editor().setInputTranslateInfo(inputTranslateInfo);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // The scene string is parsed only when ImUtils.isPotentialJsonObject accepts it; its
            // bizId and bizType are stored as strings.
            if (ImUtils.isPotentialJsonObject(extraInfo.get("scene"))) {
                try {
                    Map<String, String> sceneMap = JsonMapper.jsonToMap(extraInfo.get("scene"));
                    extParams.editor().setExtBizId(sceneMap.get("bizId"));
                    extParams.editor().setExtBizType(sceneMap.get("bizType"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (icbuExtData != null) {
                extParams.editor().setAutoReception(icbuExtData.robotMessage);

                if (icbuExtData.chatEvent != null) {
                    extParams.editor().setBuyerLoginId(icbuExtData.chatEvent.buyerLoginId);
                    extParams.editor().setSellerLoginId(icbuExtData.chatEvent.sellerLoginId);
                    extParams.editor().setOldSellerLoginId(icbuExtData.chatEvent.oldSellerLoginId);

                    extParams.editor().setChatHistoryVisible(icbuExtData.chatEvent.chatHistoryVisible);

                    Map<String, String> extParamMap = MapUtils.convertToStringMap(icbuExtData.chatEvent.extParam);
                    if (extParamMap != null) {
                        // One try covers all six setters, so an exception in one skips the ones
                        // after it in this block.
                        try {
                            extParams.editor().setAliId(extParamMap.get("aliId"));
                            extParams.editor().setContactAliId(extParamMap.get("contactAliId"));
                            extParams.editor().setMeetingCode(extParamMap.get("meetingCode"));
                            extParams.editor().setTimeMillis(extParamMap.get("timeMillis"));

                            extParams.editor().setMeetingServer(extParamMap.get("meetingServer"));
                            extParams.editor().setMeetingRelatedCardUrl(extParamMap.get("meetingRelatedCardUrl"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Parsed as a long; a non-numeric value such as "12s" throws, is printed,
                        // and leaves the previous cost time unchanged.
                        String meetingCostTimeStr = extParamMap.get("meetingCostTime");
                        if (meetingCostTimeStr != null) {
                            try {
                                extParams.editor().setMeetingCostTime(Long.parseLong(meetingCostTimeStr));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            return extParams;
        }

        /**
         * Returns the chatEvent's own extParam map, not a string-converted copy, so callers see
         * raw value types.
         */
        @JSONField(serialize = false, deserialize = false)
        @Override
        public Map<String, Object> getExtParamsMap() {
            if (isNew) {
                return super.getExtParamsMap();
            }

            if (this.icbuExtData != null && this.icbuExtData.chatEvent != null) {
                return this.icbuExtData.chatEvent.extParam;
            }

            return null;
        }

        @Override
        public String getTriggerBizId() {
            if (isNew) {
                return super.getTriggerBizId();
            }

            if (!TextUtils.isEmpty(super.getTriggerBizId())) {
                return super.getTriggerBizId();
            }

            if (this.icbuExtData == null) {
                return null;
            }
            return this.icbuExtData.triggerBizId;
        }

        /**
         * Resolution order is base value, data source, the flat "icbuSource" key, then "entrance"
         * inside the "scene" JSON, and "" otherwise. Example: an empty source with icbuSource
         * "card" gives "card".
         */
        @Override
        public String getEntranceSource() {
            if (isNew) {
                return super.getEntranceSource();
            }

            if (!TextUtils.isEmpty(super.getEntranceSource())) {
                return super.getEntranceSource();
            }

            if (this.icbuExtData != null) {
                if (!TextUtils.isEmpty(this.icbuExtData.source)) {
                    return this.icbuExtData.source;
                }
            }

            if (extraInfo == null) {
                return "";
            }

            String icbuSource = extraInfo.get("icbuSource");
            if (!TextUtils.isEmpty(icbuSource)) {
                return icbuSource;
            }

            String sceneString = extraInfo.get("scene");
            if (ImUtils.isPotentialJsonObject(sceneString)) {
                try {
                    HashMap sceneStringMap = JsonMapper.json2HashMap(sceneString, String.class, String.class);
                    if (sceneStringMap != null) {
                        // Gives null, not "", when the scene JSON parses but has no "entrance"
                        // key.
                        return (String) sceneStringMap.get("entrance");
                    }
                } catch (Exception e) {
                    // A malformed scene is logged only in debug builds, but is always reported
                    // through monitorUT with the scene text, before falling back to "".
                    if (ImLog.debug()) {
                        ImLog.eMsg(TAG, "scene=" + sceneString + ",e=" + e.getMessage());
                    }
                    ImUtils.monitorUT("ImMsgExtErrorMonitor", new TrackMap("scene", sceneString));
                }
            }

            return "";
        }

        /**
         * Reads "verType" from the same "scene" JSON that toMap writes; only IOException is caught
         * here.
         */
        @Override
        public String getClientInfo() {
            if (isNew) {
                return super.getClientInfo();
            }

            if (!TextUtils.isEmpty(super.getClientInfo())) {
                return super.getClientInfo();
            }

            // Unlike getEntranceSource, no null check precedes this lookup, so setExtra must have
            // received a non-null map.
            String sceneString = extraInfo.get("scene");
            if (ImUtils.isPotentialJsonObject(sceneString)) {
                try {
                    HashMap sceneStringMap = JsonMapper.json2HashMap(sceneString, String.class, String.class);
                    if (sceneStringMap != null) {
                        return (String) sceneStringMap.get("verType");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return "";
        }

        @JSONField(serialize = false, deserialize = false)
        public void setExtra(Map<String, String> extraInfo, IcbuExtData icbuExtData) {
            this.extraInfo = extraInfo;
            this.icbuExtData = icbuExtData;
        }

        public void setNew(boolean aNew) {
            isNew = aNew;
        }
    }
}
