/*
 * Holds the string keys under which parameters are passed into the capture, edit, pick and publish
 * flows, plus a few values for those keys and two broadcast action names. It has no methods, only
 * public static final String literals. As compile-time constants they are copied into each calling
 * class, so changing a value takes effect only where callers are recompiled. The value, not the
 * field name, is what a sender and a receiver must agree on.
 */
package com.taobao.taopai.business.util;

/**
 * Deprecated for the whole class, so every reference to one of its constants draws a compiler
 * warning.
 */
@Deprecated
public class ActionUtil {
    /**
     * 早期换肤参数。
     */
    public static final String EXTRA_KEY_THEME_STYLE = "theme_style";

    /**
     * 发布的类型，可选值为：PUBLISH、TAO_LIVE。
     * PUBLISH 发布作品
     * TAO_LIVE 发布淘宝直播（）
     */
    public static final String PUBLISH = "publish";
    /**
     * This and PUBLISH are values for the publish type rather than keys, and are matched by exact
     * spelling and case.
     */
    public static final String TAO_LIVE = "taoLive";

    /**
     * 控制 转场的引导是否可见 不设置表示可见。
     * 0：不可见
     * 1：可见
     */
    public static final String KEY_GUIDEVISIBLE = "guidevisible";

    /**
     * 发布过程中的摇一摇转场效果。
     * 0：不打开摇一摇转场（无转场）
     * 1：打开摇一摇转场
     */
    public static final String KEY_CANSKIP = "canskip";

    /**
     * 进入拍摄的模板图片地址。
     */
    public static final String KEY_ITEM_PIC_URL = "item_pic_url";
    /**
     * The misspelling lives in the value itself; correcting it would stop matching senders that
     * use the existing string.
     */
    public static final String KEY_TP_FROM_QN_TEMPLETE_RECORD_PAGE = "from_qn_templete_record_page";

    /**
     * 进入发布器页面，加载资源类型。
     * video 视频文件
     * image 图片文件
     */
    public static final String KEY_MEDIA_TYPE = "media_type";

    /**
     * 拍摄页面，限制视频最大拍摄时长. 单位：秒。
     */
    public static final String KEY_TP_MAX_RECORD_DURATION = "max_duration";

    /**
     * 拍摄页面，是否进入就开启音乐选择
     * 取值：
     * true：开启
     * false：不开启
     */
    public static final String KEY_TP_FROM_RECORD_PAGE = "from_record_page";

    /**
     * 拍摄页面直接进入，标记是从拍摄视频还是图片。取值：1/0（1 图片，0 视频）
     */
    public static final String KEY_TP_FROM_PICK_PAGE = "from_pick_page";

    /**
     * 拍摄页面，跳转返回的页面地址
     */
    public static final String KEY_TP_RETURN_PAGE = "return_page";

    /**
     * 拍摄返回的，视频路径。视频path key。
     */
    public static final String KEY_TP_RETURN_VIDEO_PATH = "videoURL";

    /**
     * 拍摄返回的视频封面图
     */
    public static final String KEY_TP_RETURN_VIDEO_COVER = "coverImage";

    /**
     * 拍摄返回的视频封面图CDN链接
     */
    public static final String KEY_TP_RETURN_VIDEO_COVER_CDN_URL = "coverUrl";

    /**
     * 拍摄返回的视频宽度
     */
    public static final String KEY_TP_RETURN_VIDEO_WIDTH = "width";

    /**
     * 拍摄返回的视频高度
     */
    public static final String KEY_TP_RETURN_VIDEO_HEIGHT = "height";

    /**
     * 拍摄返回的音乐时间点
     */
    public static final String KEY_TP_RETURN_MUSIC_START_MS = "musicStartMs";

    /**
     * 拍摄返回的带入的音乐
     */
    public static final String KEY_TP_RETURN_AUDIO_TRACT = "qn_template_music";

    /**
     * 拍摄返回的贴纸id
     */
    public static final String KEY_TP_RETURN_FILTER_TRACT = "qn_template_filter";

    /**
     * 拍摄返回的模板index，视频前缀去除
     */
    public static final String KEY_TP_RETURN_TEMPLATE_INDEX = "index";

    /**
     * 拍摄返回的信息。
     */
    public static final String KEY_TP_RETURN_VIDEO_MSG = "message";

    /**
     * 拍摄前设置音乐url.注意MusicId和musicURL不能同时为空
     */
    public static final String KEY_TP_MUSIC_INFO = "music_info";

    /**
     * 拍摄前设置音乐类型。tbMusic：淘宝音乐externMusic：外部音乐, tbMusic需要和musicID一起传.
     */
    public static final String KEY_TP_MUSIC_TYPE = "music_type";

    /**
     * Separate key from music_info and music_type; a name arrives under its own entry.
     */
    public static final String KEY_TP_MUSIC_NAME = "music_name";

    /**
     * 外部音乐
     */
    public static final String V_EXTERN_MUSIC_TYPE = "externMusic";

    /**
     * 拍摄页面，,qna页面管理数据
     */
    public static final String KEY_TP_QNA_INFO = "qna_info";

    /**
     * 是否禁止掉选择音乐模块功能
     */
    public static final String EXTRA_KEY_FORBID_MUSIC = "forbid_music_entry";

    /**
     * 开启拍摄上传。
     */
    public static final String K_SYNC_PUBLISH = "sync_publish";

    /**
     * 选择页面最大数量限制
     */
    public static final String KEY_VIDEO_MAX = "video_max";
    /**
     * Photo counterpart of video_max; the two limits are read from different keys.
     */
    public static final String KEY_PHOTO_MAX = "photo_max";

    public static final String KEY_TEXT_TIP = "text_tips";
    /**
     * Tip text and its maximum are two independent keys, "text_tips" and "text_max".
     */
    public static final String KEY_TEXT_MAX = "text_max";

    /**
     * Its value "item_max" shares no spelling with video_max or photo_max.
     */
    public static final String KEY_ONION_MAX_ITEM = "item_max";

    /**
     * 音乐预览开始的地方
     */

    public static final String KEY_MUSIC_START_MS = "music_start_ms";
    /**
     * 音乐id
     */
    public static final String KEY_MUSIC_ID = "music_id";
    /**
     * 音乐url,分析用到
     */
    public static final String KEY_MUSIC_URL = "music_url";

    /**
     * 是否缩略
     */
    public static final String KEY_HIDE_ITEM_ENTRY = "hide_item_entry";
    /**
     * sellerId。
     */
    public static final String KEY_SELLER_ID = "sellerId";

    /**
     * 用户信息
     */
    public static final String KEY_USER_ID = "user_id";
    /**
     * Paired with user_id; both describe the user in two separate entries.
     */
    public static final String KEY_USER_TYPE = "user_type";

    /**
     * 定位入口
     */
    public static final String KEY_LOCATION_ENTRY = "location_entry";

    /**
     * application包名，适用外部打开。
     */
    public static final String EXTRA_KEY_BIZCODE = "bizcode";

    /**
     * 业务类型
     */
    public static final String EXTRA_KEY_BIZ_TYPE = "biztype";

    /**
     * "biz_scene" differs from "biztype" (EXTRA_KEY_BIZ_TYPE) and "scene" (EXTRA_KEY_SCENE); these
     * are three distinct keys.
     */
    public static final String K_BIZ_SCENE = "biz_scene";

    /**
     * application family key
     */
    public static final String EXTRA_KEY_ICBU_SUBTITLE_OFF = "icbu_subtitle_off";
    /**
     * The value "record_template_off" carries none of the prefix in the field name; senders must
     * use the value as written.
     */
    public static final String EXTRA_KEY_RECORD_ICBU_TEMPLATE_OFF = "record_template_off";
    /**
     * The topic keys here ("topic_type", "topic_id", "topic_title") differ from topic_biztype and
     * topic_bizid further down.
     */
    public static final String KEY_TOPIC_TYPE = "topic_type";
    public static final String KEY_TOPIC_ID = "topic_id";
    public static final String KEY_TOPIC_TITLE = "topic_title";

    /**
     * Each image editing feature has its own on/off key, so turning one off leaves the others
     * unchanged.
     */
    public static final String KEY_IMAGE_EDIT_ENABLE = "image_edit_enable";
    public static final String KEY_IMAGE_FILTER_ENABLE = "image_filter_enable";
    public static final String KEY_ITEM_IDS = "item_ids";

    public static final String KEY_IMAGE_STICKER_ENABLE = "image_sticker_enable";

    public static final String KEY_IMAGE_TAG_ENABLE = "image_tag_enable";

    public static final String KEY_IMAGE_GOODS_ENABLE = "image_goods_enable";

    public static final String KEY_IMAGE_CUT_ENABLE = "image_cut_enable";

    /**
     * 编辑页使用的合成入参
     */
    public static final String KEY_MEDIA_CHECK = "media_check";

    /**
     * 供外层业务使用，不传递给内部, 是否在图片面板上屏蔽编辑（滤镜、贴纸等）、分割功能
     */
    public static final String EXTRA_KEY_EDIT_CUT_OFF = "edit_cut_off";

    /**
     * 设置该字段表示显示视频封面，此时模板上显示的所有img都表现视频封面功能
     * 0或为null的时候不显示封面，非0的时候显示，且随着值得变化显示不同的皮肤（横或竖）
     */
    public static final String EXTRA_KEY_TOPIC_MEDIA_TID = "material_id";

    //-----------------------视频混剪------------------------

    /**
     * 是否开启解剪辑
     */
    public static final String K_DURATION_LIMIT_OFF = "duration_limit_off";

    /**
     * 允许导入最大时长
     * 多视频建议1200
     */
    public static final String K_MAX_IMPORT_DURATION = "max_import_duration";

    /**
     * 允许导入最小时长
     * 一般为 3000
     */
    public static final String K_MIN_IMPORT_DURATION = "min_import_duration";

    /**
     * 话题业务标识ICBU话题0
     */
    public static final String EXTRA_KEY_TOPIC_BIZ_TYPE = "topic_biztype";

    /**
     * 话题业务id
     */
    public static final String EXTRA_KEY_TOPIC_BIZ_ID = "topic_bizid";

    /**
     * 分享网赚过程中选中的标签，用json字符串保存，
     * 例如：[{"tagID":"10132","tagName":"洗护"},{"tagID":"10102","tagName":"母婴"}]
     */
    public static final String EXTRA_KEY_SHARE_SELECTED_TAGS = "video_selected_tags";

    /**
     * QN发布器模版最大选择数
     */
    public static final String EXTRA_KEY_SHARE_QN_TAG_MAX = "tag_max_count";

    /**
     * "video_path" is a different key from "videoURL" (KEY_TP_RETURN_VIDEO_PATH), so a path
     * written under one cannot be read under the other.
     */
    public static final String EXTRA_KEY_SHARE_VIDEO_PATH = "video_path";

    /**
     * 进入发布器页面，标记视频裁剪前的视频信息
     */
    public static final String EXTRA_KEY_CLIP_LOCAL_VIDEO_INFO = "taopai_clip_local_video_info";

    /**
     * 视频裁剪的最大时长
     */
    public static final String EXTRA_KEY_CLIP_LOCAL_VIDEO_MAX_CLIP_DURATION = "max_clip_duration";

    /**
     * 封面裁剪比例
     */
    public static final String EXTRA_KEY_CROP_COVER_RATIO_X = "video_cover_crop_ratio_x";
    /**
     * The crop ratio is split over two keys; X and Y are each read on their own.
     */
    public static final String EXTRA_KEY_CROP_COVER_RATIO_Y = "video_cover_crop_ratio_y";

    /**
     * 定制化发布器的标题。如拿现金、淘宝头条等业务，可由这个参数修改这些业务独有的标题（a.非换皮）
     */
    public static final String EXTRA_KEY_CUSTOM_EDIT_FINISH_TITLE = "editor_finish_title";

    //------------------------------ 拍摄及编辑 -------------------------------------------------------

    /**
     * 拍摄当中，是否默认开启倒计时。默认：关闭
     */
    public static final String EXTRA_KEY_RECORD_TIMER_OFF = "record_timer_off";

    /**
     * 拍摄当中，是否隐藏贴纸入口。默认：展示
     */
    public static final String EXTRA_KEY_RECORD_PASTER_OFF = "record_decals_off";

    /**
     * 拍摄当中，是否隐藏音乐入口。默认：展示
     */
    public static final String EXTRA_KEY_RECORD_MUSIC_OFF = "record_music_off";
    /**
     * @deprecated 与上面的参数混淆，使用 {@link #EXTRA_KEY_RECORD_MUSIC_OFF}代替
     */
    @Deprecated
    public static final String EXTRA_KEY_RECORD_MUSIC_ENTRY_OFF = "record_music_entry_off";

    /**
     * 拍摄当中，是否隐藏变速入口。默认：展示
     */
    public static final String EXTRA_KEY_RECORD_SPEED_OFF = "speed_change_off";

    /**
     * 拍摄当中，是否选择框架（自定义模板）。默认：false
     */
    public static final String EXTRA_KEY_STICKER_URL = "sticker_url";

    /**
     * 拍摄当中，是否选择框架（自定义模板）。默认：false
     */
    public static final String EXTRA_KEY_STICKER_NAME = "sticker_name";

    /**
     * 是否展示预览界面滤镜贴纸.
     */
    public static final String EXTRA_KEY_PREVIEW_EFFECT_OFF = "special_effect_off";

    /**
     * 是否展示预览界面字幕.
     */
    public static final String EXTRA_KEY_PREVIEW_SUBTITLE_OFF = "subtitle_effect_off";

    /**
     * 是否展示后期编辑页面.
     * 处理视频拼接、编辑视频
     * 视频拍摄跳转至编辑页面并且 “下一步”按钮显示
     */
    public static final String EXTRA_KEY_PREVIEW_EDITOR_OFF = "preview_editor_off";

    /**
     * 拍摄入口后是否开启草稿箱自动保存草稿功能
     */
    public static final String EXTRA_KEY_OPEN_DRAFT_AUTO_SAVE = "open_draft_auto_save";

    //----------------------------


    /**
     * 同层需要用到的 broadcast aciton
     **/
    // 安装动态包广播
    public static final String INSTALL_BUNDLE_ACTION = "com.taobao.android.taopai.broadcast.dependency";

    /**
     * Alias holding the very same string as INSTALL_BUNDLE_ACTION, so either name matches the same
     * broadcasts.
     */
    public static final String INSTALL_BUNDLE_BROADCAST_DOEN = INSTALL_BUNDLE_ACTION;

    // 重新上传广播
    public static final String UPLOAD_RETRY_ACTION = "com.taobao.android.taopai.broadcast.reupload";

    //----------NGPW 相关约定
    public static final String KEY_ONIOLN_FITTING_ROOM_SCENE = "ugc_scene";

    //----------ONION 参数
    public static final String KEY_ONION_FITTING_ROOM_SELL_ID = "sellerId";
    /**
     * The seller key just above has the same value, "sellerId", as KEY_SELLER_ID, so both names
     * read and write a single entry.
     */
    public static final String KEY_ONION_FITTING_ROOM_STORE_ID = "storeId";
    public static final String KEY_ONION_FITTING_ROOM_REF_ID = "ref_id";

    /**
     * convertPoint 点位
     *
     */
    public static final String KEY_FRAME_ID = "frame_id";

    /**
     * 云端模板的 ID 列表
     */
    public static final String KEY_RECORD_TEMPLATE_IDS = "record_template_ids";

    /**
     * 打开入口
     * 从 选择模板
     * 从 拍同款 入口打开录制页面
     * 1:模板选择，0:拍同款
     */
    public static final String KEY_RECORD_TEMPLATE_OPEN_METHOD = "record_template_open_method";

    /**
     * Key value "shop_tag_on", spelled in the on-style, unlike the many *_off switches.
     */
    public static final String K_SHOP_TAG_ON = "shop_tag_on";

    /**
     * 多段拍 ，上传 选择的 多个 pose
     */
    public static final String KEY_ONION_POSE_IDS = "selected_pose_ids";

    /**
     * 多段拍 , 区分关闭 pose 选择的方式。同 KEY_RECORD_TEMPLATE_OPEN_METHOD
     * 1:模板选择，0:拍同款
     */
    public static final String KEY_ONION_POSE_CLOSE_METHOD = "pose_template_close_method";

    /**
     * "taopai_enter_param" is a different key from "other_params_map" and "tp_share_info" below.
     */
    public static final String KEY_TP_ENTER_PARAMS = "taopai_enter_param";
    //视频编辑参数
    public static final String KEY_TP_OTHER_PARAMS_MAP = "other_params_map";
    public static final String KEY_TP_SHARE_INFO = "tp_share_info";

    /**
     * Social type and selected goods are separate entries carrying the "taopai_" prefix.
     */
    public static final String KEY_TP_SOCIAL_TYPE = "taopai_social_type";
    public static final String KEY_TP_SELECT_GOODS = "taopai_select_goods";

    /**
     * 所有原来未曾定义，仅仅在内部适用的自定义参数
     */
    public static final String KEY_TP_SKIP_BOOLEAN_SHOW = "taopai_skip_boolean_show";
    /**
     * "taopai_theme" is a separate key from "theme_style" (EXTRA_KEY_THEME_STYLE).
     */
    public static final String K_EXTEA_THEME = "taopai_theme";
    /**
     * An off-style switch whose value is "video_tag_off".
     */
    public static final String K_VIDEO_TAG_OFF = "video_tag_off";

    public static final String KEY_TP_SELECTED_CATEGORY_NAME = "selected_category_name";

    /**
     * Singular "selected_pose_id" differs by one letter from "selected_pose_ids"
     * (KEY_ONION_POSE_IDS); mixing them up reads nothing.
     */
    public static final String KEY_SELECTED_POSE_ID = "selected_pose_id";
    /**
     * Plain key with no shared prefix; senders must match it exactly.
     */
    public static final String INCLUDED_SERIALIZABLE = "included_serializable";
    public static final String TO_EDIT_TYPE = "to_edit_type";
    public static final String EXTRA_KEY_SCENE = "scene";
    /**
     * "sync_upload" is distinct from "sync_publish" (K_SYNC_PUBLISH).
     */
    public static final String EXTRA_KEY_SYNC_UPLOAD = "sync_upload";//同步上传，拍摄过程中上传视频 false 异步 true 同步

    //----- 少儿
    public static final String EXTRA_KEY_SHARE_QN_SELECTED_ITEMS = "selected_items";
}
