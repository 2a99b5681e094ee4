package com.taobao.ugcvision.element;

/** The kinds of items a script shows. */
public enum ElementType {
    AUDIO, DECORATE, IMAGE, TEXT, TRANSITION, VIDEO, VIDEO_MASK
}
