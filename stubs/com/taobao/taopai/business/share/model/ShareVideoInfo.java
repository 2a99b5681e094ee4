/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.share.model): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.share.model;

public class ShareVideoInfo implements java.io.Serializable {
    public Object activityId;
    public String aiRecommend;
    public Object audioTrack;
    public Object bizScene;
    public String coverUrl;
    public Object cpcItemIds;
    public Object extendParams;
    public String fileId;
    public String fileUrl;
    public Object height;
    public String itemIds;
    public com.taobao.taopai.business.request.location.LocationInfo locationInfo;
    public Object mBizType;
    public String mContent;
    public int mDuration;
    public String mLocalVideoCoverPath;
    public String mLocalVideoPath;
    public java.util.List<String> mTags;
    public String mTitle;
    public String mUploadVideoBizCode;
    public boolean publishWeitao;
    public Object recommondIds;
    public com.taobao.taopai.business.project.VideoTagInfo recordTagInfo;
    public Object rippleType;
    public String shareUrl;
    public Object srcScene;
    public Object tagName;
    public Object templateId;
    public Object topicBizId;
    public Object topicBizType;
    public String topicId;
    public boolean uploadCover;
    public Object urlParams;
    public String videoId;
    public Object videoType;
    public Object width;

    public Object getAspect() {
        return null;
    }
}
