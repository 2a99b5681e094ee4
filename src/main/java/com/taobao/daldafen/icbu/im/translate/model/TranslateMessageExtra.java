/*
 * A serializable extra for a translated message, holding a trace id and an edited flag that the
 * two-argument constructor stores as the string "1" or "0".
 */
package com.taobao.daldafen.icbu.im.translate.model;

import java.io.Serializable;

public class TranslateMessageExtra implements Serializable{
    public String traceId;
    public String isEdited;

    public TranslateMessageExtra() {

    }

    public TranslateMessageExtra(String traceId, boolean isEdited) {
        this.traceId = traceId;
        this.isEdited = isEdited ? "1" : "0";
    }
}
