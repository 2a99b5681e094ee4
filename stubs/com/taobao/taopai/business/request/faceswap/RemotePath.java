/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.faceswap):
 * the remote address of an uploaded file, as the algorithm request carries it.
 */
package com.taobao.taopai.business.request.faceswap;

public class RemotePath {
    public String remotePath;
}
