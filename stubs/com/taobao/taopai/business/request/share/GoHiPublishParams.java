/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.share): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.request.share;

public class GoHiPublishParams {
    public Object itemIds;
    public Object locationAddress;
    public Object locationCityCode;
    public Object locationCityName;
    public Object locationId;
    public Object locationName;
    public Object locationSelectLatitude;
    public Object locationSelectLongitude;
    public Object synWeiTao;
    public Object taoPaiMusicId;
    public Object taoPaiMusicTimeEnd;
    public Object taoPaiMusicTimeStart;
    public Object taoPaiMusicType;
    public Object topicId;
    public Object videoDescription;
    public Object videoDuration;
    public Object videoTitle;

    public GoHiPublishParams(Object p0, Object p1) {
    }
}
