/*
 * Models a chat message as fastjson binds it from JSON: a base record with ids, type, extensions
 * and content, plus read counters from the sender's side and the receiver's side. Content forms a
 * tree. DtContentModel holds one nullable holder per media kind beside attachment and @ lists, and
 * photo, audio and attachment entries reuse DtAuthMediaParamModel. The call, combine,
 * business-card and translation extension models and DtSendResultModel are not the type of any
 * field in this class, so they are filled only when code parses into them directly.
 */
package com.alibaba.icbu.tango.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Map;

public class DtMessageModel {

    //消息基本信息
    @JSONField(name = "baseMessage")
    public DtBaseMessageModel baseMessage;

    //发送消息者视角下的消息状态
    @JSONField(name = "senderMessageStatus")
    public DtSenderMessageStatusModel senderMessageStatus;

    //接收消息者视角下的消息状态
    @JSONField(name = "receiverMessageStatus")
    public DtReceiverMessageStatusModel receiverMessageStatus;

    /**
     * Sits beside baseMessage rather than inside it; DtMessageChangeModel has a field with the
     * same key.
     */
    @JSONField(name = "sendStatus")
    public Integer sendStatus;

    /**
     * success is primitive, so an absent key reads false, while code and desc are boxed and may be
     * null.
     */
    public static class DtSendResultModel {
        @JSONField(name = "success")
        public boolean success;
        /**
         * The JSON key cId binds to the lower-case field cid; DtMessageChangeModel maps the same
         * key to a field named cId.
         */
        @JSONField(name = "cId")
        public String cid;
        @JSONField(name = "code")
        public Integer code;
        @JSONField(name = "desc")
        public String desc;
        @JSONField(name = "mid")
        public String mid;
    }


    //消息基本信息
    public static class DtBaseMessageModel {

        @JSONField(name = "messageId")
        public String messageId;

        @JSONField(name = "conversationId")
        public String conversationId;

        @JSONField(name = "senderOpenId")
        public String senderOpenId;

        @JSONField(name = "uuid")
        public String uuid;

        @JSONField(name = "tag")
        public String tag; //仅私有tag

        @JSONField(name = "memberTag")
        public String memberTag;

        @JSONField(name = "createdAt")
        public String createdAt;

        @JSONField(name = "type")
        public Integer type;

        /**
         * Untyped, so fastjson keeps whatever JSON shape arrives and the runtime type must be
         * checked before casting, unlike the Map-typed extensions below that hold only string
         * pairs.
         */
        @JSONField(name = "extension")
        public Object extension;

        @JSONField(name = "privateExtension")
        public Map<String, String> privateExtension; //消息私有的扩展字段

        @JSONField(name = "memberExtension")
        public Map<String, String> memberExtension; //所有会话成员所共有的扩展字段

        @JSONField(name = "localExtension")
        public Map<String, String> localExtension; //消息本地存储的扩展字段，不同步到服务端

        @JSONField(name = "content")
        public DtContentModel content;

        @JSONField(name = "decryptStatus")
        public Integer decryptStatus; //解密状态

        @JSONField(name = "shieldStatus")
        public Integer shieldStatus; //消息是否被屏蔽

        @JSONField(name = "creatorType")
        public Integer creatorType;

        @JSONField(name = "recallStatus")
        public Integer recallStatus;

        /**
         * Integer here but Double in DtMessageChangeModel, so values moved between the two need
         * converting.
         */
        @JSONField(name = "uploadProgress")
        public Integer uploadProgress; //上传进度(上传才有)
    }

    //消息发送者可见的消息统计信息
    public static class DtSenderMessageStatusModel {
        @JSONField(name = "totalCount")
        public Integer totalCount; //消息的总接受者数目
        @JSONField(name = "unReadCount")
        public Integer unReadCount; //消息当前的未读接受者数目，单聊中，1：对方未读，0：对方已读，群聊中该字段无意义
    }

    //消息接收者可见的消息统计信息
    public static class DtReceiverMessageStatusModel {
        @JSONField(name = "readStatus")
        public Integer readStatus; //消息已读未读状态,1:已读,0:未读,群聊中暂不生效
    }

    //消息@信息
    public static class DtAtMsgStatusModel {
        /**
         * A Long, while DtBaseMessageModel.senderOpenId is a String, so matching the two needs a
         * conversion.
         */
        @JSONField(name = "openId")
        public Long openId;
        @JSONField(name = "status")
        public Integer status;
    }

    public static class AudioVideoChatExtensionModel {
        public static final String TYPE_AUDIO = "0";   //音频
        public static final String TYPE_VIDEO = "1";   //视频

        @JSONField(name = "state")
        public String state; //状态

        /**
         * Boxed, so null means no duration was sent; unboxing it directly would throw.
         */
        @JSONField(name = "duration")
        public Long duration; //持续时间

        /**
         * A String field, so compare it with TYPE_AUDIO or TYPE_VIDEO using equals, not ==.
         */
        @JSONField(name = "type")
        public String type; //音频/视频

        @JSONField(name = "errorCode")
        public String errorCode; //错误码

    }

    public static class CombineMessageExtensionModel {
        @JSONField(name = "title")
        public String title; //"message.combine" || "message.combine2" (国际化占位符)
        @JSONField(name = "summary")
        public String summary; //摘要
    }

    public static class BusinessCardExtensionModel {
        /**
         * Stays a plain String; the nested CustomizeData class is not its type, so binding never
         * fills CustomizeData from this field.
         */
        @JSONField(name = "customizeData")
        public String customizeData; //  businesscard customize data
        public static class CustomizeData {
            /**
             * The snake_case key icbu_card_text binds to the camel-case field icbuCardText.
             */
            @JSONField(name = "icbu_card_text")
            public String icbuCardText; //"[Business card message] Please view it on the latest version of the APP."

            @JSONField(name = "icbuData")
            public String icbuData; // ICBU data

            /**
             * Raw Map, so keys and values carry no type and each entry must be cast by the reader.
             */
            @JSONField(name = "extraInfo")
            public Map extraInfo; //extra name&value

        }
    }

    public static class TranslateExtensionModel {
        @JSONField(name = "translate")
        public String translate; //translated content

        /**
         * The key trans_provider binds to the field translationProvider.
         */
        @JSONField(name = "trans_provider")
        public String translationProvider; // 翻译源（“aliTranslate”：机器翻译，“humanTranslate”：人工翻译）
    }

    //消息的内容
    public static class DtContentModel {

        /**
         * Each media kind has its own nullable holder beside contentType; nothing here enforces
         * that only one is set, so readers null-check the holder they use.
         */
        @JSONField(name = "contentType")
        public Integer contentType;

        @JSONField(name = "textContent")
        public DtTextContentModel textContent;

        @JSONField(name = "audioContent")
        public DtAudioContentModel audioContent;

        @JSONField(name = "videoContent")
        public DtVideoContentModel videoContent;

        @JSONField(name = "photoContent")
        public DtPhotoContentModel photoContent;

        @JSONField(name = "geoContent")
        public DtGeoContentModel geoContent;

        @JSONField(name = "fileContent")
        public DtFileContentModel fileContent;

        @JSONField(name = "attachments")
        public List<DtAttachmentModel> attachments;

        @JSONField(name = "atMsgStatusList")
        public List<DtAtMsgStatusModel> atMsgStatusList;

        /**
         * Keys and values are strings, unlike the Long openId in atMsgStatusList, so joining the
         * two needs a conversion.
         */
        @JSONField(name = "atOpenIds")
        public Map<String, String> atOpenIds;
    }

    //消息的内容
    public static class DtTextContentModel {
        @JSONField(name = "text")
        public String text;

        @JSONField(name = "templateId") // 本地默认语言模板
        public String templateId;

        /**
         * text and the templateId/templateData pair are separate fields; this class builds neither
         * from the other.
         */
        @JSONField(name = "templateData")
        public List<String> templateData;
    }

    //消息的内容
    public static class DtPhotoContentModel {
        @JSONField(name = "picSize")
        public Long picSize;

        @JSONField(name = "type")
        public Integer type;

        /**
         * fileType is an Integer here but a String in DtFileContentModel and DtVideoContentModel.
         */
        @JSONField(name = "fileType")
        public Integer fileType;

        @JSONField(name = "orientation")
        public Integer orientation;

        @JSONField(name = "height")
        public Integer height;

        @JSONField(name = "width")
        public Integer width;

        @JSONField(name = "mediaId")
        public String mediaId;

        @JSONField(name = "filename")
        public String filename;

        @JSONField(name = "authMedia")
        public DtAuthMediaParamModel authMedia;

        @JSONField(name = "filePath")
        public String filePath;

        @JSONField(name = "extension")
        public Map<String, String> extension;

    }

    /**
     * Pairs an auth code with a media id; photo and audio content hold one directly, and
     * DtAttachmentModel.authMediaMap holds them by string key.
     */
    public static class DtAuthMediaParamModel {
        @JSONField(name = "authCode")
        public String authCode;

        @JSONField(name = "authMediaId")
        public String authMediaId;
    }

    //消息的内容
    public static class DtAudioContentModel {
        /**
         * Boxed Long, so an absent duration is null and unboxing it directly would throw.
         */
        @JSONField(name = "duration")
        public Long duration;

        @JSONField(name = "mediaId")
        public String mediaId; // 上传图片或附件返回的mediaId,或转给其他人的原附件/图片的mediaId

        @JSONField(name = "authMedia")
        public DtAuthMediaParamModel authMedia;

        @JSONField(name = "extension")
        public Map<String, String> extension;

    }

    //消息的内容

    public static class DtFileContentModel {

        @JSONField(name = "fileName")
        public String fileName;

        @JSONField(name = "fileType")
        public String fileType;

        @JSONField(name = "fileSize")
        public Long fileSize;

        @JSONField(name = "filePath")
        public String filePath;

        @JSONField(name = "mediaId") // 上传图片或附件返回的mediaId,或转给其他人的原附件/图片的mediaId
        public String mediaId;
    }
    public static class DtAttachmentModel {
        @JSONField(name = "url")
        public String url;

        //其他人发送的首尾的文案或者大图模板

        @JSONField(name = "extension")
        public Object extension;

        /**
         * Maps a string key to a templated extension, while the plain extension above stays an
         * untyped Object.
         */
        @JSONField(name = "enhancedExtension")
        public Map<String, DtAttachmentExtensionModel> enhancedExtension;

        @JSONField(name = "filePath")
        public String filePath;

        /**
         * Boxed Boolean, so null means the key was absent, which is distinct from false.
         */
        @JSONField(name = "isPreload")
        public Boolean isPreload;

        @JSONField(name = "nickMap")
        public Map<String, DtAttachmentNickModel> nickMap;

        @JSONField(name = "size")
        public Long size;

        @JSONField(name = "type")
        public Integer type;

        @JSONField(name = "authMediaMap")
        public Map<String, DtAuthMediaParamModel> authMediaMap;

    }

    /**
     * Same templateId and templateData pair as DtTextContentModel, plus a plain content string.
     */
    public static class DtAttachmentExtensionModel {
        @JSONField(name = "templateId")
        public String templateId;

        @JSONField(name = "templateData")
        public List<String> templateData;

        @JSONField(name = "content")
        public String content;
    }

    // 用于在没有附件时返回nick 有一个key为空字符串的值表示发给所有人的值，如果有附件时表示每个人的对应值
    public static class DtAttachmentNickModel {
        @JSONField(name = "i18nYou")
        public String i18nYou; // 用“你”指代该接收人的占位符

        @JSONField(name = "nick")
        public String nick;

        @JSONField(name = "markdownNick")
        public String markdownNick;
    }

    //消息的内容
    public static class DtVideoContentModel {

        @JSONField(name = "fileName")
        public String fileName;

        @JSONField(name = "fileType")
        public String fileType;

        /**
         * fileSize and duration are boxed Longs, so either may be null when its key is missing.
         */
        @JSONField(name = "fileSize")
        public Long fileSize;

        @JSONField(name = "picUrl")
        public String picUrl;

        @JSONField(name = "duration")
        public Long duration;

        @JSONField(name = "width")
        public Integer width;

        @JSONField(name = "height")
        public Integer height;

        @JSONField(name = "bitrate") // 视频码率
        public Long bitrate;

        @JSONField(name = "filePath")
        public String filePath;

        @JSONField(name = "videoFilePath")
        public String videoFilePath;

        @JSONField(name = "mediaId") // 上传图片或附件返回的mediaId,或转给其他人的原附件/图片的mediaId
        public String mediaId;
    }

    //消息的内容
    public static class DtGeoContentModel {
        /**
         * Coordinates arrive as strings, so callers parse them before numeric use and must handle
         * null or malformed values.
         */
        @JSONField(name = "latitude")
        public String latitude;

        @JSONField(name = "longitude")
        public String longitude;

        @JSONField(name = "locationName")
        public String locationName;
        // 地图图片的mediaId
        @JSONField(name = "picMediaId")
        public String picMediaId;
    }
}
