/*
 * Stand-in for the Taopai topic request (com.taobao.taopai.business.request.topic): a topic material
 * as the material service returns it.
 */
package com.taobao.taopai.business.request.topic;

public class TopicModel implements java.io.Serializable {
    public String tid;
    public String name;
    public String logoUrl;
    public String materialType;
    public ExtraInfo extraInfo;

    public static class ExtraInfo implements java.io.Serializable {
        /** Milliseconds. */
        public int duration;
        public String downloadUrl;
    }
}
