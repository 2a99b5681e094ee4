/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.share): the
 * parameters of the video publish request, sent as JSON.
 */
package com.taobao.taopai.business.request.share;

public class GoHiPublishParams {
    public String fileId;
    public String coverUrl;
    public String itemIds;
    public String locationAddress;
    public Integer locationCityCode;
    public String locationCityName;
    public String locationId;
    public String locationName;
    public Double locationSelectLatitude;
    public Double locationSelectLongitude;
    public int synWeiTao;
    public String taoPaiMusicId;
    public long taoPaiMusicTimeEnd;
    public long taoPaiMusicTimeStart;
    public Object taoPaiMusicType;
    public long topicId;
    public String videoDescription;
    public long videoDuration;
    public String videoTitle;

    public GoHiPublishParams(String fileId, String coverUrl) {
        this.fileId = fileId;
        this.coverUrl = coverUrl;
    }
}
