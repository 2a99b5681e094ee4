/*
 * Carries a single public string field, entity, with no accessors.
 */
package com.taobao.daldafen.launcher.luke;

public class VideoSaveResult {

    public String entity;

}
