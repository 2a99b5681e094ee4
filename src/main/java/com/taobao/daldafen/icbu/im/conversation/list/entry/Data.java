package com.taobao.daldafen.icbu.im.conversation.list.entry;

import java.util.List;

/**
 * The answer of the entrance list query: the entries in the server's order.
 */
public class Data {

    private List<Entity> result;

    public List<Entity> getResult() {
        return result;
    }

    public void setResult(List<Entity> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "Data{result=" + result + "}";
    }
}
