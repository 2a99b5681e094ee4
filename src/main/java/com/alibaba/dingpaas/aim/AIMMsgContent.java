// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.aim;

/**
 * A message's content: its type and the part of that type.
 */
public class AIMMsgContent {
    public AIMMsgContentType contentType;
    public AIMMsgTextContent textContent;
    public AIMMsgImageContent imageContent;
    public AIMMsgAudioContent audioContent;
    public AIMMsgVideoContent videoContent;
    public AIMMsgStructContent structContent;
    public AIMMsgCustomContent customContent;

    public AIMMsgContentType getContentType() { return contentType; }
    public AIMMsgTextContent getTextContent() { return textContent; }
    public AIMMsgImageContent getImageContent() { return imageContent; }
    public AIMMsgAudioContent getAudioContent() { return audioContent; }
    public AIMMsgVideoContent getVideoContent() { return videoContent; }
    public AIMMsgStructContent getStructContent() { return structContent; }
    public AIMMsgCustomContent getCustomContent() { return customContent; }
}
