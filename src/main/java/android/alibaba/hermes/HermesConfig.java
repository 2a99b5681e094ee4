/*
 * Holds the chat message schema strings and one process-wide config object. Its ChatConfig
 * forwards each call to the HermesChatConfig singleton, which stores the chat types and their
 * numbers. Callers go through getHermesConfig().getChatConfig(), so this layer keeps no chat type
 * state of its own.
 */
package android.alibaba.hermes;

import android.alibaba.hermes.im.model.ChattingMultiType;
import android.alibaba.openatm.model.ImMessage;

public class HermesConfig {

    /**
     * Schema strings. HermesChatConfig keys its map by a chat type's getSchema value, so a lookup
     * with one of these strings only finds a type whose schema is the same string.
     */
    public interface ChatMessageSchema {
        String _SCHEMA_INQUIRY_DISPATCHER_HEADER = "_SCHEMA_INQUIRY_DISPATCHER_HEADER";

        String _SCHEMA_INQUIRY_DISPATCHER_FOOTER = "_SCHEMA_INQUIRY_DISPATCHER_FOOTER";

        String _SCHEMA_ICBU_SYSTEM_MSG = "_schema_icbu_system_text";

        String _SCHEMA_TEXT = "_default_schema_text";

        String _SCHEMA_TEXT_REPLY = "_default_schema_text_reply";

        String _SCHEMA_TRIBE_SYS_MSG = "_default_schema_tribe_sys_msg";

        String _SCHEMA_IMAGE = "_default_schema_image";

        String _SCHEMA_YUNPAN_IMAGE = "_yunpan_schema_image";

        String _SCHEMA_VOICE = "_default_schema_voice";

        String _SCHEMA_VIDEO = "_default_schema_video";

        String _SCHEMA_RECALL = "_default_schema_recall";

        String _SCHEMA_YUNPAN_VIDEO = "_yunpan_schema_video";

        String _SCHEMA_YUNPAN_FILE = "_yunpan_schema_file";

        String _SCHEMA_LOCAL_FILE = "_local_schema_file";

        String _SCHEMA_VIDEO_TALK_TYPE = "_default_schema_video_talk";

        String _SCHEMA_TIME = "_default_schema_time";

        String _SCHEMA_INFO = "_default_schema_info";

        String _SCHEMA_LOCAL_SYSTEM = "_default_schema_local_system";

        String _SCHEMA_CONTACT_ADD = "_default_schema_contact_add";

        String _SCHEMA_GROUP_BLOCK = "_default_schema_group_block";

        String _SCHEMA_SERIOUS_INQUIRY = "_default_scheme_serious_inquiry";

        String _SCHEMA_FB_CARD_DEFAULT = "fb_card_default";

        String _SCHEMA_FB_CARD_MIDDLE = "fb_card_middle";

        String _SCHEMA_FB_CARD_SYSTEM = "fb_card_system";

        String _SCHEMA_URL_CARD = "schema_url_card";

        String _SCHEMA_CATALOG_NOTE = "schema_catalog_note";

        String _SCHEMA_LOGISTICS_RECOMMEND = "schema_logistics_recommend";

        String _SCHEMA_CLOUD_VIDEO_TALK_TYPE = "_default_schema_cloud_video_talk";

        String _SCHEMA_TEXT_TRANSLATE= "_default_schema_text_translate";

        String _SCHEMA_INTELLIJ_CUSTOMER="_intellij_customer";

        String _SCHEMA_TEXT_TRANSLATE_INPUT = "_default_schema_text_translate_input";

        String _SCHEMA_BOTTOM_ACTION = "_bottom_action";
    }

    /**
     * The chat types (kinds of message rows) by schema; hands on to HermesChatConfig, which
     * holds them.
     */
    public static class ChatConfig {

        /**
         * Private, so the only ChatConfig is the one held in mChatConfig.
         */
        private ChatConfig() {
        }

        /**
         * @return the view type number the chat type gets (see HermesChatConfig.registerChatType)
         */
        public int registerChatType(ChattingMultiType chattingType) {
            return HermesChatConfig.getInstance().registerChatType(chattingType);
        }

        /**
         * Returns null for a null or empty schema, or one nothing registered.
         */
        public ChattingMultiType<ImMessage> getChattingMultiTypeBySchema(String schema) {
            return HermesChatConfig.getInstance().getChattingMultiTypeBySchema(schema);
        }

        /**
         * Returns null when no registered type carries that number.
         */
        public ChattingMultiType getChattingMultiTypeByType(int type) {
            return HermesChatConfig.getInstance().getChattingMultiTypeByType(type);
        }
    }

    /**
     * Created when the class loads; getHermesConfig always returns this same object.
     */
    private static final HermesConfig sHermesConfig = new HermesConfig();

    private final ChatConfig mChatConfig = new ChatConfig();

    public static HermesConfig getHermesConfig() {
        return sHermesConfig;
    }

    public ChatConfig getChatConfig() {
        return mChatConfig;
    }
}
