/*
 * Upload rule for attachments: the accepted extensions, scene id, a 5 MiB cap (5,242,880 bytes)
 * and a default content type.
 */
package com.taobao.daldafen.icbu.util;

public interface FS2AttachmentFileRule {
    String extensions[] = new String[] {"jpg","pdf","doc","xls","png","docx","bmp","zip","gif","xlsx","tif","rar","txt","html","jpeg"};
    String ruleId = "rfqMediaRule";//sceneid
    long maxSize = 5 * 1024 * 1024;//5m
    String contentType = "default";

}
