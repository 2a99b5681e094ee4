/*
 * Business code strings for uploads, gathered as constants on an interface so callers refer to
 * them by name.
 */
package com.taobao.taopai.business.common;

public interface BizCode {

    String BIZ_CODE_WEITAO_SELLER = "wantu_weitao_seller";

    /**
     * 上传视频
     */
    String BIZ_CODE_WANTU_VIDEO = "wantu_video";

    /**
     * 上传图片
     */
    String BIZ_CODE_UPLOAD_IMAGE = "icbu_video_cover";

    String BIZ_CODE_WANTU_BUSINESS = "wantu_business";

    String BIZ_CODE_WANTU_HUICHANG = "wantu_huichang";

    String BIZ_CODE_TAOBAO_MESSAGE = "tao-msg";

}
