/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.camera): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.camera;

public class CameraImpl extends com.taobao.tixel.api.android.camera.CameraClient {
}
