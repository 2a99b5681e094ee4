/*
 * Holds fixed page-address strings as constants on an interface, one per screen of the template,
 * image, video recording, editing, publishing, sharing, music and social flows.
 */
package com.taobao.taopai.business.util;

/**
 * Interface fields are implicitly public static final. Because these are compile-time constants,
 * their values are inlined into any class that reads them, so changing one requires rebuilding
 * those classes.
 */
public interface PageUrlConstants {
    /**
     * The template list and template detail entries share the common path prefix used by almost
     * every constant below.
     */
    String TEMPLATE_PAGE_URL = "http://h5.m.taobao.com/taopai/qn_template.html";
    String TEMPLATE_DETAIL_PAGE_URL = "http://h5.m.taobao.com/taopai/qn_template_detail.html";



    /**
     * 图文发布
     */
    String IMAGE_SELECT_PAGE_URL = "http://h5.m.taobao.com/taopai/image_select.html";
    /**
     * This value is distinct from IMAGE_SELECT_PAGE_URL, so selection and preview resolve to
     * separate pages.
     */
    String IMAGE_PREVIEW_PAGE_URL = "http://h5.m.taobao.com/taopai/image_preview.html";

    /**
     * 视频发布
     */
    String VIDEO_RECORD_PAGE_URL = "http://h5.m.taobao.com/taopai/record.html";

    String PUBLISH_PAGE_URL = "http://h5.m.taobao.com/taopai/publish.html";

    /**
     * 图片编辑器
     */
    String IMAGE_EDIT_PAGE_URL = "http://h5.m.taobao.com/taopai/imageedit.html";

    /**
     * PICK_VIDEO_PAGE_URL and IMAGE_GALLERY_PAGE_URL are separate entries for video and image
     * picking.
     */
    String PICK_VIDEO_PAGE_URL = "http://h5.m.taobao.com/taopai/select.html";

    String CROP_PAGE_URL = "http://h5.m.taobao.com/taopai/crop.html";

    String SELECT_MUSIC_PAGE_URL = "http://h5.m.taobao.com/taopai/music.html";

    String MERGE_VIDEO_PAGE_URL = "http://h5.m.taobao.com/taopai/merge_video.html";

    String VIDEO_CLIP_PAGE_URL = "http://h5.m.taobao.com/taopai/clip.html";

    String EDIT_PAGE_URL = "http://h5.m.taobao.com/taopai/videoedit.html";

    String UPLOAD_MANAGER_PAGE_URL = "http://h5.m.taobao.com/taopai/uploadmanager.html";

    String DRAFT_PAGE_URL = "http://h5.m.taobao.com/taopai/draftlist.html";

    String SHARE_VIDEO_TAG_PAGE_URL = "http://h5.m.taobao.com/taopai/share_video_tags.html";

    String SHARE_BIND_GOODS_PAGE_URL = "http://h5.m.taobao.com/taopai/bind_goods.html";

    String SHARE_LINk_LOCATION_PAGE_URL = "http://h5.m.taobao.com/taopai/share_link_loaction.html";

    String TEST_OUTPUT_URL = "http://h5.m.taobao.com/taopai/test_output.html";

    String QNA_PAGE_URL = "http://h5.m.taobao.com/taopai/qna.html";

    String POST_PHOTO_PAGE_URL = "http://h5.m.taobao.com/taopai/pose-photo-edit.html";

    String SOCIAL_VIDEO_LIVE_PREVIEW_PAGE_URL = "http://h5.m.taobao.com/taopai/social_live_preview.html";

    String SOCIAL_VIDEO_RECORD_PAGE_URL = "http://h5.m.taobao.com/taopai/socialrecord.html";

    /**
     * This and SOCIAL_VIDEO_RECORD_PAGE_URL hold different values, so each social recording page
     * can be named separately.
     */
    String SOCIAL_VIDEO_RECORD_PAGE_URL_V1 = "http://h5.m.taobao.com/taopai/socialrecordv1.html";

    String SOCIAL_VIDEO_PREVIEW_PAGE_URL = "http://h5.m.taobao.com/taopai/social_preview.html";

    /**
     * Likewise kept distinct from SOCIAL_VIDEO_PREVIEW_PAGE_URL.
     */
    String SOCIAL_VIDEO_PREVIEW_PAGE_OLD_URL = "http://h5.m.taobao.com/taopai/social_preview_old.html";

    String OTHER_MUSIC_PAGE_URL = "http://h5.m.taobao.com/taopai/other_music.html";

    String SHARE_VIDEO_COVER_PAGE_URL = "http://h5.m.taobao.com/taopai/share_video_cover.html";

    String SMART_RECOMMEND_PAGE_URL = "http://h5.m.taobao.com/taopai/smart_recommend.html";

    /**
     * Unlike its neighbours, this value sits under a different host and path and ends in .htm
     * rather than .html.
     */
    String LOCATION_COMPONENT_SEARCH_ADDRESS = "http://m.taobao.com/awp/mtb/location_component_searchaddress.htm";

    String IMAGE_GALLERY_PAGE_URL = "http://h5.m.taobao.com/taopai/image_gallery.html";

    String GOODS_LIST_PAGE_URL = "http://h5.m.taobao.com/taopai/goodslist.html";

    String LIVE_PREVIEW_PAGE_URL = "http://h5.m.taobao.com/taopai/live_preview.html";
}
