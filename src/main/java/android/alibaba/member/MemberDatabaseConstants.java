package android.alibaba.member;

import android.nirvana.core.cache.annotation._DB_TABLE;

/**
 * Local tables of the member module: the signed-in account, the accounts bound on this device and cached contacts.
 * Each interface is a table: its constants are its columns (see SQLiteOpenManager).
 */
public interface MemberDatabaseConstants {

    interface Tables {
        String _ACCOUNT_INFO = "_account_info";
        String _LOGIN_ACCOUNT_MUTI_BIND = "_login_account_muti_bind";
        String _CONTACT_INFO = "_contact_info";
    }

    @_DB_TABLE(name = Tables._ACCOUNT_INFO, version = 1)
    interface AccountInfoColumns {
        String _ACCESS_TOKEN = "_access_token";
        String _ACCESS_TOKEN_TIMEOUT = "_access_token_timeout";
        String _ADDRESS = "_address";
        String _ALT_EMAIL = "_alt_email";
        String _AUTHORIZED_TIME_LOCAL = "_authorized_time_local";
        String _COMPANY_ID = "_company_id";
        String _COMPANY_NAME = "_company_name";
        String _COUNTRY = "_country";
        String _DEPARTMENT = "_department";
        String _EMAIL = "_email";
        String _FAX_AREA = "_fax_area";
        String _FAX_COUNTRY = "_fax_country";
        String _FAX_NUM = "_fax_num";
        String _FIRST_NAME = "_first_name";
        String _GENDER = "_gender";
        String _IS_VM_ACCOUNT = "_is_vm_account";
        String _JOB_TITLE = "_job_title";
        String _LAST_NAME = "_last_name";
        String _LOGIN_ID = "_login_id";
        String _MEMBER_ID = "_member_Id";
        String _MOBILE_NO = "_mobile_no";
        String _ORIGINAL_PORTRAIT_PATH = "_original_portrait_path";
        String _PERSON_STATUS = "_person_status";
        String _PHONE_AREA = "_phone_area";
        String _PHONE_COUNTRY = "_phone_country";
        String _PHONE_NUM = "_phone_num";
        String _PORTRAIT_PATH = "_portrait_path";
        String _REFRESH_TOKEN = "_refresh_token";
        String _REFRESH_TOKEN_TIMEOUT = "_refresh_token_timeout";
        String _SERVER_LOCATION = "_server_location";
        String _SERVICE_TYPE = "_service_type";
        String _VACCOUNT_ID = "_vaccount_id";
        String _ZIP = "_zip";
    }

    @_DB_TABLE(name = Tables._LOGIN_ACCOUNT_MUTI_BIND, version = 1)
    interface LoginAccountMutiBindColumns {
        String _ACCESS_TOKEN = "_access_token";
        String _ACCESS_TOKEN_TIMEOUT = "_access_token_timeout";
        String _ALI_ID = "_ali_Id";
        String _AUTHORIZED_TIME_LOCAL = "_authorized_time_local";
        String _EMAIL = "_email";
        String _FIRST_NAME = "_first_name";
        String _IS_ACTIVE = "_is_active";
        String _LAST_NAME = "_last_name";
        String _LOGIN_ID = "_login_id";
        String _MEMBER_ID = "_member_Id";
        String _PORTRAIT_PATH = "_portrait_path";
        String _REFRESH_TOKEN = "_refresh_token";
        String _VACCOUNT_ID = "_vaccount_id";
    }

    @_DB_TABLE(name = Tables._CONTACT_INFO, version = 1)
    interface ContactInfoColumns {
        String _COMPANY_ADDRESS = "_company_address";
        String _COMPANY_ADDRESS_CITY = "_company_address_city";
        String _COMPANY_ADDRESS_COUNTRY = "_company_address_country";
        String _COMPANY_ADDRESS_PROVINCE = "_company_address_province";
        String _COMPANY_ID = "_company_id";
        String _COMPANY_NAME = "_company_name";
        String _COUNTRY = "_country";
        String _COUNTRY_ABBR = "_country_abbr";
        String _FIRST_NAME = "_first_name";
        String _GENDER = "_gender";
        String _JOB_TITLE = "_job_title";
        String _LAST_NAME = "_last_name";
        String _LOGIN_ID = "_login_id";
        String _MEMBER_SEQ = "_member_seq";
        String _MOBILE_NO = "_mobile_no";
        String _ORIGINAL_PORTRAIT_PATH = "_original_portrait_path";
        String _PHONE_AREA = "_phone_area";
        String _PHONE_COUNTRY = "_phone_country";
        String _PHONE_NUMBER = "_phone_number";
        String _PORTRAIT_PATH = "_portrait_path";
    }
}
