// Stand-in for the message kit SDK: CustomMsgParam, written from what the program's callers use.
package com.taobao.message.datasdk.facade.message.param;

/** The parts of a custom message: its custom type, content, summary, version and degrade text. */
public class CustomMsgParam {
    private String customType;
    private String content;
    private String summary;
    private String version;
    private String degradeText;

    public CustomMsgParam() {}

    public CustomMsgParam(String customType, String content, String summary, String version, String degradeText) {
        this.customType = customType;
        this.content = content;
        this.summary = summary;
        this.version = version;
        this.degradeText = degradeText;
    }

    public String getCustomType() { return customType; }
    public String getContent() { return content; }
    public String getSummary() { return summary; }
    public String getVersion() { return version; }
    public String getDegradeText() { return degradeText; }
}
