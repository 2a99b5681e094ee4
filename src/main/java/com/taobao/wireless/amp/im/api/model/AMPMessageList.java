package com.taobao.wireless.amp.im.api.model;

import java.util.List;

/**
 * Pushed batch of messages; each entry is a message in its map form.
 */
public class AMPMessageList implements BaseNotify {
    private List<Object> list;
    private Long ownerUserId;

    public List<Object> getList() { return list; }
    public void setList(List<Object> list) { this.list = list; }
    @Override
    public Long getOwnerUserId() { return ownerUserId; }
    @Override
    public void setOwnerUserId(Long ownerUserId) { this.ownerUserId = ownerUserId; }
}
