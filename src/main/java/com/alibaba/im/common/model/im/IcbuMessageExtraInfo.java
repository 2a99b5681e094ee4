/*
 * Carries the extra metadata attached to an IM message in four separate sections: basic info,
 * display info, a quoted message and event info. Each section is a plain bean with a read-only
 * getter interface and an inner Editor for chained writes. On the wire the whole object is a flat
 * string map whose four known keys each hold one section encoded as a JSON string. toMap builds
 * that map, newInstance(Map) parses it back section by section into an
 * IcbuMessageExtraInfoWrapper, and ExtraInfoSerializer and ExtraInfoDeserializer plug the same map
 * form into fastjson. toIcbuExtData flattens selected values from the sections into an
 * IcbuExtData, and a section shows up in toMap only once it has been assigned or read through its
 * getter.
 */
package com.alibaba.im.common.model.im;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JavaBeanDeserializer;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.MapUtils;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.alibaba.im.common.model.im.IcbuExtData;

public class IcbuMessageExtraInfo implements Serializable {

    /**
     * Each section field stays null until its getter creates an empty bean or a setter assigns a
     * parsed one; toMap relies on these null checks to decide which keys to write, so merely
     * reading a section through its getter makes it appear in the map.
     */
    protected BasicInfo basicMessageInfo;
    protected DisplayInfo messageDisplayInfo;
    protected QuoteMessage quoteMessage;
    protected EventInfo messageEventInfo;

    /**
     * The returned wrapper starts from an empty string map, so no section is set and each getter
     * will hand back a freshly made default bean.
     */
    public static IcbuMessageExtraInfo newInstance() {
        return new IcbuMessageExtraInfoWrapper(new HashMap<String, String>());
    }

    /**
     * Acts only when a quote already exists, replacing it with an empty QuoteMessage whose null
     * messageId makes checkExists false; toMap still writes that empty quote under its key. When
     * quoteMessage is null nothing is created, so the key stays absent.
     */
    @NonNull
    public void clearQuoteMessage() {
        if (quoteMessage != null) {
            quoteMessage = new QuoteMessage();
        }
    }

    /**
     * @return BasicInfoGetter
     */
    @JSONField(serialize = false, deserialize = false)
    @NonNull
    public BasicInfoGetter getBasicMessageInfo() {
        // Lazily creating the section means callers never see null. The annotation above hides
        // this getter from fastjson, so bean serialization does not go through it and cannot
        // create empty sections as a side effect.
        if (null == basicMessageInfo) {
            basicMessageInfo = new BasicInfo();
        }
        return basicMessageInfo;
    }

    /**
     * @return DisplayInfoGetter
     */
    @JSONField(serialize = false, deserialize = false)
    @NonNull
    public DisplayInfoGetter getMessageDisplayInfo() {
        if (null == messageDisplayInfo) {
            messageDisplayInfo = new DisplayInfo();
        }
        return messageDisplayInfo;
    }

    /**
     * Same lazy pattern as the other section getters; the returned interface view exposes reads
     * plus editor() for changes.
     */
    @JSONField(serialize = false, deserialize = false)
    @NonNull
    public EventInfoGetter getMessageEventInfo() {
        if (null == messageEventInfo) {
            messageEventInfo = new EventInfo();
        }
        return messageEventInfo;
    }

    /**
     * @return QuoteMessageGetter
     */
    @JSONField(serialize = false, deserialize = false)
    @NonNull
    public QuoteMessageGetter getQuoteMessage() {
        if (null == quoteMessage) {
            quoteMessage = new QuoteMessage();
        }
        return quoteMessage;
    }

    /**
     * Reads only the basic and display sections, and reading them through their getters creates
     * either one if missing, so a later toMap will include both. Lists and maps such as actions,
     * cardUrls and the params map are assigned by reference, not copied.
     */
    public IcbuExtData toIcbuExtData() {
        IcbuExtData icbuExtData = new IcbuExtData();

        icbuExtData.chatEvent = new IcbuExtData.ChatEvent();
        // bizId is parsed only when it is non-empty and all digits: "10086" becomes 10086, while
        // "A10" or an empty string leaves chatEvent.bizId at the ChatEvent default.
        if (!TextUtils.isEmpty(getBasicMessageInfo().getBizId()) && TextUtils.isDigitsOnly(getBasicMessageInfo().getBizId())) {
            icbuExtData.chatEvent.bizId = Long.parseLong(getBasicMessageInfo().getBizId());
        }
        // The long bizType is narrowed to int, so the unset marker -1 arrives as -1.
        icbuExtData.chatEvent.bizType = (int) getBasicMessageInfo().getBizType();

        BasicInfo.ExtParamsGetter extParams = getBasicMessageInfo().getExtParams();
        if (null != extParams) {
            icbuExtData.chatEvent.buyerAliId = extParams.getBuyerAliId();
            icbuExtData.chatEvent.sellerAliId = extParams.getSellerAliId();
            icbuExtData.chatEvent.oldSellerAliId = extParams.getOldSellerAliId();
            icbuExtData.chatEvent.chatHistoryVisible = extParams.isChatHistoryVisible();
        }

        icbuExtData.iconUrl = getMessageDisplayInfo().getIconUrl();
        // Goes through BasicInfo.getExtParams directly, which creates an empty ExtParams when none
        // is set, so this reads false instead of failing on a missing section.
        icbuExtData.robotMessage = getBasicMessageInfo().getExtParams().isAutoReception();

        // The actions list is shared with the display section, so later edits to either side are
        // visible in both.
        icbuExtData.actions = getMessageDisplayInfo().getActions();
        icbuExtData.contentMcmsKey = getMessageDisplayInfo().getContentMcmsKey();
        if (getMessageDisplayInfo().getContentMcmsParams() != null) {
            // Only the values of the params map are copied, in the map's iteration order, so their
            // keys are lost here; the full map is handed over separately as imStandardMcmsParams
            // below.
            icbuExtData.contentMcmsParams = new ArrayList<>(getMessageDisplayInfo().getContentMcmsParams().values());
        }
        icbuExtData.canClosed = getMessageDisplayInfo().isCanClosed();
        icbuExtData.cardUrls = getBasicMessageInfo().getCardUrls();
        // The int level becomes its decimal text, so an unset level yields "0", never null.
        icbuExtData.msgLevel = String.valueOf(getMessageDisplayInfo().getMsgLevel());
        icbuExtData.showDelay = getMessageDisplayInfo().isShowDelay();
        icbuExtData.triggerBizId = getBasicMessageInfo().getTriggerBizId();
        icbuExtData.imStandardMcmsParams = getMessageDisplayInfo().getContentMcmsParams();

        // extParam always gets the same six keys when this branch runs, each possibly holding
        // null; messageScene is taken from the basic info itself, not from ExtParams.
        if (null != getBasicMessageInfo().getExtParams()) {
            icbuExtData.chatEvent.extParam = new HashMap<>();
            icbuExtData.chatEvent.extParam.put("meetingCode", getBasicMessageInfo().getExtParams().getMeetingCode());
            icbuExtData.chatEvent.extParam.put("meetingServer", getBasicMessageInfo().getExtParams().getMeetingServer());
            icbuExtData.chatEvent.extParam.put("meetingRelatedCardUrl", getBasicMessageInfo().getExtParams().getMeetingRelatedCardUrl());
            icbuExtData.chatEvent.extParam.put("contactAliId", getBasicMessageInfo().getExtParams().getContactAliId());
            icbuExtData.chatEvent.extParam.put("aliId", getBasicMessageInfo().getExtParams().getAliId());
            icbuExtData.chatEvent.extParam.put("messageScene", getBasicMessageInfo().getMessageScene());
        }

        return icbuExtData;
    }

    /**
     * Builds a new map on each call, with one fastjson string per non-null section under the same
     * keys newInstance reads. If only getQuoteMessage has been called, the result holds just
     * "quoteMessage"; with no section set it is empty. Members annotated serialize=false, such as
     * extParamsMap and the bizType checks, are left out of each string.
     */
    public HashMap<String, String> toMap() {
        HashMap<String, String> result = new HashMap<>();
        if (basicMessageInfo != null) {
            result.put("basicMessageInfo", JSON.toJSONString(basicMessageInfo));
        }

        if (null != messageDisplayInfo) {
            result.put("messageDisplayInfo", JSON.toJSONString(messageDisplayInfo));
        }

        if (null != quoteMessage) {
            result.put("quoteMessage", JSON.toJSONString(quoteMessage));
        }

        if (null != messageEventInfo) {
            result.put("messageEventInfo", JSON.toJSONString(messageEventInfo));
        }
        return result;
    }

    /**
     * Shorthand for the two-argument form with deserializeExtMap set to true.
     */
    @NonNull
    public static IcbuMessageExtraInfo newInstance(Map<String, String> extMessage) {
        return newInstance(extMessage, true);
    }

    /**
     * Parses each of the four sections independently from its own JSON string, so one malformed
     * section does not stop the others. When ImDebug.debug() is true a failure is rethrown as a
     * RuntimeException carrying the message and the raw JSON. Otherwise the failure is dropped and
     * that section's setter is not called.
     */
    public static IcbuMessageExtraInfo newInstance(Map<String, String> extMessage, boolean deserializeExtMap) {
        IcbuMessageExtraInfoWrapper icbuMessageExtraInfo = new IcbuMessageExtraInfoWrapper(deserializeExtMap);
        // A null map is swapped for an empty one so the key lookups below return null instead of
        // throwing.
        if (extMessage == null) {
            extMessage = new HashMap<>();
        }
        try {
            icbuMessageExtraInfo.setBasicMessageInfo(JsonMapper.json2pojo(extMessage.get("basicMessageInfo"), IcbuMessageExtraInfoWrapper.BasicInfo.class));
        } catch (Exception e) {
            if (ImDebug.debug()) {
                throw new RuntimeException(e.getMessage() + "\n,basicMessageInfo=" + extMessage.get("basicMessageInfo"));
            }
        }

        try {
            icbuMessageExtraInfo.setMessageDisplayInfo(JsonMapper.json2pojo(extMessage.get("messageDisplayInfo"), IcbuMessageExtraInfoWrapper.DisplayInfo.class));
        } catch (Exception e) {
            if (ImDebug.debug()) {
                throw new RuntimeException(e.getMessage() + "\n,messageDisplayInfo=" + extMessage.get("messageDisplayInfo"));
            }
        }

        try {
            icbuMessageExtraInfo.setQuoteMessage(JsonMapper.json2pojo(extMessage.get("quoteMessage"), IcbuMessageExtraInfoWrapper.QuoteMessage.class));
        } catch (Exception e) {
            if (ImDebug.debug()) {
                throw new RuntimeException(e.getMessage() + "\n,quoteMessage=" + extMessage.get("quoteMessage"));
            }
        }

        try {
            icbuMessageExtraInfo.setMessageEventInfo(JsonMapper.json2pojo(extMessage.get("messageEventInfo"), IcbuMessageExtraInfoWrapper.EventInfo.class));
        } catch (Exception e) {
            if (ImDebug.debug()) {
                throw new RuntimeException(e.getMessage() + "\n,messageEventInfo=" + extMessage.get("messageEventInfo"));
            }
        }

        // Runs after the four sections, handing the whole raw map, including any keys beyond the
        // four section names, to the wrapper, whose constructor already received the
        // deserializeExtMap flag.
        try {
            icbuMessageExtraInfo.setExtraInfoMap(extMessage);
        } catch (Exception e) {
            if (ImDebug.debug()) {
                throw new RuntimeException(e);
            }
        }

        return icbuMessageExtraInfo;
    }

    /**
     * Lets fastjson rebuild this type from the flat string map written by ExtraInfoSerializer,
     * routing it through newInstance so each section string is parsed into its bean rather than
     * set as a plain property.
     */
    public static class ExtraInfoDeserializer extends JavaBeanDeserializer {

        public ExtraInfoDeserializer(ParserConfig config, Class<?> clazz) {
            super(config, clazz, null);
        }

        @Override
        public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
            // The whole object is consumed into a JSONObject before the type is checked; MapUtils
            // then turns its inner map into the string map that newInstance expects.
            JSONObject jsonObject = parser.parseObject();
            Class<?> clz = (Class<?>) type;
            // isAssignableFrom is true when the requested type is IcbuMessageExtraInfo or one of
            // its supertypes such as Object or Serializable; the second test also matches the
            // wrapper type itself. Both branches yield the same thing, a wrapper built by
            // newInstance.
            if (clz.isAssignableFrom(IcbuMessageExtraInfo.class)) {
                return (T) IcbuMessageExtraInfo.newInstance(MapUtils.convertToStringMap(jsonObject.getInnerMap()));
            } else if (clz.isAssignableFrom(IcbuMessageExtraInfoWrapper.class)) {
                return (T) IcbuMessageExtraInfo.newInstance(MapUtils.convertToStringMap(jsonObject.getInnerMap()));
            } else {
                // Any other requested type goes to the default bean deserialization of the
                // superclass.
                return super.deserialze(parser, type, fieldName);
            }
        }

    }

    /**
     * Writes an IcbuMessageExtraInfo as the JSON object produced by toMap, so each section appears
     * as a string value rather than a nested object; that is the shape ExtraInfoDeserializer and
     * newInstance read back.
     */
    public static class ExtraInfoSerializer implements ObjectSerializer {
        private static final String TAG = "ExtraInfoSerializer";

        @Override
        public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType) throws IOException {
            // Debug-only log naming the runtime class and field being written.
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "jdoe ExtraInfoSerializer write: " + object.getClass().getName() + "_" + String.valueOf(fieldName) + "_");
            }
            if (object instanceof IcbuMessageExtraInfo) {
                // toMap gives String values, and MapUtils converts them to an Object map because
                // the JSONObject constructor takes one.
                JSONObject localMap = new JSONObject(MapUtils.convertToObjMap(((IcbuMessageExtraInfo) object).toMap()));
                serializer.write(localMap);
            }
        }
    }

    /**
     * Identity, routing and type fields of the message plus its ExtParams. The public fields are
     * what fastjson reads and writes, while callers normally reach the data through
     * BasicInfoGetter and Editor.
     */
    public static class BasicInfo implements BasicInfoGetter {
        public String bizId;
        public String messageId;

        public String messageScene;
        public String ip;

        public String entranceSource;
        public String country;
        public String clientInfo;
        public String domain;

        public String langCode;
        public String chatToken;

        public ExtParams extParams;
        public String operateLoginId;

        public boolean systemMessage;
        public boolean icbuCard;
        /**
         * -1 marks bizType as unset; the type checks below compare against specific positive
         * codes, so -1 matches none of them.
         */
        public long bizType = -1L;

        public boolean autoReply;

        public String triggerBizId;

        /**
         * A raw key/value view of the ext params JSON, filled only by setExtParams(JSONObject). It
         * is excluded from JSON, so toMap never writes it.
         */
        @JSONField(serialize = false, deserialize = false)
        public Map<String, Object> extParamsMap;

        public List<String> cardUrls;

        public String deviceId;

        /**
         * Keeps both the raw inner map and a typed ExtParams from the same JSONObject, so keys
         * that ExtParams has no field for stay reachable through getExtParamsMap. A null argument
         * leaves both as they were. The stored map is the JSONObject's own backing map, so later
         * changes to that JSONObject show up here.
         */
        public void setExtParams(JSONObject jsonObject) {
            if (null == jsonObject) {
                return;
            }
            this.extParamsMap = jsonObject.getInnerMap();
            this.extParams = jsonObject.toJavaObject(ExtParams.class);
        }

        /**
         * @return ExtParamsGetter
         */
        public ExtParamsGetter getExtParams() {
            // Creates ExtParams on first access so callers never get null; the returned object is
            // the live one, so its editor writes into this BasicInfo.
            if (null == extParams) {
                extParams = new ExtParams();
            }
            return extParams;
        }

        /**
         * @return Editor
         */
        public Editor editor() {
            // Each call builds a fresh Editor bound to this instance; Editors hold no state of
            // their own.
            return new Editor();
        }

        @Override
        public String getBizId() {
            return bizId;
        }

        @Override
        public long getBizType() {
            return bizType;
        }

        @Override
        public List<String> getCardUrls() {
            return cardUrls;
        }

        @Override
        public String getChatToken() {
            return chatToken;
        }

        @Override
        public String getClientInfo() {
            return clientInfo;
        }

        @Override
        public String getDomain() {
            return domain;
        }

        @Override
        public String getEntranceSource() {
            return entranceSource;
        }

        @JSONField(serialize = false, deserialize = false)
        @Override
        public Map<String, Object> getExtParamsMap() {
            return extParamsMap;
        }

        @Override
        public String getIp() {
            return ip;
        }

        @Override
        public String getMessageId() {
            return messageId;
        }

        @Override
        public String getMessageScene() {
            return messageScene;
        }

        @Override
        public String getOperateLoginId() {
            return operateLoginId;
        }

        @Override
        public String getTriggerBizId() {
            return triggerBizId;
        }

        @Override
        public boolean isAutoReply() {
            return autoReply;
        }

        @Override
        public boolean isIcbuCard() {
            return icbuCard;
        }

        @Override
        public boolean isSystemMessage() {
            return systemMessage;
        }

        /**
         * Derived from bizType rather than stored, and excluded from JSON so the flag is not
         * written as a property; true for bizType 10 or 13.
         */
        @JSONField(serialize = false, deserialize = false)
        @Override
        public boolean isCardStyle() {
            return getBizType() == 10L || getBizType() == 13L;
        }

        @JSONField(serialize = false, deserialize = false)
        @Override
        public boolean isLogistics() {
            return getBizType() == 9511L;
        }

        @JSONField(serialize = false, deserialize = false)
        @Override
        public boolean isTransferReceipt() {
            return getBizType() == 15L;
        }

        @JSONField(serialize = false, deserialize = false)
        @Override
        public boolean isCardExchange() {
            return getBizType() == 17L;
        }

        /**
         * A non-static inner class: each setter writes straight into the enclosing BasicInfo and
         * returns this, so calls chain, for example editor().setBizId("1").setBizType(10). Values
         * are stored without validation.
         */
        public class Editor {

            /**
             * Replaces only the typed extParams; extParamsMap is left as it was, so
             * getExtParamsMap can still return the map from an earlier setExtParams call.
             */
            public Editor setExtParam(JSONObject jsonObject) {
                BasicInfo.this.extParams = jsonObject.toJavaObject(ExtParams.class);
                return this;
            }

            public Editor setBizId(String bizId) {
                BasicInfo.this.bizId = bizId;
                return this;
            }

            public Editor setBizType(long bizType) {
                BasicInfo.this.bizType = bizType;
                return this;
            }

            public Editor setCardUrls(List<String> cardUrls) {
                BasicInfo.this.cardUrls = cardUrls;
                return this;
            }

            public Editor setChatToken(String chatToken) {
                BasicInfo.this.chatToken = chatToken;
                return this;
            }

            public Editor setClientInfo(String clientInfo) {
                BasicInfo.this.clientInfo = clientInfo;
                return this;
            }

            public Editor setDomain(String domain) {
                BasicInfo.this.domain = domain;
                return this;
            }

            public Editor setEntranceSource(String entranceSource) {
                BasicInfo.this.entranceSource = entranceSource;
                return this;
            }

            public Editor setIp(String ip) {
                BasicInfo.this.ip = ip;
                return this;
            }

            public Editor setMessageId(String messageId) {
                BasicInfo.this.messageId = messageId;
                return this;
            }

            public Editor setMessageScene(String messageScene) {
                BasicInfo.this.messageScene = messageScene;
                return this;
            }

            public Editor setOperateLoginId(String operateLoginId) {
                BasicInfo.this.operateLoginId = operateLoginId;
                return this;
            }

            public Editor setTriggerBizId(String triggerBizId) {
                BasicInfo.this.triggerBizId = triggerBizId;
                return this;
            }

            public Editor setAutoReply(boolean autoReply) {
                BasicInfo.this.autoReply = autoReply;
                return this;
            }

            public Editor setCountry(String country) {
                BasicInfo.this.country = country;
                return this;
            }

            public Editor setDeviceId(String deviceId) {
                BasicInfo.this.deviceId = deviceId;
                return this;
            }

            public Editor setIcbuCard(boolean icbuCard) {
                BasicInfo.this.icbuCard = icbuCard;
                return this;
            }

            public Editor setLangCode(String langCode) {
                BasicInfo.this.langCode = langCode;
                return this;
            }

            public Editor setSystemMessage(boolean systemMessage) {
                BasicInfo.this.systemMessage = systemMessage;
                return this;
            }
        }

        /**
         * Extension parameters nested inside BasicInfo; the deprecated login-id fields sit beside
         * the ali-id fields.
         */
        public static class ExtParams implements ExtParamsGetter {
            public String extBizType;
            public String extBizId;

            @Deprecated
            public String sellerLoginId;
            @Deprecated
            public String buyerLoginId;
            @Deprecated
            public String oldSellerLoginId;
            public String sellerAliId;
            public String buyerAliId;
            public String oldSellerAliId;


            public String aliId;
            public String contactAliId;

            public String infoType;

            /**
             * Private, so from outside it is set only through setAutoReception(Object) with its
             * loose parsing, or through the Editor's boolean setter.
             */
            private boolean autoReception;
            public String autoRcptBuyerDisplayIcon;
            public String autoRcptBuyerDisplayText;

            public String autoReceptionType;

            /**
             * A boxed Boolean keeps "not given" as null; getAutoQuote below turns null into false.
             */
            public Boolean autoQuote;

            public String inputTranslateInfo;

            public boolean chatHistoryVisible;

            /**
             * Boxed Longs stay null when absent, while the Editor setters take a primitive long
             * and therefore always store a non-null value.
             */
            public Long parentNodeId;
            public Long nodeId;

            public String meetingServer;
            public String meetingCode;
            public Long meetingCostTime;

            public String rfqBuyerDisplayIcon;

            public String meetingRelatedCardUrl;

            public String timeMillis;

            public String quotationType;

            @Override
            public boolean getAutoQuote() {
                return autoQuote != null ? autoQuote : false;
            }

            /**
             * Accepts the value as a Boolean or as text: "true" or "1" give true, while other
             * strings such as "TRUE" or "yes" give false. Anything else, including null or the
             * number 1, gives false.
             */
            public void setAutoReception(Object autoReception) {
                if (autoReception instanceof Boolean) {
                    this.autoReception = (Boolean) autoReception;
                } else if (autoReception instanceof String) {
                    this.autoReception = "true".equals(autoReception) || "1".equals(autoReception);
                } else {
                    this.autoReception = false;
                }
            }

            /**
             * @return Editor
             */
            public Editor editor() {
                return new Editor();
            }

            public String getAliId() {
                return aliId;
            }

            public String getAutoRcptBuyerDisplayIcon() {
                return autoRcptBuyerDisplayIcon;
            }

            public String getAutoRcptBuyerDisplayText() {
                return autoRcptBuyerDisplayText;
            }

            public String getAutoReceptionType() {
                return autoReceptionType;
            }

            public String getBuyerAliId() {
                return buyerAliId;
            }

            @Deprecated
            public String getBuyerLoginId() {
                return buyerLoginId;
            }

            public String getContactAliId() {
                return contactAliId;
            }

            public String getExtBizId() {
                return extBizId;
            }

            public String getExtBizType() {
                return extBizType;
            }

            public String getInfoType() {
                return infoType;
            }

            public String getInputTranslateInfo() {
                return inputTranslateInfo;
            }

            public String getMeetingCode() {
                return meetingCode;
            }

            public String getMeetingRelatedCardUrl() {
                return meetingRelatedCardUrl;
            }

            public String getMeetingServer() {
                return meetingServer;
            }

            public String getOldSellerAliId() {
                return oldSellerAliId;
            }

            @Deprecated
            public String getOldSellerLoginId() {
                return oldSellerLoginId;
            }

            public String getQuotationType() {
                return quotationType;
            }

            public String getRfqBuyerDisplayIcon() {
                return rfqBuyerDisplayIcon;
            }

            public String getSellerAliId() {
                return sellerAliId;
            }

            @Deprecated
            public String getSellerLoginId() {
                return sellerLoginId;
            }

            public String getTimeMillis() {
                return timeMillis;
            }

            public boolean isAutoReception() {
                return autoReception;
            }

            public boolean isChatHistoryVisible() {
                return chatHistoryVisible;
            }

            /**
             * Same chaining pattern as BasicInfo.Editor; its setAutoReception takes a primitive
             * boolean and skips the loose parsing above.
             */
            public class Editor {

                @Deprecated
                public Editor setBuyerLoginId(String buyerLoginId) {
                    ExtParams.this.buyerLoginId = buyerLoginId;
                    return this;
                }

                public Editor setContactAliId(String contactAliId) {
                    ExtParams.this.contactAliId = contactAliId;
                    return this;
                }

                public Editor setAliId(String aliId) {
                    ExtParams.this.aliId = aliId;
                    return this;
                }

                public Editor setAutoReception(boolean autoReception) {
                    ExtParams.this.autoReception = autoReception;
                    return this;
                }

                public Editor setInfoType(String infoType) {
                    ExtParams.this.infoType = infoType;
                    return this;
                }

                public Editor setInputTranslateInfo(String token) {
                    ExtParams.this.inputTranslateInfo = token;
                    return this;
                }

                public Editor setExtBizType(String extBizType) {
                    ExtParams.this.extBizType = extBizType;
                    return this;
                }

                public Editor setExtBizId(String extBizId) {
                    ExtParams.this.extBizId = extBizId;
                    return this;
                }

                /**
                 * The primitive argument is boxed into the Long field, so the node id is never
                 * null after this call.
                 */
                public Editor setNodeId(long nodeId) {
                    ExtParams.this.nodeId = nodeId;
                    return this;
                }

                public Editor setParentNodeId(long parentNodeId) {
                    ExtParams.this.parentNodeId = parentNodeId;
                    return this;
                }

                public Editor setChatHistoryVisible(boolean chatHistoryVisible) {
                    ExtParams.this.chatHistoryVisible = chatHistoryVisible;
                    return this;
                }

                public Editor setMeetingServer(String meetingServer) {
                    ExtParams.this.meetingServer = meetingServer;
                    return this;
                }

                public Editor setMeetingCode(String meetingCode) {
                    ExtParams.this.meetingCode = meetingCode;
                    return this;
                }

                public Editor setMeetingCostTime(long meetingCostTime) {
                    ExtParams.this.meetingCostTime = meetingCostTime;
                    return this;
                }

                public Editor setMeetingRelatedCardUrl(String meetingRelatedCardUrl) {
                    ExtParams.this.meetingRelatedCardUrl = meetingRelatedCardUrl;
                    return this;
                }

                public Editor setTimeMillis(String timeMillis) {
                    ExtParams.this.timeMillis = timeMillis;
                    return this;
                }

                @Deprecated
                public Editor setSellerLoginId(String sellerLoginId) {
                    ExtParams.this.sellerLoginId = sellerLoginId;
                    return this;
                }

                @Deprecated
                public Editor setOldSellerLoginId(String oldSellerLoginId) {
                    ExtParams.this.oldSellerLoginId = oldSellerLoginId;
                    return this;
                }

            }
        }

        /**
         * Read-only view returned by getExtParams; writes go through editor().
         */
        public interface ExtParamsGetter {

            ExtParams.Editor editor();

            String getAliId();

            String getAutoRcptBuyerDisplayIcon();

            String getAutoRcptBuyerDisplayText();

            String getAutoReceptionType();

            String getBuyerAliId();

            @Deprecated
            String getBuyerLoginId();

            String getContactAliId();

            String getExtBizId();

            String getExtBizType();

            String getInfoType();

            String getInputTranslateInfo();

            boolean getAutoQuote();

            String getMeetingCode();

            String getMeetingRelatedCardUrl();

            String getMeetingServer();

            String getOldSellerAliId();

            @Deprecated
            String getOldSellerLoginId();

            String getQuotationType();

            String getRfqBuyerDisplayIcon();

            String getSellerAliId();

            @Deprecated
            String getSellerLoginId();

            String getTimeMillis();

            boolean isAutoReception();

            boolean isChatHistoryVisible();
        }

    }

    /**
     * Read-only view returned by getBasicMessageInfo; callers must use editor() to change values,
     * which then land in the live BasicInfo.
     */
    public interface BasicInfoGetter {

        BasicInfo.Editor editor();

        String getBizId();

        long getBizType();

        List<String> getCardUrls();

        String getChatToken();

        String getClientInfo();

        String getDomain();

        String getEntranceSource();

        BasicInfo.ExtParamsGetter getExtParams();

        /**
         * Null until setExtParams(JSONObject) has been called on the underlying BasicInfo.
         */
        @Nullable
        Map<String, Object> getExtParamsMap();

        String getIp();

        String getMessageId();

        String getMessageScene();

        String getOperateLoginId();

        String getTriggerBizId();

        boolean isAutoReply();

        boolean isCardStyle();

        boolean isLogistics();

        boolean isIcbuCard();

        boolean isSystemMessage();

        boolean isTransferReceipt();

        boolean isCardExchange();
    }

    /**
     * The rendering data of the message; lists and maps are held by reference.
     */
    public static class DisplayInfo implements DisplayInfoGetter {
        public String defaultContent;

        public IcbuExtData.Title title;

        public String iconUrl;
        public boolean showDelay;
        public boolean canClosed;
        /**
         * Defaults to 0; toIcbuExtData converts it to a string.
         */
        public int msgLevel;
        public List<IcbuExtData.Action> actions;
        public String contentMcmsKey;
        /**
         * May stay null; toIcbuExtData checks for null before copying its values.
         */
        public Map<String, String> contentMcmsParams;

        public Map<String, String> evaluateInfo;


        /**
         * @return Editor
         */
        public Editor editor() {
            return new Editor();
        }

        @Override
        public List<IcbuExtData.Action> getActions() {
            return actions;
        }

        @Override
        public String getContentMcmsKey() {
            return contentMcmsKey;
        }

        @Override
        public Map<String, String> getContentMcmsParams() {
            return contentMcmsParams;
        }

        @Override
        public String getDefaultContent() {
            return defaultContent;
        }

        @Override
        public Map<String, String> getEvaluateInfo() {
            return evaluateInfo;
        }

        @Override
        public String getIconUrl() {
            return iconUrl;
        }

        @Override
        public int getMsgLevel() {
            return msgLevel;
        }

        @Override
        public IcbuExtData.Title getTitle() {
            return title;
        }

        @Override
        public boolean isCanClosed() {
            return canClosed;
        }

        @Override
        public boolean isShowDelay() {
            return showDelay;
        }

        /**
         * Setters store the given list or map reference, not a copy, so later changes to the
         * caller's collection are visible through the getters.
         */
        public class Editor {

            public Editor setCanClosed(boolean canClosed) {
                DisplayInfo.this.canClosed = canClosed;
                return this;
            }

            public Editor setDefaultContent(String defaultContent) {
                DisplayInfo.this.defaultContent = defaultContent;
                return this;
            }

            public Editor setIconUrl(String iconUrl) {
                DisplayInfo.this.iconUrl = iconUrl;
                return this;
            }

            public Editor setMsgLevel(int msgLevel) {
                DisplayInfo.this.msgLevel = msgLevel;
                return this;
            }

            public Editor setShowDelay(boolean showDelay) {
                DisplayInfo.this.showDelay = showDelay;
                return this;
            }

            public Editor setTitle(IcbuExtData.Title title) {
                DisplayInfo.this.title = title;
                return this;
            }

            public Editor setActions(List<IcbuExtData.Action> actions) {
                DisplayInfo.this.actions = actions;
                return this;
            }

            public Editor setContentMcmsKey(String contentMcmsKey) {
                DisplayInfo.this.contentMcmsKey = contentMcmsKey;
                return this;
            }

            public Editor setContentMcmsParams(Map<String, String> contentMcmsParams) {
                DisplayInfo.this.contentMcmsParams = contentMcmsParams;
                return this;
            }

        }
    }

    /**
     * Read-only view returned by getMessageDisplayInfo; changes go through editor().
     */
    public interface DisplayInfoGetter {

        DisplayInfo.Editor editor();

        List<IcbuExtData.Action> getActions();

        String getContentMcmsKey();

        /**
         * @return 可能为null
         */
        @Nullable
        Map<String, String> getContentMcmsParams();

        String getDefaultContent();

        Map<String, String> getEvaluateInfo();

        String getIconUrl();

        int getMsgLevel();

        IcbuExtData.Title getTitle();

        boolean isCanClosed();

        boolean isShowDelay();
    }

    /**
     * The message being quoted by this one; an instance with a null or empty messageId counts as
     * absent under checkExists.
     */
    public static class QuoteMessage implements QuoteMessageGetter {
        public String messageId;
        public String content;
        public String targetId;
        public String targetType;
        public long msgType;
        public long sendTime;
        @Deprecated
        public String receiverAliId;
        public String senderAliId;
        public String senderName;

        /**
         * originalData holds values of any type, while extParams is kept as an unparsed string.
         */
        public Map<String, Object> originalData;
        public String extParams;

        /**
         * The empty bean made by getQuoteMessage or clearQuoteMessage returns false here, while
         * messageId "abc" returns true; callers should test this instead of null, since the getter
         * never returns null.
         */
        @Override
        public boolean checkExists() {
            return !TextUtils.isEmpty(messageId);
        }

        /**
         * @return Editor
         */
        public Editor editor() {
            return new Editor();
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public String getExtParams() {
            return extParams;
        }

        @Override
        public String getMessageId() {
            return messageId;
        }

        @Override
        public long getMsgType() {
            return msgType;
        }

        @Override
        public Map<String, Object> getOriginalData() {
            return originalData;
        }

        @Override
        public String getReceiverAliId() {
            return receiverAliId;
        }

        @Override
        public long getSendTime() {
            return sendTime;
        }

        @Override
        public String getSenderAliId() {
            return senderAliId;
        }

        @Override
        public String getSenderName() {
            return senderName;
        }

        @Override
        public String getTargetId() {
            return targetId;
        }

        @Override
        public String getTargetType() {
            return targetType;
        }

        public class Editor {

            public Editor setContent(String content) {
                QuoteMessage.this.content = content;
                return this;
            }

            public Editor setExtParams(String extParams) {
                QuoteMessage.this.extParams = extParams;
                return this;
            }

            public Editor setMessageId(String messageId) {
                QuoteMessage.this.messageId = messageId;
                return this;
            }

            public Editor setMsgType(long msgType) {
                QuoteMessage.this.msgType = msgType;
                return this;
            }

            /**
             * Stores into originalData even though the setter's name says OriginData.
             */
            public Editor setOriginData(Map<String, Object> originalData) {
                QuoteMessage.this.originalData = originalData;
                return this;
            }

            public Editor setSendTime(long sendTime) {
                QuoteMessage.this.sendTime = sendTime;
                return this;
            }

            public Editor setSenderAliId(String senderAliId) {
                QuoteMessage.this.senderAliId = senderAliId;
                return this;
            }

            public Editor setSenderName(String senderName) {
                QuoteMessage.this.senderName = senderName;
                return this;
            }

            public Editor setTargetId(String targetId) {
                QuoteMessage.this.targetId = targetId;
                return this;
            }

            public Editor setTargetType(String targetType) {
                QuoteMessage.this.targetType = targetType;
                return this;
            }

            @Deprecated
            public Editor setReceiverAliId(String receiverAliId) {
                QuoteMessage.this.receiverAliId = receiverAliId;
                return this;
            }
        }
    }

    /**
     * Read-only view returned by getQuoteMessage; checkExists is the way to tell whether a real
     * quote is present.
     */
    public interface QuoteMessageGetter {
        boolean checkExists();

        QuoteMessage.Editor editor();

        String getContent();

        String getExtParams();

        String getMessageId();

        long getMsgType();

        Map<String, Object> getOriginalData();

        @Deprecated
        String getReceiverAliId();

        long getSendTime();

        String getSenderAliId();

        String getSenderName();

        String getTargetId();

        String getTargetType();
    }

    /**
     * Event handling options for the message; delayMs is in milliseconds as noted on the field.
     */
    public static class EventInfo implements EventInfoGetter {
        //ms
        public long delayMs;
        public String relatedType;
        public String relatedName;
        /**
         * Unlike the other boolean fields, which start false, clearRedPoint starts true in a newly
         * built bean.
         */
        public boolean clearRedPoint = true;
        public boolean safeFilter;


        @Override
        public Editor editor() {
            return new Editor();
        }

        @Override
        public long getDelayMs() {
            return delayMs;
        }

        @Override
        public String getRelatedName() {
            return relatedName;
        }

        @Override
        public String getRelatedType() {
            return relatedType;
        }

        @Override
        public boolean isClearRedPoint() {
            return clearRedPoint;
        }

        @Override
        public boolean isSafeFilter() {
            return safeFilter;
        }

        public class Editor {

            /**
             * The argument named timeout is stored as delayMs, in milliseconds.
             */
            public Editor setDelayMs(long timeout) {
                EventInfo.this.delayMs = timeout;
                return this;
            }

            public Editor setRelatedName(String relatedName) {
                EventInfo.this.relatedName = relatedName;
                return this;
            }

            public Editor setRelatedType(String relatedType) {
                EventInfo.this.relatedType = relatedType;
                return this;
            }

            public Editor setClearRedPoint(boolean clearRedPoint) {
                EventInfo.this.clearRedPoint = clearRedPoint;
                return this;
            }

            public Editor setSafeFilter(boolean safeFilter) {
                EventInfo.this.safeFilter = safeFilter;
                return this;
            }
        }
    }

    /**
     * Read-only view returned by getMessageEventInfo; changes go through editor().
     */
    public interface EventInfoGetter {
        EventInfo.Editor editor();

        long getDelayMs();

        String getRelatedName();

        String getRelatedType();

        boolean isClearRedPoint();

        boolean isSafeFilter();
    }
}
