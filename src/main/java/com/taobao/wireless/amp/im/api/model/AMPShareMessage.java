/*
 * Share message whose body is a JSON object with twelve keys, from title through attr.
 * toThisString writes all of them, reducing shareType to its part before the first underscore.
 * parseThisString reads them back under two rules: the first eight fields are overwritten only by
 * non-blank values, and the last four are always overwritten. attr can carry the JSON of an
 * AMPShareAttr, set through toShareAttr.
 */
package com.taobao.wireless.amp.im.api.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.util.StringUtil;

import java.math.BigDecimal;

@Id(13)
public class AMPShareMessage extends AMPMessage {
    private static final long serialVersionUID = 2233634879726704365L;

    private String picUrl;
    private String actionUrl;
    private BigDecimal price;
    private String title;
    private String rankPicUrl;
    private String shareType;
    private String shareId;
    private String content;
    private String shareBizId;
    private String remark;
    private String from;
    private String attr;

    static {
        ReportUtil.by(-1577491313);
    }

    public AMPShareMessage() {
        this.contentType = MessageContentType.share.code();
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getRankPicUrl() {
        return rankPicUrl;
    }

    public void setRankPicUrl(String rankPicUrl) {
        this.rankPicUrl = rankPicUrl;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareBizId() {
        return shareBizId;
    }

    public void setShareBizId(String shareBizId) {
        this.shareBizId = shareBizId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    @Override
    public String toThisString() {
        JSONObject json = new JSONObject();
        json.put("title", title);
        json.put("picUrl", picUrl);
        // price goes in as a BigDecimal, so it is written as a JSON number; parseThisString reads
        // it back as a string and rebuilds the BigDecimal.
        json.put("price", price);
        json.put("actionUrl", actionUrl);
        json.put("rankPicUrl", rankPicUrl);
        // Stores the simple form, so "goods_detail" is written as "goods".
        json.put("shareType", parseSimpleShareType(shareType));
        json.put("shareId", shareId);
        json.put("content", content);
        json.put("shareBizId", shareBizId);
        json.put("remark", remark);
        json.put("from", from);
        json.put("attr", attr);
        return json.toJSONString();
    }

    @Override
    public void parseThisString(String content) {
        // The parameter content shadows the field of the same name, so the body's content key
        // passes through contents1 and is written with this.content.
        JSONObject json;

        String title;
        String picUrl;
        String price;
        String actionUrl;
        String rankPicUrl;
        String shareType;
        String shareId;
        String contents1;
        String contents2;
        String contents3;
        String contents4;
        String contents5;

        try {
            // Blank input returns before parsing, leaving every field unchanged.
            if (StringUtil.isBlank(content)) {
                return;
            }
            json = JSONObject.parseObject(content);
            title = json.getString("title");
            picUrl = json.getString("picUrl");
            price = json.getString("price");
            actionUrl = json.getString("actionUrl");
            rankPicUrl = json.getString("rankPicUrl");
            shareType = json.getString("shareType");
            shareId = json.getString("shareId");
            contents1 = json.getString("content");
            contents2 = json.getString("shareBizId");
            contents3 = json.getString("remark");
            contents4 = json.getString("from");
            contents5 = json.getString("attr");

            // A body that lacks a key or holds "" keeps the previous value for this field and the
            // seven after it.
            if (StringUtil.isNotBlank(title)) {
                this.title = title;
            }
            if (StringUtil.isNotBlank(picUrl)) {
                this.picUrl = picUrl;
            }
            if (StringUtil.isNotBlank(price)) {
                // A price that is not a valid decimal throws NumberFormatException, which the
                // catch swallows; title and picUrl, assigned just before, keep their new values,
                // and every field after price stays unchanged.
                this.price = new BigDecimal(price);
            }
            if (StringUtil.isNotBlank(actionUrl)) {
                this.actionUrl = actionUrl;
            }
            if (StringUtil.isNotBlank(rankPicUrl)) {
                this.rankPicUrl = rankPicUrl;
            }
            if (StringUtil.isNotBlank(shareType)) {
                this.shareType = parseSimpleShareType(shareType);
            }
            if (StringUtil.isNotBlank(shareId)) {
                this.shareId = shareId;
            }
            if (StringUtil.isNotBlank(contents1)) {
                this.content = contents1;
            }
            // Absent keys reset these four fields to null, unlike the fields above.
            this.shareBizId = contents2;
            this.remark = contents3;
            this.from = contents4;
            this.attr = contents5;
        } catch (Exception e) {
            //do nothing...
        }
    }

    /**
     * Returns the prefix before the first underscore, or the input itself when it has none:
     * "goods_detail_x" gives index 5 and "goods", "_x" gives index 0 and the empty string, and
     * "shop" comes back as is.
     */
    public String parseSimpleShareType(String shareType) {
        int index = StringUtil.indexOf(shareType, "_");
        if (index != -1) {
            return StringUtil.substring(shareType, 0, index);
        } else {
            return shareType;
        }
    }

    /**
     * Replaces attr with the JSON from AMPShareAttr.toString, so the payload travels inside the
     * body under the attr key.
     */
    public void toShareAttr(AMPShareAttr object) {
        this.attr = object.toString();
    }
}
