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
}
