package com.taobao.daldafen.icbu.im.translate.pojo;

import java.io.Serializable;

public class TranslateSupportResponse implements Serializable {

    // {
    // "message":"$Translate session is <session-id>$",
    // "model":true
    // }

    public boolean model;

}
