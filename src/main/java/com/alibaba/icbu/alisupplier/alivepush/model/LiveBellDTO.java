/*
 * Three ring-sound URLs for default, camera and detail use, each with its MD5.
 */
package com.alibaba.icbu.alisupplier.alivepush.model;

public class LiveBellDTO {
    public String v4RingUrl;
    public String v4RingMd5;
    public String cameraV4RingUrl;
    public String cameraV4MD5;
    public String detailV4RingUrl;
    public String detailV4MD5;
}
