/*
 * Names local SQLite tables and their columns as string constants. Tables lists the table names,
 * and each annotated interface binds itself to one of them through the name given to _DB_TABLE.
 * Several interfaces reuse the same column strings, so which table a query targets decides which
 * set of columns applies. These constants only name tables and columns; they carry no SQL types.
 */
package android.alibaba.products;

import android.nirvana.core.cache.annotation._DB_TABLE;

/**
 * Local tables of the product pages: recently viewed, favourites, compare list, categories and searches.
 * Each interface is a table: its constants are its columns (see SQLiteOpenManager).
 */
public interface ProductDatabaseConstants {

    /**
     * Each of these eleven names is bound by exactly one _DB_TABLE annotation below. The string
     * itself is the table's name, so editing it changes which table the code reads.
     */
    interface Tables {
        String _RECENTLY_VIEW = "_recently_view";
        String _MY_FAVORITES_PRODUCT = "_my_favorites_product";
        String _MY_FAVORITES_COMPANY = "_my_favorites_company";
        String _COMPARE_LIST = "_compare_list";
        String _CATEGORY_INFO = "_category_info";
        String _CATEGORY_ALLS = "_category_alls";
        String _YML_CATEGORY_ALLS = "_yml_category_alls";
        String _CATEGORY_MUTI_MOBILE_POST = "_category_muti_mobile_post";
        String _RECENTLY_SEARCH = "_recently_search";
        String _RECENTLY_SEARCH_SUPPLIER = "_recently_search_supplier";
        String _SEARCH_SUPPLIER = "_search_supplier";
    }

    /**
     * Every table in this file is declared at version 1 through this annotation.
     */
    @_DB_TABLE(name = Tables._RECENTLY_VIEW, version = 1)
    interface RecentlyViewColumns {
        /**
         * Browse and search tables each keep a time column next to their data.
         */
        String _BROWSE_TIME = "_browse_time";
        String _COMPANY_ID = "_company_id";
        String _COUNTRY = "_country";
        /**
         * The same string names the FOB price column in the favourite product and compare tables
         * as well; each copy lives in its own table.
         */
        String _FOB_PRICE = "_fob_price";
        String _IS_GOLD_SUPPLIER = "_is_gold_supplier";
        String _IS_MARKET_GOOD = "_is_market_good";
        String _IS_TRADE_ASSURANCE = "_is_trade_assurance";
        String _JOIN_YEARS = "_join_years";
        String _MIN_ORDER_QUANTITY = "_min_order_quantity";
        /**
         * The same column name appears in the recently viewed, favourite product and compare
         * tables, so one product id can be looked up in each.
         */
        String _PRODUCT_ID = "_product_id";
        String _SIMPLE_COUNTRY = "_simple_country";
        String _SUBJECT = "_subject";
        String _SUMM_IMAGE_PATH = "_summ_image_path";
    }

    /**
     * Favourite products and favourite companies are separate tables, and ProductConstants.AppUris
     * has a delete notification Uri for each.
     */
    @_DB_TABLE(name = Tables._MY_FAVORITES_PRODUCT, version = 1)
    interface FavoriteProductColumns {
        String _COMPANY_ID = "_company_id";
        String _COMPANY_NAME = "_company_name";
        String _COUNTRY_ABBR = "_country_abbr";
        String _FAVORITE_ID = "_favorite_id";
        String _FOB_PRICE = "_fob_price";
        String _FOB_PRICE_UNIT = "_fob_price_unit";
        String _IMG_URL = "_img_url";
        String _IS_GOLD_SUPPLIER = "_is_gold_supplier";
        String _IS_MARKET_GOOD = "_is_market_good";
        /**
         * A per-row flag; FavoriteCompanyColumns has the matching _is_company_disabled.
         */
        String _IS_PRODUCT_DISABLED = "_is_product_disabled";
        String _IS_TRADE_ASSURANCE = "_is_trade_assurance";
        String _JOINING_YEARS = "_joining_years";
        String _MOQ = "_moq";
        String _OWNER_MEMBER_ID = "_owner_member_id";
        String _PRODUCT_ID = "_product_id";
        String _SUBJECT = "_subject";
        String _WEBP_IMG_URL = "_webp_img_url";
    }

    @_DB_TABLE(name = Tables._MY_FAVORITES_COMPANY, version = 1)
    interface FavoriteCompanyColumns {
        String _COMPANY_NAME = "_company_name";
        String _COUNTRY_ABBR = "_country_abbr";
        String _FAVORITE_ID = "_favorite_id";
        String _IS_COMPANY_DISABLED = "_is_company_disabled";
        String _IS_GOLD_SUPPLIER = "_is_gold_supplier";
        String _IS_TRADE_ASSURANCE = "_is_trade_assurance";
        String _JOINING_YEARS = "_joining_years";
        String _LOGO_URL = "_logo_url";
        String _LOGO_URL_WEBP = "_logo_url_webp";
        String _VACCOUNT_ID = "_vaccount_id";
    }

    @_DB_TABLE(name = Tables._COMPARE_LIST, version = 1)
    interface CompareListItemColumns {
        String _COMPANY_ID = "_company_id";
        String _COMPANY_NAME = "_company_name";
        String _FOB_PRICE = "_fob_price";
        String _IMAGE_INFO = "_image_info";
        String _IS_CHECKED = "_is_checked";
        String _P4P_ID = "_p4p_id";
        String _PRODUCT_DETAIL_URL = "_product_detail_url";
        String _PRODUCT_ID = "_product_id";
        String _TITLE = "_title";
    }

    /**
     * The four category interfaces declare the same six columns under different table names.
     * Changing one set leaves the other three as they are.
     */
    @_DB_TABLE(name = Tables._CATEGORY_INFO, version = 1)
    interface CategoryInfoColumns {
        /**
         * Written with a capital I, unlike every other column string here, so code that reads this
         * column should use the constant rather than retype the name.
         */
        String _CATEGORY_ID = "_category_Id";
        /**
         * The string is spelled exactly as it is stored, so correcting its spelling would name a
         * different column.
         */
        String _CATEGORY_ICON_DRAK_URL = "_category_icon_drak_url";
        String _CATEGORY_ICON_URL = "_category_icon_url";
        String _CATEGORY_NAME = "_category_name";
        String _PARENT_ID = "_parent_id";
        String _PRODUCT_COUNT = "_product_count";
    }

    @_DB_TABLE(name = Tables._CATEGORY_ALLS, version = 1)
    interface CategoryAllsColumns {
        String _CATEGORY_ID = "_category_Id";
        String _CATEGORY_ICON_DRAK_URL = "_category_icon_drak_url";
        String _CATEGORY_ICON_URL = "_category_icon_url";
        String _CATEGORY_NAME = "_category_name";
        String _PARENT_ID = "_parent_id";
        String _PRODUCT_COUNT = "_product_count";
    }

    @_DB_TABLE(name = Tables._YML_CATEGORY_ALLS, version = 1)
    interface YmlCategoryAllsColumns {
        String _CATEGORY_ID = "_category_Id";
        String _CATEGORY_ICON_DRAK_URL = "_category_icon_drak_url";
        String _CATEGORY_ICON_URL = "_category_icon_url";
        String _CATEGORY_NAME = "_category_name";
        String _PARENT_ID = "_parent_id";
        String _PRODUCT_COUNT = "_product_count";
    }

    @_DB_TABLE(name = Tables._CATEGORY_MUTI_MOBILE_POST, version = 1)
    interface MutiCategoryMobilePostColumns {
        String _CATEGORY_ID = "_category_Id";
        String _CATEGORY_ICON_DRAK_URL = "_category_icon_drak_url";
        String _CATEGORY_ICON_URL = "_category_icon_url";
        String _CATEGORY_NAME = "_category_name";
        String _PARENT_ID = "_parent_id";
        String _PRODUCT_COUNT = "_product_count";
    }

    /**
     * Holds only the keyword and time. The two supplier search tables below repeat these columns
     * alongside the company fields.
     */
    @_DB_TABLE(name = Tables._RECENTLY_SEARCH, version = 1)
    interface RecentlySearchColumns {
        String _SEARCH_KEYWORD = "_search_keyword";
        String _SEARCH_TIME = "_search_time";
    }

    @_DB_TABLE(name = Tables._RECENTLY_SEARCH_SUPPLIER, version = 1)
    interface RecentlySearchSupplierColumns {
        String _COMPANY_ID = "_company_id";
        String _COMPANY_LOGO = "_company_logo";
        String _COMPANY_NAME = "_company_name";
        String _COUNTRY_FLAG = "_country_flag";
        String _COUNTRY_NAME = "_country_name";
        String _GOLDEN_YEAR = "_golden_year";
        String _IS_TRADE_ASSURANCE = "_is_trade_assurance";
        String _MAIN_PRODUCTS = "_main_products";
        String _RESPONSE_RATE = "_response_rate";
        String _SEARCH_KEYWORD = "_search_keyword";
        String _SEARCH_TIME = "_search_time";
    }

    /**
     * Declares the same eleven columns as RecentlySearchSupplierColumns under a different table
     * name. A column added to one interface is not added to the other.
     */
    @_DB_TABLE(name = Tables._SEARCH_SUPPLIER, version = 1)
    interface SearchSupplierColumns {
        String _COMPANY_ID = "_company_id";
        String _COMPANY_LOGO = "_company_logo";
        String _COMPANY_NAME = "_company_name";
        String _COUNTRY_FLAG = "_country_flag";
        String _COUNTRY_NAME = "_country_name";
        String _GOLDEN_YEAR = "_golden_year";
        String _IS_TRADE_ASSURANCE = "_is_trade_assurance";
        String _MAIN_PRODUCTS = "_main_products";
        String _RESPONSE_RATE = "_response_rate";
        String _SEARCH_KEYWORD = "_search_keyword";
        String _SEARCH_TIME = "_search_time";
    }
}
