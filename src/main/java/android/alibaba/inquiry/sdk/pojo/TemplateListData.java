/*
 * Template record for lists, adding only the template name to the base fields.
 */
package android.alibaba.inquiry.sdk.pojo;

import java.io.Serializable;

public class TemplateListData extends TemplateData implements Serializable {
    public String templateName;  //模板列表该字段为有效字段, 内容需要主动读数据库才返回
}
