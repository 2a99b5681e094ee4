package com.alibaba.openatm.openim.model;

/**
 * One part of a structured message (text, a mention, an image, a video); its type is one of
 * {@link MsgStructElementType}'s values.
 */
public interface IMsgStructElement {

    int getElementType();
}
