package com.alibaba.im.common.model.im;

/**
 * The business scene a message is sent in (for example a quotation): its type, the id of the
 * business object, and the entrance the chat was opened from. Travels as JSON.
 */
public class MsgSceneInfo {

    public String bizType;
    public String bizId;
    public String entrance;
}
