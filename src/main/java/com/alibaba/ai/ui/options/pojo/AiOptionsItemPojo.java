/*
 * Holds the text of one suggested question; both constructors only set that field.
 */
package com.alibaba.ai.ui.options.pojo;

/**
 * One suggested question.
 */
public class AiOptionsItemPojo {

    public String question;

    public AiOptionsItemPojo() {
    }

    public AiOptionsItemPojo(String question) {
        this.question = question;
    }
}
