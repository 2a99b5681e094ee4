package com.alibaba.openatm.openim.model;

import java.util.Map;

/**
 * A run of plain text of a structured message, with optional extension data.
 */
public class MsgStructElementText implements IMsgStructElement {

    public String text;
    public Map<String, Object> extensions;

    public MsgStructElementText() {
    }

    public MsgStructElementText(String text, Map<String, Object> extensions) {
        this.text = text;
        this.extensions = extensions;
    }

    @Override
    public int getElementType() {
        return MsgStructElementType.ELEMENT_TYPE_TEXT.getValue();
    }
}
