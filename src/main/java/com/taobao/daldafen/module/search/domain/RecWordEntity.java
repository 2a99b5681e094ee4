package com.taobao.daldafen.module.search.domain;

import java.io.Serializable;

/**
 * A word shown or tracked on the search home page: the word, its scm and where it came from
 * ("history", "default" or "discovery").
 */
public class RecWordEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String word;
    private String scm;
    private String type;

    public RecWordEntity(String word, String scm, String type) {
        this.word = word;
        this.scm = scm;
        this.type = type;
    }

    public String getWord() {
        return word;
    }

    public String getScm() {
        return scm;
    }

    public String getType() {
        return type;
    }
}
