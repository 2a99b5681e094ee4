/*
 * Declares the table names and column-name strings for the IM module's local database. Tables
 * holds each table's name, and each nested column interface is tied to one of those names by a
 * @_DB_TABLE annotation with version 1. Nothing here runs; code that builds queries reads these
 * constants, so changing a string changes the name used for storage, and rows already stored under
 * the old name would no longer match it.
 */
package android.alibaba.hermes.im;

import android.nirvana.core.cache.annotation._DB_TABLE;
import android.provider.BaseColumns;

public interface ImDatabaseConstants {
    interface Tables {
        String _CHAT_OBJECT_HISTORY = "_chat_object_history";
        String _TABLE_FAST_REPLY = "_tb_fast_reply";
        String _TABLE_TRANSLATION = "_tb_im_translation";
        String _TABLE_CHAT_FLAG = "_table_chat_flag";

        String _TABLE_BUSINESS_CARD = "_tb_business_card";

        String _TABLE_CONVERSATION_RELATION = "_conversation_relation_data";
        String _TABLE_COMPRESS_VIDEO = "_table_compress_video";
        String _TABLE_SEARCH_MESSAGE_NEED_PARSE = "_search_message_need_parse";
        String _TABLE_TRIBE_INFO = "_table_tribe_info";
        String _TABLE_TRIBE_CONTACT = "_table_tribe_contact";
        String _TABLE_FILE_UPLOADED = "_table_file_uploaded";
        String _TABLE_WAIT_FOR_COMPENSATION_CONV = "_table_wait_for_compensation_conv";
        String _TABLE_AI_SUMMARY_LAST_REQUEST_TIME = "_table_ai_summary_last_request_time";
    }


    @_DB_TABLE(name = Tables._CHAT_OBJECT_HISTORY, version = 1)
    interface ChatObjectHistory {
        String _ACCOUNT_ID = "_account_id";

        String _FULL_NAME = "_full_name";

        String _LOGIN_ID = "_login_id";

        String _FIRST_NAME = "_first_name";

        String _LAST_NAME = "_last_name";

        String _ALI_ID = "_ali_id";

        String _COMPANY_ID = "_company_id";

        String _COMPANY_NAME = "_company_name";

        String _PORTRAIT_PATH = "_portrait_path";

        String _UPDATE_TIME = "_update_time";

    }

    /**
     * Extends BaseColumns, so besides these three columns it inherits the standard _ID and _COUNT
     * names; none of the other column interfaces here does this.
     */
    @_DB_TABLE(name = Tables._TABLE_FAST_REPLY, version = 1)
    interface FastReplyColumns extends BaseColumns {
        String _CONTENT = "_content";
        String _USER_ID = "_user_id";
        String _TYPE = "_type";
    }

    @_DB_TABLE(name = Tables._TABLE_BUSINESS_CARD, version = 1)
    interface BusinessCardColumns {
        String _MESSAGE_ID = "_message_id";
        String _BUSINESS_CARD_INFO = "_business_card_info";
    }


    @_DB_TABLE(name = Tables._TABLE_TRANSLATION, version = 1)
    interface TranslationColumns {
        /**
         * The same "_message_id" string also names a column in BusinessCardColumns and
         * SearchMessageToBeParsedColumns; only the interface tells which table a query targets.
         */
        String _MESSAGE_ID = "_message_id";
        String _TRANSLATED_CONTENT = "_translated_content";
        String _TRANSLATED_STATE = "_translated_state";
    }


    @_DB_TABLE(name = Tables._TABLE_CHAT_FLAG, version = 1)
    interface ChatFlagColumns {
        String _CONVERSATION_ID = "_conversation_id";
        String _SERIOUS_INQUIRY = "_serious_inquiry";
        // 是否已经提示过
        String _SECURE_TIP = "_secure_tip";

    }

    @_DB_TABLE(name = Tables._TABLE_CONVERSATION_RELATION, version = 1)
    interface ConversationRelationColumns {
        String _CONVERSATION_ID = "_conversation_id";
        String _RELATION_DATA = "_relation_data";
    }

    @_DB_TABLE(name = Tables._TABLE_COMPRESS_VIDEO, version = 1)
    interface CompressVideoColumns {
        String _ORIGIN_PATH = "_origin_path";
        String _CACHE_INFO = "_cache_info";
        String _UPDATE_TIME = "_update_time";
    }

    @_DB_TABLE(name = Tables._TABLE_SEARCH_MESSAGE_NEED_PARSE, version = 1)
    interface SearchMessageToBeParsedColumns {
        /**
         * The stored name is "_ali_Id" with a capital I, as in the tribe tables, while other
         * tables use "_ali_id"; read the constant rather than typing the string.
         */
        String _ALI_ID = "_ali_Id";
        String _CLIENT_ID = "_client_id";
        String _MESSAGE_ID = "_message_id";
        String _CONVERSATION_ID = "_conversation_id";
        String _PARAMS_STR = "_params_str";
        String _PARSE_COUNT = "_parse_count";
    }

    @_DB_TABLE(name = Tables._TABLE_TRIBE_INFO, version = 1)
    interface TableTribeInfoColumns {
        String _ALI_ID = "_ali_Id";
        String _CONVERSATION_ID = "_conversation_id";
        String _MODIFY_TIME = "_modify_time";
        String _TRIBE_TITLE = "_tribe_title";
        String _TRIBE_ICON = "_tribe_icon";
    }

    @_DB_TABLE(name = Tables._TABLE_TRIBE_CONTACT, version = 1)
    interface TableTribeContactColumns {
        String _SELF_ALI_ID = "_self_ali_Id";
        String _CONVERSATION_ID = "_conversation_id";
        String _CONTACT_ALI_ID = "_contact_ali_Id";
        String _CONTACT_NAME = "_contact_name";
    }

    @_DB_TABLE(name = Tables._TABLE_FILE_UPLOADED, version = 1)
    interface TableFileUploaded {
        String _FILE_MD5 = "_file_md5";
        String _FILE_ID = "_file_id";
        String _FILE_PARENT_ID = "_file_parent_id";
    }

    @_DB_TABLE(name = Tables._TABLE_WAIT_FOR_COMPENSATION_CONV, version = 1)
    interface WaitForCompensationConvColumns {
        String _ALI_ID = "_ali_id";
        String _CID = "_cid";
        String _UPDATE_TIME = "_update_time";
    }

    @_DB_TABLE(name = Tables._TABLE_AI_SUMMARY_LAST_REQUEST_TIME, version = 1)
    interface TableAISummaryLastRequestTime {
        String _ALI_ID = "_ali_id";
        String _CID = "_cid";
        String _LAST_REQUEST_TIME = "_last_request_time";
    }
}
