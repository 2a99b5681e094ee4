/*
 * Supplies the fixed strings that name app pages for analytics tracking, and the short route IDs
 * that go with them. Values are grouped by feature area, such as home, chat, messages, search,
 * RFQ, feedback, minisite, trade assurance and wholesale. A page name is often followed by a
 * matching ROUTE_ID constant that holds a letter-and-digits code. The class keeps no state and has
 * no methods; callers read the fields statically and pass the strings on.
 */
package android.alibaba.support.analytics;

/**
 * Every field is a public static final String set from a literal or from another such field, so
 * Java treats them as compile-time constants and copies their values into each class that uses
 * them. After changing a value, recompile the callers too, or they keep the old text.
 */
public class AnalyticsPageInfoConstants {
    /**
     * Page names do not share one style: some are lowercase words like this one, and others are
     * CamelCase or start with Page_. Copy a value exactly rather than building it from the
     * constant name.
     */
    public static final String _PAGE_FERR_CALL_CONNECTING = "connecting";//正在连接页面
    /**
     * Route IDs are short codes made of capital letters and digits, kept next to their page name
     * where one exists. In this home section, B codes cover the home and guide pages, and C codes
     * cover the home data flows that follow.
     */
    public static final String _PAGE_HOME_ROUTE_ID = "B01";//首页id
    public static final String _PAGE_USER_GUIDER = "UserGuider";//引导页
    public static final String _PAGE_USER_GUIDER_ROUTE_ID = "B02";//引导页id
    /**
     * The banner route ID C01 sits here, while its page name, _PAGE_BANNER, is declared much
     * further down among the notification pages.
     */
    public static final String _PAGE_BANNER_ROUTE_ID = "C01";//定向推荐数据流程
    public static final String _PAGE_MOST_POPULAR_SELECTION = "Most_popular";
    public static final String _PAGE_MOST_POPULAR_SELECTION_ROUTE_ID = "C02";//热款推荐数据流程
    public static final String _PAGE_LATEST_TRENDS = "Latest_Trends";
    public static final String _PAGE_LATEST_TRENDS_ROUTE_ID = "C03";//最新趋势数据流程
    public static final String _PAGE_RECOMMENDED = "Recommend";
    public static final String _PAGE_RECOMMENDED_ROUTE_ID = "C04";//首页推荐数据流程
    public static final String _PAGE_YOU_MAY_LIKE = "YouMayLike";
    public static final String _PAGE_YOU_MAY_LIKE_ROUTE_ID = "C05";//首页热卖产品数据流程
    public static final String _PAGE_PINTEREST = "Pinterest";
    public static final String _PAGE_PINTEREST_ROUTE_ID = "C06";//首页灵感采集(箱子推送拼图)数据流程
    public static final String _PAGE_PUSH_H5 = "PushH5";
    public static final String _PAGE_PUSH_H5_ROUTE_ID = "C07";//推送H5页面数据流程
    public static final String _PAGE_ACTIVITY_ROUTE_ID = "C08";//埋点
    public static final String _PAGE_NOTIFICATION_SETTING = "Notification";//消息中心
    public static final String _PAGE_NOTIFICATION_SETTING_ROUTE_ID = "C04";//消息中心id
    public static final String _PAGE_CATEGORY_ROUTE_ID = "J01";//一级页面id
    public static final String _PAGE_CATEGORY_LIST_ROUTE_ID = "K02";//二级页面id
    public static final String _PAGE_HOME = "Home";//AHA首页
    public static final String _PAGE_HOT_PRODUCTS = "HotProducts";//热卖推荐
    /**
     * Unlike the page names around it, this value has two dot-separated parts rather than a single
     * page word; keep it exactly as written.
     */
    public static final String _PAGE_HOME_SPM = "a271p.7978141";
    public static final String _PAGE_CATEGORY_LIST = "CategoryList";//类目列表
    public static final String _PAGE_CATEGORY = "Category";//一级页面
    public static final String _PAGE_RECENTSEARCHES = "Page_RecentSearches";//最近搜索页面

    public static final String _PAGE_DRAFT = "Draft";
    /**
     * The notification list uses "Notif", while the notification detail just below uses lowercase
     * "notification". They are separate values, so events from the two pages stay apart.
     */
    public static final String _PAGE_NOTIFICATION = "Notif";
    public static final String _PAGE_NOTIFICATION_DETAIL = "notification";
    public static final String _PAGE_SETTTINGS = "Settings";

    public static final String _PAGE_GROUP_MESSAGE = "GroupMessage";
    public static final String _PAGE_TRADE_ASSURANCE_CARD = "TradeAssuranceCard";
    public static final String _PAGE_USER_TRACK = "UserTrack";

    //ATM页面
    public static final String _PAGE_ATM_LOGIN = "ATM_Login";
    /**
     * Chat route IDs use the F prefix and run F01 to F03 in the order front chat, back chat, chat
     * list. The other ATM pages in this group have no route ID constant.
     */
    public static final String _PAGE_ATM_FRONT_CHAT = "ATM_Front_Chat";
    public static final String _PAGE_ATM_FRONT_CHAT_ROUTE_ID = "F01";
    public static final String _PAGE_ATM_BACK_CHAT = "ATM_Back_Chat";
    public static final String _PAGE_ATM_BACK_CHAT_ROUTE_ID = "F02";
    public static final String _PAGE_ATM_CHATLIST = "ATM_ChatList";
    public static final String _PAGE_ATM_CHATLIST_ROUTE_ID = "F03";
    public static final String _PAGE_ATM_GROUP = "ATM_Group";
    public static final String _PAGE_ATM_CONTACTS = "ATM_Contacts";
    public static final String _PAGE_ATM_CONTACT_SEARCH = "ATM_ContactsSearch";
    public static final String _PAGE_ATM_NOTIFICATION = "ATM_Notification";
    public static final String _PAGE_ATM_SETTING = "ATM_Setting";
    public static final String _PAGE_ATM_GROUP_PROFILE = "ATM_GroupProfile";
    public static final String _PAGE_ATM_GROUP_MEMBER_LIST = "ATM_GroupMemberList";
    /**
     * This value does not use the ATM_ prefix shared by its neighbours, so a search for ATM_
     * values will not find it.
     */
    public static final String _PAGE_ATM_ADD_CONTACT_HEAD = "Newconrequest";
    public static final String _PAGE_ATM_ADD_CONTACT_SEARCH = "ATM_AddFriends";
    public static final String _PAGE_ATM_ADD_CONTACT_CONFIRM = "ATM_FriendsConfirm";
    public static final String _PAGE_ATM_ADD_FRIEND_CONFIRM = "ATM_AddFriendsConfirm";
    public static final String _PAGE_ATM_MEMBERP_PROFILE = "ATM_MemberProfile";
    public static final String _PAGE_ATM_MY_MEMBER_PROFILE = "ATM_MyMemberProfile";
    /**
     * From here to the end of the group, the card confirmation pages use lowercase words joined by
     * underscores instead of the ATM_ CamelCase form used above.
     */
    public static final String _PAGE_ATM_SEND_BUSINESS_CARD = "send_business_card_confirm";
    public static final String _PAGE_ATM_PAST_ACTIVITY_CARD = "send_past_activity_card_confirm";
    public static final String _PAGE_ATM_SEND_COMPANY_CARD = "my_favorite_send_company_card_confirm";
    public static final String _PAGE_ATM_MY_FAVORITE_INTRODUCE = "my_favorite_card_confirm_introduce";
    public static final String _PAGE_ATM_TRADE_ASSURANCE_CARD = "send_trade_assurance_card_confirm";
    public static final String _PAGE_ATM_SEND_PRODUCT_CARD = "my_favorite_send_product_card_confirm";
    public static final String _PAGE_ATM_USER_PAST_ACTIVITY = "user_past_activity";
    public static final String _PAGE_ATM_MY_FAVORITE = "my_favorite_card";
    public static final String _PAGE_ATM_MY_FAVORITE_INFO = "my_favorite_card_info";

    public static final String _PAGE_MESSAGE_BOX = "MessageBox";//消息列表页
    public static final String _PAGE_MESSAGE_BOX_ROUTE_ID = "P01";
    public static final String _PAGE_MESSAGE_REPLY = "Inbox_Reply";//回复页
    /**
     * This route ID constant ends in _ID rather than _ROUTE_ID, so name searches for the longer
     * pattern miss it.
     */
    public static final String _PAGE_MESSAGE_REPLY_ID = "A03";
    public static final String _PAGE_INQUIRY_DETAIL = "MessageDetail";
    /**
     * The message detail route A07 goes with _PAGE_INQUIRY_DETAIL just above and shares the A
     * prefix with the reply route A03.
     */
    public static final String _PAGE_INQUIRY_DETAIL_ROUTE_ID = "A07";//询盘详情埋点
    public static final String _PAGE_INQUIRY_LIST = "Inquirylist";
    public static final String _PAGE_INQUIRY_LIST_ROUTE_ID = "Z09";
    public static final String _PAGE_INQUIRY_REPLY = "MessageReply";
    public static final String _PAGE_KNOCK_DETAIL = "KnockDetail";
    /**
     * This route ID starts with two letters, unlike the single-letter codes around it.
     */
    public static final String _PAGE_KNOCK_DETAIL_ROUTE_ID = "KN01";

    //推送页面埋点
    public static final String _PAGE_QUOTATION_DETAIL = "MAQuoteDetail";
    /**
     * The quotation pages in this group have page names only; none of them gets a route ID
     * constant.
     */
    public static final String _PAGE_QUOTE_REPLY = "MAQuoteReply";
    public static final String _PAGE_QUOTATION_MANAGEMENT = "MAQuoteList";
    public static final String _PAGE_QUOTATION_FORM = "QuoteForm";
    public static final String _PAGE_QUOTATION_IMPORT = "QuoteImport";
    public static final String _PAGE_QUOTATION_SELECT = "QuoteSelect";

    //首页Suggest
    public static final String _PAGE_SEARCH = "Search";
    public static final String _PAGE_HOT_PRODUCT_LIST = "RecommendProductList";
    public static final String _PAGE_HOT_PRODUCT_DETAIL = "RecommendProductDetails";
    /**
     * Route IDs N04 and N05 come after both page names instead of each sitting under its own page,
     * so they are paired by name: N04 for the list and N05 for the details.
     */
    public static final String _PAGE_HOT_PRODUCT_LIST_ROUTE_ID = "N04";
    public static final String _PAGE_HOT_PRODUCT_DETAIL_ROUTE_ID = "N05";

    public static final String _PAGE_QUOTATIONREPLY = "QuotationReply";
    public static final String _PAGE_QUOTATIONDETAIL = "QuotationDetail";

    //搜索页面
    public static final String _PAGE_SEARCH_ROUTE_ID = "I01";
    /**
     * The search page name _PAGE_SEARCH is declared in the suggest group above, with its route I01
     * just before this line. K01 here pairs with _PAGE_SEARCH_LIST below, while K02, K04 and K05
     * elsewhere belong to the category list and compare pages.
     */
    public static final String _PAGE_SEARCH_LIST_ROUTE_ID = "K01";
    public static final String _PAGE_INTRODUCTION = "Introduction";
    public static final String _PAGE_SUGGESTION = "Suggestion";
    public static final String _PAGE_SUGGESTION_ROUT_ID = "G05";
    public static final String _PAGE_SEARCH_LIST = "SearchList";
    public static final String _PAGE_QUICK_DETAIL = "QuickDetail";
    public static final String _PAGE_SPECIFICATION = "Specification";
    public static final String _PAGE_MAINDETAIL = "MainDetail";
    public static final String _PAGE_MAINDETAIL_ROUTE_ID = "L01";
    public static final String _PAGE_PRODUCT_OVERVIEW = "ProductDetail";//产品详情
    public static final String _PAGE_PRODUCT_OVERVIEW_ROUTE_ID = "L04";//产品详情
    public static final String _PAGE_FREE_CALL_ALICALLLIST = "alicalllist";
    public static final String _PAGE_FREE_CALL_AREACODE = "areacode";
    public static final String _PAGE_FREE_CALL_CODEVERIFY = "codeverify";
    public static final String _PAGE_FREE_CALL_GIFTRECORDS = "giftrecords";
    public static final String _PAGE_FREE_CALL_PHONECHANGE = "phonechange";
    public static final String _PAGE_FREE_CALL_VERIFY = "verify";
    public static final String _PAGE_PRODUCT_ITEM_DETAIL = "productItemDetail";
    public static final String _PAGE_PRODUCT_ITEM_DETAIL_ROUTE_ID = "L05";
    public static final String _PAGE_CONTACT_DETAIL = "Page_ContactDetail";
    public static final String _PAGE_RFQ_EDIT = "EditRFQ";
    public static final String _PAGE_RFQ_DETAIL = "RFQDetail";
    public static final String _PAGE_RFQ_QUOTATION = "RFQ_Quotation_Detail";


    public static final String _PAGE_COMPARE_LIST = "CompareList";
    public static final String _PAGE_COMPARE_LIST_ROUTE_ID = "K04";
    public static final String _PAGE_COMPARE_DETAIL = "ProductCompare";
    public static final String _PAGE_COMPARE_DETAIL_ROUTE_ID = "K05";
    //FeedBACK
    public static final String _PAGE_FEEDBACK = "Feedback";
    public static final String _PAGE_FEEDBACK_ROUTE_ID = "E01";

    //RFQ
    public static final String _PAGE_RFQ_POST_ROUTE_ID = "M01";
    public static final String _PAGE_RFQ_POST_SUCCESS = "PostSuccess";
    public static final String _PAGE_RFQ_CATEGORY = "RFQCategory";
    public static final String _PAGE_RFQ_CATEGORYLIST = "RFQCategoryList";
    public static final String _PAGE_SEARCH_SUPPLIER_LIST = "SupplierSearchList";
    public static final String _PAGE_REFINE_CATEGORY = "RefineCategory";
    public static final String _PAGE_REFINE_SEARCHES = "RefineSearch";
    public static final String _PAGE_REFINE_SUPPLIER_LOCATION = "RefineSupplierLocation";//左边选择界面
    /**
     * The PostRFQ_ prefix here is also used by the keyword-sub tag page in the sourcing group near
     * the end of the class.
     */
    public static final String _PAGE_POST_RFQ_VALUE_EDIT = "PostRFQ_ValueEdit";
    public static final String _PAGE_POST_RFQ_SUPPLIER_FILTER_LIST = "PostRFQ_SupplierFilterlist";
    public static final String _PAGE_RFQ_RECORDER_VIDEO = "Video";
    public static final String _PAGE_RFQ_RECORDER_AUDIO = "Audio";
    public static final String _PAGE_COMPANY_PROFILE = "CompanyProfile";//公司概述
    public static final String _PAGE_CAMERA_ROLL = "CameraRoll";//图片界面
    public static final String _PAGE_PREPOSE_CATEGORY = "PreposeCategory";//前置ey
    public static final String _PAGE_SEARCH_SUPPLIER_LOCATION = "SupplierLocation";//公司所在地
    public static final String _PAGE_SEARCH_SUPPLIER_MAP = "SupplierMap";//供应商地图
    public static final String _PAGE_PREPOSE_SUPPLIER_LOCATION = "PreposeSupplierLocation";
    public static final String _PAGE_INQUIRY_SUPPLIER_LIST = "InquirySupplierList";//InquirySuppliser
    public static final String _PAGE_INQUIRY_SUPPLIER_LIST_ROUTE_ID = "E04";
    public static final String _PAGE_INQUIRY_ASSIGN = "InquiryAssign";//InquiryAssign
    /**
     * RFQ list, detail, edit and success routes run O01 to O04. Their page names _PAGE_RFQ_LIST,
     * _PAGE_RFQ_DETAIL, _PAGE_RFQ_EDIT and _PAGE_RFQ_SUCCESS are spread across the class rather
     * than kept beside these codes.
     */
    public static final String _PAGE_RFQ_LIST_ROUTE_ID = "O01";
    public static final String _PAGE_RFQ_DETAIL_ROUTE_ID = "O02";
    public static final String _PAGE_SOURCING_BUYING_TRENDS = "Sourcing_BuyingTrends";//MA
    /**
     * Feedback routes use the E prefix: E01 for the main feedback page, E03 for its success page,
     * and E05 and E06 for feedback opened from detail and from messenger.
     */
    public static final String _PAGE_FEEDBACK_FROM_DETAIL = "FeedbackFromDetail";
    public static final String _PAGE_FEEDBACK_FROM_DETAIL_ROUTE_ID = "E05";
    public static final String _PAGE_FEEDBACK_FROM_MESSENGER = "FeedbackFromMessenger";
    public static final String _PAGE_FEEDBACK_FROM_MESSENGER_ROUTE_ID = "E06";
    public static final String _PAGE_FEEDBACK_SUCCESS_ROUTE_ID = "E03";
    public static final String _PAGE_INQUIRY_SUCCESS_RESULT = "GetLatestPriceSuccessResult";//反馈
    public static final String _PAGE_INQUIRY_SUCCESS_RESULT_ROUTE_ID = "E04";
    public static final String _PAGE_FEEDBACK_SUCCESS = "Feedback_Success";//反馈

    public static final String _PAGE_RFQ_EDIT_ROUTE_ID = "O03";
    public static final String _PAGE_RFQ_SUCCESS = "EditRFQ_Success";
    public static final String _PAGE_RFQ_SUCCESS_ROUTE_ID = "O04";
    public static final String _PAGE_RFQ_SEARCH = "RFQSearch";
    public static final String _PAGE_RFQ_SEARCH_REFINE = "RFQSearchRefine";
    public static final String _PAGE_RFQ_SEARCH_LIST = "RFQSearchList";
    public static final String _PAGE_MYMESSAGE = "Message";
    public static final String _PAGE_PLUGIN = "plug_in";
    public static final String _PAGE_THIRDCATEGORY = "Page_thirdcategory";
    public static final String _PAGE_HYBRID_COMMON = "hybrid_common";
    public static final String _PAGE_FOURTHCATEGORY = "Page_fourthcategory";

    public static final String _PAGE_REGISTER = "Register";
    public static final String _PAGE_FORGET_PASSWORD = "ForgetPassword";
    public static final String _PAGE_NOTIF_ATM = "Notif_ATM";
    public static final String _PAGE_NOTIF_MESSAGE = "Notif_Message";
    public static final String _PAGE_NOTIF_QUOTATION = "Notif_Quotation";
    public static final String _PAGE_BANNER = "Banner";
    public static final String _PAGE_PROMOTION_LIST = "PromotionList";
    public static final String _PAGE_CAMPAIGN_RFQ_BUYING_REQUEST = "RecommendBuyingRequests";
    public static final String _PAGE_PRODUCTS = "Page_Products";//产品列表

	public static final String _PAGE_INBOX_DETAIL = "Inbox_Detail";
	public static final String _PAGE_RFQ_LIST = "RFQList";
	public static final String _PAGE_INBOX = "Inbox";
	public static final String _PAGE_OUTBOX = "Outbox";

	/**
	 * The route ID for this sign-in page, D01, is declared much further down, just before the MA
	 * group.
	 */
	public static final String _PAGE_SIGN_IN = "SignIn";
	public static final String _PAGE_CHAT = "Chat";
	/**
	 * Chat and the inquiry list both use Z codes: Z06 here and Z09 for the inquiry list in the
	 * messages group.
	 */
	public static final String _PAGE_CHAT_ROUTE_ID = "Z06";
	/**
	 * Pairs with the RFQ post route M01, which is declared in the RFQ group far above.
	 */
	public static final String _PAGE_RFQ_POST = "PostRFQ";


	public static final String _PAGE_RFQ_QUOTATION_REPLY = "Page_BuyingRequestQuotationReply";

	public static final String _PAGE_PREFER_CATEGORY = "Page_PreferCategory";
	public static final String _PAGE_PREFERCATEGROYDLST = "Page_PreferCategroydLst";
	public static final String _PAGE_RECENTLY_VIEWED = "BrowsingHistory";
	public static final String _PAGE_HOME_MEDIA = "Homemultimedia";


	public static final String _PAGE_BUSINESS_FRIENDS_NEW_CONNECTION = "OI_NewContacts_NewConnections";
	public static final String _PAGE_BUSINESS_FRIENDS_NEW_CONTACT = "OI_NewContacts_Container";
	public static final String _PAGE_BUSINESS_FRIENDS_NEW_REQUEST = "atmsysfrdreq";
	public static final String _PAGE_RIFINE_SEARCH = "RefineSearch";


    //enquiry
    public static final String _PAGE_PURPOSE_ORDER_ROUTE_ID = "W03";
    public static final String _PAGE_TRADE_ASSURANCE_LIST_ROUTE_ID = "W05";
    public static final String _PAGE_TRADE_ASSURANCE_DETAIL_ROUTE_ID = "WO2";
    /**
     * The form page pairs with route W03 just above; its success page has no route ID constant of
     * its own.
     */
    public static final String _PAGE_PURPOSE_ORDER = "TAform";
    public static final String _PAGE_PURPOSE_ORDER_SUCCESS = "TAform_Success";
    public static final String _PAGE_TRADE_ASSURANCE_LIST = "TATrackingList";
    public static final String _PAGE_TRADE_ASSURANCE_DETAIL = "TATrackingDetail";

    public static final String _PAGE_SIGN_IN_ROUTE_ID = "D01";
    //MA
    public static final String _FROM_NOTIFICATION_SUFFIX = "_01";
    /**
     * This is a full page name, whereas the "_01" constant declared just above is only a short
     * fragment and not a page name.
     */
    public static final String _PAGE_FROM_NOTIFICATION = "sys_notification";
    public static final String _PAGE_MA = "MA";
    /**
     * MA routes run V01 to V03 for the MA page, recently viewed and favorites. The recently viewed
     * page name, "BrowsingHistory", is declared in an earlier group.
     */
    public static final String _PAGE_MA_ROUTE_ID = "V01";
    public static final String _PAGE_RECENTLY_VIEWED_ROUTE_ID = "V02";
    public static final String _PAGE_MY_FAVORITES = "MyFavorites";
    public static final String _PAGE_MY_FAVORITES_ROUTE_ID = "V03";

    public static final String _PAGE_ONE_TA_LIST = "OneTAList";
    public static final String _PAGE_ONE_WHOLESALE_LIST = "OneWholesaleList";

    //min site RouteId
    public static final String _PAGE_MINISITE_HOME = "MinisiteHome";
    /**
     * The minisite home and company-profile route IDs, R06 and R07, are declared further down
     * after the ARFQ constants. The from-detail and from-messenger pages in this group use R13 and
     * R14.
     */
    public static final String _PAGE_MINISITE_CP = "MinisiteCP";
    public static final String _PAGE_MINISITE_SEARCH = "MinisiteSearch";
    public static final String _PAGE_MINISITE_GROUP = "MinisiteGroup";
    public static final String _PAGE_MINISITE_GROUP_LIST = "MinisiteGroupList  ";
    public static final String _PAGE_MINISITE_PRODUCT_LIST = "MinisiteProductList ";
    public static final String _PAGE_MINISITE_SEARCH_LIST = "MinisiteSearchList ";
    public static final String _PAGE_MINISITE_FROM_DETAIL = "CompanyProductFromDetail";
    public static final String _PAGE_MINISITE_FROM_DETAIL_ROUTE_ID = "R13";
    public static final String _PAGE_MINISITE_FROM_MESSENGER = "CompanyProductFromMessenger";
    public static final String _PAGE_MINISITE_FROM_MESSENGER_ROUTE_ID = "R14";

    public static final String _PAGE_ARFQ_DETAIL = "ARFQDetail";
    public static final String _PAGE_ARFQ_DETAIL_ROUTE_ID = "U01";

    public static final String _PAGE_MINISITE_HOME_ROUTE_ID = "R06";
    public static final String _PAGE_MINISITE_CP_ROUTE_ID = "R07";

    public static final String _PAGE_INQUIRY_REINQUIRY = "ReMessage";

    public static final String _SOURCING_SUCCESS_STORY = "sourcingSuccessStory";
    public static final String _PAGE_HOME_MEDIA_ROUTE_ID = "M02";

    public static final String _PAGE_OUTBOX_DETAIL = "Outbox_Detail";
    public static final String _PAGE_WELCOME = "Page_Welcome";

    /**
     * Unlike the underscore-prefixed page constants, this name has no leading underscore, and its
     * value reads as a key rather than a page name.
     */
    public static final String SPM_URL = "type_spm_url";

    //alisourcing

    public static final String _PAGE_ALI_SOURCING_PRO_ROUTE_ID = "N01";
    public static final String _PAGE_ALI_SOURCING_PRO = "AlisourcePro";

    /**
     * These two are defined from the AliSourcing Pro constants rather than from literals. Both
     * therefore report "AlisourcePro" with route N01 and change whenever those change, while still
     * being compile-time constants.
     */
    public static final String _PAGE_ALI_SOURCE_HOME_ROUTE_ID = _PAGE_ALI_SOURCING_PRO_ROUTE_ID;
    public static final String _PAGE_ALI_SOURCE_HOME = _PAGE_ALI_SOURCING_PRO;
    public static final String _PAGE_ALI_SOURCE_TAG_ROUTE_ID = "N08";
    /**
     * The tag page's value shares the PostRFQ_ prefix with the post RFQ value-edit and
     * supplier-filter pages in the RFQ group, and its route is N08.
     */
    public static final String _PAGE_ALI_SOURCE_TAG = "PostRFQ_keywordsub";

    /**
     * 关于我们
     */
    public static final String _PAGE_ABOUT_US = "Page_AboutUs";
    /**
     * 联系我们
     */
    public static final String _PAGE_CONTACT_US = "Page_ContactUs";

    /**
     * 用户指南
     */
    public static final String _PAGE_APP_GUIDE = "AppGuide";

    /**
     * 买家保护政策
     */
    public static final String _PAGE_ASSURANCE = "Assurance";

    /**
     * 分类界面
     */
    public static final String _PAGE_CATEGORY_GRID = "Page_CategoryGrid";


    //提交订单
    public static final String _PAGE_ORDER_LIST = "OrderList";
    public static final String _PAGE_ORDER_LIST_ROUTE_ID = "W05";

    /**
     * "Intro" is a different value from _PAGE_INTRODUCTION ("Introduction") in the search group,
     * so the two report separate pages.
     */
    public static final String _PAGE_INTRODUCTION_ACTIVITY="Intro";

    public static final String _APGE_TA_RDER_LIST_ROUTE_ID="W01";

    //TA埋点
    public static final String _PAGE_TA_LIST = "TAList";
    /**
     * Of the TA order list and detail pages, only the detail page has a route ID, W06, declared
     * just below.
     */
    public static final String _PAGE_TA_ORDER_LIST = "TAOrderList";
    public static final String _PAGE_TA_ORDER_DETAIL = "TAOrderDetail";
    public static final String _PAGE_TA_ORDER_DETAIL_ROUTE_ID = "W06";


    public static final String _PAGE_TA_ORDER_PAYMENT_DETAIL = "OrderPaymentDetail";
    /**
     * Payment detail gets W07; the initial and balance payment pages below have no route ID
     * constant.
     */
    public static final String _PAGE_TA_ORDER_PAYMENT_DETAIL_ROUTE_ID = "W07";
    public static final String _PAGE_TA_ORDER_PAY_INITIAL = "OrderPayInitial";
    public static final String _PAGE_TA_ORDER_PAY_BALANCE = "OrderPayBalance";

    //批发埋点
    public static final String _PAGE_WHOLESALE_LIST = "WholesaleList";
    /**
     * Wholesale order detail, logistics and payment routes run W07 to W09 in that order; the
     * wholesale list page has no route ID.
     */
    public static final String _PAGE_WHOLESALE_ORDER_DETAIL = "WSOrderDetail";
    public static final String _PAGE_WHOLESALE_ORDER_DETAIL_ROUTE_ID = "W07";
    public static final String _PAGE_WHOLESALE_LOGISTICS_INFO = "WSLogistics";
    public static final String _PAGE_WHOLESALE_LOGISTICS_INFO_ROUTE_ID = "W08";
    public static final String _PAGE_WHOLESALE_PAYMENT = "WSPayment";
    public static final String _PAGE_WHOLESALE_PAYMENT_ROUTE_ID = "W09";

}
