package com.taobao.taopai.business;

import android.app.Activity;

import com.alibaba.icbu.app.seller.R;

public final class BuildConfig {
    public static final String QNA_BIZ_TYPE = null;
    public static final String LIBRARY_PACKAGE_NAME = "com.taobao.taopai.business";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
    public static final String BUILD_TYPE = "release";
    public static final Class<? extends Activity> GOODS_LIST_ACTIVITY = null;
    public static final Class<? extends Activity> LINK_GOODS_ACTIVITY = null;
    public static final Class<? extends Activity> USER_HOME_PAGE_ACTIVITY = null;
    public static final boolean GOHI_UPLOAD_ROUTINE = true;
    public static final boolean HAVE_SMART_RECOMM = false;
    public static final boolean NO_WEITAO_PUBLISH = true;
    public static final Class<? extends Activity> PUBLISH_ACTIVITY = ShareMainNewActivity.class;
    public static final String FLAVOR = "daldafen";
    public static final boolean SHARE_TO_SAVE_DEFAULT = true;
    public static final boolean LOCATION_OFF = true;
    public static final boolean RECORD_BOTTOM_OFF = true;
    public static final boolean RECORD_TIME_GONE = false;
    public static final boolean SUBTITLE_OFF = true;
    public static final boolean NO_USER_PROFILE = true;
    public static final int DEFAULT_RECORD_DURATION = 30;
    public static final boolean HAVE_STICKER = false;
    public static final int PASTER_CLIENT_VERSION = 2;
    public static final boolean GOHI_EDITOR_UI = false;
    public static final boolean HAVE_FREE_RECORD_MODE = true;
    public static final int DEFAULT_ASPECT_RATIO_BITMASK = 7;
    public static final boolean HAVE_PER_SCENE_PICKER_TITLE = true;
    public static final boolean RECORD_BTN_MODE_QNA = false;
    public static final boolean NEED_CHANGE_PICKER_DECORATION = false;
    public static final int MUSIC_CHANNEL = 1;
    public static final boolean HAVE_AUTO_ROTATE = true;
    public static final boolean USE_MEDIA_CODEC_EXPORT = false;
    public static final boolean HAVE_DIRECT_TO_EDIT = true;

    public static final int DEFAULT_THEME = R.style.Theme_Taopai_Taobao;

    public static final String DEFAULT_BIZ_CODE = null;
}
