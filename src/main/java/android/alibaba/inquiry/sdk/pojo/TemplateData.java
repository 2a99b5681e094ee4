/*
 * Serializable base fields shared by template records: ids, owner member identifiers, and create
 * and modify times kept as strings.
 */
package android.alibaba.inquiry.sdk.pojo;

import java.io.Serializable;

public class TemplateData implements Serializable{

    public long id;
    public String templateType;  //模板类型 1-其他: "other" 、"oth"

    public String memberId;
    public long memberSeq;
    public long vacountId;
    public String gmtCreate;
    public String gmtModified;
}
