/*
 * A serializable pair of a wrap-flag string and an int index, both supplied to the constructor.
 */
package com.taobao.daldafen.icbu.im.translate.model;

import java.io.Serializable;

public class TranslateWrapSmiley implements Serializable {

    public String wrapFlag;

    public int index;

    public TranslateWrapSmiley(String wrapFlag, int index) {
        this.wrapFlag = wrapFlag;
        this.index = index;
    }
}
