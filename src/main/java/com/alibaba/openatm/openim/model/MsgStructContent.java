package com.alibaba.openatm.openim.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A structured message: the version of its format and its parts in order. Sent as JSON.
 */
public class MsgStructContent {

    public String version;
    public List<IMsgStructElement> elements = new ArrayList<>();

    public MsgStructContent() {
    }

    public MsgStructContent(String version, List<IMsgStructElement> elements) {
        this.version = version;
        this.elements = elements;
    }
}
