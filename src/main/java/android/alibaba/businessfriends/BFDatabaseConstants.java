/*
 * Declares, as string constants grouped by table, the table and column names of the
 * business-contacts store. Tables lists the four table names. Each Columns interface ties one of
 * those names to its columns through _DB_TABLE and marks it personal through _DB_PERSONAL. Several
 * tables reuse the same column strings, so one literal such as "_login_id" names a column in more
 * than one table.
 */
package android.alibaba.businessfriends;

import android.nirvana.core.cache.annotation._DB_PERSONAL;
import android.nirvana.core.cache.annotation._DB_TABLE;
import android.provider.BaseColumns;

/**
 * Fields declared in an interface are implicitly public static final, so callers read them
 * directly, for example BFDatabaseConstants.Tables._BUSINESS_CONTACTS_DATA.
 */
public interface BFDatabaseConstants {

    interface Tables {
        /**
         * The _DB_TABLE annotations below take their name from these constants, so changing a
         * value here changes the table name given to the matching Columns interface as well.
         */
        String _TABLE_OLD_ATM_CONTACT = "_table_old_atm_contact_v2";

        /** 商业伙伴联系人 */
        String _BUSINESS_CONTACTS_DATA = "_business_contacts_data";

        /** 联系人标签 */
        String _BUSINESS_CONTACTS_TAG = "_business_contacts_tag";

        /** 联系人数据版本 */
        String _BUSINESS_CONTACTS_VERSION = "business_contacts_version";
    }

    /** Interface for data fetched from old version atm contacts table */
    @_DB_PERSONAL(isPersonal = true)
    @_DB_TABLE(name = Tables._TABLE_OLD_ATM_CONTACT, version = 1)
    interface OldAtmContactColumns extends BaseColumns {
        /**
         * Extending BaseColumns adds the platform constants _ID ("_id") and _COUNT ("_count") to
         * this table's single declared column.
         */
        String _LOGIN_ID = "_login_id";
    }

    /** Table fields for contacts data */
    @_DB_PERSONAL(isPersonal = true)
    @_DB_TABLE(name = Tables._BUSINESS_CONTACTS_DATA, version = 1)
    interface ContactsDataColumns {
        /**
         * 长ID，会员ID
         */
        String _LONG_ID = "_login_id";

        /**
         * 联系人ID
         */
        String _ALI_ID = "_ali_id";

        /**
         * 会员子账号Id
         */
        String _MEMBER_SEQ = "_member_seq";

        /**
         * 是否为Atm联系人
         */
        String _IS_OPEN_IM_FRIENDS = "_is_open_im_friends";

        /**
         * 是否为商业联系人
         */
        String _IS_BIZ_CONTACTS = "_is_biz_contacts";

        /**
         * 是否为商业伙伴
         */
        String _IS_BIZ_CONNECTIONS = "_is_biz_connections";

        /**
         * 主标签
         */
        String _MAIN_TAG = "_main_tag";

        /**
         * 名片姓
         */
        String _FIRST_NAME = "_first_name";
        /**
         * 名片名
         */
        String _LAST_NAME = "_last_name";

        /**
         * 备注名
         */
        String _NOTE_NAME = "_note_name";

        /**
         * App key
         */
        String _APP_KEY = "_app_key";

        /**
         *  ATM 联系人备注名
         */
        String _NOTE_NAME_ATM ="_note_name_atm";

        /**
         * 公司id
         */
        String _COMPANY_ID = "_company_id";

        /**
         * 对方真实姓名
         */
        String _FULL_NAME = "_full_name";

        /**
         * Company, avatar and description columns have no inline comment; they line up with the
         * ContactsBaseInfo fields of the same names.
         */
        String _COMPANY_NAME = "_company_name";

        String _AVATAR_URL = "_avatar_url";

        String _DESCRIPTION = "_description";

        /**
         * 联系关系到期时间
         */
        String _EXPIRE_TIME = "_expire_time";

        String _GROUP_ID = "_group_id";
    }


    /** Table fields for contacts tag */
    @_DB_PERSONAL(isPersonal = true)
    @_DB_TABLE(name = Tables._BUSINESS_CONTACTS_TAG, version = 1)
    interface ContactsTagColumns {
        /**
         * 长ID，会员ID
         */
        String _LONG_ID = "_login_id";

        /**
         * The _LONG_ID above reuses the "_login_id" string of ContactsDataColumns, so tag rows and
         * contact rows hold the long id under the same column name.
         */
        String _TYPE = "_type";


        /**
         * tag Key
         */
        String _TAG_KEY = "_tag_key";

        String _ORDER = "_order";
    }


    /** Table fields for contacts version */
    @_DB_PERSONAL(isPersonal = true)
    @_DB_TABLE(name = Tables._BUSINESS_CONTACTS_VERSION, version = 1)
    interface ContactsVersionColumns {
        /**
         * Holds a _TYPE and a _VERSION per row; its _TYPE string equals ContactsTagColumns._TYPE
         * but belongs to a different table.
         */
        String _TYPE = "_type";

        String _VERSION = "_version";
    }
}
