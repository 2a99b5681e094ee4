package com.taobao.ugcvision.element.decoration;

import com.taobao.gpuview.view.attach.IAttachContainer;
import com.taobao.ugcvision.script.models.DecorationModel;

/** A decoration shown over the video: its data, its kind, and the layer it is attached to. */
public interface IDecoration {
    void setEventListener(IDecorationEventListener listener);

    void setData(DecorationModel model);

    DecorationModel getData();

    String getDecorationType();

    void update(String type, Object data);

    void attachToLayer(IAttachContainer layer);

    void detachFromLayer(IAttachContainer layer);
}
