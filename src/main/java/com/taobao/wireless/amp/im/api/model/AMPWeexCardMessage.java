/*
 * Holds a weex card message as six strings: an identity, a template path, card data, and the opt,
 * display name and display type values. It converts them to and from a JSON object string keyed by
 * the field names. The constructor sets the inherited contentType to the weexCard code. No field
 * is parsed as a number, so a number format error cannot stop parsing partway the way it can in
 * the numeric message types.
 */
package com.taobao.wireless.amp.im.api.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.util.StringUtil;

@Id(29)
public class AMPWeexCardMessage extends AMPMessage {
    private static final long serialVersionUID = -3834868671108054402L;
    private String wxIdentity; // 公共卡片唯一id
    private String wxTplUrl; // 卡片tpl模板路径
    /**
     * Kept as a string. When parsing, getString turns a nested JSON object under this key into its
     * JSON text.
     */
    private String wxData; // 卡片数据
    private String wxOpt;
    private String wxDisplayName;
    private String wxDisplayType;

    static {
        ReportUtil.by(-1255930545);
    }

    public AMPWeexCardMessage() {
        super();
        contentType = MessageContentType.weexCard.code();
    }

    public String getWxIdentity() {
        return wxIdentity;
    }

    public void setWxIdentity(String wxIdentity) {
        this.wxIdentity = wxIdentity;
    }

    public String getWxTplUrl() {
        return wxTplUrl;
    }

    public void setWxTplUrl(String wxTplUrl) {
        this.wxTplUrl = wxTplUrl;
    }

    public String getWxData() {
        return wxData;
    }

    public void setWxData(String wxData) {
        this.wxData = wxData;
    }

    public String getWxOpt() {
        return wxOpt;
    }

    public void setWxOpt(String wxOpt) {
        this.wxOpt = wxOpt;
    }

    public String getWxDisplayName() {
        return wxDisplayName;
    }

    public void setWxDisplayName(String wxDisplayName) {
        this.wxDisplayName = wxDisplayName;
    }

    public String getWxDisplayType() {
        return wxDisplayType;
    }

    public void setWxDisplayType(String wxDisplayType) {
        this.wxDisplayType = wxDisplayType;
    }

    @Override
    public String toThisString() {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("wxIdentity", wxIdentity);
        jsonObject.put("wxTplUrl", wxTplUrl);
        jsonObject.put("wxData", wxData);
        jsonObject.put("wxOpt", wxOpt);
        jsonObject.put("wxDisplayName", wxDisplayName);
        jsonObject.put("wxDisplayType", wxDisplayType);
        return jsonObject.toJSONString();
    }

    @Override
    public void parseThisString(String msgStr) {
        if (StringUtil.isBlank(msgStr)) {
            return;
        }

        try {
            // A parse failure here happens before any field is touched, so malformed JSON leaves
            // the whole message as it was.
            JSONObject jsonObject = JSONObject.parseObject(msgStr);

            String wxIdentity1 = jsonObject.getString("wxIdentity");
            String wxTplUrl1 = jsonObject.getString("wxTplUrl");
            String wxData1 = jsonObject.getString("wxData");
            String wxOpt1 = jsonObject.getString("wxOpt");
            String wxDisplayName1 = jsonObject.getString("wxDisplayName");
            String wxDisplayType1 = jsonObject.getString("wxDisplayType");

            // Each key is applied on its own, and an absent or blank key keeps the current value.
            // Parsing a partial object such as {"wxData":"{}"} changes only wxData.
            if (StringUtil.isNotBlank(wxIdentity1)) {
                this.wxIdentity = wxIdentity1;
            }

            if (StringUtil.isNotBlank(wxTplUrl1)) {
                this.wxTplUrl = wxTplUrl1;
            }

            if (StringUtil.isNotBlank(wxData1)) {
                this.wxData = wxData1;
            }

            if (StringUtil.isNotBlank(wxOpt1)) {
                this.wxOpt = wxOpt1;
            }

            if (StringUtil.isNotBlank(wxDisplayName1)) {
                this.wxDisplayName = wxDisplayName1;
            }

            if (StringUtil.isNotBlank(wxDisplayType1)) {
                this.wxDisplayType = wxDisplayType1;
            }

        } catch (Exception e) {
        }
    }

}
