package com.taobao.ugcvision.element.decoration;

/** Told of a decoration's events: the kind of event, the decoration, its id and the data. */
public interface IDecorationEventListener {
    void onEvent(int type, IDecoration decoration, String decorationId, Object data);
}
