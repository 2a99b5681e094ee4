/*
 * Holds the schema strings that name kinds of chat messages, inside the ChatMessageSchema
 * interface, so every field is implicitly public, static and final. Each one is a compile-time
 * constant string, so its value is copied into the code that uses it, and a changed value reaches
 * those callers only after they are recompiled.
 */
package com.alibaba.hermes;

public class HermesConfig {

    public interface ChatMessageSchema {
        /**
         * 默认文本类型
         */
        String _SCHEMA_TEXT = "_default_schema_text";
        /**
         * 带翻译的文本消息
         */
        String _SCHEMA_TEXT_TRANSLATE = "_default_schema_text_translate";
        /**
         * 引用消息及带翻译的引用消息
         */
        String _SCHEMA_TEXT_REPLY = "_default_schema_text_reply";
        /**
         * Reply schemas follow one pattern: a media prefix (text, img, vid or file), then _reply,
         * then _translate for the translated variant.
         */
        String _SCHEMA_TEXT_REPLY_TRANSLATE = "_default_schema_text_reply_translate";
        String _SCHEMA_IMG_REPLY = "_default_schema_img_reply";
        String _SCHEMA_IMG_REPLY_TRANSLATE = "_default_schema_img_reply_translate";
        String _SCHEMA_VID_REPLY = "_default_schema_vid_reply";
        String _SCHEMA_VID_REPLY_TRANSLATE = "_default_schema_vid_reply_translate";
        String _SCHEMA_FILE_REPLY = "_default_schema_file_reply";
        String _SCHEMA_FILE_REPLY_TRANSLATE = "_default_schema_file_reply_translate";

        /**
         * 用户输入翻译类型
         */
        String _SCHEMA_TEXT_TRANSLATE_INPUT = "_default_schema_text_translate_input";
        /**
         * 用户输入翻译类型
         */
        String _SCHEMA_TEXT_REPLY_TRANSLATE_INPUT = "_default_schema_text_reply_translate_input";
        /**
         * The input-translate variants add _translate_input to the matching reply schema. That
         * gives a third schema for each media kind, next to the plain and the translated reply.
         */
        String _SCHEMA_IMG_REPLY_TRANSLATE_INPUT = "_default_schema_img_reply_translate_input";
        String _SCHEMA_VID_REPLY_TRANSLATE_INPUT = "_default_schema_vid_reply_translate_input";
        String _SCHEMA_FILE_REPLY_TRANSLATE_INPUT = "_default_schema_file_reply_translate_input";
        /**
         * 默认图片类型
         */
        String _SCHEMA_IMAGE = "_default_schema_image";
        /**
         * 默认语音类型
         */
        String _SCHEMA_VOICE = "_default_schema_voice";
        /**
         * 默认视频类型
         */
        String _SCHEMA_VIDEO = "_default_schema_video";

        /**
         * 默认时间类型
         */
        String _SCHEMA_TIME = "_default_schema_time";

        /**
         * 云盘文件类型
         */
        String _SCHEMA_YUNPAN_FILE = "_yunpan_schema_file";

        /**
         * 云盘图片
         */
        String _SCHEMA_YUNPAN_IMAGE = "_yunpan_schema_image";

        /**
         * 云盘视频类型
         */
        String _SCHEMA_YUNPAN_VIDEO = "_yunpan_schema_video";

        /**
         * 撤回消息的类型
         */
        String _SCHEMA_RECALL = "_default_schema_recall";

        /**
         * 本地SDK内置消息类型
         */
        String _SCHEMA_LOCAL_SYSTEM = "_default_schema_local_system";

        /**
         * 物流的Schema类型
         */

        String _SCHEMA_LOGISTICS_RECOMMEND = "schema_logistics_recommend";

        /**
         * 群组解除限制类型
         */
        String _SCHEMA_GROUP_BLOCK = "_default_schema_group_block";

        /**
         * ICbu业务分发schema
         */

        String _SCHEMA_ICBU_NEW_SYSTEM_MSG = "schema_icbu_new_system";

        /**
         * These two use the constant's own upper-case name as the value. String matching is
         * case-sensitive, so only this exact text matches.
         */
        String _SCHEMA_INQUIRY_DISPATCHER_FOOTER = "_SCHEMA_INQUIRY_DISPATCHER_FOOTER";
        String _SCHEMA_INQUIRY_DISPATCHER_HEADER = "_SCHEMA_INQUIRY_DISPATCHER_HEADER";
        String _SCHEMA_LOCAL_FILE = "_local_schema_file";
        String _SCHEMA_CLOUD_VIDEO_TALK_TYPE = "_default_schema_cloud_video_talk";
        String _SCHEMA_WELCOME_USER_EDUCATION_ACTION = "_welcome_action_v2";

        String _SCHEMA_INTELLIJ_CUSTOMER = "_intellij_customer";

        /**
         * The three fb_card values, like schema_url_card, have no leading underscore. Comparison
         * is by exact string, so an underscore-prefixed form would not match.
         */
        String _SCHEMA_FB_CARD_DEFAULT = "fb_card_default";

        String _SCHEMA_FB_CARD_MIDDLE = "fb_card_middle";

        String _SCHEMA_FB_CARD_SYSTEM = "fb_card_system";

        /**
         * 离线报告
         */
        String _SCHEMA_OFFLINE_REPORT = "_default_schema_offline_report";
        String _SCHEMA_URL_CARD = "schema_url_card";

        /**
         * The struct and AI summary schemas use the shorter _schema_ prefix instead of
         * _default_schema_.
         */
        String _SCHEMA_STRUCT = "_schema_struct";

        /**
         * AI摘要消息
         */
        String _SCHEMA_AI_SUMMARY = "_schema_ai_summary";
    }
}
