/*
 * Template record that adds the template body text to the shared base fields.
 */
package android.alibaba.inquiry.sdk.pojo;

import java.io.Serializable;

public class TemplateContentData extends TemplateData implements Serializable {

    public String content;
}
