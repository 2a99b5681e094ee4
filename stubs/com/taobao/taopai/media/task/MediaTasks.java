/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.media.task): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.media.task;

public class MediaTasks {
    public static SequenceBuilder newJoinTask(String p0) {
        return new SequenceBuilder();
    }
}
