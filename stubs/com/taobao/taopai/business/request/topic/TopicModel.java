/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.topic): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.request.topic;

public class TopicModel {
    public Object extraInfo;
    public Object logoUrl;
    public String materialType;
    public Object name;
    public String tid;
}
