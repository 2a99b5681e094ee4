/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.share.model): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.share.model;

public class ShareVideoInfo {
    public Object activityId;
    public Object aiRecommend;
    public Object audioTrack;
    public Object bizScene;
    public Object coverUrl;
    public Object cpcItemIds;
    public Object extendParams;
    public Object fileId;
    public Object fileUrl;
    public Object height;
    public String itemIds;
    public boolean locationInfo;
    public Object mBizType;
    public Object mContent;
    public Object mDuration;
    public Object mLocalVideoCoverPath;
    public Object mLocalVideoPath;
    public java.util.List<String> mTags;
    public Object mTitle;
    public Object mUploadVideoBizCode;
    public boolean publishWeitao;
    public Object recommondIds;
    public Object recordTagInfo;
    public Object rippleType;
    public Object shareUrl;
    public Object srcScene;
    public Object tagName;
    public Object templateId;
    public Object topicBizId;
    public Object topicBizType;
    public Object topicId;
    public Object uploadCover;
    public Object urlParams;
    public Object videoId;
    public Object videoType;
    public Object width;

    public Object getAspect() {
        return null;
    }
}
