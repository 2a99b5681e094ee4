/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.share): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.request.share;

public class VideoRelationshipModel {
    public Object activityId;
    public Object srcScene;
    public Object urlParams;

    public static class Builder {
        public Object g(Object p0) {
            return null;
        }

        public Object fileId(Object p0) {
            return null;
        }
    }

    public static class TopicParam {
        public TopicParam(Object p0, Object p1) {
        }
    }
}
