/*
 * Pairs a smiley's shortcut text with its index and holds no other state.
 */
package com.taobao.daldafen.module.im.domain;

import java.io.Serializable;

/**
 * A smiley: its index in Smileys and its shortcut text.
 */
public class Smiley implements Serializable {

    private int index;
    private String text;

    public Smiley() {
    }

    /**
     * Takes text first and index second, the reverse of the field order.
     */
    public Smiley(String text, int index) {
        this.text = text;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
