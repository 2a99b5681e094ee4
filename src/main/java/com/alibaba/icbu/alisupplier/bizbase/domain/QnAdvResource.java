/*
 * Pop-up and banner advertisement record that can be filled either by fastjson through the
 * JSONField names or by parse from a tag-lookup response keyed by the account nick. Instances sort
 * by indexSort, highest first, and are equal to one another only by id, so sets and maps treat
 * records with the same id as one entry. The nick must be set, for example through the
 * one-argument constructor, before parse is called, because it selects which array of the response
 * is read.
 */
package com.alibaba.icbu.alisupplier.bizbase.domain;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 千牛弹窗资源类
 */
public class QnAdvResource implements NetProvider.ApiResponseParser<QnAdvResource>, Serializable, Comparable<QnAdvResource> {
    // 欢迎页
    public static final int TYPE_WELCOM_SCREEN = 2;
    // 首页 广告 banner
    public static final int TYPE_HOME_BANNER = 3;
    //表情
    public static final int TYPE_EMOTICON_BANNER = 6;
    //M云商首页顶栏bannner
    public static final int TYPE_HOME_TOP_BANNER = 11;


    /**
     * Values for contentType; parse falls back to CONTENT_TYPE_IMG when content_type is absent.
     */
    public static final int CONTENT_TYPE_TEXT = 0;
    public static final int CONTENT_TYPE_IMG = 1;
    public static final int CONTENT_TYPE_URL = 2;
    //弹窗内容类型
    @JSONField(name = "content_type")
    private int contentType;
    //弹窗内容
    @JSONField(name = "content")
    private String content;

    //挂接nick
    private String nick;
    //用户id
    private long userId;
    //弹窗跳转链接
    @JSONField(name = "url")
    private String opUrl;
    //有效期开始时间
    @JSONField(name = "start_date")
    private Long validStartTime;
    //有效截至时间
    @JSONField(name = "dead_line")
    private Long validEndTime;
    /**
     * 广告id
     */
    @JSONField(name = "id")
    private Long id;

    @JSONField(name = "type")
    private int type;

    /**
     * Ordering weight used by compareTo; a larger value sorts earlier.
     */
    @JSONField(name = "index_sort")
    private int indexSort;

    static {
        ReportUtil.by(2018174986);
        ReportUtil.by(-1807443882);
        ReportUtil.by(415966670);
        ReportUtil.by(1028243835);
    }

    public QnAdvResource() {
    }

    public QnAdvResource(String nick) {
        this.nick = nick;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOpUrl() {
        return opUrl;
    }

    public void setOpUrl(String opUrl) {
        this.opUrl = opUrl;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public Long getValidStartTime() {
        return validStartTime;
    }

    public void setValidStartTime(Long validStartTime) {
        this.validStartTime = validStartTime;
    }

    public Long getValidEndTime() {
        return validEndTime;
    }

    public void setValidEndTime(Long validEndTime) {
        this.validEndTime = validEndTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndexSort() {
        return indexSort;
    }

    public void setIndexSort(int indexSort) {
        this.indexSort = indexSort;
    }

    /**
     * Subtracts this weight from the other's, giving descending order: with this at 2 and the
     * other at 5 the result is 3, so this record sorts after the other.
     */
    @Override
    public int compareTo(QnAdvResource qnAdvResource) {

        return qnAdvResource.getIndexSort() - getIndexSort();
    }

    /**
     * Returns null when the object is empty or has no user_tag_get_response; returns this with its
     * fields untouched when the nick's array is missing or empty, so a non-null result does not
     * prove anything was read.
     */
    @Override
    public QnAdvResource parse(JSONObject jsonObject) throws JSONException {

        String nickContent = "";
        Long startDate = 0L;
        Long deadLine = 0L;
        String opUrl = "";
        int tagType = CONTENT_TYPE_IMG;
        int type = 0;
        Long id = 0L;
        int indexSort = 0;

        JSONObject response = jsonObject.optJSONObject("user_tag_get_response");
        if (jsonObject.length() > 0 && response != null) {
            // Only the first element of the nick's array is read; further entries are ignored.
            JSONArray userTags = response.optJSONArray(nick);
            if (userTags != null && userTags.length() > 0) {
                nickContent = userTags.optJSONObject(0).optString("content");
                startDate = userTags.optJSONObject(0).optLong("start_date");
                deadLine = userTags.optJSONObject(0).optLong("dead_line");
                opUrl = userTags.optJSONObject(0).optString("url");
                tagType = userTags.optJSONObject(0).optInt("content_type", CONTENT_TYPE_IMG);
                type = userTags.optJSONObject(0).optInt("type");
                // A missing id becomes 0 rather than null, so two such records are equal under
                // equals.
                id = userTags.optJSONObject(0).optLong("id", 0L);
                indexSort = userTags.optJSONObject(0).optInt("index_sort", 0);

                setContent(nickContent);
                setOpUrl(opUrl);
                setContentType(tagType);
                setType(type);
                setValidStartTime(startDate);
                setValidEndTime(deadLine);

                setId(id);
                setIndexSort(indexSort);
            }
            return this;
        }

        return null;
    }

    /**
     * Leaves out indexSort.
     */
    @Override
    public String toString() {
        return "QnAdvResource{" +
                "type=" + type +
                ", contentType=" + contentType +
                ", content='" + content + '\'' +
                ", nick='" + nick + '\'' +
                ", userId=" + userId +
                ", opUrl='" + opUrl + '\'' +
                ", validStartTime=" + validStartTime +
                ", validEndTime=" + validEndTime +
                ", id=" + id +
                '}';
    }

    /**
     * Equality and hashCode look only at id; two records with null ids are equal, and content,
     * type and the other fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof QnAdvResource)) return false;

        QnAdvResource that = (QnAdvResource) o;

        return getId() != null ? getId().equals(that.getId()) : that.getId() == null;

    }


    @Override
    public int hashCode() {
        return getId() != null ? getId().hashCode() : 0;
    }

}
