/*
 * Holds shared keys and values for the local-service home screen and its deliver-address pages:
 * intent extra names paired with request codes, analytics page and click names, and JSON
 * descriptions of tabbed containers. Only init and getSearchUrl do any work. init picks one of
 * three search addresses from the current environment index and stores it in a static field, and
 * getSearchUrl returns that field, so init must run first or the getter yields null. The container
 * strings come in sets of config, image, page and tabbar, and the strings in a set refer to each
 * other by entry name.
 */
package com.taobao.lifeservice.home2.base;

import android.taobao.mulitenv.EnvironmentSwitcher;

import com.taobao.lifeservice.home2.LifeHomeActivity;

public class Constants {

    /**
     * Not final, unlike most constants here, so code may reassign this home address at runtime; it
     * uses plain http.
     */
    public static String LIFE_HOME_URL      = "http://h5.m.taobao.com/awp/mtb/daojia.htm";
    public static final String LIFE_HOME_HL_TAB = "highLightTab";

    public static final String DAOJIA_ORG_NAMESPACE = "tblifeservice";
    public static final String INVALID_ORG_NAMESPACE = "invalid";

    /**
     * Holds only a path with no scheme or host, unlike the absolute https address-book URL
     * declared next.
     */
    public static final String DAOJIA_MY_SHIP_ADDRESS_HOOK_URL = "app/waimai/myAddress.html";
    public static final String DAOJIA_ADDRESS_BOOK_URL = "https://m.taobao.com/awp/mtb/location_component_addressbook.htm";

    public static final String ACTIVITY_CHANGE_LOCATION_ADDRESS_PARAM_ID = "deliverAddressId";
    /**
     * The request codes 1111 to 1116 are all distinct, so a returned result can be matched to the
     * screen that was started; each code is followed by the string key used with it. They are not
     * declared in numeric order: manager is 1113 and search is 1114.
     */
    public static final int ACTIVITY_CHANGE_ADDRESS_CODE                = 1111;
    public static final String ACTIVITY_CHANGE_ADDRESS_KEY              = "address";
    public static final int ACTIVITY_ADD_DELIVER_ADDRESS_CODE           = 1112;
    public static final String ACTIVITY_ADD_DELIVER_ADDRESS_KEY         = "deliverAddress";
    public static final int ACTIVITY_DELIVER_ADDRESS_SEARCH_CODE        = 1114;
    public static final String ACTIVITY_DELIVER_ADDRESS_SEARCH_KEY      = "deliverSearch";
    public static final int ACTIVITY_DELIVER_ADDRESS_MANAGER_CODE       = 1113;
    public static final String ACTIVITY_DELIVER_ADDRESS_MANAGER_KEY     = "deliverManager";
    public static final int ACTIVITY_DELIVER_ADDRESS_MAP_CODE           = 1115;
    public static final String ACTIVITY_DELIVER_ADDRESS_MAPKEY          = "deliverMap";
    public static final int ACTIVITY_DELIVER_ADDRESS_EDIT_CODE          = 1116;
    public static final String ACTIVITY_DELIVER_ADDRESS_EDIT_KEY        = "deliverEdit";

    public static final String ACTIVITY_DEFAULT_ADDRESS_ID_KEY          = "defaultAddressId";
    public static final String ACTIVITY_MANAGER_ADDRESS_STORE_ID        = "defaultStoreId";

    public static final String ACTIVITY_KEY_CAN_SELECT                  = "canselect";
    public static final String ACTIVITY_MANAGER_RETURN_JSON             = "bookReturnFields";
    public static final String ACTIVITY_ADD_ADDRESS_RETURN_JSON         = "addressReturnFields";
    public static final String ACTIVITY_EDIT_ADDRESS_FILL_DATA          = "editAddressData";

    public static final String ACTIVITY_KEY_BIZ_TYPE = "biztype";

    /**
     * The five auto-fill keys go together: longitude, latitude, city and POI id, plus the key
     * "addressAutoFill" itself.
     */
    public static final String ACTIVITY_ADD_ADDRESS_AUTO_FILL_LON        = "addressAutoFillLon";
    public static final String ACTIVITY_ADD_ADDRESS_AUTO_FILL_LAT        = "addressAutoFillLat";
    public static final String ACTIVITY_ADD_ADDRESS_AUTO_FILL_CITY       = "addressAutoFillCity";
    public static final String ACTIVITY_ADD_ADDRESS_AUTO_FILL_POIID      = "addressAutoFillPOIid";
    public static final String ACTIVITY_ADD_ADDRESS_AUTO_FILL            = "addressAutoFill";

    /**
     * The map keys carry a city code as a separate key from the city name, alongside latitude and
     * longitude.
     */
    public static final String ACTIVITY_MAP_ADDRESS_KEY = "mapAddresskey";
    public static final String ACTIVITY_MAP_ADDRESS_CITY = "mapAddressCity";
    public static final String ACTIVITY_MAP_ADDRESS_LAT = "mapAddressLat";
    public static final String ACTIVITY_MAP_ADDRESS_LON = "mapAddressLon";
    public static final String ACTIVITY_MAP_ADDRESS_CITY_CODE = "mapAddressCityCode";

    public static final String CHANGE_ADDRESS_ADD_ADDRESS = "ClickCreateAddress";

    /**
     * Page names carry the "Page_" prefix, while the click names declared below do not.
     */
    public static final String GET_HOME_CREATE_ADDRESS_ACTIVITY = "Page_CreateAddress";
    public static final String GET_HOME_MANAGER_ADDRESS_ACTIVITY = "Page_ManagerAddress";
    public static final String GET_HOME_EDIT_ADDRESS_ACTIVITY = "Page_EditAddress";
    public static final String GET_HOME_POSITION_ADDRESS_ACTIVITY = "Page_PositionAddress";
    public static final String GET_HOME_MANUEL_ADD_ADDRESS_ACTIVITY = "Page_ManuelAddNewAddress";


    /**
     * Click values are not unique across constants: both BACK constants hold "Back", and the
     * position and change-address search constants both hold "ClickSearch", so a value alone does
     * not identify which constant produced it.
     */
    public static final String MANUEL_ADD_ADDRESS_BUTTON_CLICKCONFIRM           = "ClickConfirm";
    public static final String MANUEL_ADD_ADDRESS_BUTTON_BACK                   = "Back";

    public static final String POSITION_ADDRESS_BUTTON_CLICKMAPINTRY            = "ClickAddNewAddress";
    public static final String POSITION_ADDRESS_BUTTON_CLICKSEARCH              = "ClickSearch";
    public static final String POSITION_ADDRESS_BUTTON_CLICKBACK                = "ClickBack";
    public static final String POSITION_ADDRESS_BUTTON_CLICKTEXTEDIT            = "ClickTextEdit";
    public static final String POSITION_ADDRESS_BUTTON_CLICKSEARCHRESULT        = "ClickSearchResult";

    public static final String MANAGER_ADDRESS_BUTTON_EDITADDRESS               = "EditAddress";
    public static final String MANAGER_ADDRESS_BUTTON_CREATEADDRESS             = "CreateAddress";
    public static final String MANAGER_ADDRESS_BUTTON_DELETE                    = "Delete";
    public static final String MANAGER_ADDRESS_BUTTON_CHOOSEADDRESS             = "ChooseAddress";
    public static final String MANAGER_ADDRESS_BUTTON_BACK                      = "Back";

    /**
     * CHANGE_ADDRESS_PAGE_ACTIVITY, the page name for this group, is declared with its clicks here
     * rather than with the other "Page_" names above.
     */
    public static final String CHANGE_ADDRESS_PAGE_SEARCH                       = "ClickSearch";
    public static final String CHANGE_ADDRESS_PAGE_DELIVER                      = "ClickAddress";
    public static final String CHANGE_ADDRESS_PAGE_LOCATION                     = "ClickCurrentPosition";
    public static final String CHANGE_ADDRESS_PAGE_BACK                         = "ClickBack";
    public static final String CHANGE_ADDRESS_PAGE_CANCEL                       = "ClickCancel";
    public static final String CHANGE_ADDRESS_PAGE_ACTIVITY                     = "Page_ChangeAddress";

    public static final String CREATE_ADDRESS_BUTTON_CLICKNAME                  = "ClickName";
    public static final String CREATE_ADDRESS_BUTTON_CLICKPHONENUMBER           = "ClickPhoneNumber";
    public static final String CREATE_ADDRESS_BUTTON_CLICKDETAILADDRESS         = "ClickDetailAddress";
    public static final String CREATE_ADDRESS_BUTTON_CLICKPOSITION              = "ClickPosition";
    public static final String CREATE_ADDRESS_BUTTON_CLICKSAVE                  = "ClickSave";
    public static final String CREATE_ADDRESS_BUTTON_CLICKBACK                  = "ClickBack";

    /**
     * Each value matches its CREATE_ADDRESS counterpart one for one, for example both CLICKSAVE
     * constants hold "ClickSave".
     */
    public static final String EDIT_ADDRESS_BUTTON_CLICKNAME                    = "ClickName";
    public static final String EDIT_ADDRESS_BUTTON_CLICKPHONENUMBER             = "ClickPhoneNumber";
    public static final String EDIT_ADDRESS_BUTTON_CLICKDETAILADDRESS           = "ClickDetailAddress";
    public static final String EDIT_ADDRESS_BUTTON_CLICKPOSITION                = "ClickPosition";
    public static final String EDIT_ADDRESS_BUTTON_CLICKSAVE                    = "ClickSave";
    public static final String EDIT_ADDRESS_BUTTON_CLICKBACK                    = "ClickBack";

    /**
     * Key and value form one pair: "openType" set to "openWindow".
     */
    public static final String OPEN_TYPE_KEY                                    = "openType";
    public static final String OPEN_TYPE_VALUE                                  = "openWindow";

    public static final String TAG_ANALYTICS_NAME                               = "daojia";

    /**
     * Computed during class initialisation from the activity's simple name, giving
     * "LifeHomeActivityParam"; because the expression is not a compile-time constant, Java does
     * not inline it into callers, and renaming that activity class changes the tag.
     */
    public static final String HOME_LOG_TAG                                     = LifeHomeActivity.class.getSimpleName() + "Param";

    // default container parameters
    public static final String CONTAINER_CONFIG = "{\"tlC\":\"top_line\",\"tbi\":[\"home\"],\"fC\":\"footer\",\"tbs\":\"Normal\",\"blC\":\"buttom_line\",\"pC\":\"page_rc\",\"tbC\":\"tb_rc\",\"imgC\":\"img_rc\",\"tbie\":\"true\",\"stC\":\"home\"}";

    /**
     * Image map for the single-tab set: each entry is keyed by a name that the config, page and
     * tabbar strings use, such as "home_sd" or "back_icon", and holds a height with a background
     * color, a background color alone, or a "url" key name.
     */
    public static final String CONTAINER_IMAGE = "{\"top_line\":{\"ht\":\"0.5\",\"bdc\":\"#dddddd\"},\"buttom_line\":{\"ht\":\"0.5\",\"bdc\":\"#dddddd\"},\"footer\":{\"bdc\":\"#f5f5f5\"},\"home_normal\":{\"url\":\"TAB_HOME_UNSELECTED_IMAGE_KEY\"},\"home_sd\":{\"url\":\"TAB_HOME_SELECTED_IMAGE_KEY\"},\"back_icon\":{\"url\":\"HEADER_BACK_ICON_KEY\"},\"logo_icon\":{\"url\":\"HEADER_LOGO_KEY\"},\"search_icon\":{\"url\":\"HEADER_SEARCH_KEY\"},\"more_icon\":{\"bdc\":\"#5F646E\"},\"white_background\":{\"bdc\":\"#ffffff\"},\"location_background\":{\"bdc\":\"#ffffff\"},\"location_icon\":{\"url\":\"LOCATION_RIGHT_ICON_KEY\"},\"me_background\":{\"bdc\":\"#EC524F\"},\"line_blank\":{\"ht\":\"0\",\"bdc\":\"#ffffff\"},\"refresh_icon\":{\"url\":\"HEADER_REFRESH_KEY\"}}";

    /**
     * Page entry keyed by "home", the only id in the config's "tbi" list; fields such as "tbIC",
     * "tbdC", "lIC" and "trIC" name entries of CONTAINER_IMAGE, and "url" holds "DJURLDynamic"
     * rather than an address.
     */
    public static final String CONTAINER_PAGE = "{\"home\":{\"ln\":\"true\",\"tbIC\":\"back_icon\",\"url\":\"DJURLDynamic\",\"tbdC\":\"white_background\",\"tl\":\"false\",\"mdPN\":\"Page_DaoJia_HomePage\",\"title\":\"true\",\"lbdC\":\"location_background\",\"ltc\":\"#333333\",\"trIC\":\"refresh_icon\",\"lIC\":\"location_icon\",\"tmIC\":\"more_icon\",\"ttIC\":\"logo_icon\",\"h5oM\":\"Singleton\"}}";

    /**
     * Tabbar entry for "home": "pC" names the page id, "sIC" and "nIC" name the image entries
     * "home_sd" and "home_normal", and both label fields carry the same escaped text.
     */
    public static final String CONTAINER_TABBAR = "{\"home\":{\"pC\":\"home\",\"sIC\":\"home_sd\",\"stc\":\"\u9996\u9875\",\"ntc\":\"\u9996\u9875\",\"mdPN\":\"Page_DaoJia_HomePage\",\"sd\":\"true\",\"ud\":\"false\",\"ntcr\":\"#9B9B9B\",\"nIC\":\"home_normal\",\"mdCN\":\"Button-ClickHomePage\",\"stcr\":\"#E03C56\"}}";

    // daojia container parameters
    public static final String DAOJIA_CONTAINER_CONFIG = "{\"tlC\":\"top_line\",\"tbi\":[\"home\",\"cart\",\"order_list\",\"me\"],\"fC\":\"footer\",\"tbs\":\"Normal\",\"blC\":\"buttom_line\",\"pC\":\"page_rc\",\"tbC\":\"tb_rc\",\"imgC\":\"img_rc\"}";

    /**
     * Four-tab image map: it repeats every entry of CONTAINER_IMAGE and adds normal and "_sd"
     * entries for cart, order_list and me, matching the four ids in DAOJIA_CONTAINER_CONFIG's
     * "tbi" list; that config, unlike the single-tab ones, has no "tbie" or "stC" key.
     */
    public static final String DAOJIA_CONTAINER_IMAGE = "{\"top_line\":{\"ht\":\"0.5\",\"bdc\":\"#dddddd\"},\"buttom_line\":{\"ht\":\"0.5\",\"bdc\":\"#dddddd\"},\"footer\":{\"bdc\":\"#f5f5f5\"},\"home_normal\":{\"url\":\"TAB_HOME_UNSELECTED_IMAGE_KEY\"},\"home_sd\":{\"url\":\"TAB_HOME_SELECTED_IMAGE_KEY\"},\"back_icon\":{\"url\":\"HEADER_BACK_ICON_KEY\"},\"logo_icon\":{\"url\":\"HEADER_LOGO_KEY\"},\"search_icon\":{\"url\":\"HEADER_SEARCH_KEY\"},\"more_icon\":{\"bdc\":\"#5F646E\"},\"white_background\":{\"bdc\":\"#ffffff\"},\"location_background\":{\"bdc\":\"#ffffff\"},\"location_icon\":{\"url\":\"LOCATION_RIGHT_ICON_KEY\"},\"me_background\":{\"bdc\":\"#EC524F\"},\"line_blank\":{\"ht\":\"0\",\"bdc\":\"#ffffff\"},\"cart_normal\":{\"url\":\"TAB_CART_UNSELECTED_IMAGE_KEY\"},\"cart_sd\":{\"url\":\"TAB_CART_SELECTED_IMAGE_KEY\"},\"order_list_normal\":{\"url\":\"TAB_ORDER_UNSELECTED_IMAGE_KEY\"},\"order_list_sd\":{\"url\":\"TAB_ORDER_SELECTED_IMAGE_KEY\"},\"me_normal\":{\"url\":\"TAB_ME_UNSELECTED_IMAGE_KEY\"},\"me_sd\":{\"url\":\"TAB_ME_SELECTED_IMAGE_KEY\"},\"refresh_icon\":{\"url\":\"HEADER_REFRESH_KEY\"}}";

    /**
     * One page entry per tab id. home adds a search icon ("teIC" with "teia" set to "Search") and
     * a fixed https url instead of "DJURLDynamic"; cart and order_list set "h5oM" to "Share" while
     * home and me use "Singleton"; me alone sets "tl" to "true", with "tlC" naming the
     * "line_blank" image.
     */
    public static final String DAOJIA_CONTAINER_PAGE = "{\"home\":{\"ln\":\"true\",\"tbIC\":\"back_icon\",\"url\":\"https://h5.m.taobao.com/app/daojia/www/index/index.html\",\"tbdC\":\"white_background\",\"tl\":\"false\",\"teIC\":\"search_icon\",\"mdPN\":\"Page_DaoJia_HomePage\",\"title\":\"true\",\"lbdC\":\"location_background\",\"ltc\":\"#333333\",\"trIC\":\"refresh_icon\",\"lIC\":\"location_icon\",\"teia\":\"Search\",\"tmIC\":\"more_icon\",\"ttIC\":\"logo_icon\",\"h5oM\":\"Singleton\"},\"cart\":{\"ttcr\":\"#333333\",\"tl\":\"false\",\"mdPN\":\"Page_Cart\",\"title\":\"true\",\"ln\":\"false\",\"trIC\":\"refresh_icon\",\"ttc\":\"\u8d2d\u7269\u8f66\",\"url\":\"https://h5.m.taobao.com/daojia/cart/index.html\",\"tbdC\":\"white_background\",\"h5oM\":\"Share\"},\"order_list\":{\"ttcr\":\"#333333\",\"tl\":\"false\",\"mdPN\":\"Page_DaoJia_OrderPage\",\"title\":\"true\",\"ln\":\"false\",\"trIC\":\"refresh_icon\",\"ttc\":\"\u8ba2 \u5355\",\"url\":\"https://h5.m.taobao.com/app/daojia/www/orderlist/index.html\",\"tbdC\":\"white_background\",\"h5oM\":\"Share\"},\"me\":{\"tl\":\"true\",\"mdPN\":\"Page_DaoJia_My\",\"title\":\"true\",\"tlC\":\"line_blank\",\"ln\":\"false\",\"url\":\"https://h5.m.taobao.com/daojia/my/index.html\",\"tbdC\":\"me_background\",\"h5oM\":\"Singleton\"}}";

    /**
     * Entries follow the order of the config's "tbi" list; "sd" is "true" only for home, and every
     * entry sets "mdPN" to "Page_DaoJia_HomePage", including cart, order_list and me.
     */
    public static final String DAOJIA_CONTAINER_TABBAR = "{\"home\":{\"pC\":\"home\",\"sIC\":\"home_sd\",\"stc\":\"\u9996\u9875\",\"ntc\":\"\u9996\u9875\",\"mdPN\":\"Page_DaoJia_HomePage\",\"sd\":\"true\",\"ud\":\"false\",\"ntcr\":\"#9B9B9B\",\"nIC\":\"home_normal\",\"mdCN\":\"Button-ClickHomePage\",\"stcr\":\"#E03C56\"},\"cart\":{\"pC\":\"cart\",\"sIC\":\"cart_sd\",\"stc\":\"\u8d2d\u7269\u8f66\",\"ntc\":\"\u8d2d\u7269\u8f66\",\"mdPN\":\"Page_DaoJia_HomePage\",\"ud\":\"false\",\"sd\":\"false\",\"ntcr\":\"#9B9B9B\",\"nIC\":\"cart_normal\",\"mdCN\":\"Button_ClickCart\",\"stcr\":\"#E03C56\"},\"order_list\":{\"pC\":\"order_list\",\"sIC\":\"order_list_sd\",\"stc\":\"\u8ba2\u5355\",\"ntc\":\"\u8ba2\u5355\",\"mdPN\":\"Page_DaoJia_HomePage\",\"ud\":\"false\",\"sd\":\"false\",\"ntcr\":\"#9B9B9B\",\"nIC\":\"order_list_normal\",\"mdCN\":\"Button-ClickOrder\",\"stcr\":\"#E03C56\"},\"me\":{\"pC\":\"me\",\"sIC\":\"me_sd\",\"stc\":\"\u6211\u7684\",\"ntc\":\"\u6211\u7684\",\"mdPN\":\"Page_DaoJia_HomePage\",\"ud\":\"false\",\"sd\":\"false\",\"ntcr\":\"#9B9B9B\",\"nIC\":\"me_normal\",\"mdCN\":\"Button-ClickMy\",\"stcr\":\"#E03C56\"}}";

    // fresh fruit container parameters
    public static final String FRESH_FRUIT_CONTAINER_CONFIG = "{\"tlC\":\"top_line\",\"tbi\":[\"home\"],\"fC\":\"footer\",\"tbs\":\"Normal\",\"blC\":\"buttom_line\",\"pC\":\"page_rc\",\"tbC\":\"tb_rc\",\"imgC\":\"img_rc\",\"tbie\":\"true\",\"stC\":\"home\"}";

    /**
     * Differs from CONTAINER_IMAGE only in "logo_icon", whose url key is "FRESH_FRUIT_LOGO_KEY"
     * instead of "HEADER_LOGO_KEY".
     */
    public static final String FRESH_FRUIT_CONTAINER_IMAGE = "{\"top_line\":{\"ht\":\"0.5\",\"bdc\":\"#dddddd\"},\"buttom_line\":{\"ht\":\"0.5\",\"bdc\":\"#dddddd\"},\"footer\":{\"bdc\":\"#f5f5f5\"},\"home_normal\":{\"url\":\"TAB_HOME_UNSELECTED_IMAGE_KEY\"},\"home_sd\":{\"url\":\"TAB_HOME_SELECTED_IMAGE_KEY\"},\"back_icon\":{\"url\":\"HEADER_BACK_ICON_KEY\"},\"logo_icon\":{\"url\":\"FRESH_FRUIT_LOGO_KEY\"},\"search_icon\":{\"url\":\"HEADER_SEARCH_KEY\"},\"more_icon\":{\"bdc\":\"#5F646E\"},\"white_background\":{\"bdc\":\"#ffffff\"},\"location_background\":{\"bdc\":\"#ffffff\"},\"location_icon\":{\"url\":\"LOCATION_RIGHT_ICON_KEY\"},\"me_background\":{\"bdc\":\"#EC524F\"},\"line_blank\":{\"ht\":\"0\",\"bdc\":\"#ffffff\"},\"refresh_icon\":{\"url\":\"HEADER_REFRESH_KEY\"}}";

    /**
     * Same content as CONTAINER_PAGE; its "ttIC" names "logo_icon", which in this set's image map
     * carries the fresh-fruit logo key.
     */
    public static final String FRESH_FRUIT_CONTAINER_PAGE = "{\"home\":{\"ln\":\"true\",\"tbIC\":\"back_icon\",\"url\":\"DJURLDynamic\",\"tbdC\":\"white_background\",\"tl\":\"false\",\"mdPN\":\"Page_DaoJia_HomePage\",\"title\":\"true\",\"lbdC\":\"location_background\",\"ltc\":\"#333333\",\"trIC\":\"refresh_icon\",\"lIC\":\"location_icon\",\"tmIC\":\"more_icon\",\"ttIC\":\"logo_icon\",\"h5oM\":\"Singleton\"}}";

    /**
     * Same content as CONTAINER_TABBAR, and the config matches CONTAINER_CONFIG too, so this set
     * differs from the default set only in its image map.
     */
    public static final String FRESH_FRUIT_CONTAINER_TABBAR = "{\"home\":{\"pC\":\"home\",\"sIC\":\"home_sd\",\"stc\":\"\u9996\u9875\",\"ntc\":\"\u9996\u9875\",\"mdPN\":\"Page_DaoJia_HomePage\",\"sd\":\"true\",\"ud\":\"false\",\"ntcr\":\"#9B9B9B\",\"nIC\":\"home_normal\",\"mdCN\":\"Button-ClickHomePage\",\"stcr\":\"#E03C56\"}}";

    // fresh fruit config group name
    public static final String FRESH_FRUIT_ORANGE_GROUP_NAME = "freshfruit";


    /**
     * Assigned only by init; stays null until init runs, and init leaves it unchanged when the
     * environment index is outside 0 to 2.
     */
    private static String SEARCH_URL;
    /**
     * The three addresses share path and query and differ only in host; all use http.
     */
    private static String SEARCH_URL_ONLINE   = "http://h5.m.taobao.com/app/daojia/www/search/index.html?viewName=daojia&spm=a21gp.7951548.header.10";
    private static String SEARCH_URL_PRE      = "http://h5.wapa.taobao.com/app/daojia/www/search/index.html?viewName=daojia&spm=a21gp.7951548.header.10";
    private static String SEARCH_URL_DAILY    = "http://h5.waptest.taobao.com/app/daojia/www/search/index.html?viewName=daojia&spm=a21gp.7951548.header.10";

    /**
     * Reads the environment index on each call; getSearchUrl never recomputes, so after switching
     * environments init has to run again to pick the matching address.
     */
    public static void init() {
        // environment index: 0 online, 1 pre-release, 2 daily
        switch (EnvironmentSwitcher.getCurrentEnvIndex()) {
            case 0:
                SEARCH_URL = SEARCH_URL_ONLINE;
                break;
            case 1:
                SEARCH_URL = SEARCH_URL_PRE;
                break;
            case 2:
                SEARCH_URL = SEARCH_URL_DAILY;
                break;
        }
    }

    /**
     * Returns whatever init last stored, or null if init has not yet picked a value, so a caller
     * building a link from it has to handle null.
     */
    public static String getSearchUrl() {
        return SEARCH_URL;
    }

}
