package com.taobao.taopai.publish;

import com.taobao.taopai.api.publish.MutablePublication;
import com.taobao.taopai.api.publish.Publication;

/** A publication sent through the uploader: its job id and what its builder filled in. */
public class UploaderPublication extends Publication {
    private final String id;
    private final MutablePublication content;

    public UploaderPublication(String id, MutablePublication content) {
        this.id = id;
        this.content = content;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getBizScene() {
        return content == null ? null : content.getBizScene();
    }

    public MutablePublication getContent() {
        return content;
    }
}
