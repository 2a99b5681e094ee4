/*
 * Upload rule for media: mp4 and amr under 20 MiB (20,971,520 bytes). It uses the same scene id as
 * the attachment rule.
 */
package com.taobao.daldafen.icbu.util;

public interface FS2MediaFileRule {
    String extensions[] = new String[] {"mp4","amr"};
    String ruleId = "rfqMediaRule";//sceneid
    long maxSize = 20 * 1024 * 1024;//20m
    String contentType = "default";

}
