/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.faceswap): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.request.faceswap;

public class FaceSwapRequest {
    public RemotePath image;
    public String videoId;
}
