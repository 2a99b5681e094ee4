package com.alibaba.hermes.im.ai.model;

/**
 * One action of the assistant's pop-up list: the title shown and the request type it sends.
 */
public class AIPopupWindowItemModel {
    public String title;
    public String requestType;
}
