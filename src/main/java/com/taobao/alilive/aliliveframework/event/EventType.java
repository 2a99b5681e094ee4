/*
 * Defines string keys for live-room events as public compile-time constants, grouped loosely by
 * feature: close button, items and cart, follow and favor, link-live, media platform, screen
 * recording, Q&A cards and the slice input box. The class has no state and no methods; each key is
 * only its string value. Most values start with "com.taobao.taolive.", while some start with
 * "com.taolive.taolive." or join "room" and the rest with an underscore. Being static final
 * literals, the values are inlined into the classes that use them, so changing one requires
 * recompiling those callers.
 */
package com.taobao.alilive.aliliveframework.event;

/**
 * Event type
 */
public class EventType {

    /**
     * Show the close button.
     */
    public static final String EVENT_SHOW_BTN_CLOSE = "com.taobao.taolive.room.show_btn_close";

    /**
     * Hide the close button.
     */
    public static final String EVENT_HIDE_BTN_CLOSE = "com.taobao.taolive.room.hide_btn_close";

    /**
     * Show the gifts list window.
     */
    public static final String EVENT_SHOW_GIFT_LIST_WINDOW = "com.taobao.taolive.room.show_gift_list_window";

    /**
     * Jump to the details page.
     */
    public static final String EVENT_GOTO_DETAIL = "com.taobao.taolive.room.gotodetail";

    /**
     * Add a new item.
     */
    public static final String EVENT_ADD_ITEM = "com.taobao.taolive.room.add_item";

    /**
     * Show the recommendations.
     */
    public static final String EVENT_SHOW_RECOMMEND = "com.taobao.taolive.room.show_recommend";

    /**
     * Update the follow status from Follow frame.
     */
    public static final String EVENT_FOLLOW_FROM_FOLLOWFRAME = "com.taobao.taolive.room.update_follow_status";

    /**
     * Add favor event.
     */
    public static final String EVENT_ACTION_ADD_FAVOR = "com.taobao.taolive.room.addFavor";

    public static final String EVENT_ACTION_ADD_CART = "com.taobao.taolive.room.addcart";

    /**
     * Differs from EVENT_ACTION_ADD_CART only by the trailing "ing" in the value, so the two must
     * not be swapped.
     */
    public static final String EVENT_ACTION_ADD_CARTING = "com.taobao.taolive.room.addcarting";

    /**
     * A separate key from EVENT_FOLLOW_FROM_FOLLOWFRAME; the two values share no suffix.
     */
    public static final String EVENT_ACTION_FOLLOW = "com.taobao.taolive.room.follow";

    public static final String EVENT_ACTION_GOTO_DETAIL = "com.taobao.taolive.room.gotoDetail";

    /**
     * Share the page.
     */
    public static final String EVENT_ACTION_SHARE = "com.taobao.taolive.room.share";

    /**
     * Enter the room.
     */
    public static final String EVENT_ENTER = "com.taobao.taolive.room.enter";

    public static final String EVENT_TRAFFIC_UPLOAD = "com.taobao.taolive.room.traffic_upload";

    /**
     * This value and the unmute value use the "com.taolive.taolive." prefix, so a check for
     * "com.taobao.taolive." does not match them.
     */
    public static final String EVENT_ACTION_ROOM_MUTE = "com.taolive.taolive.room.mute";

    public static final String EVENT_ACTION_ROOM_UNMUTE = "com.taolive.taolive.room.unmute";


    /**
     * Add price from auctions
     */
    public static final String EVENT_ADD_PRICE_FROM_AUCTION = "com.taobao.taolive.room.add_price_from_auction";

    /**
     * Go to the shop.
     */
    public static final String EVENT_ACTION_GOTO_SHOP = "com.taobao.taolive.room.gotoShop";

    /**
     * Send the edited text.
     */
    public static final String EVENT_EDIT_TEXT_SEND = "com.taobao.taolive.room.edit_text_send";

    /**
     * Track.
     */
    public static final String EVENT_TRACK = "com.taobao.taolive.room.track";

    public static final String EVENT_INPUT_SHOW = "com.taobao.taolive.room.input_show";

    public static final String EVENT_INPUT_HIDE = "com.taobao.taolive.room.input_hide";

    /**
     * The value ends in "update_chat_frame", not words from the constant's name.
     */
    public static final String EVENT_RESET_FOR_REPLAY = "com.taobao.taolive.room.update_chat_frame";

    /**
     * Camel-case "backToLive"; distinct from EVENT_SWITCH_TO_LIVE and from the backToLiveWidget
     * keys further down.
     */
    public static final String EVENT_BACK_TO_LIVE = "com.taobao.taolive.room.backToLive";

    public static final String EVENT_ACTIVITY_FINISH = "com.taobao.taolive.room.finish";

    /**
     * Separate from EVENT_ACTIVITY_FINISH; the values differ only in their last segment.
     */
    public static final String EVENT_ACTIVITY_KILLSELF = "com.taobao.taolive.room.killself";

    /**
     * Send a favor from the favor frame.
     */
    public static final String EVENT_FAVOR_FRAME_SEND_FAVOR = "com.taobao.taolive.room.send_favor";

    /**
     * 添加商品列表
     */
    public static final String EVENT_ADD_ITEM_LISTS = "com.taobao.taolive.room.add_item_lists";

    /**
     * 禁止 / 允许 上下切换开关
     */
    public static final String EVENT_ENABLE_UPDOWN_SWITCH = "com.taobao.taolive.room.enable_updown_switch";
    /**
     * Pairs with EVENT_ENABLE_UPDOWN_SWITCH under the shared comment above it.
     */
    public static final String EVENT_DISABLE_UPDOWN_SWITCH = "com.taobao.taolive.room.disable_updown_switch";

    public static final String EVENT_PREVIEW_VIDEO_FULL_SCREEN = "com.taobao.taolive.room.preview_video_full_screen";
    public static final String EVENT_PREVIEW_VIDEO_NORMAL_SCREEN = "com.taobao.taolive.room.preview_video_normal_screen";

    /**
     * This value and the LINKLIVE_STOP value join "room" with an underscore, while the start and
     * verify values use "room.". A match on "com.taobao.taolive.room." misses these two.
     */
    public static final String EVENT_LINKLIVE_QUEUE = "com.taobao.taolive.room_linklive_queue";
    public static final String EVENT_LINKLIVE_START = "com.taobao.taolive.room.linklive_start";
    public static final String EVENT_LINKLIVE_STOP = "com.taobao.taolive.room_linklive_stop";
    public static final String EVENT_LINKLIVE_VERIFY_START = "com.taobao.taolive.room.linklive_verify_start";
    public static final String EVENT_LINKLIVE_VERIFY_END = "com.taobao.taolive.room.linklive_verify_end";

    /**
     * Separate from the preview full-screen keys just above, although the values share the
     * "full_screen" wording.
     */
    public static final String EVENT_PRELIVE_VIDEO_SHOW_FULL_SCREEN = "com.taobao.taolive.room.prelive_video_show_full_screen";

    /**
     * mediaplatform events
     */
    public static final String EVENT_MEDIAPLATFORM_SHOW_SHAREPANEL = "com.taolive.taolive.room.mediaplatform_show_sharepanel";
    /**
     * The first three mediaplatform values use the "com.taolive.taolive." prefix; from
     * EVENT_MEDIAPLATFORM_SHOW_WIDGETS on, they use "com.taobao.taolive.".
     */
    public static final String EVENT_MEDIAPLATFORM_SHOW_GOODSPACKAGE = "com.taolive.taolive.room.mediaplatform_show_goodspackage";
    public static final String EVENT_MEDIAPLATFORM_ADDFAVOR = "com.taolive.taolive.room.mediaplatform_addfavor";
    public static final String EVENT_MEDIAPLATFORM_SHOW_WIDGETS = "com.taobao.taolive.room.mediaplatform_show_widgets";

    public static final String EVENT_PAUSE_LIVE = "com.taobao.taolive.room.pause_live";
    public static final String EVENT_RESUME_LIVE = "com.taobao.taolive.room.resume_live";
    public static final String EVENT_MEDIAPLATFORM_START_VIDEO = "com.taobao.taolive.room.mediaplatform_start_video";
    public static final String EVENT_MEDIAPLATFORM_PAUSE_VIDEO = "com.taobao.taolive.room.mediaplatform_pause_video";
    public static final String EVENT_MEDIAPLATFORM_RESUME_VIDEO = "com.taobao.taolive.room.mediaplatform_resume_video";
    public static final String EVENT_MEDIAPLATFORM_UPDATE_FAVOR_IMAGE = "com.taobao.taolive.room.mediaplatform_update_favor_image";
    public static final String EVENT_MEDIAPLATFORM_HIDE_WIDGETS = "com.taobao.taolive.room.mediaplatform_hide_widgets";
    public static final String EVENT_MEDIAPLATFORM_SCREEN_FLIPPED = "com.taobao.taolive.room.mediaplatform_screen_flipped";
    /**
     * The value ends in "switch_to_portrait", spelled differently from the constant's name, so
     * look it up by the name.
     */
    public static final String EVENT_MEDIAPLATFORM_SWITCH_TO_PORTRIAT = "com.taobao.taolive.room.mediaplatform_switch_to_portrait";
    public static final String EVENT_MEDIAPLATFORM_SWITCH_TO_LANDSCAPE = "com.taobao.taolive.room.mediaplatform_switch_to_landscape";
    public static final String EVENT_MEDIAPLATFORM_DISABLE_SMALLWINDOW = "com.taobao.taolive.room.mediaplatform_disable_smallwindow";
    public static final String EVENT_MEDIAPLATFORM_CLOSE_ROOM = "com.taobao.taolive.room.mediaplatform_close_room";
    public static final String EVENT_MEDIAPLATFORM_CONTAINER_LOAD_FAIL = "com.taobao.taolive.room.mediaplatform_container_load_fail";

    /**
     * Separate from EVENT_MEDIAPLATFORM_SHOW_GOODSPACKAGE; the two values differ in both prefix
     * and last segment.
     */
    public static final String EVENT_SHOW_GOODSPACKAGE = "com.taobao.taolive.room.show_goodspackage";
    public static final String EVENT_SHOW_GOODSPACKAGE_DISMISS = "com.taobao.taolive.room.show_goodspackage_dismiss";
    public static final String EVENT_TOPBAR_CLICK_AVATAR = "com.taobao.taolive.room.topbar_click_avatar";

    /**
     * Value ends in "new_weex_frame_created".
     */
    public static final String EVENT_NEW_WEEX_FRAME_CREATED = "com.taobao.taolive.room.new_weex_frame_created";

    /**
  	 * Enter taolive room.
  	 */
    public static final String EVENT_TAOLIVE_ROOM_ACTIVITY_START = "com.taobao.taolive.room.taolive_room_activity_start";

    /**
     * Value "switch_to_live", separate from the "backToLive" value of EVENT_BACK_TO_LIVE.
     */
    public static final String EVENT_SWITCH_TO_LIVE = "com.taobao.taolive.room.switch_to_live";

    public static final String EVENT_ADD_TIPS_VIEW = "com.taobao.taolive.room.add_tips_view";
    /**
     * The fans-rights and fans-level values here use the "com.taolive.taolive." prefix.
     */
    public static final String EVENT_HIDE_FANS_RIGHTS_POPUPWINDOW = "com.taolive.taolive.room.hide_fans_rights_popupwindow";
    public static final String EVENT_SHOW_FANS_RIGHTS_POPUPWINDOW = "com.taolive.taolive.room.show_fans_rights_popupwindow";
    public static final String EVENT_FANS_LEVEL_UPDATE_REWARD_BUBBLE="com.taolive.taolive.room.fanslevel_update_reward_bubble";
    public static final String EVENT_FANS_LEVEL_SHOW_REWARD_BUBBLE="com.taolive.taolive.room.fanslevel_show_reward_bubble";

    public static final String EVENT_SHOW_LOGO = "com.taobao.taolive.room.show_logo";

    /**
     * Paired with EVENT_VIDEO_TO_SMALL below; only the last word of the value differs.
     */
    public static final String EVENT_VIDEO_TO_FULLSCREEN = "com.taobao.taolive.room.video_to_fullscreen";

    public static final String EVENT_VIDEO_TO_SMALL = "com.taobao.taolive.room.video_to_small";

    /**
     * These two values add a dotted segment ("hide." or "show.") before "backToLiveWidget", unlike
     * the underscore style of most keys.
     */
    public static final String EVENT_HIDE_BACK_TO_LIVE_WIDGET = "com.taobao.taolive.room.hide.backToLiveWidget";

    public static final String EVENT_SHOW_BACK_TO_LIVE_WIDGET = "com.taobao.taolive.room.show.backToLiveWidget";


    /**
     * The value spells "update_position", unlike the constant's name.
     */
    public static final String EVENT_TAOLIVE_ROOM_UPDATE_POSITON = "com.taobao.taolive.room.update_position";

    /**
     * 拉取分享链接
     */
    public static final String EVENT_START_SHARE = "com.taobao.taolive.room.start_share_from_btns";

    /**
     * 发起举报
     */
    public static final String EVENT_START_REPORT = "com.taobao.taolive.room.start_report_from_btns";

    /**
     * Value sits under "homepage" rather than "room", unlike most keys here.
     */
    public static final String EVENT_HOMEPAGE_TBTVDATA_UPDATED = "com.taobao.taolive.homepage.tbtvdata.updated";

    /**
     * TV页显示节目单
     */
    public static final String EVENT_TBTV_SHOW_PROGRAMS = "com.taobao.taolive.tbtv.show_programs";

    /**
     * Value ends in "special_frame_show".
     */
    public static final String EVENT_SPECIAL_FRAME_SHOW = "com.taobao.taolive.room.special_frame_show";

    public static final String EVENT_ADD_BALLOT = "com.taobao.taolive.room.addballot";

    /**
     * Value ends in "get_sei_info".
     */
    public static final String EVENT_GET_SEI_INFO = "com.taobao.taolive.room.get_sei_info";

    public static final String EVENT_ADD_GOOD_INTRO_INFO = "com.taobao.taolive.room.good_intro_info";

    public static final String EVENT_ADD_GOOD_QUERY_INFO = "com.taobao.taolive.room.good_query_info";

    public static final String EVENT_CLOSE_SCREEN_RECORD_PREVIEW = "com.taobao.taolive.room.close_screen_record_preview";

    /**
     * Paired with EVENT_HIDE_CLOSE_BTN_FOR_SCREEN_RECORD; the values differ only in the leading
     * "show" or "hide".
     */
    public static final String EVENT_SHOW_CLOSE_BTN_FOR_SCREEN_RECORD = "com.taobao.taolive.room.show_close_btn_for_screen_record";

    public static final String EVENT_HIDE_CLOSE_BTN_FOR_SCREEN_RECORD = "com.taobao.taolive.room.hide_close_btn_for_screen_record";

    public static final String EVENT_GOOD_SELECT = "com.taobao.taolive.room.good_select";

    public static final String EVENT_GOOD_UNSELECT = "com.taobao.taolive.room.good_unselect";

    public static final String EVENT_SKIN_UPDATED = "com.taobao.taolive.room.skin_updated";

    public static final String EVENT_SHOW_SCREEN_RECORD_FRAME = "com.taobao.taolive.room.show_screen_record_frame";

    /**
     * Separate from EVENT_SHOW_SCREEN_RECORD_FRAME; the value adds "_with_permission".
     */
    public static final String EVENT_SHOW_SCREEN_RECORD_FRAME_WITH_PERMISSION = "com.taobao.taolive.room.show_screen_record_frame_with_permission";

    public static final String EVENT_SHOW_SCREEN_RECORD_TIPS = "com.taobao.taolive.room.show_screen_record_tips";

    /**
     * The value says "btns" where the constant's name says BTN; the close counterpart follows the
     * same pattern.
     */
    public static final String EVENT_SHOW_SCREEN_RECORD_BTN_FRAME = "com.taobao.taolive.room.show_screen_record_btns_frame";

    public static final String EVENT_CLOSE_SCREEN_RECORD_BTN_FRAME = "com.taobao.taolive.room.close_screen_record_btns_frame";

    public static final String EVENT_SCREEN_RECORD_STOP = "com.taobao.taolive.room.screen_record_stop";

    public static final String EVENT_RESET_SCREEN_RECORD_FOR_BOTTOM_BAR = "com.taobao.taolive.room.reset_screen_record_for_bottom_bar";

    public static final String EVENT_SCREEN_ORIENTATION_CHANGED = "com.taobao.taolive.room.screen_orientation_changed";

    public static final String EVENT_SHOWCASE_SHOW = "com.taobao.taolive.room.showcase_show";

    public static final String EVENT_SHOWCASE_CLOSE = "com.taobao.taolive.room.showcase_close";

    /**
     * The names end in NUMER, while the values end in "_num".
     */
    public static final String EVENT_MILLION_UPDATE_LIFE_NUMER = "com.taobao.taolive.room.million_update_life_num";
    public static final String EVENT_MILLION_UPDATE_UNLIMITED_NUMER = "com.taobao.taolive.room.million_update_unlimited_num";

    /**
     * Separate from EVENT_ADD_ITEM and EVENT_ADD_ITEM_LISTS; the value ends in
     * "add_item_for_weex".
     */
    public static final String EVENT_ADD_ITEM_FOR_WEEX = "com.taobao.taolive.room.add_item_for_weex";
    /**
     * Value ends in "get_messinfo".
     */
    public static final String EVENT_GET_MESS_INFO = "com.taobao.taolive.room.get_messinfo";

    public static final String EVENT_MILLION_COMMON_QACARD_WILL_APPEAR = "com.taobao.taolive.room.million_common_qacard_will_appear";
    public static final String EVENT_MILLION_COMMON_QACARD_DISAPPEARED = "com.taobao.taolive.room.million_common_qacard_disappeared";
    public static final String EVENT_MILLION_COMMON_ANSWERING = "com.taobao.taolive.room.million_common_answering";
    /**
     * Separate from EVENT_MILLION_UPDATE_SHOW_END, whose value is "million_show_end" without
     * "update".
     */
    public static final String EVENT_MILLION_COMMON_SHOW_END = "com.taobao.taolive.room.million_common_show_end";
    public static final String EVENT_MILLION_UPDATE_SHOW_END = "com.taobao.taolive.room.million_show_end";
    public static final String EVENT_MILLION_ACTIVITY_START = "com.taobao.taolive.room.million_activity_start";
    public static final String EVENT_MILLION_WEEX_ANSWER_RENDER_FAIL = "com.taobao.taolive.room.million_weex_answer_render_fail";
    /**
     * edit box
     */
    public static final String EVENT_SLICE_INPUT_SHOW = "com.taobao.taolive.room.slice_input_show";

    public static final String EVENT_SLICE_INPUT_HIDE = "com.taobao.taolive.room.slice_input_hide";
    /**
     * Unlike its neighbours, this value has no "slice" segment; it ends in "send_input_content".
     */
    public static final String EVENT_SLICE_SEND_INPUT_CONTENT = "com.taobao.taolive.room.send_input_content";
    public static final String EVENT_SLICE_ACTIVITY_START = "com.taobao.taolive.room.slice_activity_start";
    public static final String EVENT_SLICE_ACTIVITY_FINISH = "com.taobao.taolive.room.slice_activity_finish";

    /**
     * Separate from EVENT_START_LINKLIVE, and both are separate from EVENT_LINKLIVE_START, whose
     * value puts "linklive" before "start".
     */
    public static final String EVENT_START_LINKLIVE_BY_MTOP_MSG = "com.taobao.taolive.room.start_linklive_by_mtop_msg";
    public static final String EVENT_START_LINKLIVE = "com.taobao.taolive.room.start_linklive";
}
