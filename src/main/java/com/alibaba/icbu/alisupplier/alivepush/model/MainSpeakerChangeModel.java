/*
 * Names the user, their type and the live uuid for a speaker change.
 */
package com.alibaba.icbu.alisupplier.alivepush.model;

public class MainSpeakerChangeModel {

    public String userType;
    public String liveUuid;
    public String userId;
}
