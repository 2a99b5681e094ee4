/*
 * Holds the options of one capture, edit and publish session, built from the query parameters of a
 * launch URI. from() reads the parameters into typed fields, packs the on/off switches into the
 * featureSet bitmask, reduces the aspect-ratio parameters to a checked bitmask plus one default
 * ratio bit, and keeps every raw parameter in extraParams. The instance methods answer questions
 * for the other screens by combining those fields with feature bits, bizScene or bizType strings,
 * and switches from OrangeUtil and OrangeConfig. Getters such as getMaxDurationS and
 * getMaxImportDurationS read extraParams by key, so put and setMaxDurationS change what they
 * return. As a side effect, from() also writes the parsed bizScene into static fields of TPUTUtil
 * and Tracker.
 */
package com.taobao.taopai.business.common.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StringRes;

import com.alibaba.icbu.app.seller.R;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.BuildConfig;
import com.taobao.taopai.business.SocialVideoPreviewActivity;
import com.taobao.taopai.business.bean.record.VideoRatio;
import com.taobao.taopai.business.common.ReturnType;
import com.taobao.taopai.business.common.ThemeType;
import com.taobao.taopai.business.ut.Tracker;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.UriSupport;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.utils.TPConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements Serializable, so every non-transient field is part of its serialized form, including
 * the nested RecordingGuide and whatever map extraParams holds.
 */
public class TaopaiParams implements Serializable {
    /**
     * Read as an int with default 0 into contentChannelCode; getContentChannelCode treats 0 as
     * "not given" and falls back to scene-based values.
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_DLC_CHANNEL_CODE = "dlc_channel_code";
    /**
     * Parsed with a default of true, so auto rotation stays on unless the URI switches it off.
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_RECORD_AUTO_ROTATE = "record_auto_rotate";
    /**
     * Parsed as a text array into topicGoodsID; from() also reads the same key as a single string
     * into itemId.
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_TOPIC_GOODS_ID = "item_id";
    /**
     * Sets FEATURE_RECORD_TAG, the one feature bit that from() leaves off unless the URI asks for
     * it.
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_RECORD_TAG_ON = "record_tag_on";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_SHARE_SAVE_ON = "share_save_on";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_ACTIVITY_ID = "activity_id";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_FACE_RESHAPER_OFF = "face_reshaper_off";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_FACE_DETECTOR_OFF = "face_detector_off";
    /**
     * When true, from() clears FEATURE_RECORD_VIDEO_PICKER_BUTTON. This runs after the
     * show_video_pick check, so either key can turn the button off.
     */
    @Deprecated
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_LOCAL_PICK_OFF = "video_pick_off";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_PUBLISH_UI_HIDE_ITEM_ENTRY = "hide_item_entry";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_FACE_BEAUTIFY_OFF_LEGACY = "preset_beautify_off";
    /**
     * When true, the face beautifier bit is left out even if OrangeUtil.beautyOpened() allows
     * beautification.
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_FACE_BEAUTIFY_OFF = "beautify_hidden";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_ELEMENTS = "elements";
    //图片是否可以编辑预裁剪等  默认不可以
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_IMAGE_PRECUT_ENABLE = "image_precut_enable";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_IMAGE_RATIO_ENABLE = "image_ratio_enable";
    public static final String KEY_SYNC_UPLOAD_VIDEO_COVER = "sync_upload_video_cover";
    public static final String KEY_USER_PROFILE_ICON_OFF = "user_entry_off";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_DEFAULT_SYNC_WEITAO = "sync_weitao";
    /**
     * Raw value that parseAspectRatioBitmask remaps into the internal ratio bit order.
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_ASPECT_RATIO_BITMASK = "shot_ratio";
    /**
     * Index of the preferred ratio. from() reads it with default -1, which means no preference, so
     * the lowest supported ratio bit is used.
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_ASPECT_RATIO_SHIFT = "preset_record_aspect";
    /**
     * If absent, desiredVideoWidth keeps its initial value of 1280, because that field is passed
     * as the parse default.
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_PRIV_DESIRED_VIDEO_WIDTH = "priv_desired_video_width";
    /**
     * Four defaults chosen by obtainMaxRecordTime. The choice depends on icbuScene and on whether
     * srcScene is SRC_SCENE_ICBU_TEMPLATE.
     */
    public static final int DEFAULT_TRUEVIEW_FREE_RECORD_DURATION = 60;
    public static final int DEFAULT_TRUEVIEW_TEMPLATE_RECORD_DURATION = 30;
    public static final int DEFAULT_PRODUCT_FREE_RECORD_DURATION = 45;
    public static final int DEFAULT_PRODUCT_TEMPLATE_RECORD_DURATION = 30;
    public static final String RECORD_PAGE = "/taopai/capture.html";
    public static final String HOST = "h5.m.taobao.com";
    public static final String SRC_SCENE_DEFAULT = "default";
    /**
     * 模板拍摄
     */
    public static final String SRC_SCENE_TEMPLATE = "template";
    /**
     * 自由拍摄
     */
    public static final String SRC_SCENE_FREE = "freeRecord";
    /**
     * 本地视频
     */
    public static final String SRC_SCENE_LOCAL = "localVideo";
    public static final String SRC_SCENE_ICBU_TEMPLATE = "icbuTemplate";

    public static final String USER_TYPE_NAME_SELLER_DAREN = "seller-daren";
    public static final String USER_TYPE_NAME_SELLER = "seller";
    public static final String USER_TYPE_NAME_DAREN = "daren";
    public static final String USER_TYPE_NAME_COMMON = "common";

    /**
     * Bit 10 sits above the bits 0 to 9 declared below. New feature bits must stay below bit 31,
     * because hasFeatureBit tests the masked value with "> 0", and bit 31 would give a negative
     * result.
     */
    public static final int FEATURE_RECORD_UI_PREVIEW = 0x1 << 10;

    /**
     * Caps getSanitizedGoodsCount and getSanitizedGoodsList, and is also the getLinkGoodsCountMax
     * limit when shop tag mode is off.
     */
    public static final int MAX_GOODS_COUNT = 6;

    /**
     * Returned by getMaxImportDurationS when "max_import_duration" is missing from extraParams or
     * is not an integer.
     */
    public static final int DEFAULT_MAX_IMPORT_DURATION_S = 180;

    /**
     * getPublishDescMaxLength returns the 50 limit only for the "qnShopAlbum" scene and 60 for all
     * other scenes.
     */
    public static final int PUBLISH_DESC_LENGTH_MAX_TB = 60;
    public static final int PUBLISH_DESC_LENGTH_MAX_QN_SHOP = 50;
    public static final int TOPIC_TYPE_NORMAL = 0;
    public static final int TOPIC_TYPE_QNA = 6;
    public static final int PUBLISH_VIDEO_BANK = 0;
    public static final int PUBLISH_FEEDS = 1;
    public static final int PUBLISH_INVALID = -1;
    public static final int USER_TYPE_NORMAL = 0;
    public static final int USER_TYPE_SELLER = 1;
    public static final int USER_TYPE_TALENT = 2;
    /**
     * from() ANDs the parsed ratio mask with this value, so only the four lowest bits survive.
     */
    public static final int VIDEO_RATIO_ALL_BITMASK = 0xF;
    /**
     * 默认的千牛shop
     */
    public static final int VIDEO_RATIO_DEFAULT_BITMASK_QN = 15;
    /**
     * 默认的淘宝
     */
    public static final int VIDEO_RATIO_DEFAULT_BITMASK_TB = 7;
    /**
     * Bits of featureSet. from() builds them and hasFeatureBit and its wrappers test them. Most of
     * them default to on unless the URI turns them off.
     */
    public static final int FEATURE_FACE_BEAUTIFIER = 0x1;
    public static final int FEATURE_FACE_RESHAPER = 0x1 << 1;
    public static final int FEATURE_FACE_DETECTOR = 0x1 << 2;
    public static final int FEATURE_RECORD_VIDEO_PICKER_BUTTON = 0x1 << 3;
    public static final int FEATURE_RECORD_TAG = 0x1 << 4;
    public static final int FEATURE_DEFAULT_PUBLISH_TO_WEITAO = 0x1 << 5;
    public static final int FEATURE_PUBLISH_TO_WEITAO_MUTABLE = 0x1 << 6;
    public static final int FEATURE_PUBLISH_UI_ITEM_ENTRY = 0x1 << 7;
    public static final int FEATURE_RECORD_UI_FILTER_ENTRY = 0x1 << 8;
    public static final int FEATURE_USER_PROFILE_ICON = 0x1 << 9;
    public static final String BIZ_SCENE_ICBU_DETAIL = "icbuSeller";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_PUBLISH_TITLE = "publish_title";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_BACK_FACING_CAMERA = "back_camera";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_RECORD_UI_HIDE_FILTER_ENTRY = "record_filter_off";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_RECORD_UI_PREVIEW_OFF = "record_preview_off";
    public static final String KEY_DEGRADATION_CAMERA1 = "degradation_camera1";
    public static final String RECORD_PAGE_ALT = "/taopai/record.html";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_USER_ID = "userId";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_USER_NAME = "longNick";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_SHOW_VIDEO_PICK = "show_video_pick";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_SHOW_WEITAO_ENTRY = "show_weitao_entry";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String BIZ_SCENE_ACFACE = "acface";
    public static final String EXTRA_KEY_RECORD_RATIO_OFF = "record_ratio_off";
    /**
     * Log tag used when from() replaces an invalid aspect ratio mask or default ratio.
     */
    private static final String TAG = "CreateInfo";
    static public final String SCHEME = "http";


    /**
     * Scene names matched by adjustShowUserIconSence with exact, case-sensitive equality.
     */
    private static String[] mShowUserIconSceneList = {
            "weitao_item_relation", "weitao_daren", "weitao_seller", "go_high", "guang_ugc", "guang_pgc",
    };

    /**
     * isWeitaoBizType checks this list against bizType, not bizScene. Any bizType starting with
     * "weitao_" also matches.
     */
    private static final String[] BIZ_SCENE_LIST_WEITAO = new String[]{"weitao_item_relation", "weitao_daren", "weitao_seller", "qnWeitao"};
    /**
     * isUseAlimedia checks this list against bizScene.
     */
    private static final String[] BIZ_SCENE_LIST_ALIMEDIA = new String[]{"tbonion", "tbonion_rate"};

    /**
     * Preset launch URI. When it is passed to from(), its flags give: beautifier, reshaper and
     * detector bits off, a back-facing default lens, the tag feature on, and all four ratio bits
     * requested through "shot_ratio".
     */
    public static Uri URL_QN_MATERIAL_RECORD = new Uri.Builder()
            .scheme(SCHEME)
            .authority(HOST)
            .path(RECORD_PAGE)
            .appendQueryParameter("bizcode", "wantu_business")
            .appendQueryParameter("biztype", "qn_seller")
            .appendQueryParameter("special_effect_off", "1") //关闭特效
            .appendQueryParameter("speed_change_off", "1") //关闭变速
            .appendQueryParameter("record_music_entry_off", "1") // 关闭音乐
            .appendQueryParameter("preset_beautify_off", "1")// 美颜
            .appendQueryParameter("beautify_hidden", "1")// 美颜
            .appendQueryParameter("face_detector_off", "1")//关闭识别
            .appendQueryParameter("face_reshaper_off", "1")//关闭美型
            .appendQueryParameter("record_decals_off", "1")//关闭贴纸
            .appendQueryParameter("max_duration", "180")
            .appendQueryParameter("back_camera", "1")
            .appendQueryParameter("disablebeautify", "0")
            .appendQueryParameter("preset_record_aspect", "1")
            .appendQueryParameter("max_clip_duration", "180")
            .appendQueryParameter("shot_ratio", "1111")
            .appendQueryParameter("duration_limit_off", "1")
            .appendQueryParameter("max_import_duration", "180")
            .appendQueryParameter("biz_scene", "qnMaterial")
            .appendQueryParameter("record_tag_on", "1")
            .build();

    /**
     * Preset launch URI for the "qnShopAlbum" scene. Through from() it turns on shop tag mode (10
     * linked goods), turns off video tags, and clears the picker button via "video_pick_off".
     */
    public static final Uri URL_QN_SHOP_RECORD = new Uri.Builder()
            .scheme(SCHEME)
            .authority(HOST)
            .path("/taopai/record.html")
            .appendQueryParameter("bizcode", "wantu_business")
            .appendQueryParameter("biztype", "qn_seller")
            .appendQueryParameter("special_effect_off", "1") //关闭特效
            .appendQueryParameter("speed_change_off", "1") //关闭变速
            .appendQueryParameter("record_music_entry_off", "1") // 关闭音乐
            .appendQueryParameter("preset_beautify_off", "1")// 美颜
            .appendQueryParameter("record_decals_off", "1")//关闭贴纸
            .appendQueryParameter("max_duration", "180")
            .appendQueryParameter("back_camera", "1")
            .appendQueryParameter("disablebeautify", "0")
            .appendQueryParameter("preset_record_aspect", "2")
            .appendQueryParameter("max_clip_duration", "180") //3min
            .appendQueryParameter("shot_ratio", "011")
            .appendQueryParameter("duration_limit_off", "1")
            .appendQueryParameter("max_import_duration", "180")
            .appendQueryParameter("biz_scene", "qnShopAlbum")
            .appendQueryParameter("video_tag_off", "1")
            .appendQueryParameter("shop_tag_on", "1")
            .appendQueryParameter("beautify_hidden", "1")// 美颜
            .appendQueryParameter("face_reshaper_off", "1")// 美型
            .appendQueryParameter("face_detector_off", "1")// 关闭人脸检测
            .appendQueryParameter("video_pick_off", "1") // 关闭本地视频导入功能
            .build();

    /**
     * Preset launch URI for "qnWeitao". Its bizType "weitao_seller" makes isWeitaoBizType true,
     * and it clears the video picker button.
     */
    public static final Uri URL_QN_WEITAO_RECORD = new Uri.Builder()
            .scheme(SCHEME)
            .authority(HOST)
            .path("/taopai/record.html")
            .appendQueryParameter("bizcode", "wantu_weitao_seller")
            .appendQueryParameter("biztype", "weitao_seller")
            .appendQueryParameter("special_effect_off", "1") // 关闭特效
            .appendQueryParameter("speed_change_off", "1") //关闭变速
            .appendQueryParameter("record_music_entry_off", "1") // 关闭音乐
            .appendQueryParameter("record_decals_off", "1")//关闭贴纸
            .appendQueryParameter("max_duration", "30")
            .appendQueryParameter("back_camera", "1")
            .appendQueryParameter("preset_record_aspect", "2")
            .appendQueryParameter("max_clip_duration", "180") //3min
            .appendQueryParameter("shot_ratio", "111")
            .appendQueryParameter("biz_scene", "qnWeitao")
            .appendQueryParameter("face_reshaper_off", "1")// 关闭美型
            .appendQueryParameter("face_detector_off", "1")// 关闭人脸检测
            .appendQueryParameter("video_pick_off", "1") // 关闭本地视频导入功能
            .build();

    /**
     * Preset launch URI for the "qnItem" scene. getPickerTopbarTips maps that scene to its own
     * title string.
     */
    public static final Uri URL_QN_DETAIL_RECORD = new Uri.Builder()
            .scheme(SCHEME)
            .authority(HOST)
            .path("/taopai/qn_picker.html")
            .appendQueryParameter("record_decals_off", "1")//关闭贴纸
            .appendQueryParameter("special_effect_off", "1") //关闭特效
            .appendQueryParameter("speed_change_off", "1") //关闭变速
            .appendQueryParameter("record_music_entry_off", "1") // 关闭音乐
            .appendQueryParameter("max_duration", "60")
            .appendQueryParameter("bizcode", "wantu_business")
            .appendQueryParameter("biztype", "qn_seller")
            .appendQueryParameter("back_camera", "1")
            .appendQueryParameter("disablebeautify", "0")
            .appendQueryParameter("preset_record_aspect", "1")
            .appendQueryParameter("max_clip_duration", "180")
            .appendQueryParameter("shot_ratio", "1011")
            .appendQueryParameter("beautify_hidden", "1")// 美颜
            .appendQueryParameter("biz_scene", "qnItem")
            .appendQueryParameter("face_reshaper_off", "1")// 美型
            .appendQueryParameter("face_detector_off", "1")// 关闭人脸检测
            .build();


    /**
     * Falls back to BuildConfig.DEFAULT_BIZ_CODE in from() when "bizcode" is absent. canPublish
     * needs both this and bizType to be non-empty.
     */
    public String bizCode;
    public String bizType;
    public String bizScene;
    public String bizLine;
    /**
     * The full launch URI as text. getParameters parses it again on each call, and it stays null
     * when from() received a null URI.
     */
    @Nullable
    public String uri;
    /**
     * 是否可跳过
     */
    public boolean canSkip;
    /**
     * 是否展示引导
     */
    public boolean guideVisible;
    /**
     * 最多可选取图片数量
     */
    public int photoMax;
    /**
     * 最多可选取视频数量
     */
    public int videoMax;
    /**
     * 图文描述最大字数限制
     */
    public int textMax;
    /**
     * 图文描述占位提示
     */
    public String textTips;
    /**
     * 图片检测服务  Media_check
     */
    public String mediaCheck;
    public String sellerId;
    /**
     * 商品id集合
     */
    public String itemIds;

    public String itemId;
    /**
     * 图片支持商品数量
     */
    public String maxItemCount;

    /**
     * 图片可以编辑滤镜
     */
    public boolean enableImageFilter;
    /**
     * 图片可以编辑贴纸
     */
    public boolean enableImageSticker;
    /**
     * 图片可以编辑箭头 字 打码编辑功能
     */
    public boolean enableImageEdit;
    /**
     * 图片可以裁剪
     */
    public boolean enableImageCut;
    /**
     * 图片可以添加商品
     */
    public boolean enableImageGoods;
    /**
     * 图片可以添加标签
     */
    public boolean enableImageTag;
    public String elements;
    public boolean enableCutRatio;
    /**
     * 预裁剪
     */
    public boolean enablePreCut;
    @Deprecated
    public String stickerUrl;
    @Deprecated
    public String stickerName;
    public String topicId;
    public String topicTagId;
    public String topicTagName;
    public String[] topicGoodsID;
    public String topicTitle;
    public String topicBizId;
    public String topicBizType;
    public String materialId;
    public int topicType;
    public String musicId;
    public String musicUrl;
    public long musicStartMs = 0;
    public String publishTitle;
    /**
     * 渠道号
     */
    public int contentChannelCode = 0;
    /**
     * from() never sets this. It stays "default" unless a caller assigns it, and it drives
     * obtainMaxRecordTime and isDaldafenTemplateScene.
     */
    public String srcScene = SRC_SCENE_DEFAULT;
    @Deprecated
    public String videoPath;
    @Deprecated
    public String coverImagePath;
    public String coverImageCdnUrl;
    public ReturnType returnPage;
    public String icbuScene;
    public boolean icbuCutOff;
    public String icbuGoodsId;
    public String icbuPublishData;
    /**
     * 内容发布场景来源
     */
    public String scene;

    /**
     * After from(), this holds exactly one bit, and that bit is also set in aspectRatioBitmask.
     */
    public int defaultAspectRatio = 2;

    public String userName;
    public boolean hideItemEntry;
    public boolean hideLocationEntry;
    @Deprecated
    public String userId;
    public int userType;
    public boolean hasAnimation;
    public String mediaType;
    public String activityId;
    /**
     * Supported ratios as bits 1, 2, 4 and 8. After from() it is never 0, because an empty parse
     * is replaced by VIDEO_RATIO_DEFAULT_BITMASK_TB.
     */
    public int aspectRatioBitmask = 15;
    /**
     * 1为后置摄像头
     */
    public int defaultLensFacing = 0;
    public boolean autoRotate = true;
    public int desiredVideoWidth = 1280;
    public boolean shopTagOn;
    public String onionFittingSellId;
    public String onionFittingRoomStoreId;
    public String onionFittingRoomRefId;
    public String onionFittingScene;
    public String onionPoseTemplateCloseMethod;
    /**
     * 关闭滤镜
     */
    public boolean recordFilterOff;
    public String onionSelectedPoseIds;
    public String draftId;
    /**
     * Every query parameter of the launch URI, keyed by name. The get-based getters read it, and
     * put creates it if it is null.
     */
    public Map<String, String> extraParams;
    public String extraTagId;
    public String extraTagName;
    /**
     * 关闭速度
     */
    public boolean rateOff;
    public boolean icbuTemplateOff;
    /**
     * 默认展开滤镜
     */
    public boolean filterOpen;

    /**
     * Overwritten by "min_import_duration" when that parses as an int. A bad value is logged and
     * the 2 is kept.
     */
    public int minDuration = 2;
    /**
     * 分享保存
     */
    public boolean shareSave;
    public boolean shareUseBottomCoverButton;
    /**
     * 分享描述关闭
     */
    public boolean sharedDescOff;
    public int musicSelectPageChannelId = Integer.MAX_VALUE;

    /**
     * OR of the FEATURE_* bits. It is built once in from(), and enableFaceBeautifier is the only
     * method here that adds to it.
     */
    public int featureSet;
    /**
     * Starts as PUBLISH_INVALID (-1). Nothing in this class changes it.
     */
    public int publishType = PUBLISH_INVALID;

    /**
     * Stays -1 unless "record_template_open_method" is present and parses as an int.
     */
    public int recordTemplateOpenMethod = -1;

    /**
     * When true, from() also forces syncUpload to true and does not read "sync_upload".
     */
    public boolean syncPublish;
    public boolean syncUpload;
    public boolean syncUploadVideoCover;

    /**
     * Replaced as a whole by either setRecordingGuide overload. It is null until one of them runs.
     */
    private RecordingGuide recordingGuide;

    /**
     * Read only through isOpenDraftAutoSave, which returns false whenever the remote draft switch
     * is off.
     */
    private boolean openDraftAutoSave;
    /**
     * 关闭视频标签
     */
    public boolean videoTagOff;
    /**
     * 关闭编辑入口
     */
    public boolean editorOff;
    public String editorMode;
    public String productId;
    @Deprecated
    public String selectedPoseId;
    /**
     * Holds the default chosen by the last obtainMaxRecordTime call. It keeps that value,
     * initially 0, when icbuScene matches none of "0", "1" or "3".
     */
    private int time;
    public String recordTemplateIds;
    public boolean recordTemplateOff;
    public String templateId;

    /**
     * Parsed with default true, so it is only false when "included_serializable" explicitly parses
     * false.
     */
    public boolean includeSerializable;

    public boolean locationOff;

    /**
     * 关闭贴纸
     */
    public boolean pasterEntryOff;

    /**
     * Only one of the two sources checked by isDegradationCamera1; the remote config can also turn
     * camera1 degradation on.
     */
    private boolean mDegradationCamera1;
    /**
     * 定时拍摄关闭
     */
    public boolean recordTimerOff;
    /**
     * 关闭拍摄音乐
     */
    public boolean recordMusicOff;
    public boolean recordRatioOff;
    /**
     * Resolved by ThemeType.getTheme from the raw "theme_style" text.
     */
    public int theme;


    /**
     * Builds a fresh instance from the launch URI. Scalar flags come from individual keys,
     * featureSet is assembled bit by bit, and the aspect-ratio parameters are reduced to a
     * non-empty mask plus one default bit. The statements are independent except where noted, so
     * new keys can be added anywhere before the return.
     */
    public static TaopaiParams from(Uri uri) {
        final TaopaiParams info = new TaopaiParams();

        // With no URI, every field keeps its initializer: featureSet 0, aspectRatioBitmask 15,
        // defaultAspectRatio 2, and bizCode, uri and extraParams null.
        if (uri == null) {
            return info;
        }
        info.contentChannelCode = UriSupport.parseInt(uri, KEY_DLC_CHANNEL_CODE, 0);
        // The default lens is a 0/1 value, not a boolean, so getDefaultLensFacing can return it
        // directly.
        info.defaultLensFacing = UriSupport.parseBool(uri, KEY_BACK_FACING_CAMERA) ? 1 : 0;
        info.uri = uri.toString();
        info.bizCode = Uri.decode(uri.getQueryParameter("bizcode"));
        // Only a missing key triggers the fallback. An empty "bizcode=" keeps an empty string, and
        // canPublish then reports false.
        if (info.bizCode == null) {
            info.bizCode = BuildConfig.DEFAULT_BIZ_CODE;
        }
        info.bizType = Uri.decode(uri.getQueryParameter("biztype"));
        info.videoPath = Uri.decode(uri.getQueryParameter("video_path"));
        // ReturnType.UPLOAD_MANAGER is passed to ReturnType.parse as the default for a missing or
        // unknown "return_page".
        info.returnPage = ReturnType.parse(Uri.decode(uri.getQueryParameter("return_page")), ReturnType.UPLOAD_MANAGER);
        info.topicBizId = Uri.decode(uri.getQueryParameter("topic_bizid"));
        info.topicBizType = Uri.decode(uri.getQueryParameter("topic_biztype"));
        info.materialId = Uri.decode(uri.getQueryParameter("material_id"));
        info.topicGoodsID = UriSupport.parseTextArray(uri, KEY_TOPIC_GOODS_ID);
        info.rateOff = TextUtils.equals(Uri.decode(uri.getQueryParameter("speed_change_off")), "1");
        info.icbuTemplateOff = TextUtils.equals(Uri.decode(uri.getQueryParameter("record_template_off")), "1");
        info.icbuCutOff = TextUtils.equals(Uri.decode(uri.getQueryParameter("edit_cut_off")), "0");
        info.pasterEntryOff = TextUtils.equals(Uri.decode(uri.getQueryParameter("record_decals_off")), "1");
        info.stickerUrl = uri.getQueryParameter("sticker_url");
        info.stickerName = uri.getQueryParameter("sticker_name");
        info.bizScene = Uri.decode(uri.getQueryParameter("biz_scene"));
        // Writes static tracking state, so each call of from() changes the scene reported by
        // TPUTUtil and Tracker for the whole process.
        TPUTUtil.biz_scene = info.bizScene;
        Tracker.biz_scene = info.bizScene;
        info.pasterEntryOff = TextUtils.equals(Uri.decode(uri.getQueryParameter("record_decals_off")), "1");
        info.videoTagOff = TextUtils.equals(Uri.decode(uri.getQueryParameter("video_tag_off")), "1");
        // Either of two keys turns music off. For example, "record_music_entry_off=1", which the
        // preset URLs carry, is enough.
        info.recordMusicOff = TextUtils.equals(Uri.decode(uri.getQueryParameter("record_music_off")), "1") ||
                TextUtils.equals(Uri.decode(uri.getQueryParameter("record_music_entry_off")), "1");
        info.recordRatioOff = UriSupport.parseBool(uri, EXTRA_KEY_RECORD_RATIO_OFF, false);
        info.syncPublish = TextUtils.equals(Uri.decode(uri.getQueryParameter("sync_publish")), "1");
        // Sync publish implies sync upload. With "sync_publish=1&sync_upload=0", syncUpload still
        // ends up true.
        if (info.syncPublish) {
            info.syncUpload = true;
        } else {
            info.syncUpload = TextUtils.equals(Uri.decode(uri.getQueryParameter("sync_upload")), "1");
        }
        info.setOpenDraftAutoSave(TextUtils.equals(Uri.decode(uri.getQueryParameter("open_draft_auto_save")), "1"));
        info.shopTagOn = TextUtils.equals(Uri.decode(uri.getQueryParameter("shop_tag_on")), "1");
        info.theme = ThemeType.getTheme(uri.getQueryParameter("theme_style"));
        info.desiredVideoWidth = UriSupport.parseInt(uri, KEY_PRIV_DESIRED_VIDEO_WIDTH, info.desiredVideoWidth);
        // Keeps the raw parameters so later get(key) lookups, such as "max_duration" or "quality",
        // see the URI's values.
        info.extraParams = UriSupport.getParameters(uri);

        // 视频选取按钮默认开启，美颜受开关控制
        boolean disableBeautify = UriSupport.parseBool(uri, KEY_FACE_BEAUTIFY_OFF);
        // The video picker button starts on in every case. The beautifier bit also needs the
        // remote beauty switch and no "beautify_hidden" flag.
        int featureBits = OrangeUtil.beautyOpened() && !disableBeautify
                ? FEATURE_FACE_BEAUTIFIER | FEATURE_RECORD_VIDEO_PICKER_BUTTON
                : FEATURE_RECORD_VIDEO_PICKER_BUTTON;
        // Reshaper and detector default to on, and are left out only when their "_off" key parses
        // true.
        if (!UriSupport.parseBool(uri, KEY_FACE_RESHAPER_OFF)) {
            featureBits |= FEATURE_FACE_RESHAPER;
        }
        if (!UriSupport.parseBool(uri, KEY_FACE_DETECTOR_OFF)) {
            featureBits |= FEATURE_FACE_DETECTOR;
        }
        if (UriSupport.parseBool(uri, KEY_RECORD_TAG_ON)) {
            featureBits |= FEATURE_RECORD_TAG;
        }
        // Clears the picker bit only when "show_video_pick" is present and parses false, because
        // the parse default is true.
        featureBits = clearBitIfNot(featureBits, FEATURE_RECORD_VIDEO_PICKER_BUTTON, uri, KEY_SHOW_VIDEO_PICK);

        // A second way to clear the same bit. Order does not matter, since both calls only ever
        // clear it.
        featureBits = clearBitIf(featureBits, FEATURE_RECORD_VIDEO_PICKER_BUTTON, uri, KEY_LOCAL_PICK_OFF);

        // Both publish-to-weitao bits default to on because their parse default is true. Only an
        // explicit false leaves them out.
        if (UriSupport.parseBool(uri, KEY_SHOW_WEITAO_ENTRY, true)) {
            featureBits |= FEATURE_PUBLISH_TO_WEITAO_MUTABLE;
        }
        if (UriSupport.parseBool(uri, KEY_DEFAULT_SYNC_WEITAO, true)) {
            featureBits |= FEATURE_DEFAULT_PUBLISH_TO_WEITAO;
        }
        // The item entry bit is kept unless "hide_item_entry" parses true. hideItemEntry below
        // stores the same flag inverted.
        if (!UriSupport.parseBool(uri, KEY_PUBLISH_UI_HIDE_ITEM_ENTRY, false)) {
            featureBits |= FEATURE_PUBLISH_UI_ITEM_ENTRY;
        }
        if (!UriSupport.parseBool(uri, KEY_RECORD_UI_HIDE_FILTER_ENTRY, false)) {
            featureBits |= FEATURE_RECORD_UI_FILTER_ENTRY;
        }
        if (!UriSupport.parseBool(uri, KEY_USER_PROFILE_ICON_OFF, false)) {
            featureBits |= FEATURE_USER_PROFILE_ICON;
        }
        if (!UriSupport.parseBool(uri, KEY_RECORD_UI_PREVIEW_OFF, false)) {
            featureBits |= FEATURE_RECORD_UI_PREVIEW;
        }
        // Worked default: with the beauty switch on and no flags, the set is bits 0, 1, 2, 3, 5,
        // 6, 7, 8, 9 and 10, which is 2031; FEATURE_RECORD_TAG is the only one missing.
        info.featureSet = featureBits;

        info.userType = UriSupport.parseInt(uri, "user_type", USER_TYPE_NORMAL);
        info.topicId = uri.getQueryParameter("topic_id");
        info.topicTitle = uri.getQueryParameter("topic_title");
        uri.getQueryParameter("topic_type");
        info.topicType = UriSupport.parseInt(uri, "topic_type", TOPIC_TYPE_NORMAL);
        info.musicId = uri.getQueryParameter("music_id");
        info.musicUrl = uri.getQueryParameter("music_url");
        // A non-numeric "music_start_ms" is logged and musicStartMs stays 0.
        String musicStartMs = uri.getQueryParameter("music_start_ms");
        if (!TextUtils.isEmpty(musicStartMs)) {
            try {
                info.musicStartMs = Long.parseLong(musicStartMs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        info.publishTitle = uri.getQueryParameter(KEY_PUBLISH_TITLE);

        // Remaps the raw value, then keeps the four ratio bits. If nothing is left, it falls back
        // to 7, the three lowest bits.
        int aspectRatioBitmask = parseAspectRatioBitmask(uri) & VIDEO_RATIO_ALL_BITMASK;
        if (aspectRatioBitmask == 0) {
            Log.e(TAG, "invalid aspect ratio bitmask");
            aspectRatioBitmask = VIDEO_RATIO_DEFAULT_BITMASK_TB;
        }
        int aspectRatioShift = UriSupport.parseInt(uri, KEY_ASPECT_RATIO_SHIFT, -1);
        // The preferred index is mapped by VideoRatio.getRealScope and then masked by the
        // supported set, so a preference outside that set becomes 0.
        int defaultAspectRatio = (aspectRatioShift >= 0 ? VideoRatio.getRealScope(aspectRatioShift) : 0) & aspectRatioBitmask;
        // 默认画幅必须是支持画幅中的唯一一位
        if (1 != Integer.bitCount(defaultAspectRatio) || defaultAspectRatio == 0) {
            Log.e(TAG, "invalid video aspect ratio");
            defaultAspectRatio = 1 << Integer.numberOfTrailingZeros(aspectRatioBitmask);
        }
        info.aspectRatioBitmask = aspectRatioBitmask;
        info.defaultAspectRatio = defaultAspectRatio;

        info.recordTemplateIds = uri.getQueryParameter("record_template_ids");
        // Template recording is considered off whenever "record_template_ids" is missing or empty.
        info.recordTemplateOff = TextUtils.isEmpty(info.recordTemplateIds);
        // A non-numeric open method is logged and the -1 default stays.
        try {
            String openMethod = uri.getQueryParameter("record_template_open_method");
            if (!TextUtils.isEmpty(openMethod)) {
                info.recordTemplateOpenMethod = Integer.parseInt(openMethod);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String minImportDuration = uri.getQueryParameter("min_import_duration");
            if (!TextUtils.isEmpty(minImportDuration)) {
                info.minDuration = Integer.parseInt(minImportDuration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tag id and name reuse the same "topic_id" and "topic_title" keys as topicId and
        // topicTitle, so the two pairs always hold equal values.
        info.topicTagId = uri.getQueryParameter("topic_id");
        info.topicTagName = uri.getQueryParameter("topic_title");
        info.icbuScene = uri.getQueryParameter("icbu_scene");
        info.icbuPublishData = uri.getQueryParameter("icbu_publish_data");
        info.productId = uri.getQueryParameter("productId");
        // Sharing save defaults to on; only an explicit false turns it off.
        info.shareSave = UriSupport.parseBool(uri, KEY_SHARE_SAVE_ON, true);
        info.autoRotate = UriSupport.parseBool(uri, KEY_RECORD_AUTO_ROTATE, true);
        info.userName = uri.getQueryParameter(KEY_USER_NAME);
        info.userId = uri.getQueryParameter(KEY_USER_ID);
        info.activityId = uri.getQueryParameter(KEY_ACTIVITY_ID);
        info.mediaType = uri.getQueryParameter("media_type");
        // These two use parseBool2 instead of parseBool, with skip defaulting to false and guide
        // visibility to true.
        info.canSkip = UriSupport.parseBool2(uri, "canskip", false);
        info.guideVisible = UriSupport.parseBool2(uri, "guidevisible", true);
        info.hideItemEntry = UriSupport.parseBool(uri, KEY_PUBLISH_UI_HIDE_ITEM_ENTRY, false);
        info.hideLocationEntry = UriSupport.parseBool(uri, "location_entry", false);
        info.photoMax = UriSupport.parseInt(uri, "photo_max", 6);
        info.videoMax = UriSupport.parseInt(uri, "video_max", 1);
        info.textMax = UriSupport.parseInt(uri, "text_max", 1000);
        info.textTips = uri.getQueryParameter("text_tips");
        info.mediaCheck = uri.getQueryParameter("media_check");
        info.sellerId = uri.getQueryParameter("sellerId");
        info.itemIds = uri.getQueryParameter("item_ids");
        info.itemId = uri.getQueryParameter("item_id");
        info.maxItemCount = uri.getQueryParameter("item_max");
        info.enableImageFilter = UriSupport.parseBool(uri, "image_filter_enable", true);
        info.enableImageSticker = UriSupport.parseBool(uri, "image_sticker_enable", true);
        info.enableImageEdit = UriSupport.parseBool(uri, "image_edit_enable", true);
        info.enableImageCut = UriSupport.parseBool(uri, "image_cut_enable", false);
        info.enableImageGoods = UriSupport.parseBool(uri, "image_goods_enable", false);
        info.enableImageTag = UriSupport.parseBool(uri, "image_tag_enable", false);
        info.elements = uri.getQueryParameter(KEY_ELEMENTS);
        info.enableCutRatio = UriSupport.parseBool(uri, KEY_IMAGE_RATIO_ENABLE, false);
        info.enablePreCut = UriSupport.parseBool(uri, KEY_IMAGE_PRECUT_ENABLE, false);
        info.syncUploadVideoCover = UriSupport.parseBool(uri, KEY_SYNC_UPLOAD_VIDEO_COVER, false);
        // "sellerId" feeds both sellerId and this field, so they always match after from().
        info.onionFittingSellId = uri.getQueryParameter("sellerId");
        info.onionFittingRoomStoreId = uri.getQueryParameter("storeId");
        info.onionFittingRoomRefId = uri.getQueryParameter("ref_id");
        info.onionFittingScene = uri.getQueryParameter("ugc_scene");
        info.onionSelectedPoseIds = uri.getQueryParameter("selected_pose_ids");
        info.onionPoseTemplateCloseMethod = uri.getQueryParameter("pose_template_close_method");
        // Stores only the URI half of the camera1 decision; isDegradationCamera1 adds the remote
        // config.
        info.mDegradationCamera1 = UriSupport.parseBool(uri, KEY_DEGRADATION_CAMERA1, false);
        info.draftId = uri.getQueryParameter("draftId");
        info.includeSerializable = UriSupport.parseBool(uri, "included_serializable", true);
        // If "scene" is missing or empty, it becomes bizScene followed by the raw return_page
        // text, for example "qnItem" plus "edit" gives "qnItemedit". A missing part is
        // concatenated as the text "null".
        info.scene = Uri.decode(uri.getQueryParameter("scene"));
        if (TextUtils.isEmpty(info.scene)) {
            info.scene = info.bizScene + Uri.decode(uri.getQueryParameter("return_page"));
        }
        return info;
    }

    /**
     * Publishing needs both a non-empty bizCode and a non-empty bizType.
     */
    public boolean canPublish() {
        return !TextUtils.isEmpty(bizCode) && !TextUtils.isEmpty(bizType);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    /**
     * Priority: an explicit non-zero channel code from the URI wins, then onion scenes give 131,
     * then "taoLive" gives 8, and every other case gives 1.
     */
    public int getContentChannelCode() {
        if (contentChannelCode != 0) {
            return contentChannelCode;
        } else if (isOnionBizType()) {
            return 131;
        } else if (bizScene != null) {
            switch (bizScene) {
                case "taoLive":
                    return 8;
                default:
            }
        }
        return 1;
    }

    /**
     * True only for USER_TYPE_SELLER (1) and USER_TYPE_TALENT (2), the values parsed from
     * "user_type".
     */
    public boolean hasPublishWeitaoInGoHi() {
        return userType == USER_TYPE_SELLER || userType == USER_TYPE_TALENT;
    }

    /**
     * When the session returns to the editor in filter or music mode, the return page becomes
     * EDIT_NO_MERGE. All other combinations are left unchanged.
     */
    public void fixReturnPage() {
        if ((ReturnType.EDIT == returnPage && (this.isFilterEditorMode() || this.isMusicEditorMode()))) {
            this.returnPage = ReturnType.EDIT_NO_MERGE;
        }
    }

    /**
     * A topic counts only when both id and title are non-empty. The type then separates a common
     * topic (0) from a Q&A topic (6).
     */
    public boolean isCommonTopic() {
        return !TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(topicTitle) && topicType == TOPIC_TYPE_NORMAL;
    }

    public boolean isQnaTopic() {
        return !TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(topicTitle) && topicType == TOPIC_TYPE_QNA;
    }

    /**
     * Unlike isCommonTopic, this needs only the id, not the title.
     */
    public boolean isTopicMock() {
        return !TextUtils.isEmpty(topicId) && topicType == TOPIC_TYPE_NORMAL;
    }

    /**
     * 默认是否发布到微淘
     */
    public boolean isDefaultPublishWeitao(String userTypeName) {
        // Only "daren", "seller" and "seller-daren" can default to weitao publishing. For them,
        // either a weitao bizType or the default-publish feature bit is enough.
        if (TextUtils.isEmpty(userTypeName)) {
            return false;
        }
        switch (userTypeName) {
            case USER_TYPE_NAME_DAREN:
            case USER_TYPE_NAME_SELLER:
            case USER_TYPE_NAME_SELLER_DAREN:
                return isWeitaoBizType() || hasFeatureBit(FEATURE_DEFAULT_PUBLISH_TO_WEITAO);
            default:
                return false;
        }
    }

    /**
     * 是否发布到微淘可以更改
     */
    public boolean isPublishWeitaoMutable(String userTypeName) {
        // Returns false for every input.
        return false;
    }

    /**
     * 是否直接进入编辑器
     */
    public boolean isDirectToEdit() {
        // Going straight to the editor happens for the icbu detail scene or when the return page
        // is EDIT. getPostRecordingPageUrl checks this first.
        return isIcbuDetailBizType() || returnPage == ReturnType.EDIT;
    }

    /**
     * 是否禁用用户中心Icon
     */
    public boolean isUserProfileDisable() {
        // Returns true for every instance, whatever FEATURE_USER_PROFILE_ICON holds.
        return true;
    }

    /**
     * Static readers of the same user keys that from() uses. They expect a non-null URI.
     */
    public static String getUserId(Uri source) {
        return source.getQueryParameter(KEY_USER_ID);
    }

    public static String getUserName(Uri source) {
        return source.getQueryParameter(KEY_USER_NAME);
    }

    /**
     * Reads "taopai_theme" from the intent and falls back to the theme ThemeType gives for an
     * empty style string.
     */
    public static int getTheme(Intent intent) {
        return intent.getIntExtra("taopai_theme", ThemeType.getTheme(""));
    }

    /**
     * Same as the seller check in isDefaultPublishWeitao, but "daren" alone does not count as a
     * seller here.
     */
    public static boolean isSeller(String userTypeName) {
        if (TextUtils.isEmpty(userTypeName)) {
            return false;
        }
        return userTypeName.equals(USER_TYPE_NAME_SELLER_DAREN) || userTypeName.equals(USER_TYPE_NAME_SELLER);
    }

    public boolean isIcbuDetailBizType() {
        return BIZ_SCENE_ICBU_DETAIL.equals(bizScene);
    }

    public boolean isDaldafenDetailBizType() {
        return "qnItem".equals(bizScene);
    }

    /**
     * Exact match against mShowUserIconSceneList; a null scene returns false.
     */
    public static boolean adjustShowUserIconSence(String scene) {
        return Arrays.asList(mShowUserIconSceneList).contains(scene);
    }


    public boolean isUseAlimedia() {
        return Arrays.asList(BIZ_SCENE_LIST_ALIMEDIA).contains(this.bizScene);
    }


    public boolean isPublishBizType() {
        return true;
    }


    /**
     * Social scenes get the old social preview page and all other scenes get the publish page.
     * Unlike getPostRecordingPageUrl, there is no direct-to-edit or onion branch.
     */
    public String getPostEditActivityUrl() {
        if (TPConstants.isSocialScene(bizScene)) {
            return "http://h5.m.taobao.com/taopai/social_preview_old.html";
        } else {
            return "http://h5.m.taobao.com/taopai/publish.html";
        }
    }

    /**
     * 是否微淘业务
     */
    public boolean isWeitaoBizType() {
        // Null-safe. For example, "weitao_seller" matches both the list and the prefix, and
        // "qnWeitao" matches only the list.
        if (bizType == null) {
            return false;
        }
        return Arrays.asList(BIZ_SCENE_LIST_WEITAO).contains(bizType) || bizType.startsWith("weitao_");
    }

    public int getPublishDescMaxLength() {
        if (isDaldafenShopScene()) {
            return PUBLISH_DESC_LENGTH_MAX_QN_SHOP;
        } else {
            return PUBLISH_DESC_LENGTH_MAX_TB;
        }
    }


    /**
     * Stores the value as text in extraParams, so getMaxDurationS reads it back: 30 becomes "30"
     * and then 30 again.
     */
    public void setMaxDurationS(int maxDurationS) {
        String maxDurationStr = "" + maxDurationS;
        put("max_duration", maxDurationStr);
    }

    /**
     * Uses "max_duration" from the launch URI or from setMaxDurationS when it parses. Otherwise it
     * uses the icbu-based default.
     */
    public int getMaxDurationS() {
        String durationStr = get("max_duration");
        return obtainMaxRecordTime(durationStr);
    }

    /**
     * 按icbu场景确定默认拍摄时长，传入的时长可解析时优先使用
     */
    private int obtainMaxRecordTime(String durationStr) {
        // Picks a default first and then lets a parseable duration override it. For icbuScene "1"
        // with the default srcScene, time is 60; an input of "45" still returns 45, and "abc"
        // returns 60.
        if ("0".equals(icbuScene)) {
            if (srcScene.equals(SRC_SCENE_ICBU_TEMPLATE)) {
                time = DEFAULT_PRODUCT_TEMPLATE_RECORD_DURATION;
            } else {
                time = DEFAULT_PRODUCT_FREE_RECORD_DURATION;
            }
        } else if ("1".equals(icbuScene) || "3".equals(icbuScene)) {
            if (srcScene.equals(SRC_SCENE_ICBU_TEMPLATE)) {
                time = DEFAULT_TRUEVIEW_TEMPLATE_RECORD_DURATION;
            } else {
                time = DEFAULT_TRUEVIEW_FREE_RECORD_DURATION;
            }
        }
        // An empty or missing duration skips parsing and returns the default computed above.
        if (!TextUtils.isEmpty(durationStr)) {
            try {
                return Integer.parseInt(durationStr);
            } catch (Exception e) {
                return time;
            }
        }
        return time;
    }

    /**
     * Maps the raw "shot_ratio" bits into the internal ratio order. Raw bit 1 becomes 2, bit 2
     * becomes 4, bit 4 becomes 1, and bit 8 stays 8. For example, raw 1 gives 2 and raw 5 gives 3.
     */
    public static int parseAspectRatioBitmask(Uri uri) {
        int shotRatio = UriSupport.parseInt(uri, KEY_ASPECT_RATIO_BITMASK, 2, 0);
        int mask = (shotRatio & 1) > 0 ? 2 : 0;
        if ((shotRatio & 2) > 0) {
            mask |= 4;
        }
        if ((shotRatio & 4) > 0) {
            mask |= 1;
        }
        if ((shotRatio & 8) > 0) {
            mask |= 8;
        }
        return mask;
    }

    /**
     * Clears mask when the key parses true. A missing key counts as false, so the bits are left
     * alone.
     */
    private static int clearBitIf(int bits, int mask, Uri uri, String key) {
        return UriSupport.parseBool(uri, key, false) ? bits & ~mask : bits;
    }

    /**
     * Clears mask when the key is present and parses false. A missing key counts as true, so the
     * bits are left alone.
     */
    private static int clearBitIfNot(int bits, int mask, Uri uri, String key) {
        return !UriSupport.parseBool(uri, key, true) ? bits & ~mask : bits;
    }

    /** The upload-manager entry of the video picker is hidden. */
    public boolean isUploadManagerOff() {
        // These switches read the raw parameters in extraParams, so they reflect both the launch
        // URI and later put calls.
        return TextUtils.equals("1", get("upload_manager_off"));
    }

    public boolean isMusicOff() {
        return TextUtils.equals("1", get("forbid_music_entry"));
    }

    public boolean isVideoEffectOff() {
        return TextUtils.equals("1", get("special_effect_off"));
    }

    public boolean isSubtitleOff() {
        return TextUtils.equals("1", get("subtitle_effect_off"));
    }

    /**
     * True when the item entry bit is not set, for example after "hide_item_entry=1".
     */
    public boolean isLinkToGoodsOff() {
        return !this.hasFeatureBit(FEATURE_PUBLISH_UI_ITEM_ENTRY)
                || (isDaldafenWeitaoBizType() && !isDaldafenWeitaoBizType());
    }


    /**
     * Both wrappers test bits that from() sets by default and that URI flags can clear.
     */
    public boolean hasRecordFilterEntry() {
        return this.hasFeatureBit(FEATURE_RECORD_UI_FILTER_ENTRY);
    }


    public boolean hasRecordVideoPickerButton() {
        return this.hasFeatureBit(FEATURE_RECORD_VIDEO_PICKER_BUTTON);
    }


    public boolean isDaldafenShopScene() {
        return "qnShopAlbum".equals(bizScene);
    }

    /**
     * 千牛微淘发布
     */
    private boolean isDaldafenWeitaoBizType() {
        return "qnWeitao".equals(bizScene);
    }

    /**
     * 关联商品场景
     */
    public boolean isDaldafenLinkItemScene() {
        // Covers the two scenes that isDaldafenWeitaoBizType and isDaldafenShopScene test one at a
        // time.
        return "qnWeitao".equals(bizScene) || "qnShopAlbum".equals(bizScene);
    }


    public boolean isLocationOff() {
        return locationOff;
    }

    public boolean isShareSave() {
        return shareSave;
    }


    public boolean isShareUseBottomCoverButton() {
        return shareUseBottomCoverButton;
    }

    public boolean isSharedDescOff() {
        return sharedDescOff;
    }

    /**
     * Returns 1 for every instance. minDuration is not consulted here.
     */
    public int getVideoImportMinDurationS() {
        return 1;
    }

    /**
     * Uses "max_import_duration" from extraParams when it parses. Otherwise it returns 180; the
     * preset URLs pass "180" explicitly.
     */
    public int getMaxImportDurationS() {
        String importDurationStr = get("max_import_duration");
        if (!TextUtils.isEmpty(importDurationStr)) {
            try {
                return Integer.parseInt(importDurationStr);
            } catch (Exception e) {
                // 解析失败时使用默认值
            }
        }
        return DEFAULT_MAX_IMPORT_DURATION_S;
    }

    /**
     * 音乐是否mock
     */
    public boolean isMusicMock() {
        return !TextUtils.isEmpty(musicId);
    }

    public boolean isSpeedEntryOff() {
        return rateOff;
    }

    public boolean isIcbuTemplateOff() {
        return icbuTemplateOff;
    }

    public boolean isEditorOff() {
        return editorOff;
    }

    /**
     * Music editing is allowed unless "forbid_music_entry" or "preview_editor_off" is "1", or the
     * editor mode is "preview".
     */
    public boolean isMusicEditable() {
        return !TextUtils.equals(get("forbid_music_entry"), "1") && !isPreviewEditorMode() && !TextUtils.equals(get("preview_editor_off"), "1");
    }


    public boolean isMusicEditorMode() {
        return "music".equals(editorMode);
    }

    public boolean isFilterEditorMode() {
        return "filter".equals(editorMode);
    }

    public boolean isCutEditorMode() {
        return "clip".equals(editorMode);
    }

    public boolean isPreviewEditorMode() {
        return "preview".equals(editorMode);
    }

    public boolean isDaldafenTemplateScene() {
        return "template".equals(srcScene);
    }

    /**
     * The social-scene check matches getPostEditActivityUrl, so the class and the URL choose the
     * same branch.
     */
    public Class<? extends Activity> getPostEditActivity() {
        return TPConstants.isSocialScene(bizScene) ? SocialVideoPreviewActivity.class : BuildConfig.PUBLISH_ACTIVITY;
    }

    public boolean isPosterImageAnimated() {
        return "iHome".equals(bizScene);
    }

    /**
     * Empty or null keys are ignored. The map is created on first use, so put works even after
     * from(null).
     */
    public void put(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        extraParams.put(key, value);
    }

    /**
     * Returns null both when the key is absent and when no parameter map exists.
     */
    @Deprecated
    public String get(String key) {
        return extraParams != null ? extraParams.get(key) : null;
    }

    public void clearExtraParam() {
        if (extraParams != null) {
            extraParams.clear();
        }
    }

    public Uri getPostRecordingActivity() {
        return Uri.parse(getPostRecordingPageUrl());
    }

    /**
     * Order matters: direct-to-edit wins over the social check. Within social scenes, the new
     * preview page needs both the OrangeUtil edit switch and an onion scene.
     */
    public String getPostRecordingPageUrl() {
        if (isDirectToEdit()) {
            return "http://h5.m.taobao.com/taopai/videoedit.html";
        } else if (TPConstants.isSocialScene(bizScene)) {
            if (OrangeUtil.getEditDegrede() && isOnionBizType()) {
                return "http://h5.m.taobao.com/taopai/social_preview.html";
            } else {
                return "http://h5.m.taobao.com/taopai/social_preview_old.html";
            }

        } else {
            return "http://h5.m.taobao.com/taopai/publish.html";
        }
    }

    public int getDefaultLensFacing() {
        return defaultLensFacing;
    }

    public boolean isMaterialScene() {
        return "qnMaterial".equals(bizScene);
    }

    public boolean isMaterialRecordTag() {
        return "qnMaterial".equals(bizScene) && this.hasFeatureBit(FEATURE_RECORD_TAG);
    }

    /**
     * True if any bit of mask is supported. A mask with several bits passes when just one of them
     * is in aspectRatioBitmask.
     */
    public boolean hasAspectRatio(int mask) {
        return 0 != (mask & aspectRatioBitmask);
    }

    /**
     * Shop tag mode allows 10 linked goods; otherwise the limit is MAX_GOODS_COUNT.
     */
    public int getLinkGoodsCountMax() {
        // Shop tag mode, set from "shop_tag_on", raises the limit from 6 to 10.
        if (shopTagOn) {
            return 10;
        } else {
            return MAX_GOODS_COUNT;
        }
    }

    /**
     * 添加全店标签
     */
    public boolean isShopTagMode() {
        return shopTagOn;
    }

    /**
     * Always builds a new guide and replaces any earlier one. guideImage is not set by this
     * overload and stays null.
     */
    public void setRecordingGuide(int index, String path, float duration, String title, String description) {
        RecordingGuide guide = new RecordingGuide();
        recordingGuide = guide;
        guide.index = index;
        guide.title = title;
        guide.description = description;
        guide.path = path;
        guide.duration = duration;
    }

    public void setRecordingGuide(RecordingGuide recordingGuide) {
        this.recordingGuide = recordingGuide;
    }

    /**
     * Reads "quality" from extraParams and returns 0 when it is absent or not an integer.
     */
    public int getPublishVideoQuality() {
        String videoQuality = get("quality");
        if (!TextUtils.isEmpty(videoQuality)) {
            try {
                return Integer.parseInt(videoQuality);
            } catch (Exception e) {
                // 解析失败时使用默认值
            }
        }
        return 0;
    }

    /**
     * Parses the stored launch URI text again each time. The result is independent of extraParams,
     * so put calls do not show up here.
     */
    @Nullable
    public Map<String, String> getParameters() {
        if (uri == null) {
            return null;
        }
        Uri uri = Uri.parse(this.uri);
        return UriSupport.getParameters(uri);
    }

    /**
     * Returns false for every bizType.
     */
    public boolean hasSmartRecommendation(@Nullable String bizType) {

        OrangeUtil.getSmartRecommendStateV2();

        return false;
    }

    /**
     * An explicit "video_tag_off" hides tags for everyone. Otherwise only "daren", "seller" and
     * "seller-daren" users get them.
     */
    public boolean hasPublishVideoTags(@Nullable String userTypeName) {
        return videoTagOff ? false : (USER_TYPE_NAME_DAREN.equals(userTypeName)
                || USER_TYPE_NAME_SELLER.equals(userTypeName)
                || USER_TYPE_NAME_SELLER_DAREN.equals(userTypeName));
    }

    /**
     * Lists each set bit from low to high. For example, keyMask 7 gives [1, 2, 4] and keyMask 10
     * gives [2, 8].
     */
    public static ArrayList<Integer> getRatioSupported(int keyMask) {
        ArrayList<Integer> supported = new ArrayList<>();
        for (int i = 0; i < Integer.SIZE; ++i) {
            final int bit = 0x1 << i;
            if (0 < (bit & keyMask)) {
                supported.add(bit);
            }
        }
        return supported;
    }

    @StringRes
    public int getPickerTopbarTips() {
        if (TextUtils.equals(bizScene, "qnItem")) {
            return R.string.qn_picker_videos_title;
        } else if (TextUtils.equals(bizScene, "qnWeitao")) {
            return R.string.picker_videos_title_weitao;
        } else if (TextUtils.equals(bizScene, "qnShopAlbum")) {
            return R.string.picker_videos_title_shop;
        }
        return R.string.taopai_picker_videos_title;
    }

    public int getRecordModeListRes() {
        if ("aiguangjie".equals(bizScene)) {
            return R.array.taopai_record_mode_qna;
        }
        return R.array.taopai_record_mode_single;
    }

    /**
     * Number of goods ids capped at MAX_GOODS_COUNT. For example, 8 ids give 6 and null gives 0.
     */
    public int getSanitizedGoodsCount() {
        int length = topicGoodsID != null ? topicGoodsID.length : 0;
        return Math.min(MAX_GOODS_COUNT, length);
    }

    /**
     * Returns null for no ids. Up to 6 ids return the stored array itself; with more, a new array
     * of the first 6 is returned.
     */
    public String[] getSanitizedGoodsList() {
        if (hasGoodsList()) {
            if (topicGoodsID.length <= MAX_GOODS_COUNT) {
                return topicGoodsID;
            } else {
                return Arrays.copyOf(topicGoodsID, MAX_GOODS_COUNT);
            }
        }
        return null;
    }

    public boolean hasGoodsList() {
        return topicGoodsID != null && topicGoodsID.length > 0;
    }


    /**
     * True for any bizScene that starts with "unipublish_", and false for null.
     */
    public boolean isUniPublishBizType() {
        if (bizScene == null) {
            return false;
        }
        if (bizScene.startsWith("unipublish_")) {
            return true;
        }
        return false;
    }


    /**
     * Covers "tbonion", "tbonion_rate" and the fitting-room scene. getContentChannelCode maps all
     * three to 131.
     */
    public boolean isOnionBizType() {
        return "tbonion".equals(bizScene) || isOnionFittingRoomBizScene() || "tbonion_rate".equals(bizScene);
    }

    /**
     * "&&" binds tighter than "||", so the fitting-room scene alone makes this true. The other
     * scenes also need bizType "onion_zone" and non-empty selected pose ids.
     */
    public boolean isPoseActive() {
        return "onion_zone".equals(bizType) && ("tbonion".equals(bizScene) || "tbonion_rate".equals(bizScene)) && !TextUtils.isEmpty(onionSelectedPoseIds)
                || isOnionFittingRoomBizScene();
    }


    public boolean isOnionOrRate() {
        return "onion_zone".equals(bizType) || "rateVideo".equals(bizType);
    }


    public boolean isOnionFittingRoomBizScene() {
        return "tbonion_fitting_room".equals(bizScene);
    }


    /**
     * True only when "pose_template_close_method" was exactly "1".
     */
    public boolean closePoseTemplateFirstly() {
        if ("1".equals(onionPoseTemplateCloseMethod)) {
            return true;
        }
        return false;
    }

    /**
     * Either source can turn this on: the URI flag, or the remote "taopai" config value, which
     * Boolean.parseBoolean treats as true only for "true", ignoring case.
     */
    public boolean isDegradationCamera1() {
        String degradationCamera1 = OrangeConfig.getInstance().getConfig("taopai", KEY_DEGRADATION_CAMERA1, "false");
        return mDegradationCamera1 || Boolean.parseBoolean(degradationCamera1);
    }

    /**
     * The remote draft switch is checked on every call, so turning it off overrides the value
     * stored from "open_draft_auto_save".
     */
    public boolean isOpenDraftAutoSave() {
        if (!OrangeUtil.getImageDraftEnable()) {
            return false;
        }
        return openDraftAutoSave;
    }

    public void setOpenDraftAutoSave(boolean openDraftAutoSave) {
        this.openDraftAutoSave = openDraftAutoSave;
    }

    /**
     * Compares exact classes, so a subclass of the return page's activity does not match. A null
     * returnPage returns false.
     */
    public boolean isReturnPage(Activity activity) {
        if (returnPage == null) {
            return false;
        }
        return activity.getClass() == returnPage.activityClass;
    }

    public int getIntermediateVideoQuality() {
        return 0;
    }

    public long getProductTemplateId() {
        return -1L;
    }


    @Nullable
    public RecordingGuide getRecordingGuide() {
        return recordingGuide;
    }

    public boolean hasTopicMaterial() {
        return !TextUtils.isEmpty(materialId);
    }

    public boolean isUserTypeNormal() {
        return userType == USER_TYPE_NORMAL;
    }

    public boolean useSuppliedPosterImage() {
        return TPConstants.isSocialScene(bizScene);
    }

    public void enableFaceBeautifier() {
        featureSet |= FEATURE_FACE_BEAUTIFIER;
    }

    /**
     * True if any bit of mask is set in featureSet. This holds only for masks whose common bits
     * stay below bit 31.
     */
    public boolean hasFeatureBit(int mask) {
        return (mask & featureSet) > 0;
    }

    public boolean hasFaceBeautifier() {
        return hasFeatureBit(FEATURE_FACE_BEAUTIFIER);
    }

    public boolean hasFaceReshaper() {
        return hasFeatureBit(FEATURE_FACE_RESHAPER);
    }

    public boolean hasFaceDetector() {
        return hasFeatureBit(FEATURE_FACE_DETECTOR);
    }

    /**
     * Describes one recording guide step. Only setRecordingGuide fills it here, and the outer
     * class serializes it together with the params.
     */
    public static class RecordingGuide implements Serializable {
        public int index;
        public String path;
        public float duration;
        public String title;
        public String description;
        public String guideImage;
    }
}
